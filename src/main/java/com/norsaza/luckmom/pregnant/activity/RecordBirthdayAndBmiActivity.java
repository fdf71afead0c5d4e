/*
 * Edits a mother's birthday and foetus count, shows her BMI, and posts the birthday and foetus
 * count to the server. The starting values come from a BMIBean passed in the launch intent;
 * initBmiData fills the three text views from it and computes BMI from pre-pregnancy weight and
 * height. Tapping a row opens a picker activity with request code 19, 20 or 831, and
 * onActivityResult writes the returned text into the matching view. The title's save action sends
 * the birthday text and mIntFoetuIndex but not the BMI shown, and a successful response closes the
 * screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.BMIBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordBirthdayAndBmiActivity extends BaseActivity {

    @ViewInject(R.id.birth_bmi_tv_birthday)
    private TextView mTxtBirthday;
    @ViewInject(R.id.birth_bmi_tv_bmi)
    private TextView mTxtBmi;
    @ViewInject(R.id.birth_bmi_tv_foetu)
    private TextView mTxtFoetu;
    /**
     * Read once from the launch intent's "bmibean" extra in initBmiData and used only to fill the
     * views at start.
     */
    private BMIBean mBmibean;
    /**
     * Foetus count that is sent on save: 1 means single, 2 twins and 3 multiple, matching the
     * label array in initBmiData. It stays 0 when the bean has no count and the user picks
     * nothing.
     */
    private int mIntFoetuIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_and_bmi);
        createTitle();
        ViewUtils.inject(this);
        // Runs after injection because it writes into the injected text views.
        initBmiData();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack=true;
        mStrTitleRight=getString(R.string.save);
        initTitleView();
    }

    @OnClick({R.id.birth_bmi_layoutR_birthday,R.id.birth_bmi_layoutR_foetu,R.id.birth_bmi_layoutR_bmi,R.id.title_right_text})
    public void onClick(View view){
        // Each picker gets its own request code (19 for birthday, 20 for foetus count, 831 for
        // BMI), and onActivityResult uses that code to route the answer.
        switch (view.getId()){
            case R.id.birth_bmi_layoutR_birthday://出生日期
                Intent birthintent = new Intent(this, ChooseDateActivity.class);
                birthintent.putExtra("fromBMI", true);
                birthintent.putExtra("birthday", mTxtBirthday.getText());
                startActivityForResult(birthintent, 19);
                break;
            case  R.id.birth_bmi_layoutR_foetu://胎儿数选择
                Intent foetu_intent = new Intent(this, HealthFoetuNumActivity.class);
                foetu_intent.putExtra("foetumChoose", mTxtFoetu.getText().toString());
                foetu_intent.putExtra("fromBMI", true);
               startActivityForResult(foetu_intent, 20);
                break;
            case  R.id.birth_bmi_layoutR_bmi://BMI
                Intent intentBmi = new Intent(this, HealthMsgBMI.class);
                intentBmi.putExtra("from", "yes");
                startActivityForResult(intentBmi,831);
                break;
            case R.id.title_right_text:
                sendBirthdayAndFoetuDatas();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The BMI result is accepted with any result code as long as data came back. The other two
        // results need RESULT_OK or the picker's own code 666.
        if (requestCode == 831
                && data != null) {
            String bmi = data.getStringExtra("bmi");
            mTxtBmi.setText(StringUtils.isEmpty(bmi) ? "" : bmi);
        }
        if (requestCode==19&&resultCode==RESULT_OK){
            mTxtBirthday.setText(StringUtils.isEmpty(data.getStringExtra("text"))?"":data.getStringExtra("text"));
        }else if(requestCode==20&&resultCode== 666){
            String foetuContent = data.getStringExtra("foetuContent");
            // If the picker returns no index, the count falls back to 1, a single birth.
            mIntFoetuIndex = data.getIntExtra("foetuContentNum", 1);
            mTxtFoetu.setText(StringUtils.isEmpty(foetuContent)?"":foetuContent);
        }
    }

    /**
     * 初始化 UI
     */
    private  void initBmiData(){
        mBmibean = (BMIBean) getIntent().getSerializableExtra("bmibean");
        mTxtBirthday.setText(StringUtils.isEmpty(mBmibean.getBirthday()) ? "" : mBmibean.getBirthday().toString());
        if (StringUtils.isEmpty(mBmibean.getFoetu_num())) {
            mTxtFoetu.setText("");
        } else {
            //记录胎儿数
        mIntFoetuIndex = Integer.parseInt(mBmibean.getFoetu_num());
            // Index 0 is a blank placeholder so a stored count of 1 to 3 maps straight to its
            // label; for example, "2" selects the twin string.
            String[] foetu = new String[] { " ",
                    this.getString(R.string.ly_single_births),
                    this.getString(R.string.ly_twin),
                    this.getString(R.string.ly_multiple_births) };
            mTxtFoetu.setText(foetu[mIntFoetuIndex]);
        }
        //=============================计算BMI start================
        if (StringUtils.isEmpty(mBmibean.getHeight())
                || 0f == Float.parseFloat(mBmibean.getHeight())
                || StringUtils.isEmpty(mBmibean.getWeight_beforepreg())
                || 0f == Float.parseFloat(mBmibean.getWeight_beforepreg())) {
            // Reached when height or pre-pregnancy weight is empty or zero, so the division below
            // never runs with a zero height.
            mTxtBmi.setText("");
        } else {
            float weighBf = Float.parseFloat(mBmibean.getWeight_beforepreg());
            float heiht = Float.parseFloat(mBmibean.getHeight());
            // Weight is taken in kilograms and height in centimetres, and 10000 converts cm² to
            // m². For example, 60 kg and 160 cm give 600000 / 25600 = 23.4375, which shows as
            // 23.44.
            float bmi = (weighBf * 10000) / heiht / heiht;
            BigDecimal mData = new BigDecimal(bmi);
            // A BigDecimal built from the float carries its binary error, and setScale with
            // ROUND_HALF_UP trims the value to two decimals for display.
            mData=mData.setScale(2,BigDecimal.ROUND_HALF_UP);
            mTxtBmi.setText(mData.toString());
        }
        //=============================计算BMI end================
    }

    /**
     * 请求 保存 BMI//== 记录出生日期请求
     */
    private void sendBirthdayAndFoetuDatas() {
        UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
        List<NameValuePair> list = new ArrayList<>();
        // user_id is added only when login info exists; the foetus count and birthday are sent
        // either way.
        if(l_user!=null){
            list.add(new BasicNameValuePair("user_id",String.valueOf(l_user.getUser_id())));
        }
        list.add(new BasicNameValuePair("foetu_num",String.valueOf( mIntFoetuIndex)));
        // The birthday is sent as the text currently shown, in whatever form the date picker
        // returned it.
        list.add(new BasicNameValuePair("birthday",String.valueOf(mTxtBirthday.getText().toString())));
        ApiClient.postNormal(this, "http://api.example/users/modify_bmi", list, new NetWorkLisner() {
            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // The screen closes only on success, so after a failure toast the user's edits
                // stay on screen.
                finish();
            }

            @Override
            public void onFail() {
                CommonUtils.toastMsg(getApplicationContext(),getString(R.string.ly_info_save_fail));
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onStop() {
                hideLoad();
            }
        });
    }
}
