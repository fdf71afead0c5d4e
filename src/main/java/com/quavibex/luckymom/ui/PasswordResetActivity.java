/*
 * Completes a password reset. The user types a new password twice, and a matching pair is sent to
 * Users/getMypass through LoadingActivity under request code 9, along with the phone and code
 * extras from the launching intent. A result of 1 opens MainActivity and finishes this screen,
 * while -1 shows the AppException returned under "error".
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.MainActivity;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.net.ApiClient;

import java.util.HashMap;

public class PasswordResetActivity extends BaseActivity {

	private TextView input_password_again;
	private TextView input_password;
	private TextView next_step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_resert);
	}

	@Override
	public void init() {
		// These lookups need the layout set in onCreate, so init has to run after setContentView.
		input_password_again = (TextView) findViewById(R.id.input_password_again);
		input_password = (TextView) findViewById(R.id.input_password);
		next_step = (TextView) findViewById(R.id.next_step);
		//确定
		next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestUsersGetMypass();
			}
		});
	}

	@Override
	public void refresh(Object... param) {

	}
	
	private void requestUsersGetMypass() {
		// The phone and code extras come from the screen that started this one, and they are read
		// again on each click rather than cached.
		String phone = getIntent().getExtras().getString("phone");
		String code = getIntent().getExtras().getString("code");
		if ("".equals(input_password.getText().toString()) || input_password.getText().toString() == null) {
			Toast.makeText(appContext, "您的账号或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Only the first field is checked for emptiness; a mismatch with the second clears
			// both so the user types them again.
			if (!input_password.getText().toString().equals(input_password_again.getText().toString())) {
				Toast.makeText(appContext, "您两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				input_password.setText("");
				input_password_again.setText("");
			} else {
				Intent intent;
				intent = new Intent(this, LoadingActivity.class);
				Bundle mBundle = new Bundle();
				// Starts from the shared parameter map that ApiClient builds from application and
				// adds the reset fields on top of it.
				HashMap<String, Object> params = ApiClient.getShareParams(application);
				params.put("tel_no", phone);
				params.put("password", input_password.getText().toString());
				params.put("code", code);
				String url = "Users/getMypass";
				// Task id 9 matches request code 9, the only code onActivityResult handles here.
				Task task = new Task(9, params, 2, url, TbUser.class, "parseForgetPass");
				mBundle.putSerializable("task", task);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 9);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9) {
			if (resultCode == 1) {
				Intent in_main=new Intent(this, MainActivity.class);
				startActivity(in_main);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);

			}
		}
	}

}
