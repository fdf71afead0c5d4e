/*
 * Shows the consulted doctor's head image, name, hospital and rank/department from a ChatItemBean
 * passed in the intent, lets the user pick one of three ratings, and posts that rating with a text
 * comment. The row layouts and radio buttons both feed onClick, which stores the choice in
 * mIntEvalueStatus, highlights the chosen row and syncs the RadioGroup through updateButtonColor.
 * On submit the choice becomes a score and is sent with the apply id and the comment. On success
 * the comment is saved to the local message store as a system message, and middle or good ratings
 * also offer a thank-you screen before the page closes.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.IMMessage;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述: 评价医生 - 页面
 */
public class ConsultDoctorEvaluateActivity extends BaseActivity {
    @ViewInject(R.id.iv_headface)
    private ImageView mImgViewHeadface;
    @ViewInject(R.id.txt_doctor_name)
    private TextView mTxtDocName;
    @ViewInject(R.id.txt_hospital)
    private TextView mTxtHospital;
    @ViewInject(R.id.txt_job)
    private TextView mTxtJob;
    @ViewInject(R.id.edttxt_reply)
    private TextView mEdtTxtReply;

    @ViewInject(R.id.radiogroup_evalue)
    private RadioGroup mRdoGrpEvalue;
    @ViewInject(R.id.radiobtn_bad_evalue)
    private RadioButton mRdoBtnBadEvalue;
    @ViewInject(R.id.radiobtn_center_evalue)
    private RadioButton mRdoBtnCenterEvalue;
    @ViewInject(R.id.radiobtn_good_evalue)
    private RadioButton mRdoBtnGoodEvalue;
    @ViewInject(R.id.relative_bad_evalue)
    private RelativeLayout mLayBadEvalue;
    @ViewInject(R.id.relative_center_evalue)
    private RelativeLayout mLayCenterEvalue;
    @ViewInject(R.id.relative_good_evalue)
    private RelativeLayout mLayGoodEvalue;

    /**
     * Indexed 0 to 2 as bad, middle, good, so that index equals mIntEvalueStatus - 1 in
     * updateButtonColor; filled in initView after injection.
     */
    private RadioButton[] mArrRdoBtnEvalue = new RadioButton[3];
    /**
     * Default 3 matches the good button checked in initView, so submitting without a tap sends
     * score 5.
     */
    private int mIntEvalueStatus = 3;// 1:差评 2 中评 3 好评

    /**
     * Null when the intent carries no "bean"; then the views stay blank and requestEvalute returns
     * without posting.
     */
    private ChatItemBean mChatItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_evaluate);
        createTitle();
        // Injection must come before initView, which reads the @ViewInject fields; createTitle
        // only sets base-class title fields, so it can run first.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.evalue);
        initTitleView();
    }

    private void initView() {
        mArrRdoBtnEvalue[0] = mRdoBtnBadEvalue;
        mArrRdoBtnEvalue[1] = mRdoBtnCenterEvalue;
        mArrRdoBtnEvalue[2] = mRdoBtnGoodEvalue;

        mChatItemBean = (ChatItemBean) (getIntent().getExtras()
                .getSerializable("bean"));
        if (null != mChatItemBean) {
            // The head image URL is built from the doctor id, with a fallback drawable; a bitmap
            // returned directly is set at once.
            Bitmap bitmap = LMApplication.getInstance().mBitmapLoader
                    .loadImage(
                            mImgViewHeadface,
                            "http://app.example/sjtdfile/getdocheaderimg/doctor_id/"
                                    + mChatItemBean.getDoctor_id(),
                            R.drawable.pregnantwoman);
            if (null != bitmap) {
                mImgViewHeadface.setImageBitmap(bitmap);
            }
            mTxtDocName.setText(StringUtils.isEmpty(mChatItemBean
                    .getDoctor_name()) ? "" : mChatItemBean.getDoctor_name());
            mTxtHospital.setText(StringUtils.isEmpty(mChatItemBean
                    .getHospital()) ? "" : mChatItemBean.getHospital());
            // The job line shows only when both rank and department are non-empty, joined with no
            // separator, e.g. rank "X" and department "Y" give "XY"; otherwise it is cleared.
            if (!StringUtils.isEmpty(mChatItemBean.getDoc_rank_name())
                    && !StringUtils.isEmpty(mChatItemBean.getDepart())) {
                mTxtJob.setText(mChatItemBean.getDoc_rank_name()
                        + mChatItemBean.getDepart());
            } else {
                mTxtJob.setText("");
            }

            // Preselects good and highlights its row to match the default mIntEvalueStatus of 3.
            mRdoGrpEvalue.check(R.id.radiobtn_good_evalue);
            mLayGoodEvalue.setBackgroundColor(getResources().getColor(
                    R.color.lightgray));
        }
    }

    /**
     * Row layouts and their radio buttons share cases, so tapping either one selects the same
     * rating.
     */
    @OnClick({R.id.relative_bad_evalue, R.id.relative_center_evalue,
            R.id.relative_good_evalue, R.id.radiobtn_bad_evalue,
            R.id.radiobtn_center_evalue, R.id.radiobtn_good_evalue,
            R.id.btn_evalue})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_bad_evalue:
            case R.id.radiobtn_bad_evalue:
                // Exactly one row is light gray at a time; the other two are reset to white before
                // the status changes.
                mLayBadEvalue.setBackgroundColor(getResources().getColor(
                        R.color.lightgray));
                mLayCenterEvalue.setBackgroundColor(getResources().getColor(
                        R.color.white));
                mLayGoodEvalue.setBackgroundColor(getResources().getColor(
                        R.color.white));
                mIntEvalueStatus = 1;
                updateButtonColor();
                break;
            case R.id.relative_center_evalue:
            case R.id.radiobtn_center_evalue:
                mLayBadEvalue.setBackgroundColor(getResources().getColor(
                        R.color.white));
                mLayCenterEvalue.setBackgroundColor(getResources().getColor(
                        R.color.lightgray));
                mLayGoodEvalue.setBackgroundColor(getResources().getColor(
                        R.color.white));
                mIntEvalueStatus = 2;
                updateButtonColor();
                break;
            case R.id.relative_good_evalue:
            case R.id.radiobtn_good_evalue:
                mLayBadEvalue.setBackgroundColor(getResources().getColor(
                        R.color.white));
                mLayCenterEvalue.setBackgroundColor(getResources().getColor(
                        R.color.white));
                mLayGoodEvalue.setBackgroundColor(getResources().getColor(
                        R.color.lightgray));
                mIntEvalueStatus = 3;
                updateButtonColor();
                break;
            case R.id.btn_evalue:
                requestEvalute();
                break;
        }
    }

    private void requestEvalute() {
        // Maps status 1, 2, 3 to scores 1, 3, 5; any other status sends 0.
        final int score;
        if (mIntEvalueStatus == 1) {
            score = 1;
        } else if (mIntEvalueStatus == 2) {
            score = 3;
        } else if (mIntEvalueStatus == 3) {
            score = 5;
        } else {
            score = 0;
        }

        // Without the bean there is no apply id to post against.
        if (null == mChatItemBean) {
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apply_id", String.valueOf(mChatItemBean.getApply_id())));
        params.add(new BasicNameValuePair("evalue_score", String.valueOf(score)));
        // The comment is sent as typed, and an empty comment is allowed.
        params.add(new BasicNameValuePair("comments", mEdtTxtReply.getText().toString()));
        ApiClient.postNormal(this, "http://app.example/ask/commnentCousult", params, new NetWorkLisner() {

            @Override
            public void onStop() {
                hideLoad();
            }

            @Override
            public void onStart() {
                showLoad();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // Builds the text for the local record: the service-evaluation label, a colon,
                // then the comment, or the no-message string when the comment is empty.
                String str = mEdtTxtReply.getText().toString();
                if (StringUtils.isEmpty(str)) {
                    str = getString(R.string.ly_service_evaluation) + ":" + getString(R.string.ly_no_message);
                } else {
                    str = getString(R.string.ly_service_evaluation) + ":"
                            + str;
                }
                View mViewThankDailog = LayoutInflater.from(ConsultDoctorEvaluateActivity.this).inflate(R.layout.item_thanks_dailog, null);
                // Only middle (3) and good (5) scores offer the thank-you dialog, while a bad
                // score (1) closes at once. Both dialog buttons finish this screen, and the
                // positive one first starts the thanks screen with the doctor id.
                if (score > 2) {
                    new AlertDialog(ConsultDoctorEvaluateActivity.this).builder()
                            .setView(
                                    mViewThankDailog)
                            .setPositiveButton(getString(R.string.ly_go_thank), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ConsultDoctorEvaluateActivity.this,ConsultThanksActivity.class);
                                    intent.putExtra("doctor_id",mChatItemBean.getDoctor_id());
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton(getString(R.string.ly_besides_later), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                } else {
                    finish();
                }
                // Runs after show() or finish() returns, since neither blocks, so the record is
                // saved on every successful post.
                saveEvalueInfo(str);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Server-reported errors appear as a toast, and the screen stays open so the user
                // can submit again.
                CommonUtils.toastMsg(ConsultDoctorEvaluateActivity.this,
                        errorBean.getError_info());
            }
        });
    }

    @SuppressLint("NewApi")
    private void updateButtonColor() {
        // Checks the radio whose index equals mIntEvalueStatus - 1, e.g. status 2 checks the
        // middle button; the RadioGroup unchecks the others.
        for (int i = 0; i < mArrRdoBtnEvalue.length; i++) {
            // mIntEvalueStatus starts at 1, the array at 0
            if (i == mIntEvalueStatus - 1) {
                mRdoGrpEvalue.check(mArrRdoBtnEvalue[i].getId());
            }
        }
    }

    private void saveEvalueInfo(String str) {
        String time = DateUtils.getNowTime();
        // Stored in the consultation's thread keyed by apply_id, with the current time, and
        // flagged as a system message that did not fail; relies on mChatItemBean being non-null,
        // which requestEvalute checks before posting.
        IMMessage imMessage = new IMMessage();
        imMessage.setMsgType(0);
        imMessage.setTime(time);
        imMessage.setContent(str);
        imMessage.setThread_id(mChatItemBean.getApply_id());
        imMessage.setIsSendFailed(0);
        imMessage.setIsSystem(1);
        imMessage.setIsUnreadAudio(0);
        MessageManager.getInstance(ConsultDoctorEvaluateActivity.this)
                .saveIMMessage(imMessage);
    }
}
