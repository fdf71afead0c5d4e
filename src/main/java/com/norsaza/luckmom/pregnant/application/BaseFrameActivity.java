/*
 * Base activity for the app's screens, set up in onCreate and torn down in onDestroy. A subclass
 * sets the public title fields and then calls initTitleView, which inflates the title-bar
 * ViewStubs from those fields. showNetwork raises a no-network banner that slides up and hides
 * after three seconds, through a worker thread that feeds a main-thread Handler. onStart and
 * onStop switch one static XMPP presence between available and unavailable while the user is
 * logged in. A local broadcast receiver either shows a re-login dialog or calls the freshRedPoint
 * hook.
 */
package com.norsaza.luckmom.pregnant.application;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quavibex.luckymom.R;
import com.umeng.analytics.MobclickAgent;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.RegisterActivity;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;
import com.norsaza.luckmom.pregnant.widget.LYLog;
import com.norsaza.luckmom.pregnant.widget.LoadingDialog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class BaseFrameActivity extends FragmentActivity {
	/**
	 * 主标题文字
	 */
	public String mStrTitle;

	/**
	 * 左侧标题文字
	 */
	public String mStrTitleLeft;

	/**
	 * 右侧标题文字
	 */
	public String mStrTitleRight;

	/**
	 * 是否显示标题栏右侧图片
	 */
	public boolean mBlnTitleRightImageExist;

	/**
	 * 标题栏左侧是否为返回按钮
	 */
	public boolean mBlnTitleGoBack;

	/**
	 * mBlnIsMiddleLayout 是否为特殊的title layout
	 */
	public boolean mBlnIsMiddleLayout;
	/**
	 * 右侧标题栏图标
	 */
	public ImageView mImgViewTitleRight;

	/**
	 * 检查状态栏
	 */
	public View mVCheck;

	/**
	 * 检查状态图标
	 */
	public ImageView mImgViewCheckStatus;
	/**
	 * 检查状态提示信息
	 */
	public TextView mTxtCheckStatus;
	/**
	 * Current top margin of the check banner in pixels: 0 while fully shown, lowered by 5 per step
	 * toward mIntMoveDistance; the hide thread writes it and mHandler reads it.
	 */
	private int mIntScrollProgress = 0;

	/**
	 * Target margin for the slide-up: from 0 it takes 14 steps of 5 to reach -70, about 700 ms at
	 * 50 ms per step.
	 */
	private final int mIntMoveDistance = -70;

	/**
	 * 标题栏左侧文字
	 */
	public View mVTitleLeft;

	/**
	 * 标题栏右侧文字
	 */
	public TextView mVTitleRight;

	/**
	 * Private preferences file "eim_login_set", opened in onCreate and kept for subclasses.
	 */
	protected SharedPreferences preferences;
	public LMApplication application = null;
	public LoadingDialog mLoadingDialog;
	public View checkViewO;
	/**
	 * Static, so every activity instance shares one presence object and its type carries over when
	 * the user moves between screens.
	 */
	private static Presence mPresence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		LYLog.i(TAG, "BaseFrameActivity=====" + this.getClass().getName());
		preferences = this.getSharedPreferences("eim_login_set",
				Context.MODE_PRIVATE);
		application = (LMApplication) this.getApplication();
		AppManager.getAppManager().addActivity(this);
		IntentFilter lIntentFilter = new IntentFilter();
		lIntentFilter.addAction("again_login");
		lIntentFilter.addAction("refresh");
		// Listens for "again_login" and "refresh"; the matching unregister is in onDestroy.
		LocalBroadcastManager.getInstance(BaseFrameActivity.this).registerReceiver(receiver, lIntentFilter);
		// Created once per process, starting as available; later only its type is changed.
		if (mPresence == null) {
			mPresence = new Presence(Presence.Type.available);
		}
	}

	/**
	 * Empty hook that subclasses may override to fill the title fields.
	 */
	public void createTitle() {
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleView() {
		// A back button takes precedence over left text; when neither is set, the left stub stays
		// uninflated and mVTitleLeft stays null.
		if (mBlnTitleGoBack) {
			ViewStub lVStubLeft = (ViewStub) findViewById(R.id.ly_simpletitlebar_left);
			lVStubLeft.setLayoutResource(R.layout.title_back);
			lVStubLeft.inflate();
		} else if (!TextUtils.isEmpty(mStrTitleLeft)) {
			ViewStub lVStubLeft = (ViewStub) findViewById(R.id.ly_simpletitlebar_left);
			lVStubLeft.setLayoutResource(R.layout.title_left_textview);
			TextView lTxtLeft = (TextView) lVStubLeft.inflate().findViewById(
					R.id.title_left_text);
			lTxtLeft.setText(mStrTitleLeft);
			mVTitleLeft = lTxtLeft;
		}

		if (!TextUtils.isEmpty(mStrTitle)) {
			ViewStub lVStubMiddle = (ViewStub) findViewById(R.id.ly_simpletitlebar_middle);
			lVStubMiddle.setLayoutResource(R.layout.title_middle_textview);
			TextView lTxtLeft = (TextView) lVStubMiddle.inflate().findViewById(
					R.id.title_middle_text);
			lTxtLeft.setText(mStrTitle);
		}
		if(mBlnIsMiddleLayout){
			ViewStub lVStubMiddle = (ViewStub) findViewById(R.id.ly_simpletitlebar_middle);
			lVStubMiddle.setLayoutResource(R.layout.title_middle_doctor);
			lVStubMiddle.inflate();
		}
		
		// Right text takes precedence over the right image, so mImgViewTitleRight is set only when
		// mStrTitleRight is empty and mBlnTitleRightImageExist is true.
		if (!TextUtils.isEmpty(mStrTitleRight)) {
			ViewStub lVStubRight = (ViewStub) findViewById(R.id.ly_simpletitlebar_right);
			lVStubRight.setLayoutResource(R.layout.title_right_textview);
			TextView lTxtRight = (TextView) lVStubRight.inflate()
					.findViewById(R.id.title_right_text);
			lTxtRight.setText(mStrTitleRight);
			mVTitleRight = lTxtRight;
		} else if (mBlnTitleRightImageExist) {
			ViewStub lVStubRight = (ViewStub) findViewById(R.id.ly_simpletitlebar_right);
			lVStubRight.setLayoutResource(R.layout.title_right_imageview);
			mImgViewTitleRight = (ImageView) lVStubRight.inflate()
					.findViewById(R.id.title_right_image);
		}
		// The check-status stub is always inflated, so any layout that uses initTitleView must
		// contain R.id.check_status.
		ViewStub lVStubCheckStatus = (ViewStub) findViewById(R.id.check_status);
		lVStubCheckStatus.setLayoutResource(R.layout.title_check_status);
		View lVCheck = lVStubCheckStatus.inflate();
		mVCheck = lVCheck.findViewById(R.id.check_status_layout);
		mImgViewCheckStatus = (ImageView) lVCheck
				.findViewById(R.id.check_status_image);
		mTxtCheckStatus = (TextView) lVCheck
				.findViewById(R.id.check_status_text);

	}

	/**
	 * 显示无网络状态
	 */
	public void showNetwork() {
		// Acts only while the banner is GONE, so repeated calls during a display do not restart it
		// or queue more hide timers.
		if (mVCheck != null && mVCheck.getVisibility() == View.GONE) {
			// Resets the margin to 0 so the banner shows fully even if an earlier slide stopped
			// partway.
			mIntScrollProgress = 0;
			ViewGroup.MarginLayoutParams lLayoutParams = (ViewGroup.MarginLayoutParams) mVCheck
					.getLayoutParams();
			lLayoutParams.topMargin = mIntScrollProgress;
			mVCheck.requestLayout();
			mVCheck.setVisibility(View.VISIBLE);
			mImgViewCheckStatus.setImageResource(R.drawable.not_network);
			mTxtCheckStatus.setText(R.string.ly_check_network);

			// The Handler binds to the calling thread's looper; after 3000 ms hideNetwork begins
			// the slide-up.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideNetwork();
				}
			}, 3000);
		}
	}

	/**
	 * 隐藏无网络状态layout(此方法在onResume()方法中使用)
	 */
	public void hideNetworkResume() {
		// Hides at once with no slide, unlike hideNetwork.
		if (mVCheck != null) {
			mVCheck.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏无网络状态（逐步上移后隐藏）
	 */
	@SuppressLint("NewApi")
	public void hideNetwork() {
		if (mVCheck != null) {
			mIntScrollProgress = 0;
			new Thread(new Runnable() {
				public void run() {
					// Stops early if the banner was made GONE elsewhere, for example by
					// hideNetworkResume.
					while (mVCheck.getVisibility() != View.GONE
							&& mIntScrollProgress > mIntMoveDistance) {
						mIntScrollProgress = mIntScrollProgress - 5;
						// Each step hands the new margin to mHandler so the view is changed on the
						// thread that created the Handler.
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
	 * Created with the field initialisers on the activity's thread; at -70 or below it hides the
	 * banner and resets the margin to 0, otherwise it applies the current margin as topMargin.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mIntScrollProgress <= mIntMoveDistance) {
				mVCheck.setVisibility(View.GONE);
				mIntScrollProgress = 0;
			} else {
				ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) mVCheck
						.getLayoutParams();
				lp1.topMargin = mIntScrollProgress;
				mVCheck.requestLayout();
			}
		}
	};

	public void refresh(Object... param) {
	}

	/**
	 * Empty hook, called when a "refresh" broadcast arrives.
	 */
	public void freshRedPoint() {
	}

	/**
	 * 后退
	 * 
	 * @param view
	 */
	public void go_back(View view) {
		// Takes a View parameter so it can serve as a click handler, such as for the back button.
		finish();
	}

	/************ IM相关 ***********/

	@Override
	protected void onStart() {
		super.onStart();
		if (LMApplication.getInstance().isLogin()) {
			// Sends available only if this shared presence was last set to unavailable; if the
			// connection is down, it stays unavailable until a later onStart.
			if (mPresence.getType().equals(Presence.Type.unavailable)) {
				XMPPConnection connection = XmppConnectionManager.getInstance()
						.getConnection();
				if (connection.isConnected()) {
					mPresence.setType(Presence.Type.available);
					connection.sendPacket(mPresence);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (LMApplication.getInstance().isLogin()) {
			// Presence goes unavailable only when the whole app leaves the foreground, so moving
			// between the app's own activities does not change it.
			if (!CommonUtils.isAppOnForeground(BaseFrameActivity.this)) {
				XMPPConnection connection = XmppConnectionManager.getInstance()
						.getConnection();
				if (connection.isConnected()) {
					mPresence.setType(Presence.Type.unavailable);
					connection.sendPacket(mPresence);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 推送与统计
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);

		// 检测网络状态
		if (LMApplication.getInstance().getNetworkType() != 0) {
			hideNetworkResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 推送与统计
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager list that onCreate added it to.
		AppManager.getAppManager().finishActivity(this);
		LocalBroadcastManager.getInstance(BaseFrameActivity.this)
				.unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			// Confirm calls ApiClient.requestLogout with true; cancel does nothing more.
			if ("again_login".equals(action)) {
				new AlertDialog(BaseFrameActivity.this)
						.builder()
						.setTitle(
								BaseFrameActivity.this
										.getString(R.string.ly_relogin))
						.setMsg(
								BaseFrameActivity.this
										.getString(R.string.ly_other_device_login))
						.setPositiveButton(
								BaseFrameActivity.this
										.getString(R.string.ly_ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ApiClient.requestLogout(BaseFrameActivity.this, true);
									}
								})
						.setNegativeButton(
								BaseFrameActivity.this
										.getString(R.string.ly_cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
				return;
			} else if ("refresh".equals(action)) {
				freshRedPoint();
			}
		}
	};

	/**
	 * LogCat tag
	 */
	private static final String TAG = "BaseFrameActivity";
	/**
	 * 有登录信息时跳转到登录页，否则跳转到注册页
	 * @param mcontext
	 */
	public void isLogined(Context mcontext){
		UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		// Non-null login info opens LoginActivity; null opens RegisterActivity; mcontext is used
		// only to build the Intent.
		if(!"".equals(l_user) && null != l_user){
			Intent loginIntent = new Intent(mcontext, LoginActivity.class);
			startActivity(loginIntent);
		}else{
			Intent registerIntent = new Intent(mcontext,RegisterActivity.class);
			startActivity(registerIntent);
		}
	}
}
