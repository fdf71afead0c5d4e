/*
 * Records one sport session (duration, finish time and a self-rated feel), either as a new entry
 * for a sport type and date or as an edit of a record passed in the launching Intent. onCreate
 * reads the extras, then createView binds views and initView picks defaults for the mode and wires
 * the seek bar and both horizontal scales. In new mode, the day's earlier records for that type
 * are read from the cached API response and shown in a list that mHandler refreshes. The title
 * bar's right button runs SureRequest, which posts either addSports with the values shown on
 * screen or modifySports with the edited bean. isSubmitFinish blocks a second post until a
 * callback clears it.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.RecordSportAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordSportBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.utils.OnScaleValueListener;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：记录运动
 */

public class RecordSportActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RecordSportActivity";
    private TextView mTxtTitleBar;
    private ImageView mImgViewRecordSportTip;
    private int mIntSelfFeel;
    /**
     * Offset between seek-bar tenths and the feel score: progress starts at (feel - 5) * 10, and
     * the listener computes feel = ceil(progress / 10) + 5.
     */
    private static final int SPORT_FEEL_INIT_VALUE = 5;
    /**
     * Highest feel the seek bar can produce, since the clamp at 146 gives ceil(14.6) + 5 = 20.
     */
    private static final int SPORT_FEEL_END_VALUE = 20;
    private TextView mTxtMinute, mTxtFinishTime, mTxtSportFeelDescription, mTxtSportFeelDesLeft, mTxtSportFeelDesRight,
            mTxtSportTitleHead;
    private SeekBar mSbarSportFeel;
    private String[] mArrStrSportFeel;
    private HorizontalScaleView scaleView;
    private HorizontalScaleView mFinishTimeScale;
    private List<RecordSportBean> mListRecordSport;
    private RecordSportAdapter mAdapter;
    private MyMesureListView mPullListview;
    /**
     * Sport type from the "click" extra, read with default 1; it is sent as sport_type and picks
     * the title for types 1 to 4.
     */
    private int mIntFrom;
    private final int cursorUnit = 10;
    /**
     * True when editing an existing record; the history list is then hidden and SureRequest sends
     * modifySports instead of addSports.
     */
    private boolean isFromUpdate = false;
    private String mStrCurrentDate = "";
    private ViewGroup mLayModifyRecordSport,
            mLayRecordSportMask,
            mLaySportVideo;
    private LinearLayout mLayRecordSportHistoryTitle;
    private TextView mTxtModifyRecordSportTime, mTxtModifyFinishTime, mTxtModifyRecordSportMood;
    /**
     * Record being edited, from the "modifyBean" extra; in modify mode the duration and feel
     * listeners write into it before it is submitted.
     */
    private RecordSportBean mRecordSport;
    /**
     * True while a submit is in flight; SureRequest ignores taps until a network callback clears
     * it.
     */
    private boolean isSubmitFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sport);
        createTitle();
        Intent intent = getIntent();
        mIntFrom = intent.getIntExtra("click", 1);
        isFromUpdate = intent.getBooleanExtra("modify", false);
        mRecordSport = (RecordSportBean) intent.getSerializableExtra("modifyBean");

        mStrCurrentDate = intent.getStringExtra("date");
        createView();
        initView();
        // New mode names the title after the sport type and loads that day's records; an unknown
        // type leaves the empty title set in createTitle.
        if (!isFromUpdate) {
            switch (mIntFrom) {
                case 1:
                    mTxtTitleBar.setText(R.string.ly_walking);
                    break;
                case 2:
                    mTxtTitleBar.setText(R.string.ly_speed_walking);
                    break;
                case 3:
                    mTxtTitleBar.setText(R.string.ly_preg_exercise);
                    break;
                case 4:
                    mTxtTitleBar.setText(R.string.ly_swim);
                    break;
                default:
                    break;
            }

            requestGetDaySports();
        } else {
            mTxtTitleBar.setText(R.string.ly_title_modify);
        }

        isSubmitFinish = false;
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_sport);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        mTxtTitleBar = (TextView) findViewById(R.id.title_middle_text);
        mTxtTitleBar.setText("");

        // The right title view, labelled with the confirm string, submits through SureRequest.
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private void createView() {
        mLaySportVideo = (ViewGroup) findViewById(R.id.sport_video_frame);
        mTxtSportTitleHead = (TextView) findViewById(R.id.sport_title_head);
        mLayModifyRecordSport = (ViewGroup) findViewById(R.id.modify_record_sport_layout);
        mTxtModifyRecordSportTime = (TextView) findViewById(R.id.modify_record_sport_time);
        mTxtModifyFinishTime = (TextView) findViewById(R.id.modify_record_finish_time);
        mTxtModifyRecordSportMood = (TextView) findViewById(R.id.modify_record_sport_mood);
        mTxtMinute = (TextView) findViewById(R.id.record_weight_tv_show);
        scaleView = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
        mTxtFinishTime = (TextView) findViewById(R.id.record_tv_finish_time);
        mFinishTimeScale = (HorizontalScaleView) findViewById(R.id.record_scaleview_finish_time);
        mTxtSportFeelDescription = (TextView) findViewById(R.id.tv_sport_feel_description);
        mTxtSportFeelDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_large_size));
        mTxtSportFeelDesLeft = (TextView) findViewById(R.id.tv_tv_sport_feel_des_left);
        mTxtSportFeelDesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_10_size));
        mTxtSportFeelDesRight = (TextView) findViewById(R.id.tv_tv_sport_feel_des_right);
        mTxtSportFeelDesRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_10_size));
        mSbarSportFeel = (SeekBar) findViewById(R.id.sb_sport_feel_bar);
        mLayRecordSportHistoryTitle = (LinearLayout) findViewById(R.id.record_sport_history_title);
        mPullListview = (MyMesureListView) findViewById(R.id.pull_listview);
        mLayRecordSportMask = (ViewGroup) findViewById(R.id.record_sport_mask);
        mImgViewRecordSportTip = (ImageView) findViewById(R.id.record_sport_tip);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        mLaySportVideo.setVisibility(View.GONE);
        mTxtSportTitleHead.setVisibility(View.GONE);

        if (!isFromUpdate) {
            // New-mode defaults are finish time 12 on the hour scale, duration 30 and feel 11,
            // which later puts the seek bar at (11 - 5) * 10 = 60.
            mFinishTimeScale.setScaleDefault(12);
            scaleView.setScaleDefault(30);
            mLayModifyRecordSport.setVisibility(View.GONE);
            mIntSelfFeel = 11;
        } else {
            if (mRecordSport != null) {
                String finishTime = mRecordSport.getEnd_time();
                if (finishTime != null) {
                    // end_time is read as "HH:MM", for example "08:30" gives 8 + 30 / 60 = 8.5 on
                    // the hour scale.
                    int hour = Integer.valueOf(finishTime.substring(0, 2));
                    int minute = Integer.valueOf(finishTime.substring(3, 5));
                    float finish = hour + minute / 60.0f;
                    mFinishTimeScale.setScaleDefault(finish);
                }

                scaleView.setScaleDefault(mRecordSport.getDuration_time());
                mLayModifyRecordSport.setVisibility(View.VISIBLE);
                String time = String.format(getString(R.string.ly_duration_time), mRecordSport.getDuration_time());
                mTxtModifyRecordSportTime.setText(time);
                mTxtModifyFinishTime.setText(String.format(getString(R.string.ly_sport_end_time), mRecordSport.getEnd_time()));
                mIntSelfFeel = mRecordSport.getSelf_feel();
                // calTextId turns the feel score into an index into the ly_sport_feel strings.
                int intTxtId = CommonUtils.calTextId(mIntSelfFeel);
                mArrStrSportFeel = getResources().getStringArray(R.array.ly_sport_feel);
                String feelValue = mArrStrSportFeel[intTxtId];
                String feel = String.format(getString(R.string.ly_mood_feel), feelValue);
                mTxtModifyRecordSportMood.setText(feel);
            }
        }

        // Registers both scale listeners and, in either mode, sets the display texts to 30 and
        // 12:00.
        scaleViewListener();
        // The history list exists only in new mode; in modify mode mAdapter stays null, so
        // mHandler skips the refresh.
        if (!isFromUpdate) {
            mListRecordSport = new ArrayList<>();
            mAdapter = new RecordSportAdapter(RecordSportActivity.this, mListRecordSport, mIntFrom, mStrCurrentDate);
            mPullListview.setAdapter(mAdapter);
        } else {
            mLayRecordSportHistoryTitle.setVisibility(View.GONE);
            mPullListview.setVisibility(View.GONE);
        }

        mImgViewRecordSportTip.setOnClickListener(this);

        mArrStrSportFeel = getResources().getStringArray(R.array.ly_sport_feel);

        // Feel 11 gives progress 60; the listener is attached after this call, so it does not run
        // for the initial value.
        mSbarSportFeel.setProgress((mIntSelfFeel - SPORT_FEEL_INIT_VALUE) * 10);
        mSbarSportFeel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is held within 4 to 146; setProgress fires this listener again with the
                // clamped value, and that second call does the work.
                if (progress < 4) {
                    mSbarSportFeel.setProgress(4);
                    return;
                } else if (progress > 146) {
                    mSbarSportFeel.setProgress(146);
                    return;
                }
                intProg = progress;
                // Tenths round up to the next step: progress 60 gives 6 + 5 = 11, 61 gives 7 + 5 =
                // 12, and 4 gives 6.
                mIntSelfFeel = (int) Math.ceil(progress / 10.0f) + SPORT_FEEL_INIT_VALUE;
                // As with the duration, modify mode keeps the feel in the bean that submitModifySports sends.
                if (isFromUpdate && mRecordSport != null) {
                    mRecordSport.setSelf_feel(mIntSelfFeel);
                }
                int intTxtId = CommonUtils.calTextId(mIntSelfFeel);
                adjustTextView(intTxtId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Places the description for the starting feel before any user change.
        int intTxtId = CommonUtils.calTextId(mIntSelfFeel);
        adjustTextView(intTxtId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFromUpdate) {
            requestGetDaySports();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSubmitFinish = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void adjustTextView(int txtId) {
        // Indices up to 1 and from 7 up highlight the left or right end label in pink instead of
        // showing the floating description.
        if (txtId <= 1) {
            mTxtSportFeelDescription.setVisibility(View.GONE);
            mTxtSportFeelDesLeft.setTextColor(getResources().getColor(R.color.pink));
            mTxtSportFeelDesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_middle_size));

        } else if (txtId >= 7) {
            mTxtSportFeelDescription.setVisibility(View.GONE);
            mTxtSportFeelDesRight.setTextColor(getResources().getColor(R.color.pink));
            mTxtSportFeelDesRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_middle_size));

        } else {
            mTxtSportFeelDescription.setText(mArrStrSportFeel[txtId]);
            mTxtSportFeelDescription.setVisibility(View.VISIBLE);

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            int intDistance;
            // The bar width is taken as the screen width minus 40dp of margins.
            int barWidth = width - CommonUtils.dip2px(this, 40);

            // Multiplying before dividing keeps integer precision; the result is progress / 150 of
            // the bar, e.g. barWidth 960 and progress 60 give 960 * 60 / 10 / 15 = 384 px.
            intDistance = (barWidth) * mSbarSportFeel.getProgress() / 10 / 15;

            float fontTxt = CommonUtils.getTextWidth(this, mArrStrSportFeel[txtId], getResources().getDimensionPixelSize(R.dimen.font_middle_size)) / 2.0f;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Moving left by half the text width, plus 4 px, centres the description over the
            // thumb position.
            params.setMargins((int) (intDistance - fontTxt - 4), 0, 0, 0);
            mTxtSportFeelDescription.setLayoutParams(params);

            // The middle range resets both end labels to gray and the small size.
            mTxtSportFeelDesLeft.setTextColor(getResources().getColor(R.color.gray));
            mTxtSportFeelDesLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_10_size));
            mTxtSportFeelDesRight.setTextColor(getResources().getColor(R.color.gray));
            mTxtSportFeelDesRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_10_size));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_sport_tip:
                // Hides the tip mask, sets the feel to 5 without moving the seek bar, and re-runs
                // scaleViewListener, which resets the minute and finish texts.
                mLayRecordSportMask.setVisibility(View.GONE);
                mIntSelfFeel = 5;
                scaleViewListener();
                break;
            default:
                break;
        }
    }

    private void scaleViewListener() {
        // These texts, not the scales, are what submitSportTime sends, so they start at the
        // new-mode defaults.
        mTxtMinute.setText("30");
        mTxtFinishTime.setText("12:00");
        scaleView.setOnScaleChangeListener(new OnScaleValueListener() {

            @Override
            public void onValueChange(float value) {
                mTxtMinute.setText("" + (int) value);
                if (isFromUpdate && mRecordSport != null) {
                    // submitModifySports reads the duration from the bean, so modify mode keeps it
                    // in step here.
                    mRecordSport.setDuration_time((int) value);
                }
            }

            @Override
            public String getValueText(float value) {
                return String.valueOf((int) value);
            }
        });

        mFinishTimeScale.setOnScaleChangeListener(new OnScaleValueListener() {

            @Override
            @SuppressLint("StringFormatMatches")
            public void onValueChange(float value) {
                // Rounds to tenths and then drops the fraction, so 12.96 gives 130 / 10 = 13 while
                // 12.2 gives 12.
                int hour = Math.round(value * 10) / 10;
                // Fractional hour as whole minutes, e.g. 12.2 gives 12 and 12.96 gives 58 (57.6
                // rounded).
                long minute = Math.round((value - Math.floor(value)) * 60);
                // The display snaps to quarter hours. An exact quarter is shown as is, and the
                // padded minute is a Long or a String depending on its size, so it is passed as an
                // Object.
                if (minute % 15 == 0) {
                    mTxtFinishTime
                            .setText(String.format(RecordSportActivity.this.getResources()
                                    .getString(R.string.ly_hour_colon_minute, hour, minute > 9 ? minute : "0" + minute)));

                } else if (minute % 15 > 0 && minute % 15 <= 7) {
                    // Remainders 1 to 7 round down: 12.1 gives 6 minutes and 6 / 15 * 15 = 0,
                    // shown as 12:00.
                    mTxtFinishTime.setText(String.format(
                            RecordSportActivity.this.getResources()
                                    .getString(
                                            R.string.ly_hour_colon_minute,
                                            hour,
                                            (minute / 15 * 15) > 9 ? (minute / 15 * 15) : "0"
                                                    + (minute / 15 * 15))));

                } else {
                    // Remainders 8 to 14 round up. From 53 minutes upward the next quarter would
                    // be 60, so "00" is shown with the next hour.
                    if (minute / 15 >= 3) {
                        mTxtFinishTime.setText(String.format(
                                RecordSportActivity.this.getResources().getString(R.string.ly_hour_colon_minute,
                                        (int) Math.floor(value) + 1, "00")));
                    } else {
                        // For example 12.2 gives 12 minutes with remainder 12, so (0 + 1) * 15 =
                        // 15 and the text becomes 12:15.
                        mTxtFinishTime.setText(String.format(
                                RecordSportActivity.this.getResources()
                                        .getString(
                                                R.string.ly_hour_colon_minute,
                                                hour,
                                                ((minute / 15 + 1) * 15) > 9 ? ((minute / 15 + 1) * 15) : "0"
                                                        + ((minute / 15 + 1) * 15))));
                    }

                }

            }

            @Override
            public String getValueText(float value) {
                // Scale labels show whole hours only, so 7.5 is labelled "7:00".
                return String.valueOf((int) (value)) + ":00";
            }
        });
    }

    private class SureRequest implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Blocks repeat taps while a request is pending.
            if (isSubmitFinish) {
                return;
            }

            isSubmitFinish = true;

            if (isFromUpdate) {
                if (mRecordSport != null) {
                    submitModifySports(mRecordSport);
                } else {
                    // Nothing is sent without a bean, so the flag is cleared at once to allow
                    // another tap.
                    isSubmitFinish = false;
                }
            } else {
                submitSportTime();
            }
        }
    }

    /**
     * Only onReadCache fills the list, and the other callbacks do nothing. In new mode this runs
     * from both onCreate and onResume.
     */
    private void requestGetDaySports() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sport_type", "" + mIntFrom));
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("sports_date", mStrCurrentDate));

        ApiClient.postHaveCache(true, this, "http://api.example/sports/getDayTypeSports", list, new NetWorkLisner() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onFail() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }

            @Override
            public void onReadCache(String cacheStr, boolean gotCache) {
                if (gotCache) {
                    // The list is cleared first, so each load replaces the records instead of
                    // appending to them.
                    mListRecordSport.clear();
                    List<RecordSportBean> l_recordList;
                    Gson gson = new Gson();
                    JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
                    // A JSON null leaves the list empty.
                    if (!js.isJsonNull()) {
                        l_recordList = gson.fromJson(js, new TypeToken<List<RecordSportBean>>() {
                        }.getType());

                        mListRecordSport.addAll(l_recordList);
                    }

                    // The history heading shows only when at least one record was read.
                    if (mListRecordSport.size() > 0) {
                        mLayRecordSportHistoryTitle.setVisibility(View.VISIBLE);
                    } else {
                        mLayRecordSportHistoryTitle.setVisibility(View.GONE);
                    }

                    // The adapter refresh goes through mHandler, which does not examine the
                    // message code.
                    mHandler.sendEmptyMessage(0);
                }
            }

        });
    }

    /**
     * Built during construction with the no-argument Handler, so it is tied to the creating
     * thread's looper. The refresh is skipped when no adapter exists, as in modify mode.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    private int intProg = 0;

    private void submitSportTime() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("sport_type", "" + mIntFrom));
        // Duration and end time come from the display texts, so the end time sent is the
        // quarter-hour snapped value, passed through timeFormat first.
        list.add(new BasicNameValuePair("duration_time", mTxtMinute.getText().toString()));
        list.add(new BasicNameValuePair("self_feel",
                "" + mIntSelfFeel));
        list.add(new BasicNameValuePair("sports_date", mStrCurrentDate));
        String endTime = mTxtFinishTime.getText().toString();
        list.add(new BasicNameValuePair("end_time", StringUtils.timeFormat(endTime)));

        ApiClient.postNormal(this, "http://api.example/sports/addSports", list, new NetWorkLisner() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResultAllSuccess(JsonObject responseData) {
                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                isSubmitFinish = false;
                finish();
                addDataSuccess();
            }

            @Override
            public void onFail() {

                // Clearing the flag on failure or error lets the user submit again.
                isSubmitFinish = false;
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                isSubmitFinish = false;
            }
        });
    }

    private void addDataSuccess() {
        isSubmitFinish = false;
        Intent r_intent = new Intent(this, PregnantDiaryActivity.class);
        // The diary screen is opened with currentLogType 5.
        r_intent.putExtra("currentLogType", 5);
        startActivity(r_intent);
    }

    private void submitModifySports(RecordSportBean bean) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", "" + bean.getId()));
        list.add(new BasicNameValuePair("sport_type", "" + bean.getSport_type()));
        // Duration and feel come from the bean updated by the listeners, while end_time is the raw
        // display text, not passed through timeFormat as in submitSportTime.
        list.add(new BasicNameValuePair("duration_time", "" + bean.getDuration_time()));
        list.add(new BasicNameValuePair("sports_date", bean.getSports_date()));
        list.add(new BasicNameValuePair("user_id", "" + bean.getUser_id()));
        list.add(new BasicNameValuePair("self_feel", "" + bean.getSelf_feel()));
        list.add(new BasicNameValuePair("end_time", mTxtFinishTime.getText().toString()));

        ApiClient.postNormal(this, "http://api.example/sports/modifySports", list, new NetWorkLisner() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResultAllSuccess(JsonObject responseData) {
                // Either success path closes the editor and clears the flag.
                finish();
                isSubmitFinish = false;
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                finish();
                isSubmitFinish = false;
            }

            @Override
            public void onFail() {
                // Clearing the flag lets the user retry after a failure.
                isSubmitFinish = false;
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isSubmitFinish = false;
            }
        });
    }

}
