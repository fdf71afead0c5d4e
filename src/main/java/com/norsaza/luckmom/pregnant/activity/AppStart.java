/*
 * Splash screen that decides where the app starts. After a 500 ms delay, startUp loads the login
 * config, initializes the XMPP manager and cached login info, and fades the background from full
 * to 0.8 opacity over 1.5 s. When the fade ends there are three paths: with no cached login, the
 * user is marked logged out and sent to MainActivity; with cached login and network type 0, the
 * user is marked logged in without a server call; otherwise login posts the cached phone and
 * password. Each of login's success, fail and error callbacks opens MainActivity and finishes this
 * screen. Success also caches the returned user, may upload a pending log file and starts the XMPP
 * login.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.LoginTask;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppStart extends BaseActivity {
    private final String TAG = "AppStart";// 日志
    private final int START_INIT = 1;// 启动APP
    private final int POST_DELAY_TIME = 500;// 延迟启动
    private final int ANIMATION_DELAY_TIME = 1500;// 动画时长
    private View mVBackground;// 背景
    /**
     * Created on the UI thread, so startUp runs there. START_INIT is the only message handled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_INIT:
                    startUp();
                    break;
            }
        }
    };//handler end
    /**
     * Filled in startUp and reused in login's success callback to set the XMPP credentials, so
     * startUp must run before login.
     */
    private LoginConfig mLoginConfig = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start);
        mVBackground = findViewById(R.id.start_view);
        // Posts START_INIT after POST_DELAY_TIME (500 ms) instead of starting up inside onCreate.
        mHandler.sendEmptyMessageDelayed(START_INIT, POST_DELAY_TIME);

    }

    // 启动
    private void startUp() {
        mLoginConfig = LMApplication.getInstance().getLoginConfig();
        XmppConnectionManager.getInstance().init(mLoginConfig);
        // The mBltHasLoginInfo flag read when the animation ends is checked only after this call
        // has run.
        LMApplication.getInstance().initLoginInfo();
        AlphaAnimation l_Alpha = new AlphaAnimation(1f, 0.8f);
        // fillAfter keeps the view at 0.8 opacity once the 1500 ms animation is over.
        l_Alpha.setFillAfter(true);
        l_Alpha.setDuration(ANIMATION_DELAY_TIME);
        mVBackground.startAnimation(l_Alpha);
        l_Alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //判断用户是否有缓存的登录信息以及是否有网络
                if (LMApplication.getInstance().mBltHasLoginInfo) {
                    // Cached login and network type 0: the user is marked logged in and taken
                    // straight to the main screen without calling the server.
                    if (LMApplication.getInstance().getNetworkType() == 0) {
                        LMApplication.getInstance().setIsLogin(true);
                        Intent intent = new Intent(AppStart.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        UserInfoBean userInfoBean = mApplication.getLoginInfo();
                        if (userInfoBean != null) {
                            login(userInfoBean.getUser_phone(), userInfoBean.getPassword());
                        }
                    }
                } else {
                    LMApplication.getInstance().setIsLogin(false);
                    Intent intent = new Intent(AppStart.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }//startUp end

    private void login(final String strTel, final String strPwd) {
        // The MD5 of device id plus phone is used both as the push alias and as the "token"
        // parameter, so the two values match.
        String strDeviceId = CommonUtils.getDeviceId(this);
        getSharedPreferences("flag", MODE_PRIVATE);
        JPushInterface.setAliasAndTags(this, StringUtils.MD5(strDeviceId + strTel), null, null ); //设置别名，不设置tag
        List<NameValuePair> listNameValue = new ArrayList<NameValuePair>();
        listNameValue.add(new BasicNameValuePair("tel_no", strTel));
        listNameValue.add(new BasicNameValuePair("password", strPwd));
        listNameValue.add(new BasicNameValuePair("client_version", CommonUtils.getVersion(this)));
        listNameValue.add(new BasicNameValuePair("token", StringUtils.MD5(strDeviceId + strTel)));
        listNameValue.add(new BasicNameValuePair("client_type", "android"));
        ApiClient.postNormal(this, "http://server.example/users/login", listNameValue, new NetWorkLisner() {
            @Override
            public void onStop() {
                cancelLoadingDialog();
                // Each request's onStop closes the loading dialog and clears the logged-in flag.
                LMApplication.getInstance().setIsLogin(false);
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResultSuccess(JsonElement responseData) {
                LMApplication.getInstance().setIsLogin(true);
                Gson gson = new Gson();
                // A null parse result skips caching, but database setup, the log upload and
                // navigation still go ahead.
                UserInfoBean mUserInfoBean = gson.fromJson(responseData, UserInfoBean.class);
                if (mUserInfoBean != null) {
                    /* 记录是否需要缴费！ */
                    LMApplication.getInstance().mIntHaveToPay = mUserInfoBean.getHavetopay();
                    // The password from the login arguments is put back on the bean before
                    // caching, so the next start can log in with getPassword.
                    mUserInfoBean.setPassword(strPwd);
                    // 设置标示已经登陆
                    mUserInfoBean.setRegister(true);
                    // 缓存用户信息
                    mApplication
                            .saveLoginInfo(mUserInfoBean);
                }
                //初始化sql
                initSql();
                //查看日志是否存在，如果存在则上传
                File lFile = new File(LYConstant.LogPath);
                // If a log file exists at LYConstant.LogPath it is uploaded along with the phone
                // number. It is deleted only after a successful upload.
                if (lFile.exists()) {
                    requestLogFile(lFile, strTel);
                }
                // The XMPP username is the phone number with a "p" prefix, e.g. 13800000000
                // becomes p13800000000. The main screen is opened right after execute() is called.
                mLoginConfig.setUsername("p" + strTel);
                mLoginConfig.setPassword("chatpassword");
                LoginTask loginTask = new LoginTask(AppStart.this, mLoginConfig);
                loginTask.execute();
                //跳转到主界面
                Intent l_intent = new Intent(AppStart.this, MainActivity.class);
                startActivity(l_intent);
                finish();
            }

            @Override
            public void onFail() {
                LMApplication.getInstance().setIsLogin(false);
                // onFail shows a toast before falling through to the main screen as logged out.
                // onError does the same without a toast.
                CommonUtils.toastMsg(AppStart.this, getString(R.string.ly_login_fail));
                //跳转到主界面
                Intent intent = new Intent(AppStart.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                LMApplication.getInstance().setIsLogin(false);
                //跳转到主界面
                Intent intent = new Intent(AppStart.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }//login end

    //创建sql
    private void initSql() {
        UserSqlManager.SetInstance();
    }

    private void requestLogFile(File mfile, String tel_no) {
        ApiClient.uploadLogFile(this, "http://server.example/Sjtdfile/upload", "5", mfile, tel_no, new NetWorkLisner() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResultSuccess(JsonElement responseData) {
                // Only success removes the log. On failure or error the file is kept, so the next
                // successful login tries the upload again.
                LYLog.delFile();
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }
}
