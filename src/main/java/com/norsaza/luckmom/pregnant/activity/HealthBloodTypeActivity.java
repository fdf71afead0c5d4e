/*
 * Lets the user pick one of four blood types and returns the letter with its number (A 1, B 2, AB
 * 3, O 4) under "bloodType" and "bloodTypeNum" with result code 666. ViewUtils.inject binds the
 * four check boxes and routes the @OnClick ids to onClick, so it must run after setContentView and
 * before initView. initView marks the type passed in "bloodChoose"; each row tap shows that row's
 * check box, hides the other three and updates the pair.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

/**
 * 血型选择 页面
 * 
 */
public class HealthBloodTypeActivity extends BaseActivity {

    /**
     * If confirm is pressed without tapping a row, the result is "A" and 1. The row taps set
     * uppercase letters.
     */
    private String mStrBloodType = "A";
    /**
     * Number paired with mStrBloodType; the two are always set together.
     */
    private int mIntBloodTypeNum = 1;

    /**
     * The check boxes act only as marks; code changes their visibility and never reads their
     * checked state.
     */
    @ViewInject(R.id.blood_cb_a)
    private CheckBox mChkBloodA;
    @ViewInject(R.id.blood_cb_b)
    private CheckBox mChkBloodB;
    @ViewInject(R.id.blood_cb_ab)
    private CheckBox mChkBloodAB;
    @ViewInject(R.id.blood_cb_o)
    private CheckBox mChkBloodO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_type);
        createTitle();
        // Injection comes after setContentView so the annotated views can be found in the layout,
        // and before initView, which uses them.
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 创建标题
     */
    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Marks the incoming choice and sets mStrBloodType and mIntBloodTypeNum to it. Without a
        // known choice they keep their defaults until a row is tapped.
        String bloodChoose = getIntent().getStringExtra("bloodChoose");
        // Only exact uppercase matches are recognised; for example "a" or a missing extra marks no
        // row and keeps "A" and 1.
        if ("A".equals(bloodChoose)) {
            mChkBloodA.setVisibility(View.VISIBLE);
        } else if ("B".equals(bloodChoose)) {
            mChkBloodB.setVisibility(View.VISIBLE);
            mStrBloodType = "B";
            mIntBloodTypeNum = 2;
        } else if ("AB".equals(bloodChoose)) {
            mChkBloodAB.setVisibility(View.VISIBLE);
            mStrBloodType = "AB";
            mIntBloodTypeNum = 3;
        } else if ("O".equals(bloodChoose)) {
            mChkBloodO.setVisibility(View.VISIBLE);
            mStrBloodType = "O";
            mIntBloodTypeNum = 4;
        }

    }

    @OnClick({ R.id.title_right_text, R.id.blood_layoutR_a, R.id.blood_layoutR_b, R.id.blood_layoutR_ab,
            R.id.blood_layoutR_o })
    public void onClick(View view) {
        switch (view.getId()) {
            // Each row case shows its own check box and hides the other three, so exactly one mark
            // is visible after any tap.
            case R.id.blood_layoutR_a:
                mChkBloodA.setVisibility(View.VISIBLE);
                mChkBloodB.setVisibility(View.GONE);
                mChkBloodAB.setVisibility(View.GONE);
                mChkBloodO.setVisibility(View.GONE);
                mStrBloodType = "A";
                mIntBloodTypeNum = 1;
                break;

            case R.id.blood_layoutR_b:
                mChkBloodA.setVisibility(View.GONE);
                mChkBloodB.setVisibility(View.VISIBLE);
                mChkBloodAB.setVisibility(View.GONE);
                mChkBloodO.setVisibility(View.GONE);
                mStrBloodType = "B";
                mIntBloodTypeNum = 2;
                break;

            case R.id.blood_layoutR_ab:
                mChkBloodA.setVisibility(View.GONE);
                mChkBloodB.setVisibility(View.GONE);
                mChkBloodAB.setVisibility(View.VISIBLE);
                mChkBloodO.setVisibility(View.GONE);
                mStrBloodType = "AB";
                mIntBloodTypeNum = 3;
                break;

            case R.id.blood_layoutR_o:
                mChkBloodA.setVisibility(View.GONE);
                mChkBloodB.setVisibility(View.GONE);
                mChkBloodAB.setVisibility(View.GONE);
                mChkBloodO.setVisibility(View.VISIBLE);
                mStrBloodType = "O";
                mIntBloodTypeNum = 4;
                break;

            case R.id.title_right_text:
                Intent bloodIntent = new Intent();
                bloodIntent.putExtra("bloodType", mStrBloodType);
                bloodIntent.putExtra("bloodTypeNum", mIntBloodTypeNum);
                // The result code is 666, not RESULT_OK, so the caller has to test for 666 to read
                // the choice.
                setResult(666, bloodIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
