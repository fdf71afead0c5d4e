/*
 * Splash screen that shows for two seconds and, when login details are stored, logs in before
 * opening MainActivity. onCreate reads the stored user and, if phone and password are both set,
 * starts a Users/login task in LoadingActivity with request code 3 and sets loginFlag. The
 * animation listener opens MainActivity directly only when no login was started. onActivityResult
 * opens MainActivity after the login either way, so loginFlag decides which of the two paths
 * leaves this screen.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.quavibex.luckymom.MainActivity;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;

import java.util.HashMap;

public class AppStart extends BaseActivity{
	
	private final static String TAG = "AppStart";
	private TbUser user; 
	/**
	 * Set once a login has been started; it keeps the animation callbacks from starting a second
	 * login or leaving before the login result arrives.
	 */
	private boolean loginFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or Android throws when the window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View view = View.inflate(this, R.layout.center_frame, null);
		setContentView(view);
		application.setCurrentUrl();
		
		//获取用户信息
		user = application.getLoginInfo();
		if(user.getUser_phone() != null && user.getUser_password() != null){
			requestLogin();
			loginFlag = true;
		}
		
		//渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(1f, 1f);
		// Alpha runs from 1 to 1, so nothing fades; the animation only serves as a two-second
		// timer for the listener below.
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				//进入到主界面
				if(!loginFlag){
					redirectTo();
				}
			}
			public void onAnimationRepeat(Animation animation) {}
			// With stored credentials and no login already running, this starts a login. It uses
			// request code 3, so its result reaches the same handler.
			public void onAnimationStart(Animation animation) {
				
				TbUser user = application.getLoginInfo();
				Log.d(TAG, "on Anim start .." + user.toString());
				if(!loginFlag && user.getUser_phone() != null && user.getUser_password() != null){
					Intent it = new Intent(AppStart.this ,LoadingActivity.class);
					Bundle mBundle = new Bundle();
					HashMap params = new HashMap();
					params.put("tel_no", user.getUser_phone());
					params.put("password", user.getUser_password());
					Task task = new Task(3, params,
							2, "Users/login", TbUser.class,
							"parseRegister");
					mBundle.putSerializable("task", task);
					it.putExtras(mBundle);
					startActivityForResult(it, 3);
					loginFlag = true;
				}
			}
        });
    }
	
	//请求登录
	private void requestLogin(){
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		//登录参数
		HashMap params = new HashMap();
		// Both values were checked non-null before this is called, so the concatenation only turns
		// them into strings.
		params.put("tel_no", user.getUser_phone() + "");
		params.put("password", user.getUser_password() + "");
		System.out.println("--------用户名-----" + user.getUser_phone());
		Task task = new Task(3, params, 
				2,
				"Users/login", TbUser.class, "parseRegister");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void init() {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success sets the login flag, opens MainActivity and finishes. Failure shows the error,
		// opens MainActivity and finishes too.
		if (requestCode == 3) {
			if (resultCode == 1) {
				// 成功执行到下一步操作
				TbUser serializableExtra = (TbUser) data.getSerializableExtra("result");
				application.login = true;
				Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
				Intent it = new Intent(this, MainActivity.class);
				startActivity(it);
				finish();
			} else {
				application.login = false;
				// data can be null, for example when LoadingActivity closes without setting a
				// result, so the error toast is skipped but MainActivity still opens.
				if (data != null) {
					AppException error = (AppException) data.getSerializableExtra("error");
					error.makeToast(this);
				}
				Intent it = new Intent(this, MainActivity.class);
				startActivity(it);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... objects) {}
	
	private void redirectTo(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
