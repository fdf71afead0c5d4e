/*
 * Runs the app's main screen: a ViewPager of four fragments (home, consult, discover, my) under a
 * bottom bar of four icon-and-label buttons that stays in step with the current page. A tap on the
 * bar or a swipe on the pager sets mIntPosition and calls updateFragment, which resets every
 * button and then highlights the selected one and sets the title. The fourth page opens only when
 * logged in; otherwise the register screen starts. A local "refresh" broadcast updates the red dot
 * and the consult fragment, and two back presses within two seconds stop the IM services and end
 * the app.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.norsaza.luckmom.pregnant.adapter.MainFragmentAdapter;
import com.norsaza.luckmom.pregnant.application.AppManager;
import com.norsaza.luckmom.pregnant.application.BaseFrameActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.fragments.MainConsultFragment;
import com.norsaza.luckmom.pregnant.fragments.MainDiscoverFragment;
import com.norsaza.luckmom.pregnant.fragments.MainHomeFragment;
import com.norsaza.luckmom.pregnant.fragments.MainMyFragment;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.service.IMChatService;
import com.norsaza.luckmom.pregnant.service.IMContactService;
import com.norsaza.luckmom.pregnant.service.IMSystemMsgService;
import com.norsaza.luckmom.pregnant.service.ReConnectService;
import com.norsaza.luckmom.pregnant.update.UpdateManager;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.ArrayList;

/**
 * @ClassName: MainActivity
 * @Description: 主页面
 */
public class MainActivity extends BaseFrameActivity {
	private static final String TAG = "MainActivity";

	// 4个按钮控件
	@ViewInject(R.id.iv_circle2)
	private ImageView mImgViewCircle2;

	/**
	 * Filled by ViewUtils.inject in onCreate, so these views are null before that call.
	 */
	@ViewInject(R.id.radiobtn_home)
	private ImageView mImgViewHome;
	@ViewInject(R.id.radionbtn_consult)
	private ImageView mImgViewConsult;
	@ViewInject(R.id.radiobtn_discover)
	private ImageView mImgViewDiscover;
	@ViewInject(R.id.radionbtn_my)
	private ImageView mImgViewMy;

	// 按钮上边的文字
	@ViewInject(R.id.textview1)
	private TextView mTxtHome;
	@ViewInject(R.id.textview2)
	private TextView mTxtConsult;
	@ViewInject(R.id.textview3)
	private TextView mTxtDiscover;
	@ViewInject(R.id.textview4)
	private TextView mTxtMy;

	private TextView mTxtTitle; // 标题上的文字

	private ViewPager mViewPager; // 装载四个Fragmen
	// 四个Fragment
	private MainHomeFragment mHomeFragment;
	private MainConsultFragment mConsultFragment;
	private MainDiscoverFragment mDiscovetFragment;
	private MainMyFragment mMyFragment;
	private ArrayList<Fragment> mListFragment;
	private MainFragmentAdapter mFragmentAdapter;
	private ViewPager.OnPageChangeListener mPageListener;

	// Fragment位置的标识：首页位置、资讯位置、发现位置、我的位置
	private final int HOME_POSITION_INDEX = 0;
	private final int CONSULT_POSITION_INDEX = 1;
	private final int DISCOVER_POSITION_INDEX = 2;
	private final int MY_POSITION_INDEX = 3;

	/**
	 * Slot i must hold the button for page i, matching the position constants; filled in
	 * initCreate.
	 */
	private ImageView[] mArrImgViewButtons = new ImageView[4];
	/**
	 * Selected page, 0 to 3; read by updateFragment to choose the highlighted button, and pushed
	 * back onto the pager when a logged-out swipe to the last page is refused.
	 */
	private int mIntPosition = 0;

	private TextView[] mTxtButton = new TextView[4];

	public MainActivity() {

	}

	/**
	 * Key passed to UserSqlManager.findLook in initRedPoint.
	 */
	private String strRecordPoint = "10";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.update(this);
		UpdateManager manager = new UpdateManager(this);

		// 检查软件更新
		manager.checkUpdate();

		createTitle();
		// Order matters: inject fills the annotated views that initCreate copies into the arrays,
		// and setView ends in updateFragment, which needs mTxtTitle from createTitle and the
		// injected buttons.
		ViewUtils.inject(this);
		initCreate();
		setView();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		// Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
		// activity's whole lifetime.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverPoint, filter);

		// Runs after inject because it changes the visibility of mImgViewCircle2.
		initRedPoint();
	}
	
	@Override
	public void createTitle() {
		// Both fields are set before initTitleView is called, which builds the title bar.
		mStrTitle = getString(R.string.homepage);
		mStrTitleRight=getString(R.string.homepage);
		initTitleView();
		mTxtTitle = (TextView) findViewById(R.id.title_middle_text);
		mTxtTitle.setText(R.string.homepage);
	}

	private void initCreate() {

		mViewPager = (ViewPager) findViewById(R.id.myViewPager);

		mArrImgViewButtons[0] = mImgViewHome;
		mArrImgViewButtons[1] = mImgViewConsult;
		mArrImgViewButtons[2] = mImgViewDiscover;
		mArrImgViewButtons[3] = mImgViewMy;

		mTxtButton[0] = mTxtHome;
		mTxtButton[1] = mTxtConsult;
		mTxtButton[2] = mTxtDiscover;
		mTxtButton[3] = mTxtMy;
		// 默认显示首页
		mHomeFragment = MainHomeFragment.newInstance(this);
		mConsultFragment = new MainConsultFragment();
		mDiscovetFragment = new MainDiscoverFragment();
		mMyFragment = new MainMyFragment();
		mListFragment = new ArrayList<Fragment>();
		mListFragment.add(mHomeFragment);
		mListFragment.add(mConsultFragment);
		mListFragment.add(mDiscovetFragment);
		mListFragment.add(mMyFragment);
	}

	private void setView() {
		mFragmentAdapter = new MainFragmentAdapter(mListFragment,
				getSupportFragmentManager());
		LYLog.i(TAG, mFragmentAdapter.toString());
		mViewPager.setAdapter(mFragmentAdapter);
		mPageListener = new MyOnPageChangeListener();
		mViewPager.setOnPageChangeListener(mPageListener);
		// With mIntPosition still 0, this highlights the home button and sets the home title at
		// start-up.
		updateFragment();

	}

	/**
	 * Each icon and its surrounding layout share a case, so tapping either one selects the same
	 * page.
	 */
	@OnClick({ R.id.radiobtn_home, R.id.radionbtn_consult,
			R.id.radiobtn_discover, R.id.radionbtn_my, R.id.relative_home,
			R.id.relative_consult, R.id.relative_discover, R.id.relative_my })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radiobtn_home:
		case R.id.relative_home:

			mIntPosition = HOME_POSITION_INDEX;
			mViewPager.setCurrentItem(mIntPosition);
			updateFragment();
			break;
		case R.id.radionbtn_consult:
		case R.id.relative_consult:

			mIntPosition = CONSULT_POSITION_INDEX;
			mViewPager.setCurrentItem(mIntPosition);
			updateFragment();
			break;
		case R.id.radiobtn_discover:
		case R.id.relative_discover:

			mIntPosition = DISCOVER_POSITION_INDEX;
			mViewPager.setCurrentItem(mIntPosition);
			updateFragment();
			break;
		case R.id.radionbtn_my:
		case R.id.relative_my:
			// When logged out, the register screen opens and the current page and highlight stay
			// unchanged.
			if (LMApplication.getInstance().isLogin()) {
				mIntPosition = MY_POSITION_INDEX;
				mViewPager.setCurrentItem(mIntPosition);
				updateFragment();
			} else {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("isRegister", true);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all four icons and labels, then styles only the selected one. Example: mIntPosition 1
	 * gives gray labels 0, 2 and 3, a pink label 1, the checked consult icon, the consult title
	 * and a hidden right-hand title view.
	 */
	@SuppressLint("NewApi")
	private void updateFragment() {
		// 将四个ImageView设置成默认颜色
		mImgViewDiscover.setImageResource(R.drawable.faxian_default); // 发现，默认
		mImgViewHome.setImageResource(R.drawable.home_default); // 首页，默认
		mImgViewConsult.setImageResource(R.drawable.zixun_default); // 资讯，默认
		mImgViewMy.setImageResource(R.drawable.wode_default); // 我，默认

		for (int i = 0; i < mArrImgViewButtons.length; i++) {
			mTxtButton[i].setTextColor(getResources().getColor(R.color.gray));
			if (i == mIntPosition) {
				mTxtButton[i]
						.setTextColor(getResources().getColor(R.color.pink));

				switch (i) {
				// 首页按钮颜色改变
				case HOME_POSITION_INDEX:

					mArrImgViewButtons[HOME_POSITION_INDEX]
							.setImageResource(R.drawable.home_checked);
					mTxtTitle.setText(R.string.homepage);
					// Only the home page shows the right-hand title view, with its text cleared
					// and a scan icon drawn in its place.
					mVTitleRight.setVisibility(View.VISIBLE);
					//设置右边二维码按钮
					mVTitleRight.setText("");
					Drawable	drawableyj=getResources().getDrawable(R.drawable.my_richscan);
					if (drawableyj!= null) {
						// setCompoundDrawables draws nothing without bounds, so the icon is sized
						// to 22 by 24 dp, converted to pixels.
						drawableyj.setBounds(0, 0, CommonUtils.dip2px(getApplicationContext(), 22), CommonUtils.dip2px(getApplicationContext(), 24));
						mVTitleRight.setCompoundDrawables(drawableyj, null, null, null);
					}
					break;
				// 资讯按钮颜色改变
				case CONSULT_POSITION_INDEX:

					mArrImgViewButtons[CONSULT_POSITION_INDEX]
							.setImageResource(R.drawable.zixun_checked);
					mTxtTitle.setText(R.string.consult);
					mVTitleRight.setVisibility(View.GONE);

					break;
				// 发现按钮颜色改变
				case DISCOVER_POSITION_INDEX:

					mArrImgViewButtons[DISCOVER_POSITION_INDEX]
							.setImageResource(R.drawable.faxian_checked);
					mTxtTitle.setText(R.string.discover);
					mVTitleRight.setVisibility(View.GONE);

					break;
				// 我的按钮颜色改变
				case MY_POSITION_INDEX:

					mArrImgViewButtons[MY_POSITION_INDEX]
							.setImageResource(R.drawable.wode_checked);
					mTxtTitle.setText(R.string.my);
					mVTitleRight.setVisibility(View.GONE);

					break;
				default:
					break;
				}
			}
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Pages 0 to 2 are open to everyone; page 3 needs a login.
			if (position < 3) { // 前三个页面 正常显示
				mIntPosition = position;
				updateFragment();
			} else {
				if (LMApplication.getInstance().isLogin()) { // 自动完成后续只有登录才能进入的操作
					mIntPosition = position;
					updateFragment();
				} else {
					// Sends the pager back to the last allowed page and opens registration. That
					// setCurrentItem fires onPageSelected again with a position below 3, which
					// only refreshes the bar.
					mViewPager.setCurrentItem(mIntPosition);
					Intent lintent = new Intent(MainActivity.this,
							RegisterActivity.class);
					lintent.putExtra("isRegister", true);
					startActivity(lintent);
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it never closes this activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long firstTime;

	/** 退出系统 */
	private void exit() {
		// Example: firstTime 0 and a press at 10000 ms gives a gap over 2000, so a hint is shown
		// and firstTime becomes 10000. A second press at 11500 gives a gap of 1500, which exits.
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 2000) {
			Toast.makeText(this, getString(R.string.ly_again_press_exit),
					Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		} else {
			exitApp();
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverPoint);
	}
	
	/**
	 * 停止IM后台服务
	 */
	public void stopService() {
		Intent server = new Intent(MainActivity.this, IMContactService.class);
		stopService(server);
		Intent chatServer = new Intent(MainActivity.this, IMChatService.class);
		stopService(chatServer);
		Intent reConnectService = new Intent(MainActivity.this,
				ReConnectService.class);
		stopService(reConnectService);
		Intent imSystemMsgService = new Intent(MainActivity.this,
				IMSystemMsgService.class);
		stopService(imSystemMsgService);

	}
	/**
	 * 退出应用
	 */
	public void exitApp() {
		// Stops the IM services, closes the XMPP connection, and finishes every activity tracked
		// by AppManager as well as this one.
		stopService();
		XmppConnectionManager.getInstance().disconnect();
		AppManager.getAppManager().finishAllActivity();
		finish();
	}

	private BroadcastReceiver receiverPoint = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "refresh" action is handled; other actions are ignored.
			if ("refresh".equals(action)) {
				initRedPoint();
				if (mConsultFragment!=null) {
					mConsultFragment.reFresh();
				}
			}
		}
	};

	private void initRedPoint() {

		// The dot shows only for a logged-in user when the pending pay count is above zero or
		// findLook reports a record for strRecordPoint.
		if ((LMApplication.getInstance().mIntHaveToPay > 0 || UserSqlManager.getInstance().findLook(strRecordPoint))&&  LMApplication.getInstance().isLogin() ) { // 有需要查看的消息
			mImgViewCircle2.setVisibility(View.VISIBLE);
		} else {
			mImgViewCircle2.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the social SDK's SSO handler for this request code; when no handler
		// matches, nothing else happens.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"http://www.app.example/download.php").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
