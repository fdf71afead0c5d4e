/*
 * Lets the user pick single, twin or multiple births and hands the choice back to the calling
 * screen as a result. onCreate sets the layout and title, injects the views, sets the single-birth
 * default, and then lets initView override that default from the incoming extra. Taps on the three
 * rows move the mark and update the text and the count. Tapping the title's right-hand text
 * returns both with result code 666 and finishes the screen.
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
 *
 * 描述:孕信息胎儿个数选择界面
 */
public class HealthFoetuNumActivity extends BaseActivity {
    /**
     * These check boxes serve only as marks: their visibility, not their checked state, shows the
     * choice, and each row tap leaves exactly one of them visible.
     */
    @ViewInject(R.id.foetu_cb_single)
    private CheckBox mChkSingle;
    @ViewInject(R.id.foetu_cb_twins)
    private CheckBox mChkTwins;
    @ViewInject(R.id.foetu_cb_more)
    private CheckBox mChkMore;

    /**
     * The text and the count always change together and are returned as "foetuContent" and
     * "foetuContentNum"; the count starts at 1 to match the single-birth text.
     */
    private String mStrFoetuType; //胎儿个数描述
    private int mIntFoetuNum = 1; //胎儿个数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foetunum);
        createTitle();
        // Injection runs after the layout is set and before initView, which touches the check
        // boxes.
        ViewUtils.inject(this);

        // The default is set before initView, so a missing extra still returns the single-birth
        // text with count 1.
        mStrFoetuType = this.getString(R.string.ly_single_births);

        initView();
    }

    /**
     * 标题
     */
    @Override
    public void createTitle() {
        // These fields are read by initTitleView, so they must be assigned before that call.
        mBlnTitleGoBack = true;
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
    }

    /**
     * The mark, the returned text and the number follow the incoming "foetumChoose" extra. A
     * missing or unmatched extra shows no mark and keeps the single-birth defaults.
     */
    private void initView() {
        String strFoetumChoose = this.getIntent().getStringExtra("foetumChoose");
        // For single births only the mark changes, because the text and count already hold the
        // single-birth defaults.
        if (this.getString(R.string.ly_single_births).equals(strFoetumChoose)) {
            mChkSingle.setVisibility(View.VISIBLE);
        } else if (this.getString(R.string.ly_twin).equals(strFoetumChoose)) {
            mChkTwins.setVisibility(View.VISIBLE);
            mStrFoetuType = strFoetumChoose;
            mIntFoetuNum = 2;
        } else if (this.getString(R.string.ly_multiple_births).equals(strFoetumChoose)) {
            mChkMore.setVisibility(View.VISIBLE);
            mStrFoetuType = strFoetumChoose;
            mIntFoetuNum = 3;
        }


    }

    /**
     * Injection binds this handler to the three row layouts and the title's right-hand text.
     */
    @OnClick({R.id.title_right_text, R.id.foetu_layoutR_single, R.id.foetu_layoutR_twins, R.id.foetu_layoutR_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foetu_layoutR_single:
                mChkSingle.setVisibility(View.VISIBLE);
                mChkTwins.setVisibility(View.GONE);
                mChkMore.setVisibility(View.GONE);

                mStrFoetuType = this.getString(R.string.ly_single_births);
                mIntFoetuNum = 1;
                break;
            case R.id.foetu_layoutR_twins:
                mChkTwins.setVisibility(View.VISIBLE);
                mChkSingle.setVisibility(View.GONE);
                mChkMore.setVisibility(View.GONE);

                mStrFoetuType = this.getString(R.string.ly_twin);
                mIntFoetuNum = 2;
                break;
            case R.id.foetu_layoutR_more:
                mChkMore.setVisibility(View.VISIBLE);
                mChkSingle.setVisibility(View.GONE);
                mChkTwins.setVisibility(View.GONE);

                mStrFoetuType = this.getString(R.string.ly_multiple_births);

                /*多胞胎个数不确定，设定为3*/
                mIntFoetuNum = 3;
                break;
            case R.id.title_right_text:
                // Returns the last text and count that were set; for example, after a tap on the
                // twins row it returns the twin string and 2.
                Intent foetuIntent = new Intent();
                foetuIntent.putExtra("foetuContent", mStrFoetuType);
                foetuIntent.putExtra("foetuContentNum", mIntFoetuNum);
                setResult(666, foetuIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
