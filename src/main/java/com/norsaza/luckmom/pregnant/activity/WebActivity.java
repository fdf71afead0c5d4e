/*
 * Loads the URL from the extras into a WebView with JavaScript on, showing load progress in a bar.
 * When an article id is present, the title bar gets a star and a share button. The star adds or
 * cancels the favourite on the server, then redraws from the server's reply. mStrArticleId and
 * mBlnFollow must be set before createTitle, which picks the title layout and star image from
 * them.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网页：条款、预产期计算、文章。extras：url、title、flag；文章另有 id、is_follow，右上角可收藏和分享
 */
public class WebActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar mPbLoad;
	private ImageView mImgViewStar;
	private String mStrUrl;
	private String mStrArticleId;
	/**
	 * Current favourite state: it chooses both the star image and which endpoint a tap calls.
	 */
	private boolean mBlnFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		Bundle lBundle = getIntent().getExtras();
		mStrUrl = lBundle.getString("url");
		// 文章才带id（int或String）
		if (lBundle.get("id") != null) {
			mStrArticleId = String.valueOf(lBundle.get("id"));
		}
		// The page starts as favourited when opened from the collection list or when is_follow is
		// "1"; otherwise it starts unfavourited.
		mBlnFollow = "mycollect".equals(lBundle.getString("flag")) || "1".equals(lBundle.getString("is_follow"));
		// createTitle must run after the id and flags are read, because it decides the title
		// layout from them.
		createTitle();
		mPbLoad = (ProgressBar) findViewById(R.id.myProgressBar);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing URLs to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mPbLoad.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again when a new load reports
				// less.
				mPbLoad.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// A missing or empty url leaves the page blank.
		if (!StringUtils.isEmpty(mStrUrl)) {
			mWebView.loadUrl(mStrUrl);
		}
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getIntent().getStringExtra("title");
		// The chat-style right title layout, with star and share, is used only for articles.
		mBlnIsRightChatLayout = mStrArticleId != null;
		initTitleView();
		if (mBlnIsRightChatLayout) {
			mImgViewStar = (ImageView) findViewById(R.id.title_right_star);
			showFollow();
			mImgViewStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users go through isLogined instead of toggling the favourite.
					if (mApplication.isLogin()) {
						requestFollow();
					} else {
						isLogined(WebActivity.this);
					}
				}
			});
			findViewById(R.id.title_right_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent lIntent = new Intent(Intent.ACTION_SEND);
					lIntent.setType("text/plain");
					// The shared text is the title, a space and the url, or just the url when the
					// title is empty.
					lIntent.putExtra(Intent.EXTRA_TEXT, (StringUtils.isEmpty(mStrTitle) ? "" : mStrTitle + " ") + mStrUrl);
					startActivity(Intent.createChooser(lIntent, null));
				}
			});
		}
	}

	private void showFollow() {
		mImgViewStar.setImageResource(mBlnFollow ? R.drawable.star2 : R.drawable.star);
	}

	/**
	 * 收藏或取消收藏
	 */
	private void requestFollow() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("article_id", mStrArticleId));
		// The current state picks the endpoint: a favourited article calls cancel, otherwise add.
		ApiClient.postNormal(this, mBlnFollow ? RequireType.CANCEL_FOLLOW_ARTICLE : RequireType.ADD_ARICLE_FOLLOW,
				list, new NetWorkLisner() {
					@Override
					public void onStart() {
						showLoad();
					}

					@Override
					public void onStop() {
						hideLoad();
					}

					@Override
					public void onFail() {
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
						// The new state comes from is_follow in the first element of the reply
						// array rather than by flipping the local flag, so the star follows the
						// server.
						mBlnFollow = "1".equals(bizdata.getAsJsonArray().get(0).getAsJsonObject().get("is_follow").getAsString());
						showFollow();
						CommonUtils.toastMsg(WebActivity.this, getString(mBlnFollow ? R.string.ly_collect_success : R.string.ly_cancel_collect));
					}
				});
	}
}
