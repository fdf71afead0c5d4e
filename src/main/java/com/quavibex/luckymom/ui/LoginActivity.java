/*
 * Signs a user in by handing a login Task to LoadingActivity and reacting to the result it
 * returns. A manual login from the phone and password fields uses request code 3. An automatic
 * re-login from the stored login info uses request code 13, and it starts either in onCreate, when
 * the intent extra fromAppContext is 1, or from the login_linshi button. On result code 1 the
 * activity opens MainActivity with islogin set to 1 and finishes; on -1 it shows the returned
 * AppException as a toast.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.MainActivity;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText input_phone;
	private EditText input_password;
	private TextView login;
	private TextView login_linshi;
	private TextView resgister;
	private TextView forget_password;
	private int fromAppContext;
	/**
	 * Login info read from application in onCreate; requestLogin2 sends its phone and password.
	 */
	private TbUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		user = application.getLoginInfo();
		// Defaults to 0 when the extra is absent, so a plain launch only shows the form.
		fromAppContext = getIntent().getIntExtra("fromAppContext", 0);

		// Auto-login runs only when the caller marks the launch with 1 and both stored credentials
		// are non-null; the toast tells the user the login expired and is being redone.
		if (fromAppContext == 1&&user.getUser_phone()!=null&&user.getUser_password()!=null) {
			Toast.makeText(this, "登录已过期,正在重新登录。。。", Toast.LENGTH_SHORT).show();
			requestLogin2();
		}

	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void init() {

		// These lookups need the layout set in onCreate, so init has to run after setContentView.
		input_phone = (EditText) findViewById(R.id.input_phone);
		input_password = (EditText) findViewById(R.id.input_password);
		login = (TextView) findViewById(R.id.login);
		resgister = (TextView) findViewById(R.id.resgister);
		forget_password = (TextView) findViewById(R.id.forget_password);

		login.setOnClickListener(this);
		resgister.setOnClickListener(this);
		forget_password.setOnClickListener(this);

		login_linshi = (TextView) findViewById(R.id.login_linshi);
		login_linshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are filled with fixed values, but requestLogin2 sends the stored
				// user's phone and password, not what these fields hold.
				input_phone.setText("13800000000");
				input_password.setText("PASSWORD_PLACEHOLDER");
				requestLogin2();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			requestLogin();
			break;
		case R.id.resgister:
			Intent intent = new Intent(this, RegisteraActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_password:
			Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送登录信息
	 */

	private void requestLogin() {
		// An empty phone field stops here with a toast; a non-empty one goes through
		// StringUtils.isMobileNumber, and a bad format clears the field instead of sending.
		if ("".equals(input_phone.getText().toString()) || input_phone.getText().toString() == null) {
			Toast.makeText(appContext, "您的账号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!StringUtils.isMobileNumber(input_phone.getText().toString())) {
				Toast.makeText(appContext, "您的手机号格式不对，请重新输入", Toast.LENGTH_SHORT).show();
				input_phone.setText("");
			} else {
				Intent intent = new Intent(this, LoadingActivity.class);
				Bundle mBundle = new Bundle();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("tel_no", input_phone.getText().toString());
				params.put("password", input_password.getText().toString());
				String url = "Users/login";
				// The Task id 3 matches the request code passed to startActivityForResult, which
				// is how onActivityResult tells this result apart from the auto-login one.
				Task task = new Task(3, params, 2, url, TbUser.class, "parseRegister");
				mBundle.putSerializable("task", task);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * 自动登录
	 */

	private void requestLogin2() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Appending "" turns a null phone or password into the text "null" rather than a null map
		// value.
		params.put("tel_no", user.getUser_phone() + "");
		params.put("password", user.getUser_password() + "");
		System.out.println("--------用户名-----"+user.getUser_phone());
		String url = "Users/login";
		// Task id 13 pairs with request code 13, handled in the second branch of onActivityResult.
		Task task = new Task(13, params, 2, url, TbUser.class, "parseRegister");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 13);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if (resultCode == 1) {
				// On success LoadingActivity returns the parsed TbUser under the "result" key.
				TbUser tbUser = (TbUser) data.getSerializableExtra("result");
				System.out.println(tbUser.getUser_id());
				// The typed password is set on the returned user before it is saved, so the saved
				// login info carries a password that a later auto-login can resend.
				tbUser.setUser_password(input_password.getText().toString());
				appContext.saveLoginInfo(tbUser);
				Toast.makeText(appContext, "登录成功", Toast.LENGTH_SHORT).show();
				Intent in=new Intent(this, MainActivity.class);
				in.putExtra("islogin", 1);
				startActivity(in);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);

			}
		} else if (requestCode == 13) {
			if (resultCode == 1) {
				TbUser serializableExtra = (TbUser) data.getSerializableExtra("result");
				// Unlike the manual branch, the returned user is not saved here; only the
				// application's login flag is set before MainActivity opens.
				application.login=true;

				Toast.makeText(appContext, "登录成功", Toast.LENGTH_SHORT).show();
				Intent in=new Intent(this, MainActivity.class);
				in.putExtra("islogin", 1);
				startActivity(in);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);
			}
		}
	}

}
