/*
 * Shows the signed-in user's pregnancy diary as a pull-to-refresh timeline of month entries,
 * filtered by log type 0 to 9, with a header that holds a blurred avatar, the user's name and, for
 * types 1 to 3, a 30-day chart. A filter click sets mIntCurrentLogType, and then loadTopView and
 * initFrameListViewData fetch fresh chart and list data for that type. requestGetMyClient loads
 * pages of months, using mStrCurrentLastMonth and mIntCurrentHaveMore as the cursor, and the list
 * view's tag guards against overlapping load-more requests. The filter panel opens through a chain
 * of animations: translate, then scale, then the buttons pop in. It closes through a reverse
 * shrink and a fade. mCurrentIsShow tracks whether the panel is open.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.PregnantDiaryAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.BloodPressureBean;
import com.norsaza.luckmom.pregnant.bean.BloodSugarBean;
import com.norsaza.luckmom.pregnant.bean.DiaryWeightBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.PregnantDiaryMonthBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.FastBlur;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;
import com.norsaza.luckmom.pregnant.widget.RecordBloodPressView;
import com.norsaza.luckmom.pregnant.widget.RecordBloodSugarView;
import com.norsaza.luckmom.pregnant.widget.RecordWeightView;
import com.norsaza.luckmom.pregnant.widget.RoundCornerImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for the ten filter buttons and the filter toggle; initView registers
 * it on each of them.
 */
@SuppressLint("NewApi") public class PregnantDiaryActivity extends BaseActivity implements
    View.OnClickListener {

  private static final String TAG = "PregnantDiaryActivity";
  private PullToRefreshListView mLvPullPregnantDiary;
  private RoundCornerImageView mImgViewHeadCircle; 
  private ImageView mImgViewDiaryOpenFilter; // 筛选按钮
  private ViewGroup mLayDiaryFilterLayout; // 筛选布局
  private ViewGroup mLayDiaryWeight; // 体重按钮
  private ViewGroup mLayDiarySugar; // 血糖按钮
  private ViewGroup mLayDiaryPress; // 血压按钮
  private ViewGroup mLayDiaryDiet; // 饮食按钮
  private ViewGroup mLayDiarySport; // 运动按钮
  private ViewGroup mLayDiaryMood; // 心情按钮
  private ViewGroup mLayDiaryCheck; // 产检按钮
  private ViewGroup mLayDiaryGongGao; // 公告按钮
  private ViewGroup mLayDiaryYongYao; // 用药按钮
  private ViewGroup mLayDiaryAll; // 全部按钮
  private RoundCornerImageView mImgViewDiaryWeightBg; // 体重背景
  private RoundCornerImageView mImgViewDiarySugartBg; // 血糖背景
  private RoundCornerImageView mImgViewDiaryPressBg; // 血压背景
  private RoundCornerImageView mImgViewDiaryDietBg; // 饮食背景
  private RoundCornerImageView mImgViewDiarySportBg; // 运动背景
  private RoundCornerImageView mImgViewDiaryMoodBg; // 心情背景
  private RoundCornerImageView mImgViewDiaryCheckBg; // 产检背景
  private RoundCornerImageView mImgViewDiaryGongGaoBg; // 公告背景
  private RoundCornerImageView mImgViewDiaryYongYaoBg; // 用药背景
  private RoundCornerImageView mImgViewDiaryAllBg; // 全部背景
  private PregnantDiaryAdapter mAdapter;
  /**
   * Also used as the index into mImgViewArrButtons and mLayArrButtons, whose slots follow this
   * same order, and passed on as the "currentLogType" extra when a chart opens.
   */
  private int mIntCurrentLogType = 0; // 0：all 1:体重 2：血糖 3:血压 4:饮食 5:运动 6:心情 7:产检 8:公告 9:用药
  /**
   * Taken from the first seven characters of the response's period.from and sent back as
   * last_month on the next page request; cleared whenever the list restarts.
   */
  private String mStrCurrentLastMonth = ""; // 加载更多使用lastmonth参数
  private boolean mCurrentIsShow = false; // 筛选层是否显示
  private List<PregnantDiaryMonthBean> mListPregnantDiaryMonth;
  private View mVFooter;
  private TextView mTxtFootMore;
  private ProgressBar mFootProgress;
  /**
   * Holds the response's have_more value. Any value above 0 makes requestGetMyClient ask for a
   * following page instead of the first.
   */
  private int mIntCurrentHaveMore; // 是否有更多0:无 1:有
  /**
   * Derived only inside requestGetMyClient from mIntCurrentHaveMore. 0 makes onReadCache clear the
   * list before adding; 1 makes it append.
   */
  private int mIntCurrentPage = 0; // 当前页码，第一页刷新做为0
  /**
   * Loop counter shared by showFilterAnimation and hideFilterAnimation; it runs from 1 up to 10 or
   * from 10 down to 0, where 10 stands for slot 0 ("all").
   */
  private int mIntFilterIndex = 1;
  /**
   * Highlight images for the filter buttons, indexed by log type; updateButtonBackground keeps at
   * most one of them visible.
   */
  private RoundCornerImageView[] mImgViewArrButtons;
  private ViewGroup[] mLayArrButtons;
  /**
   * Built on the main thread, so the no-argument Handler posts to the UI looper. An empty message
   * makes the adapter redraw from that thread, after the current callback returns.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      mAdapter.notifyDataSetChanged();
    }
  };
  private TextView mTxtPregnantName;
  private View mVTop;
  private ImageView mImgViewDiaryBg;
  private RoundCornerImageView mImgViewDiaryHead;
  private RelativeLayout mLayChartAllView; // 图表总布局
  private ImageView mImgViewChartIcon; // 标题ICON
  private TextView mTxtChartName; // 标题名字
  private RadioGroup mRGChartGroup; // 右侧标题
  private RadioButton mRBChartButton1;
  private RadioButton mRBChartButton2;
  private RadioButton mRBChartButton3;
  private RadioButton mRBChartButton4;
  private LinearLayout mLayChartDetails; // 图表区域
  /**
   * Labels for the blood-pressure chart's radio buttons: morning, midday and night.
   */
  private String[] mStrBpContent; // 显示在右侧的记录类型
  /**
   * Four blood-sugar labels, each built by joining two strings: morning plus the fasting label,
   * then morning, midday and night each plus the meal label.
   */
  private String[] mStrBsContent; // 显示在右侧的记录类型
  /**
   * Chooses which series RecordBloodPressView or RecordBloodSugarView draws. Pressure uses 1 to 3,
   * and its fourth button maps to 3 because the third button is hidden. Sugar uses 1 to 4.
   */
  private int mIntCurrentFlag;
  /**
   * Stays null until the pressure request returns, so loadChartView can build the chart before any
   * data exists.
   */
  private BloodPressureBean mBloodPressure; // 血压对象
  private BloodSugarBean mBloodSugar; // 血糖
  private ViewGroup mLayDiaryPerson;

  /**
   * Sets up the views in a fixed order. initTopView must come before initListView, because the
   * list adds mVTop as its header. The chart views must exist before loadTopView fills them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pregnant_diary);
    // These arrays are read by loadTopView a few lines later, so they have to be filled before it
    // runs.
    mStrBpContent = new String[] {getString(R.string.ly_morning),
        getString(R.string.ly_midday), getString(R.string.ly_night)};
    mStrBsContent = new String[] {
        getString(R.string.ly_morning) + getString(R.string.ly_limosis),
        getString(R.string.ly_morning) + getString(R.string.ly_meal),
        getString(R.string.ly_midday) + getString(R.string.ly_meal),
        getString(R.string.ly_night) + getString(R.string.ly_meal)};
    ViewUtils.inject(this);
    // The caller may open the diary already filtered, for example with 3 for blood pressure.
    // Without the extra it shows all types (0).
    mIntCurrentLogType = getIntent().getIntExtra("currentLogType", 0);
    // init view
    initView();
    initTopView();
    // Runs whether or not the user is logged in, so types 1 to 3 fire their chart request either
    // way.
    loadTopView();
    loadChartView();
    initListView();
    
    createTitleCheck();
    
    // The timeline is only requested for a logged-in user. Otherwise the filter toggle is hidden
    // and the list stays empty.
    if (LMApplication.getInstance().isLogin()) {
      updateFilterButton();
      initFrameListViewData();
    } else {
      mImgViewDiaryOpenFilter.setVisibility(View.GONE);
    }

    
  }

  /**
   * Inflates the check-status title layout into its ViewStub and keeps its container, image and
   * text views. A ViewStub can be inflated only once, so this runs a single time, from onCreate.
   */
  private void createTitleCheck(){
    ViewStub checkStatusStub = (ViewStub) findViewById(R.id.check_status);
    checkStatusStub.setLayoutResource(R.layout.title_check_status);
    View check = checkStatusStub.inflate();
    
    mVCheck = check.findViewById(R.id.check_status_layout);
    mImgViewCheckStatus = (ImageView) check.findViewById(R.id.check_status_image);
    mTxtCheckStatus = (TextView) check.findViewById(R.id.check_status_text);
 
  }
  /**
   * Each type case follows the same steps: set the type, highlight its button, reload the header
   * chart and the list, set the toggle icon to match the type, collapse the panel with the
   * animation, and scroll back to the top.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Types 1 to 3 also trigger a chart request through loadTopView. Types 4 to 9 only hide the
      // chart area.
      case R.id.diary_weight:
        mIntCurrentLogType = 1;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_weight);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_sugar:
        mIntCurrentLogType = 2;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_sugar);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_press:
        mIntCurrentLogType = 3;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_press);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_diet:
        mIntCurrentLogType = 4;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_diet);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_sport:
        mIntCurrentLogType = 5;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_sport);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_mood:
        mIntCurrentLogType = 6;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_mood);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_check:
        mIntCurrentLogType = 7;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_chanjian);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_gonggao:
        mIntCurrentLogType = 8;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_gonggao_fuwei);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      case R.id.diary_yongyao:
        mIntCurrentLogType = 9;
        updateButtonBackground(mIntCurrentLogType);
        loadTopView();
        initFrameListViewData();
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_yongyao);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        break;
      // "All" additionally shows the person header and hides the filter layout at once, before the
      // collapse animation runs, and it reloads the list before the header.
      case R.id.diary_all:
        mLayDiaryPerson.setVisibility(View.VISIBLE);
        mLayDiaryFilterLayout.setVisibility(View.GONE);
        mIntCurrentLogType = 0;
        updateButtonBackground(mIntCurrentLogType);
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_shaixuan);
        hideFilterAnimation();
        mLvPullPregnantDiary.setSelection(0);
        initFrameListViewData();
        loadTopView();
        break;
      // Opening the panel starts the animation chain. Closing happens through a type choice, an
      // item click or a scroll, all of which go through hideFilterAnimation.
      case R.id.diary_open_filter:
        filterTranslateAnimation();
        break;
    }
  }

  /**
   * Requests one page of timeline months for the current type. On a first load
   * (mIntCurrentHaveMore is 0) it sends only user_id and log_type, and the response replaces the
   * list. After a response with have_more 1, it also sends last_month, and the response is
   * appended.
   */
  private void requestGetMyClient() {
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication
        .getInstance().getLoginUid())));
    if (mIntCurrentHaveMore > 0) {
      list.add(new BasicNameValuePair("last_month", mStrCurrentLastMonth));
    }
    list.add(new BasicNameValuePair("log_type", String
        .valueOf(mIntCurrentLogType)));
    // Example: initFrameListViewData sets have-more to 0, which gives page 0 and isFirstPage true.
    // A response with have_more 1 followed by a scroll to the end gives page 1 and isFirstPage
    // false.
    if (mIntCurrentHaveMore > 0) {
      mIntCurrentPage = 1;
    } else {
      mIntCurrentPage = 0;
    }
    boolean isFirstPage = true;
    if (mIntCurrentPage != 0) {
      isFirstPage = false;
    }
    Log.i("aa", "hello=======1");
    // The list is filled from onReadCache. isFirstPage is passed through to ApiClient for the
    // first page only.
    ApiClient.postHaveCache(isFirstPage, this,
        "https://api.example/users/getTimeLineDataByMonth", list, new NetWorkLisner() {
          @Override
          public void onStart() {
            showLoad();
          }

          @Override
          public void onStop() {
            hideLoad();
          }

          // Puts the footer back to "load more" and the tag back to 1, so scrolling to the end can
          // retry.
          @Override
          public void onFail() {
            mLvPullPregnantDiary.setTag(1);
            mTxtFootMore.setText(R.string.load_more);
            mFootProgress.setVisibility(View.GONE);
          }

          // Left empty; parsing and list updates happen in onReadCache.
          @Override
          public void onResultSuccess(JsonElement bizdata) {

          }

          @Override
          public void onReadCache(String cacheStr, boolean gotCache) {
            Log.i("aa", "hello=======2" + "==" + gotCache);
            // No data came back: the refresh header is closed, load-more is re-enabled and the list
            // is redrawn.
            if (!gotCache) {
              mLvPullPregnantDiary.setTag(1);
              mTxtFootMore.setText(R.string.load_more);
              mFootProgress.setVisibility(View.GONE);
              mLvPullPregnantDiary.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
              mHandler.sendEmptyMessage(0);
            } else {
              Log.i("aa", "hello=======21" + "==" + mIntCurrentPage);
              // Because page 0 clears the list only at this point, the old rows stay visible until
              // fresh data arrives.
              if (mIntCurrentPage == 0) { // 只有刷新时第一页的时候才清空列表
                mListPregnantDiaryMonth.clear();
              }
              Gson gson = new Gson();
              com.google.gson.JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
              // Each level is checked for JSON null before use. The page state is taken from
              // "period" and "have_more", and the rows come from "data".
              if (!js.isJsonNull()) {
                JsonObject objectBizdate = js.getAsJsonObject();
                if (!objectBizdate.isJsonNull()) {
                  Log.i("aa", "hello=======3");
                  com.google.gson.JsonElement elementData = objectBizdate
                      .get("data");
                  if (!elementData.isJsonNull()) {
                    com.google.gson.JsonElement element_period = objectBizdate
                        .get("period");
                    if (!element_period.isJsonNull()) {
                      Log.i("aa", "hello=======4");
                      JsonObject object_period = element_period
                          .getAsJsonObject();
                      String currentLastMonthStr = object_period.get("from")
                          .getAsString();
                      // substring(0, 7) needs period.from to be at least seven characters long, or
                      // it throws.
                      mStrCurrentLastMonth = currentLastMonthStr
                          .substring(0, 7);
                      com.google.gson.JsonElement elementData_hanemore = objectBizdate
                          .get("have_more");
                      // A value of 0 here makes the next scroll to the end show "load full"
                      // instead of requesting.
                      mIntCurrentHaveMore = elementData_hanemore.getAsInt();
                      JsonArray array = elementData.getAsJsonArray();
                      if (array.size() > 0) {
                        // Each element of the data array holds a month_data_list. These lists are
                        // added one after another, so several groups in one response become one
                        // flat list.
                        for (int i = 0; i < array.size(); i++) {
                          com.google.gson.JsonElement element = array.get(i);
                          com.google.gson.JsonElement elementMonth = element
                              .getAsJsonObject().get("month_data_list");
                          List<PregnantDiaryMonthBean> lMonthList = gson
                              .fromJson(
                                  elementMonth,
                                  new TypeToken<List<PregnantDiaryMonthBean>>() {
                                  }.getType());
                          mListPregnantDiaryMonth.addAll(lMonthList);
                        }
                      }
                    }
                    // These footer, tag and refresh-header resets run only when "data" is not JSON
                    // null.
                    mTxtFootMore.setText(R.string.load_more);
                    mLvPullPregnantDiary.setTag(1);
                    mFootProgress.setVisibility(View.GONE);
                    mLvPullPregnantDiary.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    // At once: the layout that onRefreshComplete asks for would otherwise meet the
                    // changed list before a queued message announced it.
                    mAdapter.notifyDataSetChanged();
                  }
                }
              }
            }
          }

          @Override
          public void onError(ErrorBean errorBean) {
            CommonUtils.toastMsg(PregnantDiaryActivity.this,
                errorBean.getError_info());
          }
        });
  }

  /**
   * 获取体重图表
   */
  private void requestWeightData() {
    // Fetches the 30-day weight series and builds its chart directly, instead of going through
    // loadChartView.
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication
        .getInstance().getLoginUid())));
    ApiClient.postHaveCache(true, this, "https://api.example/weight/get30DaysWeight", list,
        new NetWorkLisner() {

          @Override
          public void onStart() {

          }

          @Override
          public void onStop() {

          }

          // The chart area is hidden on failure. The list is not affected.
          @Override
          public void onFail() {
            mLayChartAllView.setVisibility(View.GONE);
          }

          @Override
          public void onResultSuccess(JsonElement bizdata) {

          }

          @Override
          public void onReadCache(String cacheStr, boolean gotCache) {
            if (gotCache) {
              Gson gson = new Gson();
              com.google.gson.JsonElement js = gson.fromJson(cacheStr,
                  JsonElement.class);
              if (!js.isJsonNull()) {
                DiaryWeightBean weightBean = gson.fromJson(js,
                    DiaryWeightBean.class);
                if (weightBean != null) {
                  // Old chart views are removed first, so repeated responses don't stack charts.
                  mLayChartDetails.removeAllViews();
                  // Weight uses a height of 123 dp, while the sugar and pressure charts use 118
                  // dp.
                  RecordWeightView weightView = new RecordWeightView(
                      PregnantDiaryActivity.this, weightBean, CommonUtils
                          .dip2px(PregnantDiaryActivity.this, 123.0f), 33, false);
                  if (weightView != null) {
                    // A tap on the chart opens TimelineDiaryChartActivity for the current type.
                    weightView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        Intent intent = new Intent(PregnantDiaryActivity.this,
                            TimelineDiaryChartActivity.class);
                        intent
                            .putExtra("currentLogType", mIntCurrentLogType);
                        startActivity(intent);
                      }
                    });
                    mLayChartDetails.addView(weightView);
                  }
                }
              }
            }
          }

          @Override
          public void onError(ErrorBean errorBean) {
            CommonUtils.toastMsg(PregnantDiaryActivity.this,
                errorBean.getError_info());
          }
        });
  }

  /**
   * 获取血压图表
   */
  private void requestPressData() {
    // Stores the parsed blood-pressure data and redraws through loadChartView with the selected
    // series.
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication
        .getInstance().getLoginUid())));
    ApiClient.postHaveCache(true, this, "https://api.example/BloodPressure/get30DaysValues", list,
        new NetWorkLisner() {

          @Override
          public void onStart() {

          }

          @Override
          public void onStop() {

          }

          @Override
          public void onFail() {
            mLayChartAllView.setVisibility(View.GONE);
          }

          @Override
          public void onResultSuccess(JsonElement bizdata) {

          }

          @Override
          public void onReadCache(String cacheStr, boolean gotCache) {
            if (gotCache) {
              Gson gson = new Gson();
              com.google.gson.JsonElement js = gson.fromJson(cacheStr,
                  JsonElement.class);
              // Kept in a field so that a later radio-button change can redraw without a new
              // request.
              mBloodPressure = gson.fromJson(js, BloodPressureBean.class);
              loadChartView();
            }
          }

          @Override
          public void onError(ErrorBean errorBean) {
            CommonUtils.toastMsg(PregnantDiaryActivity.this,
                errorBean.getError_info());
          }
        });
  }

  /**
   * 获取血糖图表
   */
  private void requestSugarData() {
    // Same flow as requestPressData, for blood sugar.
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication
        .getInstance().getLoginUid())));
    ApiClient.postHaveCache(true, this, "https://api.example/BloodSugar/get30DaysValues", list,
        new NetWorkLisner() {

          @Override
          public void onStart() {

          }

          @Override
          public void onStop() {

          }

          @Override
          public void onFail() {
            mLayChartAllView.setVisibility(View.GONE);
          }

          @Override
          public void onResultSuccess(JsonElement bizdata) {

          }

          @Override
          public void onReadCache(String cacheStr, boolean gotCache) {
            if (gotCache) {
              Gson gson = new Gson();
              com.google.gson.JsonElement js = gson.fromJson(cacheStr,
                  JsonElement.class);
              // Stored for later redraws, like mBloodPressure.
              mBloodSugar = gson.fromJson(js, BloodSugarBean.class);
              loadChartView();
            }
          }

          @Override
          public void onError(ErrorBean errorBean) {
            CommonUtils.toastMsg(PregnantDiaryActivity.this,
                errorBean.getError_info());
          }
        });
  }

  /**
   * 初始化ListView
   */
  private void initListView() {
    // The adapter wraps this same list object, so later clear and addAll calls only need
    // notifyDataSetChanged.
    mListPregnantDiaryMonth = new ArrayList<PregnantDiaryMonthBean>();
    mAdapter = new PregnantDiaryAdapter(this, mListPregnantDiaryMonth);
    // Header and footer are added before setAdapter, which older Android versions require.
    mLvPullPregnantDiary.addHeaderView(mVTop);
    mVFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
    mTxtFootMore = (TextView) mVFooter.findViewById(R.id.listview_foot_more);
    mFootProgress = (ProgressBar) mVFooter
        .findViewById(R.id.listview_foot_progress);
    mLvPullPregnantDiary.addFooterView(mVFooter);
    mLvPullPregnantDiary.setAdapter(mAdapter);

    // Any tap on a timeline row closes the filter panel if it is open.
    mLvPullPregnantDiary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        hideDiaryFilterLayout();
      }
    });
    // Drives load-more when a scroll stops. Scroll calls are also forwarded to the pull-to-refresh
    // view.
    mLvPullPregnantDiary.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The custom list needs these events forwarded to run its own pull-to-refresh handling.
        mLvPullPregnantDiary.onScrollStateChanged(view, scrollState);
        // With an empty list, a scroll neither closes the panel nor loads more.
        if (!(mListPregnantDiaryMonth.isEmpty())) {
          hideDiaryFilterLayout();
          boolean scrollEnd = false;
          try {
            // The end of the data is taken as the footer being the last visible position.
            if (view.getPositionForView(mVFooter) == view
                .getLastVisiblePosition()) {
              // getPositionForView can fail when the footer is not attached; that case counts as
              // not at the end.
              scrollEnd = true;
            }
          } catch (Exception e) {
            scrollEnd = false;
          }
          // The list view's tag is the load-more state. 1 means ready for another page and 2 means
          // a page request has been started. A response in onReadCache or a failure sets it back to
          // 1.
          int lvDataState = StringUtils.toInt(mLvPullPregnantDiary.getTag());
          if (scrollEnd && lvDataState == 1) {
            mLvPullPregnantDiary.setTag(2);
            mTxtFootMore.setText(R.string.load_ing);
            mFootProgress.setVisibility(View.VISIBLE);
            if (mIntCurrentHaveMore > 0) {
              requestGetMyClient();
            } else {
              // The tag stays at 2 here. Later scrolls to the end neither request again nor repeat
              // this toast until a response resets the tag to 1. The footer shows that all is
              // loaded.
              mTxtFootMore.setText(R.string.load_full);
              mFootProgress.setVisibility(View.GONE);
              Toast.makeText(PregnantDiaryActivity.this,
                  getString(R.string.load_full), Toast.LENGTH_SHORT).show();
            }
          } else {
            // A scroll stop that does not start a load-more closes the refresh header.
            mLvPullPregnantDiary.onRefreshComplete(
                getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
          }
        } 
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
        // Forwarded as well, so the pull-to-refresh header tracks scrolling.
        mLvPullPregnantDiary.onScroll(view, firstVisibleItem,
            visibleItemCount, totalItemCount);
      }
    });

  }

  /**
   * Drops the loaded months, the month cursor and mIntCurrentHaveMore, then requests again as the
   * first page.
   */
  private void initFrameListViewData() {
    mStrCurrentLastMonth = "";
    mIntCurrentHaveMore = 0;
    // The adapter is told about the empty list at once, so the old type's rows vanish before the
    // request returns.
    mListPregnantDiaryMonth.clear();
    mAdapter.notifyDataSetChanged();
    // Always true right after clear(), so every call sends a first-page request.
    if (mListPregnantDiaryMonth.isEmpty()) {
      requestGetMyClient();
    }
  }

  /**
   * 初始化VIEW
   */
  private void initView() {

    // Finds the filter views and registers this activity for their clicks. It then fills two
    // parallel arrays in log-type order, which updateButtonBackground and the panel animations
    // index.
    mLvPullPregnantDiary =  (PullToRefreshListView) findViewById(R.id.pull_my_consult);
    mImgViewHeadCircle = (RoundCornerImageView) findViewById(R.id.ib_head_crcle);
    mImgViewDiaryOpenFilter = (ImageView) findViewById(R.id.diary_open_filter);
    mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_shaixuan);
    mImgViewDiaryOpenFilter.setOnClickListener(this);
    mLayDiaryFilterLayout = (ViewGroup) findViewById(R.id.diary_filter_layout);
    mLayDiaryWeight = (ViewGroup) findViewById(R.id.diary_weight);
    mLayDiaryWeight.setOnClickListener(this);
    mLayDiarySugar = (ViewGroup) findViewById(R.id.diary_sugar);
    mLayDiarySugar.setOnClickListener(this);
    mLayDiaryPress = (ViewGroup) findViewById(R.id.diary_press);
    mLayDiaryPress.setOnClickListener(this);
    mLayDiaryDiet = (ViewGroup) findViewById(R.id.diary_diet);
    mLayDiaryDiet.setOnClickListener(this);
    mLayDiarySport = (ViewGroup) findViewById(R.id.diary_sport);
    mLayDiarySport.setOnClickListener(this);
    mLayDiaryMood = (ViewGroup) findViewById(R.id.diary_mood);
    mLayDiaryMood.setOnClickListener(this);
    mLayDiaryCheck = (ViewGroup) findViewById(R.id.diary_check);
    mLayDiaryCheck.setOnClickListener(this);
    mLayDiaryGongGao = (ViewGroup) findViewById(R.id.diary_gonggao);
    mLayDiaryGongGao.setOnClickListener(this);
    mLayDiaryYongYao = (ViewGroup) findViewById(R.id.diary_yongyao);
    mLayDiaryYongYao.setOnClickListener(this);
    mLayDiaryAll = (ViewGroup) findViewById(R.id.diary_all);
    mLayDiaryAll.setOnClickListener(this);
    mImgViewDiaryWeightBg = (RoundCornerImageView) findViewById(R.id.diary_weight_bg);
    mImgViewDiarySugartBg = (RoundCornerImageView) findViewById(R.id.diary_sugart_bg);
    mImgViewDiaryPressBg = (RoundCornerImageView) findViewById(R.id.diary_press_bg);
    mImgViewDiaryDietBg = (RoundCornerImageView) findViewById(R.id.diary_diet_bg);
    mImgViewDiarySportBg = (RoundCornerImageView) findViewById(R.id.diary_sport_bg);
    mImgViewDiaryMoodBg = (RoundCornerImageView) findViewById(R.id.diary_mood_bg);
    mImgViewDiaryCheckBg = (RoundCornerImageView) findViewById(R.id.diary_check_bg);
    mImgViewDiaryGongGaoBg = (RoundCornerImageView) findViewById(R.id.diary_gonggao_bg);
    mImgViewDiaryYongYaoBg = (RoundCornerImageView) findViewById(R.id.diary_yongyao_bg);
    mImgViewDiaryAllBg = (RoundCornerImageView) findViewById(R.id.diary_all_bg);

    // imageview
    mImgViewArrButtons = new RoundCornerImageView[10];
    // Slot 0 is "all", and slots 1 to 9 follow the type numbers in mIntCurrentLogType.
    mImgViewArrButtons[0] = mImgViewDiaryAllBg;
    mImgViewArrButtons[1] = mImgViewDiaryWeightBg;
    mImgViewArrButtons[2] = mImgViewDiarySugartBg;
    mImgViewArrButtons[3] = mImgViewDiaryPressBg;
    mImgViewArrButtons[4] = mImgViewDiaryDietBg;
    mImgViewArrButtons[5] = mImgViewDiarySportBg;
    mImgViewArrButtons[6] = mImgViewDiaryMoodBg;
    mImgViewArrButtons[7] = mImgViewDiaryCheckBg;
    mImgViewArrButtons[8] = mImgViewDiaryGongGaoBg;
    mImgViewArrButtons[9] = mImgViewDiaryYongYaoBg;

    // viewgroup
    mLayArrButtons = new ViewGroup[10];
    mLayArrButtons[0] = mLayDiaryAll;
    mLayArrButtons[1] = mLayDiaryWeight;
    mLayArrButtons[2] = mLayDiarySugar;
    mLayArrButtons[3] = mLayDiaryPress;
    mLayArrButtons[4] = mLayDiaryDiet;
    mLayArrButtons[5] = mLayDiarySport;
    mLayArrButtons[6] = mLayDiaryMood;
    mLayArrButtons[7] = mLayDiaryCheck;
    mLayArrButtons[8] = mLayDiaryGongGao;
    mLayArrButtons[9] = mLayDiaryYongYao;
  }

  /**
   * 开启筛选动画
   */
  private void filterTranslateAnimation() {
    // Slides the toggle button from its screen position to the horizontal centre, 80 dp from the
    // top of the screen.
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();
    int[] position = new int[2];
    mImgViewDiaryOpenFilter.getLocationOnScreen(position);
    // Example: on a 1080-pixel-wide screen with the button at x = 900, the x offset is 540 - 900 =
    // -360 pixels.
    TranslateAnimation animation = new TranslateAnimation(0, width / 2
        - position[0], 0, CommonUtils.dip2px(this, 80.0f) - position[1]);
    animation.setDuration(100);
    animation.setRepeatMode(Animation.REVERSE);
    animation.setAnimationListener(new Animation.AnimationListener() {
      // The button changes to the circle image as it moves.
      public void onAnimationStart(Animation animation) {
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_crcle);
      }

      public void onAnimationRepeat(Animation animation) {

      }

      // The head circle takes the button's place, and the chain continues with the scale step.
      public void onAnimationEnd(Animation animation) {
        mImgViewDiaryOpenFilter.setVisibility(View.GONE);
        mImgViewHeadCircle.setVisibility(View.VISIBLE);
        filterScaleAnimation();
      }
    });
    mImgViewDiaryOpenFilter.startAnimation(animation);
  }

  /**
   * Grows the head circle sixfold around its centre. When that ends, it swaps in the filter panel
   * and pops its buttons in.
   */
  private void filterScaleAnimation() {
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 6.0f, // 初始X，终点X
        1.0f, 6.0f, // 初始Y，终点Y
        Animation.RELATIVE_TO_SELF, 0.5f, // 中心点的位置
        Animation.RELATIVE_TO_SELF, 0.5f);// 中心点的位置
    scaleAnimation.setDuration(100);
    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        mTxtPregnantName.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        mLayDiaryFilterLayout.setVisibility(View.VISIBLE);
        mImgViewHeadCircle.setVisibility(View.GONE);
        // The person header is hidden so the filter panel takes its place.
        mLayDiaryPerson.setVisibility(View.GONE);
        showFilterAnimation();
      }
    });
    mImgViewHeadCircle.startAnimation(scaleAnimation);
  }

  /**
   * 显示动画
   */
  private void showFilterAnimation() {
    // Scales each button from 0 to full size, walking indexes 1 to 10. Index 10 maps to slot 0, so
    // "all" animates last.
    mIntFilterIndex = 1;
    mIntFilterIndex = 1;
    while (mIntFilterIndex <= mLayArrButtons.length) {
      ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, // 初始X，终点X
          0.0f, 1.0f, // 初始Y，终点Y
          Animation.RELATIVE_TO_SELF, 0.5f, // 中心点的位置
          Animation.RELATIVE_TO_SELF, 0.5f);// 中心点的位置
      scaleAnimation.setDuration(200);
      if (mIntFilterIndex >= mLayArrButtons.length) {
        mLayArrButtons[0].startAnimation(scaleAnimation);
        if (mImgViewArrButtons[0].getVisibility() == View.VISIBLE) {
          mLayArrButtons[0].startAnimation(scaleAnimation);
        }
      } else {
        mLayArrButtons[mIntFilterIndex].startAnimation(scaleAnimation);
        if (mImgViewArrButtons[mIntFilterIndex].getVisibility() == View.VISIBLE) {
          mLayArrButtons[mIntFilterIndex].startAnimation(scaleAnimation);
        }
      }
      mIntFilterIndex++;
    }
    // Flips the open flag; hideFilterAnimation sets it back to false.
    mCurrentIsShow = mCurrentIsShow ? false : true;
  }

  /**
   * 隐藏动画
   */
  private void hideFilterAnimation() {
    // Walks from 10 down to 0. Indexes 10 to 1 shrink the buttons (10 standing for slot 0), and
    // index 0 fades the whole panel.
    mIntFilterIndex = mLayArrButtons.length;
    mIntFilterIndex = mLayArrButtons.length;
    while (mIntFilterIndex >= 0) {
      if (mIntFilterIndex > 0) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f,
            1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        // FillAfter keeps the buttons shrunk after the animation, until showFilterAnimation scales
        // them up again.
        scaleAnimation.setFillAfter(true);
        if (mIntFilterIndex >= mLayArrButtons.length) {
          mLayArrButtons[0].startAnimation(scaleAnimation);
        } else {
          mLayArrButtons[mIntFilterIndex].startAnimation(scaleAnimation);
        }
      } else {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        // Starts 200 ms later, matching the shrink duration, so the panel fades only after the
        // buttons have shrunk.
        alphaAnimation.setStartOffset(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            // Hides the chosen type's highlight and brings back the name and the person header
            // while the panel fades.
            mImgViewArrButtons[mIntCurrentLogType].setVisibility(View.GONE);
            mImgViewHeadCircle.setVisibility(View.GONE);
            mTxtPregnantName.setVisibility(View.VISIBLE);
            mLayDiaryPerson.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // At the end the panel is gone and the toggle button is visible again.
            mLayDiaryFilterLayout.setVisibility(View.GONE);
            mImgViewDiaryOpenFilter.setVisibility(View.VISIBLE);
          }
        });
        mLayDiaryFilterLayout.startAnimation(alphaAnimation);
      }
      mIntFilterIndex--;
    }
    mCurrentIsShow = false;
  }

  /**
   * 更新按钮背景
   */
  private void updateButtonBackground(int index) {
    // Hides every highlight, then shows the one at index. An index outside 0 to 9 leaves none
    // shown.
    for (int i = 0; i < mImgViewArrButtons.length; i++) {
      if (mImgViewArrButtons[i].getVisibility() == View.VISIBLE) {
        mImgViewArrButtons[i].setVisibility(View.GONE);
      }
    }
    if (index >= 0 && index < mImgViewArrButtons.length) {
      mImgViewArrButtons[index].setVisibility(View.VISIBLE);
    }
  }

  /***************************** 这里开始做ListHeaderView ********************************/
  /**
   * 初始化顶部View
   */
  private void initTopView() {
    // Inflates the list header, which holds the avatar background, the head, the name and the
    // chart block, and wires the chart's radio buttons and its tap target.
    mVTop = getLayoutInflater().inflate(R.layout.layout_pregnant_diary_topview,
        null);
    mLayDiaryPerson = (ViewGroup) mVTop.findViewById(R.id.diary_person_layout);
    mLayChartAllView = (RelativeLayout) mVTop
        .findViewById(R.id.relative_chart_all_view);
    // 背景图
    mImgViewDiaryBg = (ImageView) mVTop.findViewById(R.id.diary_bg);
    // For a logged-in user, the avatar URL is built from the login uid.
    if (LMApplication.getInstance().isLogin()) {
      Bitmap bitmap = LMApplication
          .getInstance()
          .mBitmapLoader
          .loadImage(
              mImgViewDiaryBg,
              "https://api.example/file/getuserheaderimg/user_id/"
                  + LMApplication.getInstance().getLoginUid(),
              R.drawable.diary_bg_unlogin);
      // Only a bitmap that loadImage returns right away is blurred with FastBlur.doBlur and set
      // here.
      if (bitmap != null) {
        mImgViewDiaryBg.setImageBitmap((FastBlur.doBlur(bitmap, 8, false)));
      }
    } else {
      mImgViewDiaryBg.setBackground(getResources().getDrawable(
          R.drawable.diary_bg_unlogin));
    }

    mImgViewDiaryHead = (RoundCornerImageView) mVTop.findViewById(R.id.ib_head);
    if (LMApplication.getInstance().isLogin()) {
      Bitmap bitmap = LMApplication
          .getInstance()
          .mBitmapLoader
          .loadImage(
              mImgViewDiaryHead,
              "https://api.example/file/getuserheaderimg/user_id/"
                  + LMApplication.getInstance().getLoginUid(),
              R.drawable.pregnantwoman);
      if (bitmap != null) {
        mImgViewDiaryHead.setImageBitmap(bitmap);
      }
    }
    mTxtPregnantName = (TextView) mVTop.findViewById(R.id.tv_pregnant_name);
    if (LMApplication.getInstance().isLogin()) {
      // The name comes from the "pregnant_name" intent extra; a logged-out user sees the "unlogin"
      // text instead.
      String pregnant_name = getIntent().getStringExtra("pregnant_name");
      mTxtPregnantName.setText(pregnant_name);
    } else {
      mTxtPregnantName.setText(R.string.ly_unlogin);
    }
    mImgViewChartIcon = (ImageView) mVTop.findViewById(R.id.iv_chart_icon);
    mTxtChartName = (TextView) mVTop.findViewById(R.id.tv_chart_name);
    mRGChartGroup = (RadioGroup) mVTop.findViewById(R.id.radiogroup_group);
    mRBChartButton1 = (RadioButton) mVTop.findViewById(R.id.radiobtn1);
    mRBChartButton2 = (RadioButton) mVTop.findViewById(R.id.radiobtn2);
    mRBChartButton3 = (RadioButton) mVTop.findViewById(R.id.radiobtn3);
    mRBChartButton4 = (RadioButton) mVTop.findViewById(R.id.radiobtn4);
    // Each radio button sets mIntCurrentFlag and redraws the chart from the stored bean, without a
    // new request.
    mRBChartButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mIntCurrentFlag = 1;
        loadChartView();
      }
    });
    mRBChartButton2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mIntCurrentFlag = 2;
        loadChartView();
      }
    });
    mRBChartButton3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mIntCurrentFlag = 3;
        loadChartView();
      }
    });
    mRBChartButton4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In pressure mode the third button is hidden and the fourth stands for night, so it
        // selects series 3.
        if (mIntCurrentLogType == 3) {
          mIntCurrentFlag = 3;
        } else {
          mIntCurrentFlag = 4;
        }
        loadChartView();
      }
    });
    mLayChartDetails = (LinearLayout) mVTop
        .findViewById(R.id.linear_chart_details);
    // Tapping the chart area opens the full chart only for weight, sugar or pressure.
    mLayChartDetails.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mIntCurrentLogType == 3 || mIntCurrentLogType == 2
                || mIntCurrentLogType == 1) {
          Intent intent = new Intent(PregnantDiaryActivity.this,
                  TimelineDiaryChartActivity.class);
          intent.putExtra("currentLogType", mIntCurrentLogType);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * 刷新图表
   */
  private void loadTopView() {
    // Sets up the header chart for the current type and starts its data request; any other type
    // hides the chart block.
    if (mIntCurrentLogType == 1) { // 体重
      mImgViewChartIcon.setImageResource(R.drawable.diary_weight_icon);
      String weight = getString(R.string.weight) + "("
          + getString(R.string.ly_kg) + ")";
      mTxtChartName.setText(weight);
      mLayChartAllView.setVisibility(View.VISIBLE);
      mRGChartGroup.setVisibility(View.GONE);
      // 获取图表
      requestWeightData();
    } else if (mIntCurrentLogType == 2) { // 血糖
      mImgViewChartIcon.setImageResource(R.drawable.diary_bs_icon);
      String suger = getString(R.string.suger) + "("
          + getString(R.string.ly_mmol) + ")";
      mTxtChartName.setText(suger);
      // Resets to the first series on every type switch; mIntCurrentFlag is set to 1 below to
      // match.
      mRGChartGroup.check(R.id.radiobtn1);
      mLayChartAllView.setVisibility(View.VISIBLE);
      mRGChartGroup.setVisibility(View.VISIBLE);
      mRBChartButton1.setText(mStrBsContent[0]);
      mRBChartButton2.setText(mStrBsContent[1]);
      mRBChartButton3.setText(mStrBsContent[2]);
      mRBChartButton4.setText(mStrBsContent[3]);
      // The pressure setup hides the third button, so switching to sugar has to show it again.
      if (mRBChartButton3.getVisibility() == View.GONE) {
        mRBChartButton3.setVisibility(View.VISIBLE);
      }
      mIntCurrentFlag = 1;
      // 获取图表
      requestSugarData();

    } else if (mIntCurrentLogType == 3) { // 血压
      mImgViewChartIcon.setImageResource(R.drawable.diary_bp_icon);
      String blood = getString(R.string.blood) + "("
          + getString(R.string.ly_mmhg) + ")";
      mTxtChartName.setText(blood);
      mRGChartGroup.check(R.id.radiobtn1);
      mLayChartAllView.setVisibility(View.VISIBLE);
      mRGChartGroup.setVisibility(View.VISIBLE);
      mRBChartButton1.setText(mStrBpContent[0]);
      mRBChartButton2.setText(mStrBpContent[1]);
      // Pressure has three series, so it uses buttons 1, 2 and 4.
      mRBChartButton3.setVisibility(View.GONE);
      mRBChartButton4.setText(mStrBpContent[2]);
      mIntCurrentFlag = 1;
      // 获取图表
      requestPressData();
    } else { // 影藏
      // Types 0 and 4 to 9 have no chart.
      mLayChartAllView.setVisibility(View.GONE);
      mRGChartGroup.setVisibility(View.GONE);
    }
  }

  /**
   * load图表
   */
  protected void loadChartView() {
    // Rebuilds the pressure or sugar chart from the stored bean and mIntCurrentFlag. For other
    // types it leaves mLayChartDetails untouched, which is why requestWeightData draws the weight
    // chart itself.
    View chatView = null;
    if (mIntCurrentLogType == 3) { // 血压图表
      mLayChartDetails.removeAllViews();
      chatView = new RecordBloodPressView(this, mBloodPressure, CommonUtils.dip2px(PregnantDiaryActivity.this, 118.0f),
          mIntCurrentFlag, 33, false);
    } else if (mIntCurrentLogType == 2) { // 血糖图表
      mLayChartDetails.removeAllViews();
      chatView = new RecordBloodSugarView(this, mBloodSugar, CommonUtils.dip2px(PregnantDiaryActivity.this, 118.0f),
              mIntCurrentFlag, 33, false);
    }
    // Only a newly built chart gets the tap handler and is added to the layout.
    if (chatView != null) {
      chatView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(PregnantDiaryActivity.this, TimelineDiaryChartActivity.class);
          intent.putExtra("currentLogType", mIntCurrentLogType);
          startActivity(intent);
        }
      });
      mLayChartDetails.addView(chatView);
    }
  }

  /**
   * 隐藏筛选层
   */
  private void hideDiaryFilterLayout() {
    // Does nothing when the panel is closed, so it can be called on every scroll or tap.
    if (mCurrentIsShow) {
      hideFilterAnimation();
      // Restores the type's icon, which filterTranslateAnimation had swapped for the circle image.
      updateFilterButton();
    }
  }

  /**
   * 更新筛选按钮图标
   */
  private void updateFilterButton() {
    // Maps the current type to the toggle's icon. A value outside 0 to 9 leaves the icon
    // unchanged.
    switch (mIntCurrentLogType) {
      case 0:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_shaixuan);
        break;
      case 1:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_weight);
        break;
      case 2:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_sugar);
        break;
      case 3:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_press);
        break;
      case 4:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_diet);
        break;
      case 5:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_sport);
        break;
      case 6:
        mImgViewDiaryOpenFilter.setBackgroundResource(R.drawable.diary_mood);
        break;
      case 7:
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_chanjian);
        break;
      case 8:
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_gonggao_fuwei);
        break;
      case 9:
        mImgViewDiaryOpenFilter
            .setBackgroundResource(R.drawable.diary_yongyao);
        break;
    }
  }

}
