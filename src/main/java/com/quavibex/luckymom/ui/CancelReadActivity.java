/*
 * Shows one article in a WebView and lets the user cancel following it or share its link. The
 * "which" extra decides the mode: 2 loads url and shows the share button, and 1 loads url_today.
 * Tapping collection runs getCancel, which hands a Task to LoadingActivity with request code 92.
 * onActivityResult then either sets the TaskType flag for that mode and closes the screen, or
 * shows the returned error.
 */
package com.quavibex.luckymom.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.login.TaskType;
import com.quavibex.luckymom.model.AllMealList;
import com.quavibex.luckymom.utils._Share;

import java.util.HashMap;

public class CancelReadActivity extends BaseActivity implements View.OnClickListener{
 private ImageView share;
 private ImageView collection;
 private WebView webview;
 private String url;
 private String url_today;
 private TextView text_main;
 /**
  * Article kind from the intent: 1 for today's reading and 2 for the knowledge base. It picks the
  * URL, the article id and the flag set on success, and is also sent as article_type. The default
  * of 100 matches neither branch, so nothing is loaded.
  */
 private int which;
 private int know_article_id;
 private int today_article_id;
 @SuppressLint("NewApi")
@Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.todayreadcontent_cancel);
	share=(ImageView)findViewById(R.id.share);
    collection=(ImageView)findViewById(R.id.collection);
	webview=(WebView)findViewById(R.id.webview);
	text_main=(TextView)findViewById(R.id.text_main);
	Intent in=getIntent();
	url=in.getStringExtra("url");
	url_today=in.getStringExtra("url_today");
	which=in.getIntExtra("which", 100);
	know_article_id=in.getIntExtra("know_article_id", 0);
	today_article_id=in.getIntExtra("today_article_id", 0);
	share.setOnClickListener(this);
	collection.setOnClickListener(this);
	// Loading the link in the same view and returning true keeps navigation inside this WebView
	// rather than passing links to another app.
	webview.setWebViewClient(new WebViewClient(){  
          @Override  
          public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
          }  
        });
	if (which==2) {
		share.setVisibility(View.VISIBLE);
		text_main.setText("专业知识库");
		webview.loadUrl(url);
	}else if(which==1){
		text_main.setText("今日必读");
		webview.loadUrl(url_today);
	}
}

@Override
public void refresh(Object... param) {
}
@Override
public void init() {
}
/**
 * Builds the cancel-follow request. The article id comes from today_article_id or know_article_id
 * according to which, and is left out for any other value. LoadingActivity receives the Task and
 * reports back through onActivityResult with request code 92.
 */
private void getCancel(){
	Intent intent = new Intent(CancelReadActivity.this,LoadingActivity.class);
	Bundle mBundle = new Bundle();
	HashMap<String,Object> params= new HashMap<String, Object>();
	params.put("user_id", appContext.getLoginUid());
	if (which==1) {
		params.put("article_id", today_article_id);
	}else if (which==2) {
		params.put("article_id", know_article_id);
	}
	params.put("article_type", which);
	Task task= new Task(92, params, 2, "Article/cancelFollow", AllMealList.class, "cancelToday_Read");
	mBundle.putSerializable("task", task);
	intent.putExtras(mBundle);
	startActivityForResult(intent, 92);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
if (requestCode == 92) {
	// Result code 1 means success. Any other code that comes with data carries an AppException
	// under "error", which shows its own toast.
	if (resultCode == 1) {
		Toast.makeText(CancelReadActivity.this, "取消成功", 0).show();
		if (which==1) {
			// Records the cancellation in the static TaskType flag that matches the article kind.
			TaskType.isChoose2=true;
		}else if (which==2) {
			TaskType.isChoose2_know=true;
		}
		finish();
	}
	else if (data != null) {
		AppException  exception= (AppException ) data.getSerializableExtra("error");
		 exception.makeToast(appContext);
	}
}
super.onActivityResult(requestCode, resultCode, data);
}

@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.collection:
		getCancel();
		break;
	
	case R.id.share:
		_Share _Share=new _Share(this);
		// Shares fixed text followed by url, the knowledge-base address; the share button is made
		// visible only when which is 2.
		_Share.setShareWithTitle("分享", "这是来自幸运妈咪的专业医学文章，分享给你"+url);
	default:
		break;
	}
}

}
