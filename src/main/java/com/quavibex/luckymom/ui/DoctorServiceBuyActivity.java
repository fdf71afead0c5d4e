/*
 * Shows the result of buying a doctor service in a WebView, and on back sends the user on to a
 * chat screen. onCreate reads user_id and si_id from the intent (0 when absent) and calls init.
 * init wires the back button, sets up the WebView, copies the stored cookie into CookieManager for
 * the payment URL, and renders the HTML string returned by Guid/payconfirm22. The back handler
 * fetches the chat list and, depending on whether it is empty, opens either the team guidance
 * screen or the chat group list, then closes this screen.
 */
package com.quavibex.luckymom.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.model.DoctorBackString;
import com.quavibex.luckymom.model.DoctorChatListBean;
import com.quavibex.luckymom.model.URLs;
import com.quavibex.luckymom.net.ApiClient;

import java.util.HashMap;
import java.util.List;

public class DoctorServiceBuyActivity extends BaseActivity
{

	private LinearLayout ll_back;
	private WebView web_result;
	private String result;
	/**
	 * Static so that the static synCookies can read it; init assigns it from the stored "cookie"
	 * property before calling synCookies, and that order must be kept.
	 */
	private static String cookic;
	private long user_id;
	private int si_id;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_service_buy);
		user_id = getIntent().getLongExtra("user_id", 0);
		si_id  = getIntent().getIntExtra("si_id", 0);
		init();
	}

	@Override
	public void refresh(Object... param) 
	{
	}

	@Override
	public void init() 
	{
		ll_back = (LinearLayout)findViewById(R.id.doctor_buy_finish);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				try {
					List<DoctorChatListBean> list = ApiClient.getDataList(application, params, "Users/getMyChatInfo", DoctorChatListBean.class, "getChatList");
					// An empty chat list sends the user to DoctorGuidanceActivity to choose a
					// team; otherwise the existing groups are shown in DoctorGuidanceNewActivity.
					if(list.size()==0){
						Intent intent = new Intent(DoctorServiceBuyActivity.this,DoctorGuidanceActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(DoctorServiceBuyActivity.this,DoctorGuidanceNewActivity.class);
						startActivity(intent);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			
				// Outside the try, so the screen closes even when the fetch threw and no next
				// screen was started.
				finish();
			}
		});
		web_result = (WebView)findViewById(R.id.doctor_buy_back_web);
		cookic = appContext.getProperty("cookie");
		if (web_result != null)  
	    {  
			web_result.requestFocus();  
			WebSettings webSettings = web_result.getSettings();  
            if (webSettings != null)  
            {  
                webSettings.setJavaScriptEnabled(true);  
                webSettings.setBuiltInZoomControls(true);  
                webSettings.setCacheMode(WebSettings.LOAD_NORMAL);  
                webSettings.setDefaultTextEncodingName("utf-8");  
            }  
	    }
		// Every link followed inside the page is loaded into this same WebView, and returning true
		// stops the system from handing it to another app.
		web_result.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true; // true表示此事件在此处被处理，不需要再广播
			}
		});
		
        // With user_id 12 and si_id 3 this is URL_HOST_BIZ followed by
        // "Guid/payconfirm22?user_id=12&si_id=3"; the same path and query go to requestStringData
        // below.
        url = URLs.URL_HOST_BIZ+"Guid/payconfirm22?user_id="+user_id+"&si_id="+si_id;
        synCookies(appContext, url);
        HashMap<String, Object> params = new HashMap<String, Object>();
        try 
        {
			// init runs in onCreate and on every onStart: the purchase is sent once, its answer shown again.
			if (result == null) {
				result = ApiClient.requestStringData(appContext, params, "Guid/payconfirm22?user_id="+user_id+"&si_id="+si_id,DoctorBackString.class,"getString");
			}
			// A null base URL makes the WebView render result as plain HTML data; when the request
			// throws, this line is skipped and nothing is loaded.
			web_result.loadDataWithBaseURL(null, result, "text/html", "utf-8", "");
		} 
        catch (AppException e) 
        {
			e.printStackTrace();
		}
		Log.v("url", url);
	}
	public static void synCookies(Context context, String url)
    {
        // createInstance must run before CookieSyncManager.getInstance below can be used.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, so after this only the stored cookie set on the next
        // line applies to url.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url,cookic);
        CookieSyncManager.getInstance().sync();
    }
	
}
