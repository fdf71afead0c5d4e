/*
 * Lets a logged-in user change their password. Tapping the complete button posts the old and new
 * passwords as form fields to the modifypwd endpoint through ApiClient.post, and the anonymous
 * NetWorkLisner handles the reply. On success the stored login info gets a blank password and is
 * saved again, then the login screen opens. On error the server's error text is shown as a toast.
 * The start, stop and fail callbacks are empty, so no loading dialog appears and a failed request
 * gives no feedback.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.widget.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountAndSecurityActivity extends BaseActivity {
	@ViewInject(value = R.id.modifyPwd_old_password)
	private EditText edt_oldPwd;
	
	@ViewInject(value = R.id.modifyPwd_new_password)
	private EditText edt_newPwd;
	
	@ViewInject(value = R.id.modifyPwd_complete)
	private Button btn_complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_and_security);
		ViewUtils.inject(this);
	}
	
	@OnClick(value = {R.id.modifyPwd_complete})
	private void onClick(View v) {
		switch(v.getId()) {
		case R.id.modifyPwd_complete:
			requestModifyPwd();
			break;
		}
	}
	
	/**
	 * Field text is read when the button is tapped and sent unchecked, so an empty field is posted
	 * as an empty string.
	 */
	private void requestModifyPwd() {
	    List<NameValuePair> list = new ArrayList<NameValuePair>();
	    list.add(new BasicNameValuePair("password", edt_oldPwd.getText().toString()));
	    list.add(new BasicNameValuePair("new_password", edt_newPwd.getText().toString()));
	    ApiClient.post(this, "http://app.example/users/modifypwd", list, new NetWorkLisner() {
		    
		    @Override
		    public void onStop() {

		    }
		    
		    @Override
		    public void onStart() {

		    }
		    
		    @Override
		    public void onResultSuccess(JsonElement bizdata) {
			UIHelper.toastMsg(AccountAndSecurityActivity.this, "密码修改成功");
			// The blank password is written back through saveLoginInfo, so later reads of the
			// stored login info no longer hold the old password.
			UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
			l_user.setPassword("");
			mApplication.saveLoginInfo(l_user);
			Intent l_Intent = new Intent(AccountAndSecurityActivity.this, LoginActivity.class);
			// finish() is never called, so this screen stays on the back stack beneath the login
			// screen.
			startActivity(l_Intent);
		    }
		    
		    @Override
		    public void onFail() {

		    }
		    
		    @Override
		    public void onError(ErrorBean errorBean) {
		    	// Only the server's error_info text is shown; the rest of ErrorBean is ignored.
		    	UIHelper.toastMsg(AccountAndSecurityActivity.this, errorBean.getError_info());
			
		    }
	    });
	}
}
