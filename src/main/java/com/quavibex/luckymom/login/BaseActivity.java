/*
 * Base for the app's activities: on creation it hides the title bar, warns when there is no
 * network, starts MainService and registers itself with the activity manager, and it unregisters
 * on destruction. Subclasses must supply refresh and may override init, which runs on every
 * onStart, and onChange, which the list handler from getLvHandler calls with each page of data.
 * Picker, camera and crop intents use request codes 0, 1 and 2. uploadNewPhoto decodes
 * protraitPath and uploads protraitFile on a worker thread, then hands the result to refresh on
 * the thread that created its handler.
 */
package com.quavibex.luckymom.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.db.DBManager;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.model.MFile;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.FileUtils;
import com.quavibex.luckymom.utils.ImageUtils;
import com.quavibex.luckymom.utils.LoadingDialog;
import com.quavibex.luckymom.utils.PullToRefreshListView;
import com.quavibex.luckymom.utils.StringUtils;
import com.quavibex.luckymom.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseActivity extends Activity {

	private static String Tag = BaseActivity.class.getSimpleName();
	public AppContext application;
	public AppContext appContext;
	public LoadingDialog loading;
	DBManager dbHelper;
	/**
	 * Portrait folder under external storage, resolved once when the class is loaded.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/LuckyMom/Portrait/";
	/**
	 * A subclass sets protraitFile and protraitPath before calling uploadNewPhoto; the path is
	 * decoded and the file is uploaded. protraitBitmap is written by the upload thread and then
	 * read in that upload's handler.
	 */
	protected File protraitFile;
	protected String protraitPath;
	protected Bitmap protraitBitmap;
	/**
	 * Side length in pixels of the square output both crop intents request.
	 */
	protected static int CROP = 320;
	protected static int CROPNEW = 480;
	protected Uri origUri;
	protected Uri cropUri;

	/**
	 * Returns false when any value is null or equals "", true otherwise, including for an empty
	 * map. The test uses equals, so only a String "" counts as empty.
	 */
	public boolean checkData(HashMap _map) {
		Set _set = _map.keySet();
		for (Object key : _set) {
			if (_map.get(key) == null || _map.get(key).equals("")) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(Tag, "启动create");
		// Must run before the subclass sets its content view, which it does after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = AppContext.getInstance(this);
		appContext = application;
		// No network only produces a toast; creation carries on.
		if (!application.isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
		// Every activity creation delivers another start to MainService; its one worker thread
		// starts with the first.
		Intent it = new Intent(BaseActivity.this, MainService.class);
		startService(it);
		// Undone in onDestroy through MainService.removeActivity.
		MainService.addActivity(this);
		// Opens and closes the database at once, so nothing here holds it open past onCreate.
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.removeActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(Tag, "启动start");
		// Runs on every start, including after onRestart, so overrides of init must tolerate
		// repeated calls.
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(Tag, "启动ReStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Tag, "启动resume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "启动pause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(Tag, "启动stop");
	}

	/**
	 * Takes a View so it can serve as a click callback; the view itself is ignored.
	 */
	public void finish(View v) {
		finish();
	}

	public void keyhint(View v) {
		getApplicationContext();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of v, so v must be attached to this activity's window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 自定剪切图片,并获得新的图片
	 */
	protected void startActionPickCrop(Uri out) {
		// Request code 0; asks for a 1:1 crop of CROP by CROP pixels, 320 by 320, written to out.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * 拍照
	 * 
	 * @param output
	 */
	private void startActionCamera(Uri output) {
		// Request code 1; the camera writes the photo to output.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, 1);
	}

	/**
	 * 裁剪原始的图片
	 */
	protected void startActionCrop(Uri dataUri, Uri outUri) {
		// Request code 2; crops dataUri to a CROP-pixel square saved to outUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(dataUri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		startActivityForResult(intent, 2);
	}

	protected Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Created on the calling thread, which therefore needs a Looper, usually the UI thread. In
		// each message, what is the number of items loaded or -1 on error, arg1 selects how a
		// pull-to-refresh ends, and arg2 chooses the branch in handleLvData.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(Tag, "msg............... " + msg.what + " ,,,,"
						+ msg.obj + msg.arg1);
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					// A short page means the list is complete: with pageSize 20 and what 7 the tag
					// becomes 3 and the footer shows load_full, while what 20 sets tag 1 so more
					// can load. A what above pageSize changes neither.
					if (msg.what < pageSize) {
						lv.setTag(Integer.valueOf(3));
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(Integer.valueOf(1));
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错
					lv.setTag(Integer.valueOf(1));
					more.setText(R.string.load_error);
				}
				// An empty adapter overrides both branches above with tag 4 and a blank footer,
				// even after an error.
				if (adapter.getCount() == 0) {
					lv.setTag(Integer.valueOf(4));
					more.setText("");
				}
				progress.setVisibility(ProgressBar.GONE);
				// arg1 2 ends a pull-to-refresh with a timestamped label, arg1 4 ends it without
				// one; both scroll back to the top.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}

			private void handleLvData(int what, Object obj, int method,
					int arg1) {
				// With method 2, a count of zero also shows a not-found toast; every branch passes
				// obj to onChange, so obj must be a List or null.
				switch (method) {
				case 2:
					if (what == 0) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"您查找的信息不存在", Toast.LENGTH_LONG);
						toast.show();
					}
					onChange((List) obj);
					break;
				default:
					onChange((List) obj);
					break;
				}

			}
		};
	}

	protected void uploadNewPhoto(final ImageView myself_head_imageview) {
		Log.i(Tag, "上传新图片");
		// Created on the caller's thread, which must have a Looper. It always dismisses loading;
		// what 1 with a file updates the image view and calls refresh(notice, bitmap), and what -1
		// shows the AppException's own toast or a generic failure message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(Tag, "handler....handler msg");
				if (loading != null)
					loading.dismiss();
				if (msg.what == 1 && msg.obj != null) {
					MFile notice = (MFile) msg.obj;
					if (myself_head_imageview != null)
						myself_head_imageview.setImageBitmap(protraitBitmap);
					refresh(notice, protraitBitmap);
				} else if (msg.what == -1 && msg.obj instanceof AppException) {
					((AppException) msg.obj).makeToast(BaseActivity.this);
				} else if (msg.what == -1) {
					Toast.makeText(BaseActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		if (loading != null) {
			loading.setLoadText("正在上传···");
			loading.show();
		}
		new Thread() {
			@Override
			public void run() {
				// 获取头像缩略图
				if (!StringUtils.isEmpty(protraitPath)
						&& protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
							200, 200);
				}
				Log.d(Tag, "if  protraitpath = isempty...." + protraitPath
						+ "," + protraitFile);
				protraitBitmap = BitmapFactory.decodeFile(protraitPath);
				Log.d(Tag, "protraitbitmap ...." + protraitBitmap);
				// When decoding yields null, an empty message is sent so the handler only
				// dismisses the loading dialog.
				if (protraitBitmap != null) {
					Message msg = new Message();
					try {
						MFile notice = ApiClient.uploadFile(
								appContext,
								protraitFile, 1);
						// The image is saved locally only when the server returned a file; a null
						// notice is still sent with what 1, and the handler then only dismisses
						// the dialog.
						if (notice != null) {
							// 保存图片
							String filename = FileUtils
									.getFileName(protraitPath);
							ImageUtils.saveImage(BaseActivity.this, filename,
									protraitBitmap);
						}
						msg.what = 1;
						msg.obj = notice;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					} catch (IOException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					// obj carries the exception on failure so the handler can choose the
					// AppException toast.
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * @param bm
	 * @return byte[]
	 * @Desc:bitmap转换byte
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality value of 100 has no effect; the whole encoded image is
		// held in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * @param b
	 * @param outputFile
	 * @return File
	 * @Desc:byte转file
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		// A write failure is only printed and the File is still returned, possibly pointing at a
		// partial or missing file; null comes back only if constructing the File throws, as it
		// does for a null path.
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 列表数据变化
	 * 
	 * @param list
	 */
	public void onChange(List<Base> list) {
	}

	/**
	 * 刷新UI
	 * 
	 * @param vals
	 *            通过后台线程得到的数据
	 */
	public abstract void refresh(Object... vals);

	/**
	 * 初始化
	 */
	public void init() {

	}
}
