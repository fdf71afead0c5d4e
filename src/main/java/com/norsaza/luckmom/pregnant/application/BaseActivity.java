/*
 * Base activity that gives every screen shared behaviour: registration with AppManager, a relogin
 * prompt on a local "again_login" broadcast, a title bar built from ViewStubs, and a status strip
 * that reports no network or loading and then slides away. Subclasses set the title fields, call
 * setContentView with a layout holding the stubs, and then call initTitleView once. Image picking
 * runs from imageChooseItemd through the camera or gallery intents to onActivityResult, which
 * resizes and saves the image and passes it to requestFile for upload. A static Presence is shared
 * by all instances, and onStart and onStop send it over the XMPP connection as the app gains or
 * loses the foreground.
 */
package com.norsaza.luckmom.pregnant.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.umeng.analytics.MobclickAgent;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.RegisterActivity;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.ImageUtils;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.norsaza.luckmom.pregnant.widget.ActionSheetDialog;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;
import com.norsaza.luckmom.pregnant.widget.LYLog;
import com.norsaza.luckmom.pregnant.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * Subclasses extend this; createTitle, refresh and refreshImageViews are empty here, so they do
 * nothing unless a subclass overrides them.
 */
public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/*
	 * This part is about TitleBar
	 */
	public LMApplication mApplication;
	/**
	 * Set only when the left side shows text; it stays null when the back button is used instead.
	 */
	public View mVTitleLeft;
	/**
	 * Set only when the right side shows text, not for the image or chat layouts.
	 */
	public View mVTitleRight;
	// about title
	public String mStrTitle;
	/**
	 * Read only when mBlnTitleGoBack is false, because the back button takes the left slot first.
	 */
	public String mStrTitleLeft;
	public String mStrTitleRight;
	// 是否显示right image
	public boolean mBlnTitleRightImageExist;
	/**
	 * Assigned by initTitleView only when mBlnTitleRightImageExist is true and mStrTitleRight is
	 * empty.
	 */
	public ImageView mImgViewTitleRight;
	// 返回按钮 - title
	public boolean mBlnTitleGoBack;

	/**
	 * Used only when there is neither right text nor a right image.
	 */
	public boolean mBlnIsRightChatLayout;

	/**
	 * Five pixels every 50 ms, so sliding from 0 to -70 takes 14 ticks, about 0.7 seconds.
	 */
	private final int SCROLL_PROGRESS_STEP = 5;
	// 滑动状态条距离
	private final int mIntMoveDistance = -70;
	/**
	 * Current top margin of the status strip; the animation thread and the main-thread handler
	 * both change it, so it is volatile and accessed under the activity's lock.
	 */
	private volatile int mIntScrollProgress = 0;

	/**
	 * Stays null until initTitleView runs; the show and hide methods check it, so before that they
	 * do nothing.
	 */
	public View mVCheck;
	public ImageView mImgViewCheckStatus;
	public TextView mTxtCheckStatus;

	// 拍照时创建临时图片的路径
	private String mStrLocalCameraPath = "";

	/**
	 * Applies the margin computed by hideNetwork on the main thread; at -70 or lower it hides the
	 * strip and resets the margin to 0, so the next show starts from the top.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (BaseActivity.this) {
				if (mIntScrollProgress <= mIntMoveDistance) {
					mVCheck.setVisibility(View.GONE);
					mIntScrollProgress = 0;
				} else {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVCheck.getLayoutParams();
					lp.topMargin = mIntScrollProgress;
					mVCheck.requestLayout();
				}
			}
		}
	};

	/**
	 * Created lazily and reused, so text set by showLoadingDialog(String) stays for later calls
	 * without a title.
	 */
	public LoadingDialog mLoadingDialog;

	/*
	 * This part is about addPictures功能中使用的数据
	 */
	public List<Integer> mListPictureId;

	// 图片列表
	public List<File> mListPicFile;

	/**
	 * Holds only the id from the latest upload; every id is also appended to mListPictureId.
	 */
	public int mIntPictureId;// 上传图片返回id

	/**
	 * Static, so all activities share one presence object; onStart and onStop only flip its type.
	 */
	private static Presence mPresence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which subclasses call after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApplication = (LMApplication) this.getApplication();
		// Paired with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		LYLog.i(TAG, TAG + "===" + getClass().getName());

		mListPictureId = new ArrayList<Integer>();
		mListPicFile = new ArrayList<File>();

		// 监听别处登录广播
		IntentFilter lFilter = new IntentFilter();
		// Each live BaseActivity registers its own receiver, so every activity not yet destroyed
		// receives the broadcast; onDestroy unregisters it.
		lFilter.addAction("again_login");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, lFilter);

		// Created only by the first activity, starting as available.
		if (mPresence == null) {
			mPresence = new Presence(Presence.Type.available);
		}
	}

	public void createTitle() {
	}

	/*
	 * Used for initializing TitleBar view
	 */
	public void initTitleView() {

		// A ViewStub can be inflated only once and then leaves the hierarchy, so a second call to
		// this method would find null stubs.
		if (mBlnTitleGoBack) {
			ViewStub lVStubLeft = (ViewStub) findViewById(R.id.ly_simpletitlebar_left);
			lVStubLeft.setLayoutResource(R.layout.title_back);
			lVStubLeft.inflate();
		} else if (!TextUtils.isEmpty(mStrTitleLeft)) {
			ViewStub lVStubLeft = (ViewStub) findViewById(R.id.ly_simpletitlebar_left);
			lVStubLeft.setLayoutResource(R.layout.title_left_textview);
			View view = lVStubLeft.inflate();
			TextView lTxtLeft = (TextView) view.findViewById(R.id.title_left_text);
			lTxtLeft.setText(mStrTitleLeft);
			mVTitleLeft = lTxtLeft;
		}

		if (!TextUtils.isEmpty(mStrTitle)) {
			ViewStub lVStubMiddle = (ViewStub) findViewById(R.id.ly_simpletitlebar_middle);
			lVStubMiddle.setLayoutResource(R.layout.title_middle_textview);
			View view = lVStubMiddle.inflate();
			TextView lTxtLeft = (TextView) view.findViewById(R.id.title_middle_text);
			lTxtLeft.setText(mStrTitle);
		}

		if (!TextUtils.isEmpty(mStrTitleRight)) {
			ViewStub lVStubRight = (ViewStub) findViewById(R.id.ly_simpletitlebar_right);
			lVStubRight.setLayoutResource(R.layout.title_right_textview);
			View view = lVStubRight.inflate();
			TextView lTxtRight = (TextView) view.findViewById(R.id.title_right_text);
			lTxtRight.setText(mStrTitleRight);
			mVTitleRight = lTxtRight;
		} else if (mBlnTitleRightImageExist) {
			ViewStub lVStubRight = (ViewStub) findViewById(R.id.ly_simpletitlebar_right);
			lVStubRight.setLayoutResource(R.layout.title_right_imageview);
			View view = lVStubRight.inflate();
			mImgViewTitleRight = (ImageView) view.findViewById(R.id.title_right_image);
		} else if(mBlnIsRightChatLayout) {
			ViewStub lVStubRight = (ViewStub) findViewById(R.id.ly_simpletitlebar_right);
			lVStubRight.setLayoutResource(R.layout.title_right_star_share);
			lVStubRight.inflate();
		}

		// The status strip is inflated whatever the flags are, so every layout using this method
		// needs the check_status stub.
		ViewStub lVStubCheckStatus = (ViewStub) findViewById(R.id.check_status);
		lVStubCheckStatus.setLayoutResource(R.layout.title_check_status);
		View lVCheck = lVStubCheckStatus.inflate();

		mVCheck = lVCheck.findViewById(R.id.check_status_layout);
		mImgViewCheckStatus = (ImageView) lVCheck.findViewById(R.id.check_status_image);
		mTxtCheckStatus = (TextView) lVCheck.findViewById(R.id.check_status_text);
	}

	/**
	 * 网络显示检查状态
	 */
	public void showNetwork() {
		// Resets the strip to the top, shows the no-network message, then starts the slide-out
		// after 3000 ms. The plain Handler() binds to the calling thread's Looper, so this must
		// run on a looper thread, normally the main one.
		if (mVCheck != null) {
			mIntScrollProgress = 0;
			ViewGroup.MarginLayoutParams lLayoutParams = (ViewGroup.MarginLayoutParams) mVCheck.getLayoutParams();
			lLayoutParams.topMargin = mIntScrollProgress;
			mVCheck.requestLayout();

			mVCheck.setVisibility(View.VISIBLE);
			mImgViewCheckStatus.setImageResource(R.drawable.not_network);
			mTxtCheckStatus.setText(R.string.ly_check_network);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideNetwork();
				}
			}, 3000);
		}
	}

	/**
	 * Hides the strip at once, without the slide animation.
	 */
	public void hideNetworkResume() {
		if (mVCheck != null) {
			mVCheck.setVisibility(View.GONE);
		}
	}

	/**
	 * Restarts the slide from margin 0. Under the lock, the thread stops once the strip is gone or
	 * the margin has reached -70; otherwise it subtracts 5 and posts a message for the handler,
	 * then sleeps 50 ms. Example: 0, -5, ..., -70 after 14 steps, and then the handler hides the
	 * strip.
	 */
	public void hideNetwork() {
		if (mVCheck != null) {
			mIntScrollProgress = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						synchronized (BaseActivity.this) {
							if (mVCheck.getVisibility() == View.GONE || mIntScrollProgress <= mIntMoveDistance) {
								break;
							}
							mIntScrollProgress = mIntScrollProgress - SCROLL_PROGRESS_STEP;
						}
						mHandler.sendEmptyMessage(0);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 显示加载状态
	 */
	public void showLoad() {
		// Unlike showNetwork, this schedules no hide; the strip stays until hideLoad runs. It
		// clears the image and uses the frame drawable as the background.
		if (mVCheck != null) {
			mIntScrollProgress = 0;
			ViewGroup.MarginLayoutParams lLayoutParams = (ViewGroup.MarginLayoutParams) mVCheck.getLayoutParams();
			lLayoutParams.topMargin = mIntScrollProgress;
			mVCheck.requestLayout();
			mVCheck.setVisibility(View.VISIBLE);
			mImgViewCheckStatus.setImageDrawable(null);
			mImgViewCheckStatus.setBackgroundResource(R.drawable.frame_ui_load);
			mTxtCheckStatus.setText(R.string.ly_check_loading);
		}
	}

	public void hideLoad() {
		hideNetwork();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because the presence is shared, only the first activity to start after it went
		// unavailable sends "available".
		if (LMApplication.getInstance().isLogin()) {
			if (mPresence.getType().equals(Presence.Type.unavailable)) {
				XMPPConnection lConnection = XmppConnectionManager.getInstance().getConnection();
				if (lConnection.isConnected()) {
					mPresence.setType(Presence.Type.available);
					lConnection.sendPacket(mPresence);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (LMApplication.getInstance().isLogin()) {
			// Sends "unavailable" only when the whole app has left the foreground, so moving
			// between its own activities does not toggle presence.
			if (!CommonUtils.isAppOnForeground(this)) {
				XMPPConnection lConnection = XmppConnectionManager.getInstance().getConnection();
				if (lConnection.isConnected()) {
					mPresence.setType(Presence.Type.unavailable);
					lConnection.sendPacket(mPresence);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);

		// 0 表示无网络
		if (LMApplication.getInstance().getNetworkType() != 0) {
			// Runs only when the network type is not 0; otherwise the strip keeps its current
			// state.
			hideNetworkResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, mirroring addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// Avoids showing a dialog over an activity that is already finishing.
		if (!BaseActivity.this.isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public void showLoadingDialog(String title) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// The text is set before the finishing check, so it is kept for later shows even when this
		// show is skipped.
		mLoadingDialog.setLoadText(title);
		if (!BaseActivity.this.isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public void cancelLoadingDialog() {
		if (!isFinishing() && mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
	}

	public void refresh(Object... param) {
	}

	/**
	 * Its (View) signature fits an android:onClick handler in a layout.
	 */
	public void go_back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 12: 拍照返回
		if (requestCode == 12 && resultCode == RESULT_OK) {
			try {
				// Example: the camera path "/a/b/123.jpg" gives the name "/123.jpg", leading
				// separator included, which is appended to DEFAULT_SAVE_IMAGE_PATH; the field then
				// holds the resized copy's path.
				Bitmap lBitmap = ImageUtils.resizePhoto(mStrLocalCameraPath);
				String lFileName = mStrLocalCameraPath.substring(mStrLocalCameraPath.lastIndexOf(File.separator),
						mStrLocalCameraPath.length());
				mStrLocalCameraPath = LYConstant.DEFAULT_SAVE_IMAGE_PATH + lFileName;
				ImageUtils.saveImageToSD(getApplicationContext(), mStrLocalCameraPath, lBitmap, 100);

				File lFile = new File(mStrLocalCameraPath);
				// Uploads with type "1" and no time. Any exception from resizing or saving is only
				// printed, and nothing is uploaded.
				requestFile(lFile, "1", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 11: 相册选择返回
		if (requestCode == 11 && intent != null) {
			// No resultCode check here; a cancelled pick usually arrives with a null intent and is
			// skipped.
			Uri uri = intent.getData();
			if (null != uri) {
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				String lSelectPath = null;
				if (cursor == null) {
					String lStrPath = uri.toString();
					if (lStrPath.contains("file:///")) {
						lSelectPath = lStrPath.substring(7);
					}
				} else {
					if (cursor.moveToFirst()) {
						// If the provider has no DATA column, the path stays null and the toast
						// below is shown.
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex >= 0) {
							lSelectPath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}

				// Also rejects the literal text "null" that some providers return in place of a
				// path.
				if (lSelectPath != null && !lSelectPath.equals("null")) {
					try {
						Bitmap lBitmap = ImageUtils.resizePhoto(lSelectPath);
						String lFileName = lSelectPath.substring(lSelectPath.lastIndexOf(File.separator),
								lSelectPath.length());
						lSelectPath = LYConstant.DEFAULT_SAVE_IMAGE_PATH + lFileName;
						ImageUtils.saveImageToSD(getApplicationContext(), lSelectPath, lBitmap, 100);

						File lFile = new File(lSelectPath);
						requestFile(lFile, "1", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.ly_no_need_picture), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/*
	 * 请求上传图片
	 */
	public void requestFile(final File mfile, final String file_type, String time) {
		// The listener's onStart and onStop drive the loading strip. On success the file's id and
		// the File itself are appended to the parallel lists at the same index, then
		// refreshImageViews(null) is called. onError is ignored and onFail shows a toast.
		ApiClient.uploadFile(BaseActivity.this, "http://app-server.example/file/upload", mfile, file_type, time,
				new NetWorkLisner() {

					@Override
					public void onStop() {
						hideLoad();
					}

					@Override
					public void onStart() {
						showLoad();
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
						// Expects bizdata to be an object with an integer file_id; anything else
						// throws inside this callback.
						mIntPictureId = bizdata.getAsJsonObject().get("file_id").getAsInt();
						mListPictureId.add(mIntPictureId);
						mListPicFile.add(mfile);
						refreshImageViews(null);
					}

					@Override
					public void onError(ErrorBean errorBean) {
					}

					@Override
					public void onFail() {
						Toast.makeText(getApplicationContext(), getString(R.string.ly_submit_file_fail),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void imageChooseItemd() {
		// With network type 0 it only shows the no-network strip and opens no chooser.
		if (LMApplication.getInstance().getNetworkType() == 0) {
			showNetwork();
			return;
		} else {
			// The back key cannot close the sheet, but a touch outside it can.
			new ActionSheetDialog(BaseActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.ly_take_photograph), ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									selectImageFromCamera();
								}
							})
					.addSheetItem(getString(R.string.ly_photo_gallery_select), ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									selectImageFromLocal();
								}
							})
					.show();
		}
	}

	public void selectImageFromLocal() {
		Intent intent;
		// Below API 19 a GET_CONTENT chooser filtered to images is used, otherwise a PICK on
		// external images; both report back with request code 11.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 11);
	}

	public void selectImageFromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the EXTRA_OUTPUT file and returns no path, so the path is kept in
		// mStrLocalCameraPath for onActivityResult; the file is named after the current time in
		// milliseconds plus ".jpg".
		File dir = new File(LYConstant.DEFAULT_SAVE_IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		mStrLocalCameraPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 12);
	}

	public void refreshImageViews(File theFile) {

	}

	@SuppressLint("NewApi")
	public void isLogined(Context mcontext) {
		// mcontext is used only to build the Intent; the new screen is started from this activity.
		UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		// No stored user, or one with no stored phone, is sent to registration; anyone else goes to login.
		if (l_user == null || l_user.getUser_phone().isEmpty()) {
			Intent registerIntent = new Intent(mcontext, RegisterActivity.class);
			startActivity(registerIntent);
		} else {
			Intent loginIntent = new Intent(mcontext, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * On "again_login" it shows a relogin dialog. OK calls ApiClient.requestLogout with true;
	 * Cancel has an empty handler.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if ("again_login".equals(action)) {
				new AlertDialog(BaseActivity.this)
						.builder()
						.setTitle(getString(R.string.ly_relogin))
						.setMsg(getString(R.string.ly_other_device_login))
						.setPositiveButton(getString(R.string.ly_ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ApiClient.requestLogout(BaseActivity.this, true);
							}
						}).setNegativeButton(getString(R.string.ly_cancel), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		}
	};

	// 断开XMPP连接
	public boolean unLoginByUserName() {
		// Returns true only if disconnect finished without throwing; any exception from it is
		// swallowed and gives false.
		boolean lBlnLogout = false;
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		try {
			Presence presence = new Presence(Presence.Type.available);
			connection.disconnect(presence);
			lBlnLogout = true;
		} catch (Exception e) {
		}

		return lBlnLogout;
	}
}
