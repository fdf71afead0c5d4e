/*
 * Logs the user's mood for a date as one of three choices, each a tappable row made of a
 * background, a face image and a label. onCreate pre-selects the happy row and sets self_feel to
 * 1. Each tap clears all three rows through toggle, highlights the tapped one and sets self_feel
 * to 5, 3 or 1. The confirm button posts self_feel as mood_evalue together with the date extra. On
 * success it closes the screen and opens the diary with currentLogType 6.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/****
 * 记录心情
 *
 */
public class RecordMood extends BaseActivity implements View.OnClickListener {
    View l1;
    View l2;
    View l3;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    /**
     * Value sent as mood_evalue: 5 for hard, 3 for easy, 1 for happy. It starts at 1 to match the
     * pre-selected happy row.
     */
    int self_feel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_mood);
        createTitle();

        l1=findViewById(R.id.record_mood_hard);
        l2=findViewById(R.id.record_mood_easy);
        l3=findViewById(R.id.record_mood_happy);

        iv1=(ImageView)findViewById(R.id.record_mood_hard_im);
        iv2=(ImageView)findViewById(R.id.record_mood_easy_im);
        iv3=(ImageView)findViewById(R.id.record_mood_happy_im);

        tv1=(TextView)findViewById(R.id.record_mood_txt_hard_im);
        tv2=(TextView)findViewById(R.id.record_mood_txt_easy_im);
        tv3=(TextView)findViewById(R.id.record_mood_txt_happy_im);

        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);

        // Pre-selects happy to match self_feel = 1, so confirming without any tap logs 1.
        l3.setBackgroundColor(getResources().getColor(R.color.pink));
        iv3.setImageResource(R.drawable.face_happy_click);
        tv3.setTextColor(getResources().getColor(R.color.white));
        self_feel=1;
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_my_mood);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private class SureRequest implements View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            // No validation runs before sending: whichever value self_feel holds is posted with
            // the date extra unchanged.
            List<NameValuePair> list=new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
            list.add(new BasicNameValuePair("mood_evalue", self_feel +""));
            list.add(new BasicNameValuePair("mood_date",getIntent().getStringExtra("date")));
            ApiClient.postNormal(RecordMood.this,"https://api.diary-service.example/mood/logMood",list, new NetWorkLisner()
            {
                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onResultSuccess(JsonElement bizdata)
                {
                    // Closes this screen and then opens the diary screen with currentLogType 6.
                    finish();
                    Intent r_intent=new Intent(RecordMood.this,PregnantDiaryActivity.class);
                    r_intent.putExtra("currentLogType",6);
                    startActivity(r_intent);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }
    /**
     * Resets all three rows to the unselected look of white background, plain face and gray text,
     * so the row that onClick then highlights is the only marked one.
     */
    private void toggle()
    {
        l1.setBackgroundColor(Color.WHITE);
        l2.setBackgroundColor(Color.WHITE);
        l3.setBackgroundColor(Color.WHITE);

        iv1.setImageResource(R.drawable.face_hard);
        iv2.setImageResource(R.drawable.face_easy);
        iv3.setImageResource(R.drawable.face_happy);

        tv1.setTextColor(getResources().getColor(R.color.gray));
        tv2.setTextColor(getResources().getColor(R.color.gray));
        tv3.setTextColor(getResources().getColor(R.color.gray));
    }
    /**
     * Closes the screen without posting anything.
     */
    public void go_back() {
        this.finish();
    }

    @Override
    public void onClick(View v)
    {
        // Clears every row before highlighting the tapped one. For example, tapping easy while
        // happy is selected turns happy white, highlights easy and changes self_feel from 1 to 3.
        toggle();
        switch (v.getId()) {
            case R.id.record_mood_hard:
                l1.setBackgroundColor(this.getResources().getColor(R.color.pink));
                iv1.setImageResource(R.drawable.face_hard_click);
                tv1.setTextColor(this.getResources().getColor(R.color.white));
                self_feel=5;
                break;
            case R.id.record_mood_easy:
                l2.setBackgroundColor(this.getResources().getColor(R.color.pink));
                iv2.setImageResource(R.drawable.face_easy_click);
                tv2.setTextColor(this.getResources().getColor(R.color.white));
                self_feel=3;
                break;
            case R.id.record_mood_happy:
                l3.setBackgroundColor(this.getResources().getColor(R.color.pink));
                iv3.setImageResource(R.drawable.face_happy_click);
                tv3.setTextColor(this.getResources().getColor(R.color.white));
                self_feel=1;
                break;
        }
    }
}
