/*
 * Loads the web page named by the intent's "url" extra into a WebView and shows the "title" extra
 * as the screen title. Before loading, it copies each cookie from ApiClient's cookie store whose
 * domain covers the URL's host into the WebView cookie manager. It also shows the user's pregnancy
 * week on a progress bar scaled to 40 weeks, with a round button carrying the week number placed
 * over the bar once layout is done. The Back key steps back through WebView history before it
 * leaves the screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class HomeWeekAriticleActivity extends BaseActivity {

	private static final String TAG = "WeekAriticleActivity";
	@ViewInject(R.id.baby_pbar)
	private ProgressBar mArticleProgressBar;
	@ViewInject(R.id.baby_web_view)
	private WebView mWebView;
	@ViewInject(R.id.title_bg)
	private RelativeLayout mLayTitle;
	private int mIntWeeks;
	private TextView mTxtArticleTitle;
	private String mStrArticleUrl, mStrArticleTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekariticle);
		// createTitle must run before initView because it assigns mTxtArticleTitle, which initView
		// writes to. ViewUtils.inject must run before initView and initWebview because they use
		// the injected progress bar and WebView.
		createTitle();
		ViewUtils.inject(this);
		initView();
		initWebview();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.about_mom);
		initTitleView();
		mTxtArticleTitle = ((TextView) findViewById(R.id.title_middle_text));
		mTxtArticleTitle.setText("");
	}

	private void initView() {
		UserInfoBean lUserInfo = LMApplication.getInstance().getLoginInfo();
		// Integer.parseInt throws if the stored weeks string is not a plain integer.
		mIntWeeks = Integer.parseInt(lUserInfo.getWeeks());
		// The week is scaled to a percentage of 40 weeks, so 20 weeks gives 20 / 40 * 100 = 50.
		// The double cast keeps integer division from turning every week below 40 into 0.
		mArticleProgressBar.setProgress((int) ((double) mIntWeeks / 40 * 100));
		// This week title is replaced by the "title" extra in initWebview whenever the intent has
		// extras.
		mTxtArticleTitle.setText(getString(R.string.ly_the) + mIntWeeks
				+ getString(R.string.ly_week));
		createProgressBar();
	}

	/**
	 * Cookies are copied into the cookie manager before loadUrl, so the first page request already
	 * carries them.
	 */
	private void initWebview() {
		mWebView.setWebChromeClient(new WebChromeClientImpl());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new MyWebChromeClient());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mStrArticleUrl = bundle.getString("url");
			mStrArticleTitle = bundle.getString("title");
			mTxtArticleTitle.setText(mStrArticleTitle);

			// createInstance must come before the CookieSyncManager.getInstance() call in the loop
			// below, which fails if no instance exists.
			CookieSyncManager.createInstance(mApplication);
			// 获取cookie管理类
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Session cookies from earlier pages are cleared before the current store is copied
			// in.
			cookieManager.removeSessionCookie();
			// 通过ApiClient的getCookie()来获取后台响应的Cookies
			CookieStore cookieStore = ApiClient.getCookie(mApplication);
			if (cookieStore != null) {
				List<Cookie> cookies = cookieStore.getCookies();
				for (Cookie item : cookies) {
					// Only name, value and domain go into the cookie string, so path, expiry and
					// secure flags are not carried over.
					String cookieStr = item.getName() + "=" + item.getValue()
							+ "; domain=" + item.getDomain();
					// A cookie is set only when the URL is non-empty and its host lies within the
					// cookie's domain. With an empty URL, no cookie is copied.
					if (!StringUtils.isEmpty(mStrArticleUrl)
							&& isHostInCookieDomain(mStrArticleUrl, item.getDomain())) {
						cookieManager.setCookie(mStrArticleUrl, cookieStr);
						CookieSyncManager.getInstance().sync();
					}
				}
			}

			// When getNetworkType returns 0 or there is no URL, the WebView is hidden and nothing
			// is loaded.
			if (LMApplication.getInstance().getNetworkType() == 0
					|| StringUtils.isEmpty(mStrArticleUrl)) {
				mWebView.setVisibility(View.GONE);
			} else {
				mWebView.loadUrl(mStrArticleUrl);
			}
		}
	}

	private static boolean isHostInCookieDomain(String url, String domain) {
		if (domain == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return d.length() > 0 && (host.equals(d) || host.endsWith("." + d));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN events are handled. Back with WebView history goes back one page and
		// consumes the key, Back with no history is passed to BaseActivity, and any other key
		// returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& !mWebView.canGoBack()) {
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	/** 创建进度条上的文本 **/
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@SuppressWarnings("deprecation")
	private void createProgressBar() {
		// The bar's width and X are not known until layout, so the button is built in a global
		// layout listener. The listener removes itself after its first run, so only one button is
		// added.
		mArticleProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						float scale = getResources().getDisplayMetrics().density;
						int mwidth = (int) (30 * scale);
						int mheight = (int) (30 * scale);
						Button mButton = new Button(HomeWeekAriticleActivity.this);
						RelativeLayout.LayoutParams lp =
								new RelativeLayout.LayoutParams(mwidth, mheight);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						mButton.setLayoutParams(lp);
						// The progress runs from 0 to 100, and f is the pixel position along the
						// bar. For example, progress 50, width 600 and X 40 give f = 50 * 600 /
						// 100 + 40 = 340.
						int position = mArticleProgressBar.getProgress();
						/** 获取進度條寬度 **/
						float x = mArticleProgressBar.getWidth();
						/** 取seekbar的起點 **/
						float seekWidth = mArticleProgressBar.getX();
						/** seekbar長度 重起點運算到滑塊圓心 **/
						float f = position * x / 100 + seekWidth;

						mButton.setText(position + "");
						mButton.setBackgroundColor(R.color.color_pink);
						mButton.setTextSize((float) (5 * scale));
						mButton.setBackgroundResource(R.drawable.quan);
						mButton.setTextColor(getResources().getColorStateList(R.color.white));
						mButton.setGravity(Gravity.CENTER);
						mButton.setPadding(0, 0, 0, 0);
						// The button is 30dp wide, so moving it 15dp left centres it on f.
						mButton.setX(f - (float) (15 * scale));
						mButton.invalidate();
						// This replaces the percentage text set above, so the button ends up
						// showing the week number.
						mButton.setText(mIntWeeks + "");
						final RelativeLayout rl = (RelativeLayout) findViewById(R.id.baby_pbar_bg);
						rl.addView(mButton);
						mArticleProgressBar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	/**
	 * JavaScript alert() calls are shown as a native dialog. result.confirm() runs at once, so the
	 * page's script continues without waiting for the dialog, and returning true marks the alert
	 * as handled.
	 */
	private class WebChromeClientImpl extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("point").setMessage(message)
					.setPositiveButton(getString(R.string.ly_cancel), null);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.default_icon);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		}
	}

	class MyWebChromeClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String sUrl = "Pay/call_back_url.html";
			// When navigation reaches a URL containing "Pay/call_back_url.html", the title bar is
			// made visible.
			if (url.contains(sUrl)) {
				mLayTitle.setVisibility(View.VISIBLE);
			}
			// The default WebViewClient result is false, so the WebView still loads the URL
			// itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
