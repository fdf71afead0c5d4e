/*
 * Shows a form for one meal record of a given meal type and date: a text description, a grid of
 * picture ids and an hour ruler with a time label. On start it sets up the title bar, sets the
 * ruler range from the mealType extra and asks the server for any existing record. The loaded JSON
 * fills the text, the picture-id list and the time label. Tapping the title's right button sends a
 * modify request if existing main data was loaded, or an add request if not. On success the screen
 * closes and opens the diary screen, and isSubmitFinish blocks a second submission until the
 * current request reports back.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.ImageAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordMealBean;
import com.norsaza.luckmom.pregnant.bean.RecordMealPicBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.utils.OnScaleValueListener;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.MyMesureGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordMealActivity extends BaseActivity {


    private final static String TAG = "RecordMeal";
    private EditText mEdtTxtMeal;
    private MyMesureGridView mLayMeal;
    private ImageAdapter mImgAdapterMeal;
    /**
     * Holds the "main_data" element of the loaded record; SureRequest sends a modify request when
     * it is set and not JSON null, otherwise an add request.
     */
    private JsonElement mMealJson;
    /**
     * Holds the "detail_list" array of the loaded record, from which the picture ids are taken.
     */
    private JsonElement mDetailListJson;
    private TextView mTxtRecordTime;
    /**
     * Ruler whose float value is an hour of the day, with the fraction giving minutes;
     * scaleViewListener sets its range and the load callback sets its selected value.
     */
    private HorizontalScaleView mLayRulerTime;
    /**
     * Types 1 to 6 each pick a ruler range in initView and a fallback hour when loading; any other
     * value leaves the ruler unconfigured, since neither switch has a default.
     */
    private int mIntMealType;//1早2上3午4下5晚6宵
    private View mLayNull;
    private LinearLayout mLayHistory;
    private LinearLayout mLayRecordTime;
    /**
     * True from the moment a request is sent until one of its callbacks reports back, so repeated
     * taps on the confirm button send only one request.
     */
    private boolean isSubmitFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createTitle must run after setContentView, because initTitleView looks up views in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_meal);
        createTitle();
        initView();

    }

    @Override
    public void createTitle() {

        mBlnTitleGoBack = true;

        mStrTitle = getString(R.string.ly_diet);
        // 右上角的标题
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        // The confirm button in the title bar starts validation and submission through
        // SureRequest.
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mEdtTxtMeal = (EditText) findViewById(R.id.record_et);
        mLayMeal = (MyMesureGridView) findViewById(R.id.record_meal_gridv);
        mLayRecordTime = (LinearLayout) findViewById(R.id.meal_linear_record_scale);
        mLayRecordTime.setVisibility(View.VISIBLE);
        mTxtRecordTime = (TextView) findViewById(R.id.meal_tv_time);
        mLayRulerTime = (HorizontalScaleView) findViewById(R.id.meal_scaleview_time);
        mLayNull = findViewById(R.id.pregcheck_null);
        mLayHistory = (LinearLayout) findViewById(R.id.pregcheck_linear_check_history);
        // The meal type defaults to 1 when the caller passes no "mealType" extra.
        mIntMealType = getIntent().getIntExtra("mealType", 1);
        // The adapter is given this same list object, which the load callback later fills and the
        // submit requests read.
        mListPictureId = new ArrayList<Integer>();
        mListPicFile = new ArrayList<>();
        mLayHistory.setVisibility(View.GONE);
        mLayNull.setVisibility(View.VISIBLE);
        // The adapter also gets imageChooseHandler, so picture choices in the grid reach
        // imageChooseItemd.
        mImgAdapterMeal = new ImageAdapter(RecordMealActivity.this, mListPictureId, imageChooseHandler);

        mLayMeal.setAdapter(mImgAdapterMeal);
        CommonUtils.hideSoftInputView(RecordMealActivity.this);
        // The detail request starts before the ruler is set up, but its result only arrives
        // through a callback, so the range below is in place in the ordinary case.
        requestgetMealDetail();

        // Each case passes default, start and end hours. For example, type 3 opens at 12 on a
        // 9-to-15 ruler, and the default matches the fallback hour used when a loaded time is
        // missing or out of range.
        switch (mIntMealType) {

            case 1:
                scaleViewListener(6, 4, 10);
                break;

            case 2:
                scaleViewListener(8, 6, 12);
                break;

            case 3:
                scaleViewListener(12, 9, 15);
                break;

            case 4:
                scaleViewListener(14, 11, 17);
                break;

            case 5:
                scaleViewListener(19, 16, 22);
                break;

            case 6:
                scaleViewListener(21, 18, 24);
                break;

        }
        // Clears the submission guard so the first tap on confirm can always send.
        isSubmitFinish = false;
    }

    /**
     * Configures the ruler's default, start and end hours and installs a listener that turns each
     * ruler value into the "hour:minute" label, rounded to a quarter hour.
     */
    private void scaleViewListener(int scaleDefault, int scaleStart, int scaleEnd) {
        mLayRulerTime.setScaleDefault(scaleDefault);
        mLayRulerTime.setScaleStart(scaleStart);
        mLayRulerTime.setScaleEnd(scaleEnd);
        mLayRulerTime.setOnScaleChangeListener(new OnScaleValueListener() {

            @Override
            public void onValueChange(float value) {

                // Rounds to tenths, then drops the fraction through integer division. For example,
                // 9.3 gives 93 and then hour 9, while 6.96 gives 70 and then hour 7.
                int hour = Math.round(value * 10) / 10;
                // The fractional part of the hour in minutes. For example, 9.3 gives round(0.3 *
                // 60) = 18.
                long minute = Math.round((value - Math.floor(value)) * 60);
                // 分钟按15分钟取整显示
                if (minute % 15 == 0) {

                    // The minute is already on a quarter, and it is zero-padded to two digits, so
                    // 0 shows as "00".
                    mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, minute > 9 ? minute : "0" + minute)));
                } else if (minute % 15 > 0 && minute % 15 <= 7) {

                    // A remainder of 1 to 7 minutes rounds down to the previous quarter. For
                    // example, 9.3 gives minute 18, 18 / 15 * 15 = 15, and the label 9:15.
                    mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, minute / 15 * 15 > 9 ? minute / 15 * 15 : "0" + minute / 15 * 15)));
                } else {

                    // From minute 53 the next quarter would be 60, so ":00" of the next hour is
                    // shown instead.
                    if (minute / 15 >= 3) {

                        mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, (int) Math.floor(value) + 1, "00")));
                    } else {

                        // A remainder of 8 to 14 minutes rounds up to the next quarter within the
                        // hour. For example, 9.4 gives minute 24, (24 / 15 + 1) * 15 = 30, and the
                        // label 9:30.
                        mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, (minute / 15 + 1) * 15 > 9 ? ((minute / 15 + 1) * 15) : "0" + (minute / 15 + 1) * 15)));
                    }
                }
            }

            @Override
            public String getValueText(float value) {

                // The tick label is the whole hour followed by ":00"; the cast truncates, so 9.75
                // is labelled "9:00".
                return String.valueOf((int) value + ":00");
            }
        });
    }


    /**
     * * 更新图片的后续处理
     *
     * @param imgFile 文件
     */
    @Override
    public void refreshImageViews(File imgFile) {
        // Posts to mHandler so the grid refresh runs on the thread that owns that handler rather
        // than the caller's thread.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 子线程消息
     * <p/>
     * 线程接收消息更改
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:

                    mImgAdapterMeal.notifyDataSetChanged();

                    break;

            }

        }
    };


    /**
     * 获取id图片id集合
     */
    private Handler imageChooseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            imageChooseItemd();
        }

    };


    /**
     * Asks the server for the stored record matching the logged-in user, this meal type and the
     * "date" extra. The form is filled only through onReadCache; the plain success, failure, start
     * and stop callbacks do nothing.
     */
    private void requestgetMealDetail() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));// 用户id
        params.add(new BasicNameValuePair("meal_type", "" + mIntMealType));// 饮食类型
        params.add(new BasicNameValuePair("meal_date", getIntent().getStringExtra("date")));// 饮食日期

        // 请求饮食记录详情
        ApiClient.postHaveCache(true, RecordMealActivity.this, "https://meal-api.example/meal/getMealDetail", params, new NetWorkLisner() {

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {


            }


            /**
             *处理缓存数据
             */
            @Override
            public void onReadCache(String sucJson, boolean result) {
                // Nothing is parsed when the callback reports result as false.
                if (result) {

                    Gson gson = new Gson();
                    // The string is parsed generically so that its "detail_list" and "main_data"
                    // members can be read separately.
                    JsonElement js = gson.fromJson(sucJson, JsonElement.class);

                    // A JSON null body means there is no stored record, so the form keeps its
                    // initial state.
                    if (js.isJsonNull())
                        return;

                    JsonObject l_JsonObject = js.getAsJsonObject();

                    // 解析图片数据
                    mDetailListJson = l_JsonObject.get("detail_list");

                    // When "detail_list" is absent the picture list keeps its current contents;
                    // when present it is replaced by the listed ids in order.
                    if (mDetailListJson != null) {
                        JsonArray arrayDetail = mDetailListJson.getAsJsonArray();
                        mListPictureId.clear();
                        if (arrayDetail.size() > 0) {
                            for (int i = 0; i < arrayDetail.size(); i++) {
                                JsonElement element1 = arrayDetail.get(i);
                                RecordMealPicBean mealPicBean = gson.fromJson(element1,
                                        RecordMealPicBean.class);
                                // Entries that Gson maps to null are skipped, so they add no id.
                                if (mealPicBean != null) {

                                    mListPictureId.add(mealPicBean.getImg_file_id());
                                }

                            }

                        }
                        // The grid shows the loaded pictures, as refreshImageViews does for new ones.
                        mHandler.sendEmptyMessage(0);

                    }

                    mMealJson = l_JsonObject.get("main_data");

                    if (mMealJson != null) {

                        // Only the description and meal time of the main data are applied to the
                        // form.
                        RecordMealBean mealBean = gson.fromJson(mMealJson,
                                RecordMealBean.class);
                        if (mealBean != null) {

                            if (!StringUtils.isEmpty(mealBean.getDesc())) {

                                mEdtTxtMeal.setText(mealBean.getDesc());
                                // Moves the cursor to the end of the loaded description.
                                mEdtTxtMeal.setSelection(mealBean.getDesc().length());
                            } else {

                                // An empty or missing description clears the field.
                                mEdtTxtMeal.setText("");
                            }

                            String mealTime = mealBean.getMeal_time();

                            if (!StringUtils.isEmpty(mealTime)) {

                                try {

                                    // Expects an "HH:MM" style string: characters 0 to 1 give the
                                    // hour and 3 to 4 give the minute. A shorter or non-numeric
                                    // value throws and is ignored by the catch below.
                                    int hour = Integer.valueOf(mealTime.substring(0, 2));
                                    int minute = Integer.valueOf(mealTime.substring(3, 5));
                                    // Converts to fractional hours for the ruler. For example,
                                    // "07:30" gives 7 + 30 / 60 = 7.5.
                                    float finalTime = hour + minute / 60f;
                                    System.out.println(finalTime + "================");

                                    // Each meal type accepts a stored hour only inside its window.
                                    // For example, type 1 accepts hours 4 to 7, so "07:30" selects
                                    // 7.5, while "09:00" falls back to 6 o'clock.
                                    switch (mIntMealType) {

                                        case 1:
                                            if (hour > 3 && hour < 8) {

                                                mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                mLayRulerTime.setScaleSelectValue(finalTime);
                                            } else {

                                                mTxtRecordTime.setText(getResources().getString(R.string.ly_six_oclock));
                                                mLayRulerTime.setScaleSelectValue((float) 6.0);
                                            }
                                            break;
                                        case 2:
                                            if (hour > 5 && hour < 10) {

                                                mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                mLayRulerTime.setScaleSelectValue(finalTime);
                                            } else {
                                                mTxtRecordTime.setText(getResources().getString(R.string.ly_eight_oclock));
                                                mLayRulerTime.setScaleSelectValue((float) 8.0);

                                            }
                                            break;
                                        case 3:
                                            if (hour > 9 && hour < 14) {

                                                mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                mLayRulerTime.setScaleSelectValue(finalTime);
                                            } else {
                                                mTxtRecordTime.setText(getResources().getString(R.string.ly_twelve_oclock));
                                                mLayRulerTime.setScaleSelectValue((float) 12.0);
                                            }
                                            break;
                                        case 4:
                                            // Type 4 accepts only hours 12 to 14 here, a narrower
                                            // window than its 11 to 17 ruler range.
                                            if (hour > 11 && hour < 15) {
                                                mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                mLayRulerTime.setScaleSelectValue(finalTime);
                                            } else {
                                                mTxtRecordTime.setText(getResources().getString(R.string.ly_fourteen_oclock));
                                                mLayRulerTime.setScaleSelectValue((float) 14.0);
                                            }
                                            break;
                                        case 5:
                                            if (hour > 16 && hour < 21) {
                                                mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                mLayRulerTime.setScaleSelectValue(finalTime);
                                            } else {
                                                mTxtRecordTime.setText(getResources().getString(R.string.ly_nineteen_oclock));
                                                mLayRulerTime.setScaleSelectValue((float) 19.0);
                                            }
                                            break;
                                        case 6:
                                            if (hour > 18 && hour < 23) {
                                                mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                mLayRulerTime.setScaleSelectValue(finalTime);
                                            } else {
                                                mTxtRecordTime.setText(getResources().getString(R.string.ly_twentyone_oclock));
                                                mLayRulerTime.setScaleSelectValue((float) 21.0);
                                            }
                                            break;


                                    }
                                } catch (Exception e) {
                                }


                            } else {

                                // With no stored time, the label and ruler show the default hour
                                // of the meal type.
                                switch (mIntMealType) {

                                    case 1:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_six_oclock));
                                        mLayRulerTime.setScaleSelectValue((float) 6.0);
                                        break;
                                    case 2:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_eight_oclock));
                                        mLayRulerTime.setScaleSelectValue((float) 8.0);
                                        break;
                                    case 3:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_twelve_oclock));
                                        mLayRulerTime.setScaleSelectValue((float) 12.0);
                                        break;
                                    case 4:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_fourteen_oclock));
                                        mLayRulerTime.setScaleSelectValue((float) 14.0);
                                        break;
                                    case 5:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_nineteen_oclock));
                                        mLayRulerTime.setScaleSelectValue((float) 19.0);
                                        break;
                                    case 6:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_twentyone_oclock));
                                        mLayRulerTime.setScaleSelectValue((float) 21.0);
                                        break;


                                }

                            }

                        }

                    }
                }
            }
        });
    }


    /**
     * 请求addmeal增加饮食记录
     */
    private void requestAddMeal() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));//用户id
        params.add(new BasicNameValuePair("desc", mEdtTxtMeal.getText().toString()));//饮食描述
        params.add(new BasicNameValuePair("meal_type", "" + mIntMealType));//饮食类型早中午晚等等
        String mealTime = mTxtRecordTime.getText().toString();
        params.add(new BasicNameValuePair("meal_time", StringUtils.timeFormat(mealTime)));//具体时间
        StringBuilder ary = new StringBuilder();
        for (int i : mListPictureId) {
            // Each id is followed by a comma, and the trailing comma is removed below. For
            // example, ids 12 and 34 give "12,34", and an empty list gives an empty string.
            ary.append(i + ",");
        }
        String img_file_ids = ary.toString();
        if (img_file_ids.endsWith(",")) {
            img_file_ids = img_file_ids.substring(0, img_file_ids.length() - 1);
        }

        params.add(new BasicNameValuePair("img_file_ids", img_file_ids));// 图片id;
        Time time = new Time();
        time.setToNow();

        // The record date is taken from the "date" extra, the same value used to load the record.
        params.add(new BasicNameValuePair("meal_date", getIntent().getStringExtra("date")));
        // 请求添加饮食记录

        ApiClient.postNormal(RecordMealActivity.this, "https://meal-api.example/meal/addMeal", params, new NetWorkLisner() {

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }



            @Override
            public void onResultAllSuccess(JsonObject responseData) {


                // Both success callbacks clear the guard and leave the screen, whichever one the
                // network layer calls.
                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onFail() {
                // Failure and error only clear the guard, so the form stays open and the user can
                // tap confirm again.
                isSubmitFinish = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                isSubmitFinish = false;
            }
        });

    }

    /**添加数据成功
     *
     */
    private void addDataSuccess() {
        // finish only marks this activity to close, so the diary screen can still be started from
        // it afterwards.
        finish();
        Intent r_intent = new Intent(RecordMealActivity.this, PregnantDiaryActivity.class);
        // Opens the diary with log type 4 selected.
        r_intent.putExtra("currentLogType", 4);
        startActivity(r_intent);
    }

    /**
     * Builds the same parameters as requestAddMeal, adds the record id from the "bean" extra, and
     * sends them as a modification. The success and failure handling is the same as for adding.
     */
    private void requestModifyMeal() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));// 用户id
        params.add(new BasicNameValuePair("desc", mEdtTxtMeal.getText().toString()));// 饮食描述
        params.add(new BasicNameValuePair("meal_type", "" + mIntMealType));// 饮食类型早中午晚等等
        String mealTime = mTxtRecordTime.getText().toString();
        params.add(new BasicNameValuePair("meal_time", StringUtils.timeFormat(mealTime)));// 具体时间
        StringBuilder ary = new StringBuilder();
        for (int i : mListPictureId) {
            ary.append(i + ",");
        }
        String img_file_ids = ary.toString();
        if (img_file_ids.endsWith(",")) {
            img_file_ids = img_file_ids.substring(0, img_file_ids.length() - 1);
        }

        params.add(new BasicNameValuePair("img_file_ids", img_file_ids));// 图片id;
        Time time = new Time();
        time.setToNow();

        params.add(new BasicNameValuePair("meal_date", getIntent().getStringExtra("date")));

        // The record id defaults to 1 when the caller passes no "bean" extra.
        int id = getIntent().getIntExtra("bean", 1);

        params.add(new BasicNameValuePair("id", String.valueOf(id)));

        // 请求修改饮食记录

        ApiClient.postNormal(RecordMealActivity.this, "https://meal-api.example/meal/modifyMeal", params, new NetWorkLisner() {

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }


            @Override
            public void onResultAllSuccess(JsonObject responseData) {


                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onFail() {
                isSubmitFinish = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                isSubmitFinish = false;
            }
        });
    }

    /**
     * Handles the confirm button: it checks that there is content, guards against double
     * submission and chooses between modify and add.
     */
    private class SureRequest implements View.OnClickListener {


        @Override
        public void onClick(View arg0) {

            // A record needs either some description text or at least one picture; with neither,
            // only a toast is shown.
            if (!StringUtils.isEmpty(mEdtTxtMeal.getText().toString()) || mListPictureId.size() != 0) {

                // Taps made while a request is still pending are ignored; every callback of both
                // requests sets the flag back to false.
                if (!isSubmitFinish) {
                    isSubmitFinish = true;
                    if (mMealJson != null && !mMealJson.isJsonNull() && !"".equals(mMealJson)) {

                        requestModifyMeal();
                    } else {

                        requestAddMeal();
                    }

                }
            } else {

                CommonUtils.toastMsg(RecordMealActivity.this, getString(R.string.ly_record_empty));
            }
        }
    }

}
