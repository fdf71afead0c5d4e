/*
 * Handles the first step of resetting a password: request an SMS code for a phone number, then
 * have the server check the typed code. Both calls go through LoadingActivity, with request code 1
 * for Users/getVerify and 2 for Users/checkVeryfy, and onActivityResult branches on those codes.
 * strCode is set only by a successful code request, and clickNextStep refuses to verify until it
 * is set, so the calls must happen in that order. When the check answers "ok", the phone number
 * and code are passed to PasswordResetActivity as "phone" and "code".
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText input_phone,input_verification;
	private TextView next_step,send_verification;
	/**
	 * Stays null until a code request succeeds; it only gates the next step, and its value is
	 * never compared with the typed code.
	 */
	private String strCode;
	/**
	 * Holds the server's answer to the code check; only the exact string "ok" lets the user
	 * continue.
	 */
	private String strCode2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		input_phone=(EditText) findViewById(R.id.input_phone);
		input_verification=(EditText) findViewById(R.id.input_verification);
		next_step=(TextView) findViewById(R.id.next_step2);
		send_verification=(TextView) findViewById(R.id.send_verificatioon2);
		next_step.setOnClickListener(this);
		send_verification.setOnClickListener(this);
	}

	@Override
	public void init() 
	{		
		
	}

	@Override
	public void refresh(Object... param) 
	{
		
		}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_verificatioon2:
			requestUsersGetVerify();
			break;
		case R.id.next_step2:
            clickNextStep();
			break;
		default:
			break;
		}
		
	}
	private void clickNextStep(){
		// Checked in order: a code was sent, a code was typed, then the phone is non-empty; only
		// the first failing check shows its toast.
		if(strCode==null){
			Toast.makeText(appContext, "请先发送验证码", Toast.LENGTH_SHORT).show();
		}else if(input_verification.getText().toString()==null ||"".equals(input_verification.getText().toString())){
			Toast.makeText(appContext, "请填写您的验证码", Toast.LENGTH_SHORT).show();
		}else if(!"".equals(input_phone.getText().toString())&&input_phone.getText().toString()!=null){
		checkVeryfy();
		}else{
			Toast.makeText(appContext, "您的账号不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	protected void checkVeryfy() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The phone number is read again at verify time, so an edit made after sending the code is
		// what the server checks.
		params.put("tel_no",input_phone.getText().toString());
		params.put("code",input_verification.getText().toString());
		Task task = new Task(2, params,1,"Users/checkVeryfy", TbUser.class,"parseStr");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent,2);
	}
	protected void requestUsersGetVerify() {
	if(!"".equals(input_phone.getText().toString())&&input_phone.getText().toString()!=null){
	System.out.println(input_phone.getText().toString());
	// The format check runs only before sending a code, not before verifying one.
	if(!StringUtils.isMobileNumber(input_phone.getText().toString())){
		Toast.makeText(appContext, "您的手机号格式不对，请重新输入", Toast.LENGTH_SHORT).show();
	}else{
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tel_no",input_phone.getText().toString());
		// Request code 1 here must match the requestCode == 1 branch in onActivityResult.
		Task task = new Task(1, params,1,"Users/getVerify", TbUser.class,"parseObjectstr");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent,1);	
		} 
	}else{
		Toast.makeText(appContext, "您的账号不能为空", Toast.LENGTH_SHORT).show();
	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			if(resultCode == 1){
				// Saving the result is what unlocks clickNextStep for later taps.
				strCode = (String)data.getSerializableExtra("result");
				Toast.makeText(appContext, "验证码已发送", Toast.LENGTH_SHORT).show();
			}else if(resultCode == -1){
				AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(this);
				
			}
		}else if(requestCode==2){
			if(resultCode==1){
				strCode2 = (String)data.getSerializableExtra("result");
				// Any answer other than "ok" shows the wrong-code toast and keeps the user on this
				// screen.
				if(strCode2.equals("ok")){
					Intent intent = new Intent(this, PasswordResetActivity.class);
					Bundle bundle = new Bundle();
					// Both values are read from the fields at the moment the result arrives, not
					// from what was sent.
					bundle.putString("phone", input_phone.getText().toString());
					bundle.putString("code", input_verification.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				}
			}else if(resultCode == -1){
				AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(this);
				
			}
		}
	}
}
