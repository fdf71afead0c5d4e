/*
 * Records a new exercise session or edits an existing one, taking the duration from a horizontal
 * scale and a feeling level of 1, 3 or 5 from three selectable tiles. In create mode it loads the
 * day's entries for the chosen sport type through a cached POST. The cached JSON fills mList, and
 * a handler message then refreshes the adapter; the confirm button posts addSports and opens the
 * diary screen. In modify mode a serialized bean comes in through the intent, scale and tile
 * changes are written straight into it, and confirm posts modifySports with it. isClickOk blocks
 * repeat submissions until a network callback clears it.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.RecordSportAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordSportBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the click listener for the three mood tiles and the tip overlay; the confirm button
 * uses the separate SureRequest listener.
 */
public class RecordSport extends BaseActivity implements OnClickListener {
    private ViewGroup sport_video_frame, modify_record_sport_layout,
            record_sport_mask;
    private ImageView sport_video, record_sport_tip;
    private TextView sport_title_head, modify_record_sport_time,
            modify_record_sport_mood;
    /**
     * Chooses between create and modify mode; it must be read from the intent before initView,
     * because layout, defaults and list setup all branch on it.
     */
    private boolean isFromUpdate = false;
    private MyMesureListView pull_listview;
    private RecordSportAdapter mAdapter;
    private List<RecordSportBean> mList;
    /**
     * Record being edited, taken from the "modifyBean" extra; it is null in create mode, and in
     * modify mode a null bean makes confirm a no-op.
     */
    private RecordSportBean modifyBean;
    private LinearLayout record_sport_history_title;
    HorizontalScaleView scaleView;
    TextView tv, tv1, tv2, tv3;
    View l1, l2, l3;
    ImageView iv1, iv2, iv3;
    private TextView titleBar;
    /**
     * Sport type code from the "click" extra, defaulting to 1; it is sent as sport_type and picks
     * the title for codes 1 to 4, while other codes leave the title blank.
     */
    int from;
    /**
     * Feeling level: 1 for the hard tile, 3 for easy, 5 for happy; create mode starts at 5.
     */
    int self_feel;
    /**
     * Day the entries belong to, sent as sports_date; it stays null if the "date" extra is absent.
     */
    String currentDate = "";
    private final String saveKey = "sportEnter";
    /**
     * Set while a submit request is in flight so repeated taps on confirm are ignored; every
     * success, failure and error callback clears it again.
     */
    private boolean isClickOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sport);
        // Builds the title bar first so titleBar exists before the mode switch below sets its
        // text.
        createTitle();

        Intent intent = getIntent();
        from = intent.getIntExtra("click", 1);
        isFromUpdate = intent.getBooleanExtra("modify", false);
        modifyBean = (RecordSportBean) intent
                .getSerializableExtra("modifyBean");
        currentDate = intent.getStringExtra("date");
        // initView reads isFromUpdate and modifyBean, so the intent extras must be loaded before
        // this call.
        initView();
        if (!isFromUpdate) {
            switch (from) {
                case 1:
                    titleBar.setText(R.string.ly_walking);
                    break;
                case 2:
                    titleBar.setText(R.string.ly_speed_walking);
                    break;
                case 3:
                    titleBar.setText(R.string.ly_preg_exercise);
                    break;
                case 4:
                    titleBar.setText(R.string.ly_swim);
                    break;
            }
            // Initial load of the day's entries; onResume repeats it each time the screen returns
            // to the foreground.
            requestGetDaySports();
        } else {
            titleBar.setText(R.string.ly_title_modify);
        }
        isClickOk = false;
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_sport);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        titleBar = (TextView) findViewById(R.id.title_middle_text);
        // Left blank here; onCreate replaces it with a sport name or the modify title, except for
        // unknown sport codes.
        titleBar.setText("");
        // The right-hand title button is the confirm action, handled by SureRequest rather than by
        // this activity's onClick.
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private void initView() {
        sport_video_frame = (ViewGroup) findViewById(R.id.sport_video_frame);
        sport_video = (ImageView) findViewById(R.id.sport_video);
        sport_title_head = (TextView) findViewById(R.id.sport_title_head);
        sport_video_frame.setVisibility(View.GONE);
        sport_title_head.setVisibility(View.VISIBLE);

        modify_record_sport_layout = (ViewGroup) findViewById(R.id.modify_record_sport_layout);
        modify_record_sport_time = (TextView) findViewById(R.id.modify_record_sport_time);
        modify_record_sport_mood = (TextView) findViewById(R.id.modify_record_sport_mood);

        tv = (TextView) findViewById(R.id.record_weight_tv_show);
        scaleView = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
        if (!isFromUpdate) {
            // Create mode starts the scale at 30, which matches the "30" that scaleViewListener
            // writes into the value label.
            scaleView.setScaleDefault(30);
            modify_record_sport_layout.setVisibility(View.GONE);
        } else {
            if (modifyBean != null) {
                scaleView.setScaleDefault(modifyBean.getDuration_time());
                modify_record_sport_layout.setVisibility(View.VISIBLE);
                String time = String.format(
                        getString(R.string.ly_duration_time),
                        modifyBean.getDuration_time());
                modify_record_sport_time.setText(time);
                String feelValue = "";
                // Maps the stored level to its label: 1 relax, 3 more relax, 5 very relax; any
                // other value formats an empty label.
                switch (modifyBean.getSelf_feel()) {
                    case 1:
                        feelValue = getString(R.string.ly_relax);
                        break;
                    case 3:
                        feelValue = getString(R.string.ly_more_relax);
                        break;
                    case 5:
                        feelValue = getString(R.string.ly_very_relax);
                        break;
                }
                String feel = String.format(
                        getString(R.string.ly_mood_feel), feelValue);
                modify_record_sport_mood.setText(feel);
            }
        }
        // Attaches the scale listener; it also resets the value label to "30".
        scaleViewListener();
        l1 = findViewById(R.id.record_mood_hard);
        l2 = findViewById(R.id.record_mood_easy);
        l3 = findViewById(R.id.record_mood_happy);
        iv1 = (ImageView) findViewById(R.id.record_mood_hard_im);
        iv2 = (ImageView) findViewById(R.id.record_mood_easy_im);
        iv3 = (ImageView) findViewById(R.id.record_mood_happy_im);
        tv1 = (TextView) findViewById(R.id.record_mood_txt_hard_im);
        tv2 = (TextView) findViewById(R.id.record_mood_txt_easy_im);
        tv3 = (TextView) findViewById(R.id.record_mood_txt_happy_im);
        tv1.setText(getResources().getString(R.string.ly_relax));
        tv2.setText(getResources().getString(R.string.ly_more_relax));
        tv3.setText(getResources().getString(R.string.ly_very_relax));

        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);

        if (!isFromUpdate) {
            self_feel = 5;// 默认值
            l3.setBackgroundColor(getResources().getColor(R.color.pink));
            iv3.setImageResource(R.drawable.face_happy_click);
            tv3.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (modifyBean != null) {
                self_feel = modifyBean.getSelf_feel();
                // Highlights the tile for the stored level; a value other than 1, 3 or 5 leaves
                // all tiles unselected.
                switch (self_feel) {
                    case 1:
                        l1.setBackgroundColor(getResources().getColor(
                                R.color.pink));
                        iv1.setImageResource(R.drawable.face_hard_click);
                        tv1.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 3:
                        l2.setBackgroundColor(getResources().getColor(
                                R.color.pink));
                        iv2.setImageResource(R.drawable.face_easy_click);
                        tv2.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 5:
                        l3.setBackgroundColor(getResources().getColor(
                                R.color.pink));
                        iv3.setImageResource(R.drawable.face_happy_click);
                        tv3.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
            }
        }

        record_sport_history_title = (LinearLayout) findViewById(R.id.record_sport_history_title);
        pull_listview = (MyMesureListView) findViewById(R.id.pull_listview);
        // mList and mAdapter exist only in create mode, so requestGetDaySports must only be called
        // when isFromUpdate is false, as onCreate and onResume both check.
        if (!isFromUpdate) {
            mList = new ArrayList<RecordSportBean>();
            mAdapter = new RecordSportAdapter(RecordSport.this, mList, from,
                    currentDate);
            pull_listview.setAdapter(mAdapter);
        } else {
            record_sport_history_title.setVisibility(View.GONE);
            pull_listview.setVisibility(View.GONE);
        }
        // Overlay with a tip image; tapping the tip hides the overlay (see onClick).
        record_sport_mask = (ViewGroup) findViewById(R.id.record_sport_mask);
        record_sport_tip = (ImageView) findViewById(R.id.record_sport_tip);

        record_sport_tip.setOnClickListener(this);
    }

    /**
     * Resets all three tiles to their unselected white, plain-icon, gray-text look; onClick calls
     * it first so only the tapped tile ends up highlighted.
     */
    private void toggle() {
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

    public void go_back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFromUpdate)
            requestGetDaySports();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isClickOk = false;
    }

    @Override
    public void onClick(View arg0) {
        // Every registered click clears the tile selection, including a tap on the tip, which then
        // reselects the default tile itself.
        toggle();
        switch (arg0.getId()) {
            // Tip tap: hides the overlay, restores feeling 5 with its highlighted tile, and
            // re-runs scaleViewListener, which resets the value label to "30"; modifyBean is not
            // touched here.
            case R.id.record_sport_tip:
                record_sport_mask.setVisibility(View.GONE);
                self_feel = 5;
                l3.setBackgroundColor(getResources().getColor(R.color.pink));
                iv3.setImageResource(R.drawable.face_happy_click);
                tv3.setTextColor(getResources().getColor(R.color.white));
                scaleViewListener();
                break;
            case R.id.record_mood_hard:
                l1.setBackgroundColor(getResources().getColor(R.color.pink));
                iv1.setImageResource(R.drawable.face_hard_click);
                tv1.setTextColor(getResources().getColor(R.color.white));
                self_feel = 1;
                // In modify mode the choice goes straight into the bean, because
                // submitModifySports sends the bean's fields rather than self_feel.
                if (isFromUpdate && modifyBean != null)
                    modifyBean.setSelf_feel(self_feel);
                break;
            case R.id.record_mood_easy:
                l2.setBackgroundColor(getResources().getColor(R.color.pink));
                iv2.setImageResource(R.drawable.face_easy_click);
                tv2.setTextColor(getResources().getColor(R.color.white));
                self_feel = 3;
                if (isFromUpdate && modifyBean != null)
                    modifyBean.setSelf_feel(self_feel);
                break;
            case R.id.record_mood_happy:
                l3.setBackgroundColor(getResources().getColor(R.color.pink));
                iv3.setImageResource(R.drawable.face_happy_click);
                tv3.setTextColor(getResources().getColor(R.color.white));
                self_feel = 5;
                if (isFromUpdate && modifyBean != null)
                    modifyBean.setSelf_feel(self_feel);
                break;
        }
    }

    /**
     * Confirm handler that picks the request by mode and sets isClickOk before sending.
     */
    private class SureRequest implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Taps arriving while a request is pending are dropped until a callback clears the
            // flag.
            if (!isClickOk) {
                isClickOk = true;
                if (isFromUpdate) {
                    if (modifyBean != null) {
                        submitModifySports(modifyBean);
                    } else {
                        // With no bean there is nothing to send, so the flag is cleared at once to
                        // keep confirm usable.
                        isClickOk = false;
                    }
                } else {
                    submitSportTime();
                }
            }

        }
    }


    /**
     * The label tv is what submitSportTime sends as duration_time, so in create mode the label
     * text is the submitted duration. For example, moving the scale to 45.7 truncates to 45: the
     * label shows "45", getValueText returns "45", and in modify mode the bean's duration becomes
     * 45.
     */
    private void scaleViewListener() {
        tv.setText("30");
        scaleView
                .setOnScaleChangeListener(new HorizontalScaleView.OnScaleValueListener() {
                    @Override
                    public void onValueChange(float value) {
                        tv.setText("" + (int) value);
                        if (isFromUpdate && modifyBean != null) {
                            modifyBean.setDuration_time((int) value);
                        }
                    }

                    @Override
                    public String getValueText(float value) {
                        return String.valueOf((int) value);
                    }
                });
    }

    private void requestGetDaySports() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sport_type", "" + from));
        list.add(new BasicNameValuePair("user_id",
                LMApplication.getInstance().getLoginInfo().getUser_id() + ""));
        list.add(new BasicNameValuePair("sports_date", currentDate));
        // Results are taken only from onReadCache; onResultSuccess, onFail and onError do nothing
        // here.
        ApiClient.postHaveCache(true, this, "http://api.example/sports/getDayTypeSports", list,
                new NetWorkLisner() {
                    @Override
                    public void onResultSuccess(JsonElement bizdata) {
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                    }

                    @Override
                    public void onReadCache(String cacheStr, boolean gotCache) {
                        // When a cache is present, the list is cleared and rebuilt; a JSON null
                        // leaves it empty, which hides the history header below.
                        if (gotCache) {
                            mList.clear();
                            Gson gson = new Gson();
                            JsonElement js = gson.fromJson(cacheStr,
                                    JsonElement.class);
                            if (!js.isJsonNull()) {
                                List<RecordSportBean> l_recordList = gson
                                        .fromJson(
                                                js,
                                                new TypeToken<List<RecordSportBean>>() {
                                                }.getType());
                                mList.addAll(l_recordList);
                            }
                            if (mList.size() > 0) {
                                record_sport_history_title
                                        .setVisibility(View.VISIBLE);
                            } else {
                                record_sport_history_title
                                        .setVisibility(View.GONE);
                            }

                            // The adapter refresh goes through mHandler. Its no-argument
                            // constructor binds it to the looper of the thread that creates the
                            // activity, the main thread, so notifyDataSetChanged runs there.
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() {
                    }

                });
    }

    /**
     * Posts a new entry built from the user id, sport type, label text, current feeling and
     * currentDate.
     */
    private void submitSportTime() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id",
                LMApplication.getInstance().getLoginInfo().getUser_id() + ""));
        list.add(new BasicNameValuePair("sport_type", "" + from));
        list.add(new BasicNameValuePair("duration_time", tv.getText()
                .toString()));
        list.add(new BasicNameValuePair("self_feel", "" + self_feel));
        list.add(new BasicNameValuePair("sports_date", currentDate));
        ApiClient.postNormal(this, "http://api.example/sports/addSports", list, new NetWorkLisner() {
            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // On success the screen closes and the diary opens with currentLogType 5.
                RecordSport.this.finish();
                isClickOk = false;
                Intent r_intent = new Intent(RecordSport.this, PregnantDiaryActivity.class);
                r_intent.putExtra("currentLogType", 5);
                startActivity(r_intent);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                // Clears the guard so the user can try confirming again after an error.
                isClickOk = false;
            }

            @Override
            public void onFail() {
                isClickOk = false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Sends every field from the bean, so duration and feeling changes made on this screen are
     * included; unlike a new entry, success only closes the screen.
     */
    private void submitModifySports(RecordSportBean bean) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", "" + bean.getId()));
        list.add(new BasicNameValuePair("sport_type", "" + bean.getSport_type()));
        list.add(new BasicNameValuePair("duration_time", ""
                + bean.getDuration_time()));
        list.add(new BasicNameValuePair("sports_date", bean.getSports_date()));
        list.add(new BasicNameValuePair("user_id", "" + bean.getUser_id()));
        list.add(new BasicNameValuePair("self_feel", "" + bean.getSelf_feel()));
        ApiClient.postNormal(this, "http://api.example/sports/modifySports", list, new NetWorkLisner() {
            @Override
            public void onResultSuccess(JsonElement bizdata) {
                RecordSport.this.finish();
                isClickOk = false;
            }

            @Override
            public void onFail() {
                isClickOk = false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onError(ErrorBean errorBean) {
                isClickOk = false;
            }
        });
    }

    /**
     * Called only by the cache callback to refresh the list after mList has been refilled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
        }
    };

}
