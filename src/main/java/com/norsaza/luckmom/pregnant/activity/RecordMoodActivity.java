/*
 * Shows a screen where the user picks one of three moods (hard, easy, happy) and posts it to the
 * server with their user id and a date taken from the launching intent. The choice is held in
 * mIntSelfFeel, and onClick keeps the highlighted tile in step with it by clearing all three tiles
 * through toggle and then highlighting the tapped one. The title bar's confirm button runs
 * submitMood through SureRequest, and isSubmitFinish allows only one request at a time. On success
 * the screen closes and opens PregnantDiaryActivity.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description : 记录心情Activity
 */
public class RecordMoodActivity extends BaseActivity implements View.OnClickListener {

    private View mLayHard;
    private View mLayEasy;
    private View mLayHappy;

    private ImageView mImgViewHard;
    private ImageView mImgViewEasy;
    private ImageView mImgViewHappy;

    private TextView mTxtHard;
    private TextView mTxtEasy;
    private TextView mTxtHappy;

    /**
     * Mood value sent as mood_evalue: 1 for happy, 3 for easy, 5 for hard. It starts at 1 to match
     * the happy tile that initView highlights.
     */
    private int mIntSelfFeel;

    /**
     * True while a submit request is pending, which blocks repeat presses of the confirm button
     * until one of the network callbacks clears it.
     */
    private boolean isSubmitFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_mood);
        createTitle();
        initView();
        mIntSelfFeel = 1;
        isSubmitFinish = false;
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_my_mood);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        // The confirm button goes through SureRequest, not this activity's onClick, which only
        // handles the three mood tiles.
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private void initView() {
        mLayHard = findViewById(R.id.record_mood_hard);
        mLayEasy = findViewById(R.id.record_mood_easy);
        mLayHappy = findViewById(R.id.record_mood_happy);
        mImgViewHard = (ImageView) findViewById(R.id.record_mood_hard_im);
        mImgViewEasy = (ImageView) findViewById(R.id.record_mood_easy_im);
        mImgViewHappy = (ImageView) findViewById(R.id.record_mood_happy_im);
        mTxtHard = (TextView) findViewById(R.id.record_mood_txt_hard_im);
        mTxtEasy = (TextView) findViewById(R.id.record_mood_txt_easy_im);
        mTxtHappy = (TextView) findViewById(R.id.record_mood_txt_happy_im);
        mLayHard.setOnClickListener(this);
        mLayEasy.setOnClickListener(this);
        mLayHappy.setOnClickListener(this);
        // Happy is shown as the default selection, matching mIntSelfFeel = 1 set in onCreate.
        mLayHappy.setBackgroundColor(getResources().getColor(R.color.pink));
        mImgViewHappy.setImageResource(R.drawable.face_happy_click);
        mTxtHappy.setTextColor(getResources().getColor(R.color.white));
    }

    private void toggle() {
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white and serves as the unselected
        // background.
        mLayHard.setBackgroundColor(-1);
        mLayEasy.setBackgroundColor(-1);
        mLayHappy.setBackgroundColor(-1);
        mImgViewHard.setImageResource(R.drawable.face_hard);
        mImgViewEasy.setImageResource(R.drawable.face_easy);
        mImgViewHappy.setImageResource(R.drawable.face_happy);
        mTxtHard.setTextColor(getResources().getColor(R.color.gray));
        mTxtEasy.setTextColor(getResources().getColor(R.color.gray));
        mTxtHappy.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Builds the form fields user_id, mood_evalue and mood_date. The date is read from the "date"
     * extra of the intent that started this screen.
     */
    private void submitMood() {
        List<NameValuePair> lst = new ArrayList<NameValuePair>();
        lst.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        lst.add(new BasicNameValuePair("mood_evalue", "" + mIntSelfFeel));
        lst.add(new BasicNameValuePair("mood_date", getIntent().getStringExtra("date")));
        ApiClient.postNormal(RecordMoodActivity.this, "http://api.example/mood/logMood", lst, new NetWorkLisner() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // Clears the flag, closes this screen and opens the diary with currentLogType 6.
                isSubmitFinish = false;
                finish();
                Intent r_intent = new Intent(RecordMoodActivity.this, PregnantDiaryActivity.class);
                r_intent.putExtra("currentLogType", 6);
                startActivity(r_intent);
            }

            @Override
            public void onFail() {
                // Clearing the flag on failure lets the user press confirm again to retry.
                isSubmitFinish = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                // The flag is cleared here too, after the parent error handling, so an error
                // response also allows a retry.
                isSubmitFinish = false;
            }
        });



    }

    @Override
    public void onClick(View view) {
        // Resets all tiles first so that only the tapped one stays highlighted after the switch.
        toggle();
        switch (view.getId()) {
            case R.id.record_mood_hard:
                mLayHard.setBackgroundColor(getResources().getColor(R.color.pink));
                mImgViewHard.setImageResource(R.drawable.face_hard_click);
                mTxtHard.setTextColor(getResources().getColor(R.color.white));
                mIntSelfFeel = 5;
                break;
            case R.id.record_mood_easy:
                mLayEasy.setBackgroundColor(getResources().getColor(R.color.pink));
                mImgViewEasy.setImageResource(R.drawable.face_easy_click);
                mTxtEasy.setTextColor(getResources().getColor(R.color.white));
                mIntSelfFeel = 3;
                break;
            case R.id.record_mood_happy:
                mLayHappy.setBackgroundColor(getResources().getColor(R.color.pink));
                mImgViewHappy.setImageResource(R.drawable.face_happy_click);
                mTxtHappy.setTextColor(getResources().getColor(R.color.white));
                mIntSelfFeel = 1;
                break;
            default:
                break;
        }
    }

    private class SureRequest implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Example: on two quick taps, the first sets the flag and sends the request, and the
            // second sees true and does nothing until a callback resets the flag.
            if (!isSubmitFinish) {
                isSubmitFinish = true;
                submitMood();
            }
        }
    }
}
