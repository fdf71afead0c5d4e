/*
 * Registers a new account by phone number: the user requests a verification code, enters the
 * password twice and the code, and accepts the terms with a checkbox. Both server calls go through
 * LoadingActivity, which is started for a result with a serialized Task in its extras.
 * onActivityResult then reads a "result" or "error" extra. Request code 1 handles the verification
 * code and request code 10 handles registration. A successful registration saves the login info,
 * opens PersonInformationActivity and closes this screen. Two text links open the statement and
 * agreement screens.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.HashMap;

//注册
public class RegisteraActivity extends BaseActivity implements View.OnClickListener {
    private EditText input_phone, input_password, input_password_second, input_verification;
    private TextView send_verification, text2, text4;
    private TextView register;
    private CheckBox check;
    /**
     * Mirrors the terms checkbox as 1 or 0. It starts at 1, so registration treats the terms as
     * accepted until the checkbox listener reports a change.
     */
    private int isChecked = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void init() {
        // Looks up the views and registers this activity as the click listener for the send,
        // register and two link views.
        check = (CheckBox) findViewById(R.id.check);
        text2 = (TextView) findViewById(R.id.text2);
        text4 = (TextView) findViewById(R.id.text4);

        input_phone = (EditText) findViewById(R.id.input_phone);
        input_password = (EditText) findViewById(R.id.input_password);
        input_password_second = (EditText) findViewById(R.id.input_password_second);
        input_verification = (EditText) findViewById(R.id.input_verification);
        send_verification = (TextView) findViewById(R.id.send_verification);
        register = (TextView) findViewById(R.id.register);

        send_verification.setOnClickListener(this);
        register.setOnClickListener(this);
        text2.setOnClickListener(this);
        text4.setOnClickListener(this);

        // Keeps isChecked in step with the box. The qualified this is needed because the callback
        // parameter shadows the field.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RegisteraActivity.this.isChecked = 1;
                } else {
                    RegisteraActivity.this.isChecked = 0;
                }
            }
        });
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Any other id does nothing.
        switch (v.getId()) {
            case R.id.send_verification:
                requestUsersGetVerify();
                break;
            case R.id.register:
                requestUsersRegister();
                break;
            case R.id.text2:
                //声明
                Intent text2 = new Intent(this, StatementActivity.class);
                startActivity(text2);
                break;
            case R.id.text4:
                //协议
                Intent text4 = new Intent(this, AgreementActivity.class);
                startActivity(text4);
                break;
        }
    }

    /**
     * 发送验证码
     */
    protected void requestUsersGetVerify() {
        // An empty phone field stops here with a toast, and no request is made.
        if ("".equals(input_phone.getText().toString()) || input_phone.getText().toString() == null) {
            Toast.makeText(appContext, "您的账号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            //验证手机号是否正确
            boolean Cellphone = StringUtils.isMobileNumber(input_phone.getText().toString());
            if (!Cellphone) {
                Toast.makeText(appContext, "您的手机号格式不对，请重新输入", Toast.LENGTH_SHORT).show();
                // A malformed number clears the field so the user types it again.
                input_phone.setText("");
                return;
            }
            //向服务器请求验证码
            // 使用LoadingActivity来处理异步消息机制
            Intent intent = new Intent(this, LoadingActivity.class);
            Bundle mBundle = new Bundle();

            // Only the phone number is sent, in a fresh map, whereas registration starts from the
            // shared parameters.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("tel_no", input_phone.getText().toString());

            Task task = new Task(1, params, 1, "Users/getRegVerify",
                    TbUser.class, "parseObjectstr");
            mBundle.putSerializable("task", task);
            intent.putExtras(mBundle);
            // Request code 1 equals the Task's first argument and selects the branch in
            // onActivityResult that fills in the code.
            startActivityForResult(intent, 1);
        }
    }


    /**
     * 请求注册
     */
    private void requestUsersRegister() {
        // Checks run in a fixed order: phone and password not empty, both passwords equal, phone
        // format, a six-character code, then the terms box. The first failure shows a toast and
        // nothing is sent.
        if (!"".equals(input_phone.getText().toString()) && input_phone.getText().toString() != null) {
            if (!"".equals(input_password.getText().toString()) && input_password.getText().toString() != null) {
                //判读密码是否一致
                if (!(input_password.getText().toString().equals(input_password_second.getText().toString()))) {
                    Toast.makeText(appContext, "您两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    // On a mismatch both password fields are cleared, so the user retypes both.
                    input_password.setText("");
                    input_password_second.setText("");
                } else {
                    //验证手机号是否正确
                    boolean Cellphone = StringUtils.isMobileNumber(input_phone.getText().toString());
                    if (!Cellphone) {
                        Toast.makeText(appContext, "您的手机号格式不对，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        //判断输入的验证码长度
                        if (input_verification.getText().toString().trim().length() != 6) {
                            Toast.makeText(appContext, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            //验证用户是否同意声明与条款
                            if (isChecked == 1) {
                                Intent intent = new Intent(this, LoadingActivity.class);
                                Bundle mBundle = new Bundle();

                                // Starts from the parameters that ApiClient.getShareParams builds
                                // for the application, then adds the phone, the trimmed password
                                // and the trimmed code.
                                HashMap<String, Object> params = ApiClient.getShareParams(application);
                                params.put("tel_no", input_phone.getText().toString());
                                params.put("password", input_password.getText().toString().trim());
                                params.put("code", input_verification.getText().toString().trim());

                                Task task = new Task(10, params, 2, "Users/register",
                                        TbUser.class, "parseRegister");
                                mBundle.putSerializable("task", task);
                                intent.putExtras(mBundle);
                                // Request code 10 routes the outcome to the registration branch of
                                // onActivityResult.
                                startActivityForResult(intent, 10);
                            } else {
                                Toast.makeText(appContext, "您需要同意免责声明和服务条款才能注册", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(appContext, "您的账号或密码不能为空", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(appContext, "您的账号或密码不能为空", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoadingActivity reports success with result code 1 and a "result" extra, and failure
        // with -1 and an AppException under "error". Other result codes are ignored.
        if (requestCode == 1) {
            if (resultCode == 1) {
                //更新验证码
                String str = (String) data.getSerializableExtra("result");
                // The returned string is written straight into the code field, so the user need
                // not type it.
                input_verification.setText(str);
                Toast.makeText(appContext, "验证码已发送", Toast.LENGTH_SHORT).show();
            } else if (resultCode == -1) {
                AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(this);
            }
        }
        if (requestCode == 10) {
            if (resultCode == 1) {

                TbUser user = (TbUser) data.getSerializableExtra("result");
                // The trimmed password typed here is set on the returned user before saving. It is
                // the same value that was sent in the request.
                user.setUser_password(input_password.getText().toString().trim());
                appContext.saveLoginInfo(user);
                Toast.makeText(appContext, "注册成功", Toast.LENGTH_SHORT).show();
                //注册成功
                Intent intent = new Intent(this,PersonInformationActivity.class);
                startActivity(intent);
                // finish removes registration from the back stack, so pressing Back on the profile
                // screen does not return here.
                finish();
            } else if (resultCode == -1) {
                AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(this);
            }
        }
    }


}
