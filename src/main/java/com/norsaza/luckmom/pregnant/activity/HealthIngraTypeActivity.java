/*
 * Lets the user pick natural, artificial or test-tube conception and returns the choice to the
 * calling screen. onCreate sets the layout and title, sets the natural default, injects the views,
 * and then lets initView override that default from the incoming extra. Taps on the three rows
 * keep a single visible mark and update the text and type number. Tapping the title's right-hand
 * text returns both with result code 666 and finishes the screen.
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
 * 描述: 受孕方式界面
 */
public class HealthIngraTypeActivity extends BaseActivity {
    /**
     * As in the other chooser, visibility rather than checked state marks the choice, and a row
     * tap hides the other two marks.
     */
    @ViewInject(R.id.ingra_cb_naturally)
    private CheckBox mChkNaturally;//自然受孕
    @ViewInject(R.id.ingra_cb_artificial)
    private CheckBox mChkArtificial;//人工助孕
    @ViewInject(R.id.ingra_cb_tube)
    private CheckBox mChkTube;//试管婴孕
    /**
     * The text and the type number change together and are returned as "ingraType" and
     * "ingraTypeNum"; the number starts at 1 to match the natural text.
     */
    private String mStrIngraContent;//受孕描述
    private int mIntIngraType = 1;//受孕方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingravidation_type);
        createTitle();
        // The default is set before initView, so an absent or unknown extra still returns the
        // natural text with type 1.
        mStrIngraContent = this.getString(R.string.ly_natural);//默认自然


        // Injection must come after setContentView and before initView uses the check boxes.
        ViewUtils.inject(this);

        initView();
    }


    /**
     * 标题
     */
    @Override
    public void createTitle() {
        // These fields are read by initTitleView, so they must be set before that call.
        mBlnTitleGoBack = true;
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
    }


    /**
     * The mark, the returned text and the type follow the incoming "ingraChoose" extra. A missing
     * or unmatched extra shows no mark and keeps the natural defaults.
     */
    private void initView() {

        String ingraChoose = this.getIntent().getStringExtra("ingraChoose");
        // For natural conception only the mark changes, because the text and type already hold the
        // natural defaults.
        if (this.getString(R.string.ly_natural).equals(ingraChoose)) {
            mChkNaturally.setVisibility(View.VISIBLE);
        } else if (this.getString(R.string.ly_Artificial).equals(ingraChoose)) {
            mChkArtificial.setVisibility(View.VISIBLE);
            mStrIngraContent = ingraChoose;
            mIntIngraType = 2;
        } else if (this.getString(R.string.ly_tube).equals(ingraChoose)) {
            mChkTube.setVisibility(View.VISIBLE);
            mStrIngraContent = ingraChoose;
            mIntIngraType = 3;
        }
    }


    /**
     * The annotation binds this handler to the three row layouts and the title's right-hand text
     * when the views are injected.
     */
    @OnClick({R.id.title_right_text, R.id.ingra_layoutR_naturally, R.id.ingra_layoutR_artificial,
            R.id.ingra_layoutR_tube})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ingra_layoutR_naturally://自然受孕
                mChkNaturally.setVisibility(View.VISIBLE);
                mChkArtificial.setVisibility(View.GONE);
                mChkTube.setVisibility(View.GONE);

                mStrIngraContent = this.getString(R.string.ly_natural);
                mIntIngraType = 1;
                break;
            case R.id.ingra_layoutR_artificial://人工助孕
                mChkNaturally.setVisibility(View.GONE);
                mChkArtificial.setVisibility(View.VISIBLE);
                mChkTube.setVisibility(View.GONE);

                mStrIngraContent = this.getString(R.string.ly_Artificial);
                mIntIngraType = 2;
                break;
            case R.id.ingra_layoutR_tube://试管婴孕
                mChkNaturally.setVisibility(View.GONE);
                mChkArtificial.setVisibility(View.GONE);
                mChkTube.setVisibility(View.VISIBLE);

                mStrIngraContent = this.getString(R.string.ly_tube);
                mIntIngraType = 3;
                break;
            case R.id.title_right_text:
                // Returns the last chosen text and number; for example, after a tap on the
                // test-tube row it returns the tube string and 3, and with no tap it returns the
                // value restored in initView or the natural default.
                Intent ingraIntent = new Intent();
                ingraIntent.putExtra("ingraType", mStrIngraContent);
                ingraIntent.putExtra("ingraTypeNum", mIntIngraType);
                setResult(666, ingraIntent);
                finish();
                break;
            default:
                break;

        }
    }
}
