/*
 * Shows an article URL in a WebView and lets the user follow or unfollow that article. The "id"
 * extra picks the source screen: 1 sets the "今日必读" title, and 2 sets "专业知识库" and reveals the share
 * button. It also decides whether the article id is read from TodayReadActivity.bean_read or
 * Knowledge_BaseActivity.bean_know at index poistion. Follow and unfollow requests go through
 * LoadingActivity with request codes 8 and 92. When either returns, onActivityResult updates the
 * icon and is_follow, then sets result 1 carrying the position and follow state back to the
 * caller.
 */
package com.quavibex.luckymom.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.AllMealList;
import com.quavibex.luckymom.utils._Share;

import java.util.HashMap;

public class TodayReadContentActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webview;
	private ImageView share;
	private ImageView collection;
	private String url;
	/**
	 * Index into the calling screen's static list. It is used to find the article id and is echoed
	 * back in the result.
	 */
	private int poistion;
	private int id;
	private SharedPreferences.Editor edit;
	private SharedPreferences sharePre;
	private Intent in_back;
	private String is_follow;
	private TextView text_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todayreadcontent);
		
		share = (ImageView) findViewById(R.id.share);
		collection = (ImageView) findViewById(R.id.collection);
		webview = (WebView) findViewById(R.id.webview);
		text_main = (TextView) findViewById(R.id.text_main);
		sharePre = TodayReadContentActivity.this.getSharedPreferences("id",
				Context.MODE_PRIVATE);
		final Intent in = this.getIntent();
		url = in.getStringExtra("url");
		// Falls back to 100 when the extra is missing. The "id" extra uses the same fallback, and
		// then neither title branch matches.
		poistion = in.getIntExtra("poistion", 100);
		id = in.getIntExtra("id", 100);
		// 判断是今日必读(id=1)还是专业知识库(id=2)
		is_follow = in.getStringExtra("is_follow");
		// The share button is made visible only in the id 2 branch; otherwise it keeps whatever
		// visibility the layout gives it.
		if (id == 1) {
			text_main.setText("今日必读");
		} else if (id == 2) {
			share.setVisibility(View.VISIBLE);
			text_main.setText("专业知识库");
		}

		// "y" means already followed, so the filled icon is shown. Any other value keeps the
		// layout's default icon.
		if (is_follow.equals("y")) {
			collection.setBackgroundResource(R.drawable.collectioned);
		}
		if (webview != null) {

			// 设置默认获取焦点
			webview.requestFocus();

			// 设置是否支持与js交互
			// 设置WebSetting
			WebSettings webSettings = webview.getSettings();
			// The cache mode is set twice, and the later LOAD_NO_CACHE is the one that stays in
			// effect.
			if (webSettings != null) {

				// enable JavaScript
				webSettings.setJavaScriptEnabled(true);

				// support zoom
				webSettings.setBuiltInZoomControls(true);

				// whether cache
				webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

				// default encoding
				webSettings.setDefaultTextEncodingName("utf-8");
				// 设置缓存模式
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			}
		}

		// 在当前WebView中打开链接
		webview.setWebViewClient(new WebViewClient() {
			// Loading the new URL in the same view and returning true keeps link navigation inside
			// this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// 设置webview加载地址
		webview.loadUrl(url);

		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);

		share.setOnClickListener(this);
		collection.setOnClickListener(this);
		// Prepared once with the position. Its "is_follow" extra is overwritten in
		// onActivityResult after each follow or unfollow request.
		in_back = new Intent();
		in_back.putExtra("position", poistion);
		in_back.putExtra("is_follow", is_follow);
	}

	// 收藏
	private void getAddFollow(int id) {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		// 通过id值判断是从哪个页面跳转(今日必读【1】还是专业知识库【2】)
		if (id == 1) {
			params.put("article_id",
					((AllMealList) TodayReadActivity.bean_read.get(poistion)).getImage_id());
		} else if (id == 2) {
			params.put("article_id",
					((AllMealList) Knowledge_BaseActivity.bean_know.get(poistion)).getImage_id());
		}
		// The same 1/2 value doubles as the server's article_type.
		params.put("article_type", id);
		// The Task's first argument, 8, matches the request code checked in onActivityResult.
		Task task = new Task(8, params, 2, "Article/addFollow",
				AllMealList.class, "getImage_id_method");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 8);
	}

	// 取消
	private void getCancel() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		if (id == 1) {
			params.put("article_id",
					((AllMealList) TodayReadActivity.bean_read.get(poistion)).getImage_id());
		} else if (id == 2) {
			params.put("article_id",
					((AllMealList) Knowledge_BaseActivity.bean_know.get(poistion)).getImage_id());
		}
		params.put("article_type", id);
		// The Task's first argument, 92, matches the request code checked in onActivityResult.
		Task task = new Task(92, params, 2, "Article/cancelFollow",
				AllMealList.class, "cancelToday_Read");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 92);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success, is_follow is flipped as well as the icon, so the next tap on collection
		// sends the opposite request.
		if (requestCode == 8) {
			if (resultCode == 1) {
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				collection.setBackgroundResource(R.drawable.collectioned);
				is_follow = "y";
			} else {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(appContext);
			}
		} else if (requestCode == 92) {
			if (resultCode == 1) {
				Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				collection.setBackgroundResource(R.drawable.collection);
				is_follow = "n";
			} else {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(appContext);
			}
		}
		// Runs after every returned request, including failures. The caller always gets result
		// code 1 with the position and the current is_follow.
		in_back.putExtra("is_follow", is_follow);
		setResult(1, in_back);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.share:
			// The article URL is appended to the fixed share text.
			_Share share = new _Share(TodayReadContentActivity.this);
			share.setShareWithTitle("分享", "这是来自幸运妈咪的专业医学文章，分享给你"
					+ url);
			break;
		case R.id.collection:
			// 点击收藏进行判断
			// 判断是否已经收藏过
			if (is_follow.equals("n")) {
				getAddFollow(id);
			} else {
				getCancel();
			}
			break;

		}
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

}
