/*
 * Lets the user pick a pregnancy stage: preparing and already-given-birth both use stage 2 and
 * open MainActivity, while pregnant uses stage 4 and opens SetBirthDateActivity. Each choice posts
 * the stage to the server, updates the cached login info, and navigates at once without waiting
 * for the response, so the local stage and the screen change even if the request fails.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StateChooseActivity extends BaseActivity {


    /**
     * Read once in onCreate. It stays null when there is no login info, and then the local stage
     * update is skipped.
     */
    private UserInfoBean m_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_choose);
        // Binds the annotated onClick method to the three stage buttons. Without it, the buttons
        // would do nothing.
        ViewUtils.inject(this);
        if (LMApplication.getInstance().getLoginInfo() != null)
            m_user = LMApplication.getInstance().getLoginInfo();
    }

    @OnClick({R.id.start_prepare, R.id.start_pregnant, R.id.start_birthed})
    private void onClick(View v) {
        Intent prepareIntent = null;
        switch (v.getId()) {
            case R.id.start_prepare:
                prepareIntent = new Intent(StateChooseActivity.this, MainActivity.class);
                // The request is sent first, but because it is asynchronous, the local save and
                // startActivity run before any reply arrives.
                modifyPregDatas(2);

                if (m_user != null) {
                    // Sets the id to its own current value, so only the stage changes before the
                    // bean is saved.
                    m_user.setUser_id(m_user.getUser_id());
                    m_user.setPregnant_stage(2);
                    mApplication.saveLoginInfo(m_user);
                }

                startActivity(prepareIntent);
                break;
            case R.id.start_pregnant:
                prepareIntent = new Intent(StateChooseActivity.this, SetBirthDateActivity.class);
                // Stage 4 routes the user to choose a birth date, not to the main screen.
                modifyPregDatas(4);

                if (m_user != null) {
                    m_user.setPregnant_stage(4);
                    m_user.setUser_id(m_user.getUser_id());

                    mApplication.saveLoginInfo(m_user);
                }

                startActivity(prepareIntent);
                break;
            case R.id.start_birthed:
                prepareIntent = new Intent(StateChooseActivity.this, MainActivity.class);
                modifyPregDatas(2);

                if (m_user != null) {
                    m_user.setUser_id(m_user.getUser_id());
                    m_user.setPregnant_stage(2);
                    mApplication.saveLoginInfo(m_user);
                }
                startActivity(prepareIntent);
                break;
        }
    }

    /**
     * Reads login info freshly rather than using m_user, and returns without any request when
     * nobody is logged in.
     */
    private void modifyPregDatas(int state) {
        UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
        if (l_user == null)
            return;
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
        list.add(new BasicNameValuePair("pregnant_stage", String.valueOf(state)));
        ApiClient.postNormal(StateChooseActivity.this, "http://api.example/users/modify_pregnant", list, new NetWorkLisner() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            // The outcome is ignored. The caller has already updated the local stage, so success
            // and failure leave the same local state.
            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Errors are left to the base listener's default handling.
                super.onError(errorBean);

            }
        });
    }
}
