/*
 * Records medicine text for a date, either as a new entry or as an edit of an entry the caller
 * passes in. The "fromCheckHistory" extra picks the mode. In edit mode the serialized bean fills
 * the editor, the history panel is hidden, and confirm posts to the modify endpoint with the
 * bean's id. In new-entry mode the entries for the same date are fetched on every resume and
 * listed below the editor. The confirm button is guarded by isSubmitFinish, which each callback
 * clears; on success a new entry opens the diary with log type 9, while an edit just closes. The
 * history list is filled only from the cache callback, and a Handler message then refreshes the
 * adapter.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.RecordMedicineHistoryAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordMedicineHistoryBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordYongYaoActivity extends BaseActivity {

    private EditText mEdtTxtYongYao;
    private ViewGroup mLayHistory;
    private View mLayNull;
    private MyMesureListView mListPregCheck;
    private RecordMedicineHistoryAdapter mAdapterRecordExamHistory;
    /**
     * Backing list of the adapter; the cache callback replaces its contents in place rather than
     * swapping the object.
     */
    private List<RecordMedicineHistoryBean> mListRecordExamHistory;
    private static final String TAG = "RecordYongYaoActivity";

    private String mStrExamDate;// 记录过来的检查时间
    /**
     * Used both as the Handler message code that triggers a refresh and as a value passed to each
     * adapter built here.
     */
    private final int HISTORY_VALUE = 2;
    private RecordMedicineHistoryBean mRecordExamHistory;
    /**
     * Read once from the intent in initView and fixed after that; it chooses the title, the
     * endpoint, whether history loads on resume and where a success leads.
     */
    private boolean fromCheckHistory = false;
    /**
     * True while an add or modify request is pending; repeated confirm taps are ignored until a
     * callback clears it.
     */
    private boolean isSubmitFinish = false;


    private TextView mTxtTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_yongyao);
        createTitle();
        initView();
        isSubmitFinish = false;
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_yongyao);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private class SureRequest implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.i("aa", "hello====yy====" + isSubmitFinish);
            if (!isSubmitFinish) {
                isSubmitFinish = true;
                RequestAddOrModifyMedicine();
            }
        }

    }

    private void initView() {
        mLayHistory = (ViewGroup) findViewById(R.id.lay_yongyao_history);
        mListPregCheck = (MyMesureListView) findViewById(R.id.lv_yongyao_history);
        mLayNull = findViewById(R.id.yongyao_null);
        mEdtTxtYongYao = (EditText) findViewById(R.id.record_et_yongyao);
        mTxtTitleBar = (TextView) findViewById(R.id.title_middle_text);
        // Null when the caller gave no date; the requests send "" in that case.
        mStrExamDate = getIntent().getStringExtra("date");
        fromCheckHistory = getIntent().getBooleanExtra("fromCheckHistory",
                false);

        mListRecordExamHistory = new ArrayList<RecordMedicineHistoryBean>();
        // Built over the empty list so the ListView has an adapter before any data arrives.
        mAdapterRecordExamHistory = new RecordMedicineHistoryAdapter(
                RecordYongYaoActivity.this, mListRecordExamHistory,
                HISTORY_VALUE, mLayHistory);
        mListPregCheck.setAdapter(mAdapterRecordExamHistory);

        // Edit mode: modify title, hidden history, and an editor filled from the bean; a null bean
        // leaves the editor empty and the modify request goes out without an id.
        if (fromCheckHistory) {
            mTxtTitleBar.setText(R.string.ly_title_modify);
            mEdtTxtYongYao.setHint(R.string.ly_record_yongyao);
            mLayHistory.setVisibility(View.GONE);
            mRecordExamHistory = (RecordMedicineHistoryBean) getIntent()
                    .getSerializableExtra("checkHistoryBean");
            if (mRecordExamHistory != null) {
                String checkContent = mRecordExamHistory.getContent();
                // Null or empty content becomes "" so the editor never receives null.
                mEdtTxtYongYao.setText(StringUtils.isEmpty(checkContent) ? ""
                        : checkContent);
            }
        } else {
            mTxtTitleBar.setText(R.string.ly_yongyao);
            mEdtTxtYongYao.setHint(R.string.ly_record_yongyao);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only new-entry mode loads history, and it reloads on each resume so returning from
        // another screen refreshes the list.
        if (!fromCheckHistory) {
            requestGetListMedicine();
        }
    }

    /**
     * Closes this screen and opens the diary with log type 9; startActivity still runs after
     * finish().
     */
    private void addDataSuccess() {
        finish();
        Intent r_intent = new Intent(this, PregnantDiaryActivity.class);
        r_intent.putExtra("currentLogType", 9);
        startActivity(r_intent);
    }

    private void RequestAddOrModifyMedicine() {

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String
                .valueOf(LMApplication.getInstance().getLoginInfo()
                        .getUser_id())));
        // The content is sent exactly as typed, empty text included.
        list.add(new BasicNameValuePair("content", mEdtTxtYongYao.getText()
                .toString()));
        Time mTime = new Time();
        mTime.setToNow();
        list.add(new BasicNameValuePair("take_date", StringUtils
                .isEmpty(mStrExamDate) ? "" : mStrExamDate));

        String url = "http://api.example/Medicine/addMedicine";
        // Edit mode switches to the modify endpoint and adds the bean's id when a bean was passed.
        if (fromCheckHistory) {
            if (mRecordExamHistory != null) {
                list.add(new BasicNameValuePair("id", String.valueOf(mRecordExamHistory.getId())));
            }
            url = "http://api.example/Medicine/modifyMedicine";
        }
        Log.i("aa", "hello====yy==1==" + isSubmitFinish);

        ApiClient.postNormal(RecordYongYaoActivity.this, url, list,
                new NetWorkLisner() {

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResultAllSuccess(JsonObject responseData) {
                        // Both success callbacks behave alike: they clear the guard, then a new
                        // entry goes to the diary while an edit just closes.
                        isSubmitFinish = false;
                        Log.i("aa", "hello====yy==2==" + fromCheckHistory);
                        if (!fromCheckHistory) {
                            addDataSuccess();

                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onResultSuccess(JsonElement bizdata) {
                        isSubmitFinish = false;
                        Log.i("aa", "hello====yy==3==" + fromCheckHistory);
                        if (!fromCheckHistory) {
                            addDataSuccess();

                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {
                        // Failure only clears the guard so confirm can be tapped again.
                        isSubmitFinish = false;
                    }


                });
    }

    @SuppressWarnings("unused")
    private void requestDeleteMedicine() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String
                .valueOf(LMApplication.getInstance().getLoginInfo()
                        .getUser_id())));
        if (mRecordExamHistory != null) {
            list.add(new BasicNameValuePair("id", String.valueOf(mRecordExamHistory
                    .getId())));
        }

        ApiClient.postNormal(RecordYongYaoActivity.this, "http://api.example/Medicine/deleteMedicine",
                list,
                new NetWorkLisner() {

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResultAllSuccess(JsonObject responseData) {
                        isSubmitFinish = false;
                    }

                    @Override
                    public void onResultSuccess(JsonElement bizdata) {
                        isSubmitFinish = false;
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
     * Fetches this user's medicine entries for the same date through the cached post; only the
     * cache callback below uses the data.
     */
    private void requestGetListMedicine() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String
                .valueOf(LMApplication.getInstance().getLoginInfo()
                        .getUser_id())));
        list.add(new BasicNameValuePair("take_date", StringUtils
                .isEmpty(mStrExamDate) ? "" : mStrExamDate));

        ApiClient.postHaveCache(true, RecordYongYaoActivity.this,
                "http://api.example/Medicine/getMedicine", list,
                new NetWorkLisner() {

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onReadCache(String cacheStr, boolean gotCache) {
                        // Nothing changes unless a cached string was found.
                        if (gotCache) {
                            Gson gson = new Gson();
                            // The cached text must parse to JSON null or to an array, because
                            // getAsJsonArray throws on any other element.
                            JsonElement js = gson.fromJson(cacheStr,
                                    JsonElement.class);

                            if (!js.isJsonNull()) {
                                JsonArray result_list = js.getAsJsonArray();
                                if (!result_list.isJsonNull()) {
                                    List<RecordMedicineHistoryBean> tempList = gson
                                            .fromJson(
                                                    result_list,
                                                    new TypeToken<List<RecordMedicineHistoryBean>>() {
                                                    }.getType());
                                    // Clearing and refilling the same list keeps it the object the
                                    // adapter holds.
                                    mListRecordExamHistory.clear();
                                    mListRecordExamHistory.addAll(tempList);
                                    // With entries, a new adapter is set and the history panel
                                    // replaces the empty placeholder; with 0 entries the
                                    // placeholder mLayNull is shown instead.
                                    if (mListRecordExamHistory.size() > 0) {
                                        mListPregCheck.setFocusableInTouchMode(false);
                                        mAdapterRecordExamHistory = new RecordMedicineHistoryAdapter(
                                                RecordYongYaoActivity.this,
                                                mListRecordExamHistory,
                                                HISTORY_VALUE, mLayHistory);
                                        mListPregCheck
                                                .setAdapter(mAdapterRecordExamHistory);
                                        mLayNull.setVisibility(View.GONE);
                                        mLayHistory.setVisibility(View.VISIBLE);
                                    } else {
                                        mLayHistory.setVisibility(View.GONE);
                                        mLayNull.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Asks the Handler to notify the current adapter on a later turn
                                // of the main thread.
                                mHandler.sendEmptyMessage(HISTORY_VALUE);
                            }
                        }
                    }

                    @Override
                    public void onResultSuccess(JsonElement bizdata) {
                    }

                    @Override
                    public void onFail() {

                    }

                });

    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread during construction, so handleMessage may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HISTORY_VALUE:
                    // Refreshes whichever adapter is current when the message is handled, which
                    // may be the one just built in onReadCache.
                    mAdapterRecordExamHistory.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

}
