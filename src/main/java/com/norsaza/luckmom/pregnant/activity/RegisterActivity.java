/*
 * Drives one screen that serves two flows, chosen by the "isRegister" intent extra: signing up a
 * new account, or resetting a password by phone. initaView adapts the layout once after injection.
 * The shared click handler then sends the verify-code and submit buttons to the sign-up or reset
 * request methods according to that flag. Code requests send an RSA-encrypted, Base64 verify_key
 * built from the phone number, app version and platform, using public key text from the native
 * library loaded in the static block. A successful sign-up stores the returned user, registers a
 * chat account through the login config that onResume fetched, and opens the start-state screen; a
 * successful reset opens the login screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.RegisterTask;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.Base64Utils;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.RSAUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Log tag, used only when a sign-up code is requested.
     */
    private static final String TAG = "RegisterActivity";
    @ViewInject(R.id.register_telephone)
    private EditText mEditTelephone;
    @ViewInject(R.id.register_password)
    private EditText mEditPassword;
    @ViewInject(R.id.register_inputVerifyCode)
    private EditText mEditVerifyCode;
    @ViewInject(R.id.register_getVerifyCode)
    private Button mBtnGetCode;
    @ViewInject(R.id.register_register)
    private Button mBtnRegister;

    @ViewInject(R.id.register_agreeCheckbox)
    private CheckBox mChbAgree;
    @ViewInject(R.id.register_agreement)
    private TextView mTxtAgreement;
    @ViewInject(R.id.register_terms)
    private TextView mTxtTerms;
    @ViewInject(R.id.realive_agree)
    private RelativeLayout mLayAgree;

    @ViewInject(R.id.register_layoutl_verifyCode)
    private LinearLayout mLayVerifyCode;
    /**
     * Looked up in createTitle right after initTitleView, so createTitle must run before
     * initaView, which sets this view's text in both flows.
     */
    private TextView mTxtTitleResetPwd;
    /**
     * Defaults to true, so an intent without the extra opens the sign-up flow; it is read once in
     * initaView and checked on every button click.
     */
    private boolean isRegister = true;
    /**
     * Set in onResume and read in the sign-up success callback; a click can only come after the
     * screen has resumed, so the field is assigned by then.
     */
    private LoginConfig mLoginConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        // createTitle finds its own title view, while initaView uses the injected fields, so
        // initaView has to follow ViewUtils.inject.
        createTitle();
        ViewUtils.inject(this);
        initaView();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        // initaView replaces the text of the title_middle_text view in both flows, so this title
        // only shows until then.
        mStrTitle = getString(R.string.reset_password);
        mStrTitleRight = getString(R.string.login);
        initTitleView();
        mTxtTitleResetPwd = (TextView) this.findViewById(R.id.title_middle_text);
    }

    public void initaView() {
        // Read once here; the flag stays fixed for the life of the activity.
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        if (isRegister) {
            mLayAgree.setVisibility(View.VISIBLE);
            mBtnRegister.setText(getResources().getString(R.string.register));
            mTxtTitleResetPwd.setText(R.string.ly_registered);
        } else {
            // The reset flow hides the agreement row, because only the sign-up submit checks that
            // checkbox.
            mLayAgree.setVisibility(View.GONE);
            mTxtTitleResetPwd.setText(R.string.ly_forgot_password);
            // The cast assumes the button's parent is a LinearLayout; setMargins takes pixels, so
            // 60 is not scaled for screen density.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnRegister.getLayoutParams();
            params.setMargins(60, 60, 60, 60);
            mBtnRegister.setLayoutParams(params);
            mEditPassword.setHint(R.string.ly_input_new_password);
            mEditPassword.setTextColor(Color.rgb(142, 142, 142));
            mBtnRegister.setText(getResources().getString(R.string.complete_resetPwd));
            // Prefills the phone number passed by the caller; a null or empty extra leaves the
            // field as the layout defines it.
            String currentPhone = getIntent().getStringExtra("phone");
            if (!StringUtils.isEmpty(currentPhone)) {
                mEditTelephone.setText(currentPhone);
            }
        }
    }

    /**
     * xUtils binds this handler to five ids during inject. The verify-code and submit ids branch
     * on isRegister, the two text links open WebActivity, and the title's right text opens the
     * login screen.
     */
    @OnClick({ R.id.register_agreement, R.id.title_right_text, R.id.register_terms, R.id.register_register, R.id.register_getVerifyCode })
    private void onlick(View view) {
        switch (view.getId()) {
            case R.id.register_getVerifyCode:
                // 获取验证码
                if (isRegister) {
                    // 获取注册验证码
                    requestGetVerifyCode();
                } else {
                    // 获取找回密码验证码
                    requestGetMyPassCode();
                }
                break;
            case R.id.register_agreement: {
                // 隐私政策
                Intent lIntent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // WebActivity receives the page address in a Bundle under "url", while title and
                // flag are added as separate extras; all three end up in the same intent extras.
                bundle.putString("url", "http://api.example/users/getPrivacyAgreement");
                lIntent.putExtras(bundle);
                lIntent.putExtra("title", getString(R.string.ly_privacy_policy));
                lIntent.putExtra("flag", "service_item");
                startActivity(lIntent);
            }
                break;
            case R.id.register_terms: {
                // 服务条款
                Intent lIntent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.example/users/getterms");
                lIntent.putExtras(bundle);
                lIntent.putExtra("title", getString(R.string.ly_service_clause));
                lIntent.putExtra("flag", "service_item");
                startActivity(lIntent);
            }
                break;
            case R.id.register_register:
                if (isRegister) {
                    // 注册
                    requestRegister();
                } else {
                    // 完成已修改密码
                    requestForgetPassword();
                }
                break;
            case R.id.title_right_text: {
                // Opens login on top of this screen without finishing it.
                Intent lIntent = new Intent(this, LoginActivity.class);
                startActivity(lIntent);
            }
                break;

            default:
                break;
        }
    }

    /**
     * 注册提交
     */
    private void requestRegister() {
        // Checks run in this order: phone and password not empty, phone format, password format,
        // code not empty, agreement checked. The first failure shows a toast and nothing is sent.
        if (StringUtils.isEmpty(mEditTelephone.getText().toString()) || StringUtils.isEmpty(mEditPassword.getText().toString())) {
            CommonUtils.toastMsg(this, getString(R.string.ly_account_password_empty));
            return;
        }
        // Declared final because the network callback captures it.
        final String l_strTel = mEditTelephone.getText().toString();
        if (!StringUtils.isTelNum(l_strTel)) {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_phone));
            return;
        }
        final String l_strPwd = mEditPassword.getText().toString();
        // A valid password continues inside this block; an invalid one falls through to the toast
        // in the else branch at the end.
        if (StringUtils.isPassword(l_strPwd)) {
            String l_strCode = mEditVerifyCode.getText().toString();
            if (StringUtils.isEmpty(l_strCode)) {
                CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_codes));
                return;
            } else if (!mChbAgree.isChecked()) {
                CommonUtils.toastMsg(this, getString(R.string.ly_agree_clause));
                return;
            }
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("tel_no", l_strTel));
            list.add(new BasicNameValuePair("password", l_strPwd));
            list.add(new BasicNameValuePair("code", l_strCode));
            // onStart and onStop show and hide the loading indicator around the request.
            ApiClient.postNormal(this, "http://api.example/users/register", list, new NetWorkLisner() {

                @Override
                public void onStop() {
                    hideLoad();
                }

                @Override
                public void onStart() {
                    showLoad();
                }

                @Override
                public void onResultSuccess(JsonElement responseData) {
                    CommonUtils.toastMsg(getApplicationContext(), getString(R.string.ly_registered_success));
                    Gson gson = new Gson();
                    // A JSON null body skips storing the user, chat registration and navigation,
                    // leaving only the success toast.
                    if (!responseData.isJsonNull()) {
                        UserInfoBean l_user = gson.fromJson(responseData, UserInfoBean.class);
                        if (l_user != null) {
                            l_user.setUser_id(l_user.getUser_id());
                            // The saved login info takes the phone and password from the form
                            // rather than from the response; register is set to false and status
                            // to 0 before saving.
                            l_user.setUser_phone(l_strTel);
                            l_user.setPassword(l_strPwd);
                            l_user.setRegister(false);
                            l_user.setStatus(0);
                            LMApplication.getInstance().saveLoginInfo(l_user);
                        }
                        // 创建数据库
                        initSql();
                        // 注册聊天用户，以手机号为id
                        mLoginConfig.setUsername("p" + l_strTel);
                        mLoginConfig.setPassword("chatpassword");
                        // Uses the same LoginConfig instance that onResume handed to
                        // XmppConnectionManager, now carrying these credentials.
                        RegisterTask registerTask = new RegisterTask(mLoginConfig);
                        registerTask.execute();
                        // Marks the app as logged in before the start-state screen opens with Flag
                        // 1.
                        LMApplication.getInstance().setIsLogin(true);
                        Intent lIntent = new Intent(RegisterActivity.this, StartStateChooseActivity.class);
                        lIntent.putExtra("Flag", 1);
                        startActivity(lIntent);
                    }
                }

                @Override
                public void onFail() {
                    CommonUtils.toastMsg(getApplicationContext(), getString(R.string.ly_registered_fail));
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // A null error bean produces no message.
                    if (errorBean != null)
                        CommonUtils.toastMsg(RegisterActivity.this, errorBean.getError_info());
                }
            });
        } else {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_password));
        }
    }

    /**
     * 获取注册验证码
     */
    private void requestGetVerifyCode() {
        String phonenumber = mEditTelephone.getText().toString();
        // The plaintext is the phone, a fixed middle segment, "v" plus the app version, and
        // "android", joined by colons. For phone 13800000000 and version 1.2 it ends in
        // ":v1.2:android".
        String strVersion = "v" + CommonUtils.getVersion(this);
        String strRsaNew = phonenumber + ":YOUR_VERIFY_KEY:" + strVersion + ":" + "android";
        Log.v(TAG, "requestGetVerifyCode");
        // The plaintext is built before this check, but encryption only runs for a phone number
        // that passes.
        if (!StringUtils.isTelNum(phonenumber)) {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_phone));
            return;
        }

        // Is an empty string if encryption failed; the request is still sent with that value.
        String strKey = rsaEncryption(strRsaNew);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("tel_no", phonenumber));
        list.add(new BasicNameValuePair("verify_key", strKey));
        ApiClient.postNormal(this, "http://api.example/users/getRegVerify", list, new NetWorkLisner() {

            @Override
            public void onStop() {
                hideLoad();
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onResultSuccess(JsonElement responseData) {
                CommonUtils.toastMsg(RegisterActivity.this, getString(R.string.ly_get_codes_success));
                if (!responseData.isJsonNull()) {
                    JsonObject l_JsonObject = responseData.getAsJsonObject();
                    if (!l_JsonObject.isJsonNull()) {
                        // Writes the server's "rand" value straight into the code field, so the
                        // user does not have to type it.
                        mEditVerifyCode.setText(l_JsonObject.get("rand").getAsString());
                    }
                }
            }

            @Override
            public void onFail() {
                CommonUtils.toastMsg(RegisterActivity.this, getString(R.string.ly_get_codes_fail));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (errorBean != null)
                    CommonUtils.toastMsg(RegisterActivity.this, errorBean.getError_info());
            }
        });
    }

    /**
     * 获取忘记密码验证码
     */
    private void requestGetMyPassCode() {
        // Same key plaintext, field names and callbacks as requestGetVerifyCode, but posted to the
        // password-recovery endpoint.
        String phonenumber = mEditTelephone.getText().toString();
        String strVersion = "v" + CommonUtils.getVersion(this);
        String strRsaNew = phonenumber + ":YOUR_VERIFY_KEY:" + strVersion + ":" + "android";

        if (!StringUtils.isTelNum(phonenumber)) {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_phone));
            return;
        }
        String strKey = rsaEncryption(strRsaNew);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("tel_no", phonenumber));
        list.add(new BasicNameValuePair("verify_key", strKey));
        ApiClient.postNormal(this, "http://api.example/users/getVerify", list, new NetWorkLisner() {

            @Override
            public void onStop() {
                hideLoad();
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onResultSuccess(JsonElement responseData) {
                CommonUtils.toastMsg(RegisterActivity.this, getString(R.string.ly_get_codes_success));
                if (!responseData.isJsonNull()) {
                    JsonObject l_JsonObject = responseData.getAsJsonObject();
                    if (!l_JsonObject.isJsonNull()) {
                        mEditVerifyCode.setText(l_JsonObject.get("rand").getAsString());
                    }
                }
            }

            @Override
            public void onFail() {
                CommonUtils.toastMsg(RegisterActivity.this, getString(R.string.ly_get_codes_fail));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (errorBean != null) {
                    CommonUtils.toastMsg(RegisterActivity.this, errorBean.getError_info().toString());
                }
            }
        });
    }

    /**
     * 找回密码提交
     */
    private void requestForgetPassword() {
        // Same checks as the sign-up submit, without the agreement checkbox, written here as early
        // returns.
        if (StringUtils.isEmpty(mEditTelephone.getText().toString()) || StringUtils.isEmpty(mEditPassword.getText().toString())) {
            CommonUtils.toastMsg(this, getString(R.string.ly_account_password_empty));
            return;
        }
        String l_strTel = mEditTelephone.getText().toString();
        if (!StringUtils.isTelNum(l_strTel)) {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_phone));
            return;
        }
        String l_strPwd = mEditPassword.getText().toString();
        if (!StringUtils.isPassword(l_strPwd)) {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_password));
            return;
        }
        String l_strCode = mEditVerifyCode.getText().toString();
        if (StringUtils.isEmpty(l_strCode)) {
            CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_codes));
            return;
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("tel_no", l_strTel));
        list.add(new BasicNameValuePair("password", l_strPwd));
        list.add(new BasicNameValuePair("code", l_strCode));
        // Only the tel_no, password and code fields are sent; the verify_key used for code
        // requests is not part of this call.
        ApiClient.postNormal(this, "http://api.example/users/getMypass", list, new NetWorkLisner() {

            @Override
            public void onStop() {
                hideLoad();
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onResultSuccess(JsonElement responseData) {
                // The response body is ignored; any success result leads to the login screen.
                CommonUtils.toastMsg(getApplicationContext(), getString(R.string.ly_password_modify_success));
                // 跳转到登录页面去
                Intent l_intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(l_intent);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /*
     * 以下代码是关于im相关接口
     */
    private void initSql() {
        // 创建数据库
        UserSqlManager.SetInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume and passed to XmppConnectionManager; the sign-up callback
        // later sets the username and password on this same object.
        mLoginConfig = LMApplication.getInstance().getLoginConfig();
        XmppConnectionManager.getInstance().init(mLoginConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void go_back(View view) {
        // Runs the base back handling first, then hides the soft keyboard using the window token
        // of the clicked view.
        super.go_back(view);
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 用本地库提供的公钥做RSA加密，结果转为Base64，失败时返回空串
     */
    private String rsaEncryption(String RsaKey) {
        // Starts empty. Any exception from key loading, encryption or encoding is printed and
        // swallowed, so the empty string is the only sign of failure.
        String afterencrypt = "";
        try {

            // The key text comes from the native method, which needs the library loaded in the
            // static block.
            PublicKey publicKey = RSAUtils.loadPublicKey(this.stringFromJNI());

            // 加密
            byte[] encryptByte = RSAUtils.encryptData(RsaKey.getBytes(), publicKey);
            // 加密后的数据转为Base64
            afterencrypt = Base64Utils.encode(encryptByte);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return afterencrypt;

    }

    static {
        // Runs when the class is initialised; if the library cannot be found, class initialisation
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("pregnantRSA");// 载入本地库
    }

    /**
     * Implemented in the pregnantRSA native library; its result is the text passed to
     * RSAUtils.loadPublicKey.
     */
    public native String stringFromJNI();
}
