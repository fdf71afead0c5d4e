/*
 * Records a diet entry for one meal type and date, as text plus picture ids, either as a new
 * record or over the existing one. onCreate reads the meal type from the click extra and then asks
 * the server for that day's record. onReadCache stores the record's main_data in json, and the
 * confirm button later modifies when json is set and adds otherwise. The inherited mListPictureId
 * is given to ImageAdapter and joined into img_file_ids on submit. Either successful save closes
 * the screen and opens the diary with currentLogType 4.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.ImageAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.tools.LYUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*****
 * 记录饮食
 *
 */
public class RecordMeal  extends BaseActivity {
    /**
     * Hidden in onCreate, with the empty view shown instead; nothing here shows it again.
     */
    LinearLayout Linear_history;
    View view_null;
    EditText et;
    GridView gv;
    ImageAdapter adapter;
    /**
     * Meal type from the click extra, defaulting to 1. The detail, add and modify requests all
     * send it as meal_type.
     */
    int from;
    private static final String TAG ="RecordMeal";
    /**
     * main_data of the day's record, or null when it is missing or JSON null. Non-null makes a
     * submit modify instead of add. It stays null until the detail response has been read, so a
     * submit made before then adds.
     */
    JsonElement json;
    /**
     * Given to ImageAdapter. Any message it delivers starts image choosing through the inherited
     * imageChooseItemd.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageChooseItemd();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_meal);
        createTitle();
        et=(EditText)findViewById(R.id.record_et);
        gv = (GridView) findViewById(R.id.record_meal_gridv);
        view_null=findViewById(R.id.pregcheck_null);
        Linear_history=(LinearLayout)findViewById(R.id.pregcheck_linear_check_history);

        // Both picture lists are created before the adapter that takes mListPictureId.
        mListPictureId=new ArrayList<Integer>();
        mListPicFile=new ArrayList<File>();

        Linear_history.setVisibility(View.GONE);
        view_null.setVisibility(View.VISIBLE);


        from=getIntent().getIntExtra("click", 1);
        adapter=new ImageAdapter(this,mListPictureId,handler);
        gv.setAdapter(adapter);

        hideSoftInputView();
        // Fetches the day's record once per creation; only its callback sets json.
        requestgetMealDetail();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;

        mStrTitle = getString(R.string.ly_diet);

        mStrTitleRight = getString(R.string.sure);
        initTitleView();

        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private class SureRequest implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Needs text or at least one picture. With neither, a toast is shown and no request is
            // sent.
            if(StringUtils.isEmpty(et.getText().toString())&&mListPictureId.size()==0)
            {
                LYUtils.toastMsg(RecordMeal.this,getString(R.string.ly_record_empty));
            }
            else {
                // json is non-null only when the detail response carried a non-null main_data.
                if (json != null&&!"".equals(json))//修改
                {
                    requestModifyMeal();
                }
                else//插入
                {
                    requestAddMeal();
                }
            }
        }
    }

    @Override
    public void refreshImageViews(File mLess) {
        // The passed file is not used. mHandler ignores the message code and only notifies the
        // grid adapter, on the main thread.
        mHandler.sendEmptyMessage(0);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            adapter.notifyDataSetChanged();
        };
    };

    /**强制隐藏软键盘*/
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the soft input mode is not already STATE_HIDDEN and a view
        // holds focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据时间获取记录
     */
    private void requestgetMealDetail() {
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("meal_type",from + ""));
        // The record is looked up by user, meal type and the date extra as passed in.
        list.add(new BasicNameValuePair("meal_date",getIntent().getStringExtra("date")));

        ApiClient.postHaveCache(true,this, "https://api.diary-service.example/meal/getMealDetail", list, new NetWorkLisner() {
            @Override
            public void onReadCache(String mStr, boolean isCacheOfNetwork) {
                if(isCacheOfNetwork)
                {
                    Gson mGson = new Gson();
                    // The body must be a JSON object to reach main_data. A JSON null body leaves
                    // json unchanged.
                    JsonElement js = mGson.fromJson(mStr, JsonElement.class);
                    if (!js.isJsonNull()) {
                        JsonObject l_JsonObject = js.getAsJsonObject();
                        json = l_JsonObject.get("main_data");
                        // A main_data of JSON null becomes Java null, so it counts as no existing
                        // record.
                        if (json != null && json.isJsonNull()) {
                            json = null;
                        }

                        LYLog.i(TAG,"json is "+json);
                    }
                }
            }

            @Override
            public void onResultSuccess(JsonElement bizdata)
            {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /*** 添加饮食记录*/
    private void requestAddMeal()
    {
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("desc",et.getText().toString() ));
        list.add(new BasicNameValuePair("meal_type", from+""));
        // Joins the ids and trims the trailing comma, so [5] becomes "5," and then "5". An empty
        // list sends "".
        String str="";
        for (int s : mListPictureId) {
            str+=s+",";
        }
        if(str.endsWith(","))
        {
            str=str.substring(0, str.length() - 1);
        }
        list.add(new BasicNameValuePair("img_file_ids", str));
        Time time = new Time(); time.setToNow();// 取得系统时间。
        list.add(new BasicNameValuePair("meal_date",getIntent().getStringExtra("date")));
        ApiClient.postNormal(RecordMeal.this,"https://api.diary-service.example/meal/addMeal",list, new NetWorkLisner()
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
                // Closes this screen and then opens the diary screen on the diet log, type 4.
                finish();
                Intent r_intent=new Intent(RecordMeal.this,PregnantDiaryActivity.class);
                r_intent.putExtra("currentLogType",4);
                startActivity(r_intent);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /*** 修改饮食记录*/
    private void requestModifyMeal()
    {
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("desc",et.getText().toString() ));
        list.add(new BasicNameValuePair("meal_type", from+""));
        String str="";
        for (int s : mListPictureId) {
            str+=s+",";
        }
        if(str.endsWith(","))
        {
            str=str.substring(0, str.length() - 1);
        }
        list.add(new BasicNameValuePair("img_file_ids", str));
        Time time = new Time(); time.setToNow();// 取得系统时间。
        list.add(new BasicNameValuePair("meal_date",getIntent().getStringExtra("date")));

        // The record id comes from the int extra named bean and defaults to 1 when absent. The
        // rest of the body matches requestAddMeal.
        int id=getIntent().getIntExtra("bean", 1);
        list.add(new BasicNameValuePair("id", String.valueOf(id)));

        ApiClient.postNormal(RecordMeal.this,"https://api.diary-service.example/meal/modifyMeal",list, new NetWorkLisner()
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
                // Same result as an add: this screen closes and the diary opens with
                // currentLogType 4.
                finish();
                Intent r_intent=new Intent(RecordMeal.this,PregnantDiaryActivity.class);
                r_intent.putExtra("currentLogType",4);
                startActivity(r_intent);
            }

            @Override
            public void onFail() {

            }
        });
    }
}
