/*
 * Shows one day's pregnancy record summary under a month calendar, and sends taps on its rows and
 * slots to per-item entry screens. onCreate builds the title, looks up and wires the views, resets
 * every slot to its empty state and draws the calendar; onStart then fetches the summary for
 * mCurrentDate, and onResume fetches profile values that decide whether a prompt to complete them
 * appears. Both fetches go through ApiClient.postHaveCache and change the screen only from
 * onReadCache, where Gson turns the cached JSON into RecordInit or BMIBean. mCurrentDate and
 * mRecordInit are the shared state: the calendar click listener changes the date and fetches
 * again, and onClick reads both to fill the extras of each Intent it starts. Four sections expand
 * and collapse, and opening one closes the other three.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.BMIBean;
import com.norsaza.luckmom.pregnant.bean.RecordInit;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.calendarutils.KCalendar;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to LYLog in onClick when the first meal slot is tapped.
     */
    private static final String TAG = "RecordActivity";

    /**
     * Middle text of the title bar; holds the year and month of the calendar page, written by
     * initCalender and by the calendar's date-changed listener.
     */
    private TextView mTxtTitle;

    /**
     * Month calendar widget. Its click listener is the only place in this class where mCurrentDate
     * changes after creation.
     */
    private KCalendar mCalendar;

    /**
     * Selected day as a string. initCalender splits it on '-' into year and month, and the click
     * listener stores strings it has parsed as yyyy-MM-dd here. It is sent as the "date" request
     * parameter of the summary fetch and as the "date" extra of every Intent onClick builds. It
     * starts from StringUtils.currentDate().
     */
    private String mCurrentDate = StringUtils.currentDate();

    // 体重布局
    private View mLayTiZhong;

    // 饮食布局
    private View mLayYinShi;

    // 运动布局
    private View mLayYunDong;

    // 血压布局
    private View mLayXueYa;

    // 血糖布局
    private View mLayXueTang;

    // 心情布局
    private View mLayXinQing;

    // 产检布局
    private View mLayChanJian;

    // 孕期宫告
    private View mLayGongGao;

    // 孕妇用药
    private View mLayYongYao;

    // 饮食子布局
    private View mLayYinShiChild;

    // 运动子布局
    private View mLayYunDongChild;

    // 血压子布局
    private View mLayXueYaChild;

    // 血糖子布局
    private View mLayXueTangChild;

    // 早餐
    private ImageView mImgViewYinShiZaoCan;

    // 早加餐
    private ImageView mImgViewYinShiZaoJiaCan;

    // 午餐
    private ImageView mImgViewYinShiWuCan;

    // 午加餐
    private ImageView mImgViewYinShiWuJiaCan;

    // 晚餐
    private ImageView mImgViewYinShiWanCan;

    // 晚加餐
    private ImageView mImgViewYinShiWanJiaCan;

    // 漫走
    private ImageView mImgViewYunDongManZou;

    // 中速走
    private ImageView mImgViewYunDongZhongSuZou;

    // 孕妇操
    private ImageView mImgViewYunDongYunFuCao;

    // 游泳
    private ImageView mImgViewYunDongYouYong;

    // 漫走显示
    private View mLayYunDongManZouShow;

    // 中速走显示
    private View mLayYunDongZhongSuZouShow;

    // 孕妇操显示
    private View mLayYunDongYunFuCaoShow;

    // 游泳显示
    private View mLayYunDongYouYongShow;

    // 漫走
    private TextView mTxtYunDongManZouShow;

    // 中速走
    private TextView mTxtYunDongZhongSuZouShow;

    // 孕妇操
    private TextView mTxtYunDongYunFuCaoShow;

    // 游泳
    private TextView mTxtYunDongYouYongShow;

    // 早上
    private ImageView mImgViewXueYaZaoShang;

    // 中午
    private ImageView mImgViewXueYaZhongWu;

    // 晚上
    private ImageView mImgViewXueYaWanShang;

    // 早上显示
    private View mLayXueYaZaoShangShow;

    // 中午显示
    private View mLayXueYaZhongWuShow;

    // 晚上显示
    private View mLayXueYaWanShangShow;

    // 早上1
    private TextView mTxtXueYaZaoShangShow1;

    // 早上2
    private TextView mTxtXueYaZaoShangShow2;

    // 中午1
    private TextView mTxtXueYaZhongWuShow1;

    // 中午2
    private TextView mTxtXueYaZhongWuShow2;

    // 晚上1
    private TextView mTxtXueYaWanShangShow1;

    // 晚上2
    private TextView mTxtXueYaWanShangShow2;

    // 早起空腹
    private ImageView mImgViewXueTangZaoKongFu;

    // 早餐后
    private ImageView mImgViewXueTangZaoCanHou;

    // 午餐后
    private ImageView mImgViewXueTangWuCanHou;

    // 晚餐后
    private ImageView mImgViewXueTangWanCanHou;

    // 早起空腹显示
    private View mLayXueTangZaoKongFuShow;

    // 早餐后显示
    private View mLayXueTangZaoCanHouShow;

    // 午餐后显示
    private View mLayXueTangWuCanHouShow;

    // 晚餐后显示
    private View mLayXueTangWanCanHouShow;

    // 早起空腹
    private TextView mTxtXueTangZaoKongFuShow;

    // 早餐后
    private TextView mTxtXueTangZaoCanHouShow;

    // 午餐后
    private TextView mTxtXueTangWuCanHouShow;

    // 晚餐后
    private TextView mTxtXueTangWanCanHouShow;

    // 饮食点击
    private ImageView mImgViewMoreYinShi;

    // 运动点击
    private ImageView mImgViewMoreYunDong;

    // 血压点击
    private ImageView mImgViewMoreXueYa;

    // 血糖点击
    private ImageView mImgViewMoreXueTang;

    // 体重
    private TextView mTxtTiZhong;

    // 饮食
    private TextView mTxtYinShi;

    // 运动
    private TextView mTxtYunDong;

    // 血压
    private TextView mTxtXueYa;

    // 血糖
    private TextView mTxtXueTang;

    // 心情
    private TextView mTxtXinQing;

    // 产检
    private TextView mTxtChanJian;

    // 孕期宫告
    private TextView mTxtGongGao;

    // 孕妇用药
    private TextView mTxtYongYao;

    // 记录返回
    private RecordInit mRecordInit;

    // bmi
    private BMIBean mBmiBean;

    /**
     * Prompt asking the user to complete profile values. It stays null until showMyDialog runs and
     * nothing in this class sets it back to null, so requestMessage can open it at most once per
     * activity instance even though it runs on every resume.
     */
    private AlertDialog mDialog = null;

    /**
     * The order matters: createTitle sets mTxtTitle, which initCalender writes; initView must run
     * before initFooter and initCalender because both use the views it looks up. Data is not
     * loaded here but in onStart and onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        createTitle();
        initView();
        initFooter();
        initCalender();
    }

    /**
     * Sets the base title flags and then calls initTitleView. The mStrTitle text is blanked in the
     * middle title right after, and initCalender replaces it with the year and month.
     */
    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = "2015";
        mBlnTitleRightImageExist = true;
        initTitleView();

        mTxtTitle = (TextView) findViewById(R.id.title_middle_text);
        mTxtTitle.setText("");
        // The right title image becomes the notebook icon; onClick sends taps on it, under
        // title_right_image, to the diary screen.
        mImgViewTitleRight.setImageResource(R.drawable.notebook);
    }

    /**
     * Runs on every return to this screen, so the profile values are read again after the settings
     * screen closes. The mDialog guard in the callback keeps the prompt from opening a second
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestMessage();
    }

    /**
     * Looks up every view once and registers this activity as the single click listener; onClick
     * tells the views apart by id.
     */
    private void initView() {
        mLayTiZhong = findViewById(R.id.record_tizhong);
        mLayYinShi = findViewById(R.id.record_yinshi_label);
        mLayYunDong = findViewById(R.id.record_yundong);
        mLayXueYa = findViewById(R.id.record_xueya);
        mLayXueTang = findViewById(R.id.record_xuetang);
        mLayXinQing = findViewById(R.id.record_xinqing);
        mLayChanJian = findViewById(R.id.record_chanjian);
        mLayGongGao = findViewById(R.id.record_gonggao);
        mLayYongYao = findViewById(R.id.record_yongyao);

        // 饮食子布局
        mLayYinShiChild = findViewById(R.id.record_yinshi_child);
        // 运动子布局
        mLayYunDongChild = findViewById(R.id.record_yundong_child);
        // 血压子布局
        mLayXueYaChild = findViewById(R.id.record_xueya_child);
        // 血糖子布局
        mLayXueTangChild = findViewById(R.id.record_xuetang_child);

        // 早餐
        mImgViewYinShiZaoCan = (ImageView) findViewById(R.id.record_yinshi_zaocan);
        // 早加餐
        mImgViewYinShiZaoJiaCan = (ImageView) findViewById(R.id.record_yinshi_zaojiacan);
        // 午餐
        mImgViewYinShiWuCan = (ImageView) findViewById(R.id.record_yinshi_wucan);
        // 午加餐
        mImgViewYinShiWuJiaCan = (ImageView) findViewById(R.id.record_yinshi_wujiacan);
        // 晚餐
        mImgViewYinShiWanCan = (ImageView) findViewById(R.id.record_yinshi_wancan);
        // 晚加餐
        mImgViewYinShiWanJiaCan = (ImageView) findViewById(R.id.record_yinshi_wanjiacan);

        // 漫走
        mImgViewYunDongManZou = (ImageView) findViewById(R.id.record_yundong_manzou);
        // 中速走
        mImgViewYunDongZhongSuZou = (ImageView) findViewById(R.id.record_yundong_zhongsuzou);
        // 孕妇操
        mImgViewYunDongYunFuCao = (ImageView) findViewById(R.id.record_yundong_yunfucao);
        // 游泳
        mImgViewYunDongYouYong = (ImageView) findViewById(R.id.record_yundong_youyong);

        // 漫走显示
        mLayYunDongManZouShow = findViewById(R.id.record_yundong_manzou_show);
        // 中速走显示
        mLayYunDongZhongSuZouShow = findViewById(R.id.record_yundong_zhongsuzhou_show);
        // 孕妇操显示
        mLayYunDongYunFuCaoShow = findViewById(R.id.record_yundong_yunfucao_show);
        // 游泳显示
        mLayYunDongYouYongShow = findViewById(R.id.record_yundong_youyong_show);

        // 漫走显示文字
        mTxtYunDongManZouShow = (TextView) findViewById(R.id.record_yundong_manzou_showtext);
        // 中速走显示文字
        mTxtYunDongZhongSuZouShow = (TextView) findViewById(R.id.record_yundong_zhongsuzou_showtext);
        // 孕妇操显示文字
        mTxtYunDongYunFuCaoShow = (TextView) findViewById(R.id.record_yundong_yunfucao_showtext);
        // 游泳显示文字
        mTxtYunDongYouYongShow = (TextView) findViewById(R.id.record_yundong_youyong_showtext);

        // 早上
        mImgViewXueYaZaoShang = (ImageView) findViewById(R.id.record_xueya_zaoshang);
        // 中午
        mImgViewXueYaZhongWu = (ImageView) findViewById(R.id.record_xueya_zhongwu);
        // 晚上
        mImgViewXueYaWanShang = (ImageView) findViewById(R.id.record_xueya_wanshang);

        // 早上显示
        mLayXueYaZaoShangShow = findViewById(R.id.record_xueya_zaoshang_show);
        // 中午显示
        mLayXueYaZhongWuShow = findViewById(R.id.record_xueya_zhongwu_show);
        // 晚上显示
        mLayXueYaWanShangShow = findViewById(R.id.record_xueya_wanshang_show);

        // 早上第一条
        mTxtXueYaZaoShangShow1 = (TextView) findViewById(R.id.record_xueya_zaoshang_showtext1);
        // 早上第二条
        mTxtXueYaZaoShangShow2 = (TextView) findViewById(R.id.record_xueya_zaoshang_showtext2);
        // 中午第一条
        mTxtXueYaZhongWuShow1 = (TextView) findViewById(R.id.record_xueya_zhongwu_showtext1);
        // 中午第二条
        mTxtXueYaZhongWuShow2 = (TextView) findViewById(R.id.record_xueya_zhongwu_showtext2);
        // 晚上第一条
        mTxtXueYaWanShangShow1 = (TextView) findViewById(R.id.record_xueya_wanshang_showtext1);
        // 晚上第二条
        mTxtXueYaWanShangShow2 = (TextView) findViewById(R.id.record_xueya_wanshang_showtext2);

        // 早起空腹
        mImgViewXueTangZaoKongFu = (ImageView) findViewById(R.id.record_xuetang_zaokongfu);
        // 早餐后
        mImgViewXueTangZaoCanHou = (ImageView) findViewById(R.id.record_xuetang_zaocanhou);
        // 午餐后
        mImgViewXueTangWuCanHou = (ImageView) findViewById(R.id.record_xuetang_wucanhou);
        // 晚餐后
        mImgViewXueTangWanCanHou = (ImageView) findViewById(R.id.record_xuetang_wancanhou);

        // 早起空腹显示
        mLayXueTangZaoKongFuShow = findViewById(R.id.record_xuetang_zaokongfu_show);
        // 早餐后显示
        mLayXueTangZaoCanHouShow = findViewById(R.id.record_xuetang_zaocanhou_show);
        // 午餐后显示
        mLayXueTangWuCanHouShow = findViewById(R.id.record_xuetang_wucan_show);
        // 晚餐后显示
        mLayXueTangWanCanHouShow = findViewById(R.id.record_xuetang_wancanhou_show);

        // 早起空腹
        mTxtXueTangZaoKongFuShow = (TextView) findViewById(R.id.record_xuetang_zaokongfu_showtext);
        // 早餐后
        mTxtXueTangZaoCanHouShow = (TextView) findViewById(R.id.record_xuetang_zaocanhou_showtext);
        // 午餐后
        mTxtXueTangWuCanHouShow = (TextView) findViewById(R.id.record_xuetang_wucan_showtext);
        // 晚餐后
        mTxtXueTangWanCanHouShow = (TextView) findViewById(R.id.record_xuetang_wancanhou_showtext);

        // 饮食点击
        mImgViewMoreYinShi = (ImageView) findViewById(R.id.record_more_iv_yinshi);
        // 运动点击
        mImgViewMoreYunDong = (ImageView) findViewById(R.id.record_more_iv_yundong);
        // 血压点击
        mImgViewMoreXueYa = (ImageView) findViewById(R.id.record_more_iv_xueya);
        // 血糖点击
        mImgViewMoreXueTang = (ImageView) findViewById(R.id.record_more_iv_xuetang);

        // 体重
        mTxtTiZhong = (TextView) findViewById(R.id.txt_tizhong);
        // 饮食
        mTxtYinShi = (TextView) findViewById(R.id.txt_yinshi);
        // 运动
        mTxtYunDong = (TextView) findViewById(R.id.txt_yundong);
        // 血压
        mTxtXueYa = (TextView) findViewById(R.id.txt_xueya);
        // 血糖
        mTxtXueTang = (TextView) findViewById(R.id.txt_xuetang);
        // 心情
        mTxtXinQing = (TextView) findViewById(R.id.txt_xinqing);
        // 产检
        mTxtChanJian = (TextView) findViewById(R.id.txt_chanjian);
        // 妊娠宫告
        mTxtGongGao = (TextView) findViewById(R.id.txt_gonggao);
        // 孕妇用药
        mTxtYongYao = (TextView) findViewById(R.id.txt_yongyao);

        // Title image, section rows and every slot icon route into the same onClick.
        mImgViewTitleRight.setOnClickListener(this);
        mLayTiZhong.setOnClickListener(this);
        mLayYinShi.setOnClickListener(this);
        mLayYunDong.setOnClickListener(this);
        mLayXueYa.setOnClickListener(this);
        mLayXueTang.setOnClickListener(this);
        mLayXinQing.setOnClickListener(this);
        mLayChanJian.setOnClickListener(this);
        mLayGongGao.setOnClickListener(this);
        mLayYongYao.setOnClickListener(this);
        mImgViewYinShiZaoCan.setOnClickListener(this);
        mImgViewYinShiZaoJiaCan.setOnClickListener(this);
        mImgViewYinShiWuCan.setOnClickListener(this);
        mImgViewYinShiWuJiaCan.setOnClickListener(this);
        mImgViewYinShiWanCan.setOnClickListener(this);
        mImgViewYinShiWanJiaCan.setOnClickListener(this);
        mImgViewYunDongManZou.setOnClickListener(this);
        mImgViewYunDongZhongSuZou.setOnClickListener(this);
        mImgViewYunDongYunFuCao.setOnClickListener(this);
        mImgViewYunDongYouYong.setOnClickListener(this);
        mImgViewXueYaZaoShang.setOnClickListener(this);
        mImgViewXueYaZhongWu.setOnClickListener(this);
        mImgViewXueYaWanShang.setOnClickListener(this);
        mImgViewXueTangZaoKongFu.setOnClickListener(this);
        mImgViewXueTangZaoCanHou.setOnClickListener(this);
        mImgViewXueTangWuCanHou.setOnClickListener(this);
        mImgViewXueTangWanCanHou.setOnClickListener(this);

        // The value layouts that replace an icon once a value is recorded are clickable too. In
        // onClick each shares a case with its icon, so tapping a recorded value opens the same
        // entry screen as tapping the add icon.
        findViewById(R.id.record_yundong_manzou_show).setOnClickListener(this);
        findViewById(R.id.record_yundong_zhongsuzhou_show).setOnClickListener(this);
        findViewById(R.id.record_yundong_yunfucao_show).setOnClickListener(this);
        findViewById(R.id.record_yundong_youyong_show).setOnClickListener(this);
        findViewById(R.id.record_xueya_zaoshang_show).setOnClickListener(this);
        findViewById(R.id.record_xueya_zhongwu_show).setOnClickListener(this);
        findViewById(R.id.record_xueya_wanshang_show).setOnClickListener(this);
        findViewById(R.id.record_xuetang_zaokongfu_show).setOnClickListener(this);
        findViewById(R.id.record_xuetang_zaocanhou_show).setOnClickListener(this);
        findViewById(R.id.record_xuetang_wucan_show).setOnClickListener(this);
        findViewById(R.id.record_xuetang_wancanhou_show).setOnClickListener(this);

        // Must be found here, because initCalender dereferences mCalendar later in onCreate.
        mCalendar = (KCalendar) findViewById(R.id.calendar);
    }

    /**
     * onStart runs before onResume, so the summary request goes out before the profile request.
     * Because it runs each time the screen becomes visible, rows and slots are filled again for
     * mCurrentDate after an entry screen closes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        request(mCurrentDate);
    }

    /**
     * Puts every slot back into its empty state. Meal icons get the add drawable; sport, pressure
     * and sugar slots show their icon, with the value layout set INVISIBLE. Called at creation and
     * after each accepted day tap, because the summary callback changes views only when cached
     * data exists; without this reset the previous day's marks would stay. INVISIBLE, unlike GONE,
     * keeps each value layout's space reserved in the layout.
     */
    private void initFooter() {
        // 饮食
        mImgViewYinShiZaoCan.setImageResource(R.drawable.tianjia);
        mImgViewYinShiZaoJiaCan.setImageResource(R.drawable.tianjia);
        mImgViewYinShiWuCan.setImageResource(R.drawable.tianjia);
        mImgViewYinShiWuJiaCan.setImageResource(R.drawable.tianjia);
        mImgViewYinShiWanCan.setImageResource(R.drawable.tianjia);
        mImgViewYinShiWanJiaCan.setImageResource(R.drawable.tianjia);
        // 运动
        mLayYunDongManZouShow.setVisibility(View.INVISIBLE);
        mLayYunDongZhongSuZouShow.setVisibility(View.INVISIBLE);
        mLayYunDongYunFuCaoShow.setVisibility(View.INVISIBLE);
        mLayYunDongYouYongShow.setVisibility(View.INVISIBLE);
        mImgViewYunDongManZou.setVisibility(View.VISIBLE);
        mImgViewYunDongZhongSuZou.setVisibility(View.VISIBLE);
        mImgViewYunDongYunFuCao.setVisibility(View.VISIBLE);
        mImgViewYunDongYouYong.setVisibility(View.VISIBLE);
        // 血压
        mImgViewXueYaZaoShang.setVisibility(View.VISIBLE);
        mImgViewXueYaZhongWu.setVisibility(View.VISIBLE);
        mImgViewXueYaWanShang.setVisibility(View.VISIBLE);
        mLayXueYaZaoShangShow.setVisibility(View.INVISIBLE);
        mLayXueYaZhongWuShow.setVisibility(View.INVISIBLE);
        mLayXueYaWanShangShow.setVisibility(View.INVISIBLE);
        // 血糖
        mImgViewXueTangZaoKongFu.setVisibility(View.VISIBLE);
        mImgViewXueTangZaoCanHou.setVisibility(View.VISIBLE);
        mImgViewXueTangWuCanHou.setVisibility(View.VISIBLE);
        mImgViewXueTangWanCanHou.setVisibility(View.VISIBLE);
        mLayXueTangZaoKongFuShow.setVisibility(View.INVISIBLE);
        mLayXueTangZaoCanHouShow.setVisibility(View.INVISIBLE);
        mLayXueTangWuCanHouShow.setVisibility(View.INVISIBLE);
        mLayXueTangWanCanHouShow.setVisibility(View.INVISIBLE);
    }

    /**
     * 将所有展开箭头重置为向下
     */
    private void toggle() {
        // Called at the start of each section tap and before leaving for a single-screen row. The
        // expand branch then turns only its own arrow up, so after a section tap at most one arrow
        // points up.
        mImgViewMoreYinShi.setImageResource(R.drawable.right_arrow_down);
        mImgViewMoreYunDong.setImageResource(R.drawable.right_arrow_down);
        mImgViewMoreXueYa.setImageResource(R.drawable.right_arrow_down);
        mImgViewMoreXueTang.setImageResource(R.drawable.right_arrow_down);
    }

    /**
     * Draws the month that contains mCurrentDate, highlights that day and registers the click and
     * page-change listeners. Called from onCreate and again after every accepted day tap, so both
     * listeners are registered again each time.
     */
    private void initCalender() {
        // The first title uses the calendar's own year and month. It is overwritten just below
        // whenever mCurrentDate is set.
        mTxtTitle.setText(mCalendar.getCalendarYear() + getString(R.string.ly_year) + mCalendar.getCalendarMonth()
                + getString(R.string.ly_month));
        if (mCurrentDate != null) {
            // The year is the text before the first '-', and the month is the text between the
            // first and last '-'. For a month part "03", Integer.parseInt gives 3. A string with
            // no '-' makes indexOf return -1, and substring then throws.
            int years = Integer.parseInt(mCurrentDate.substring(0, mCurrentDate.indexOf("-")));
            int month = Integer.parseInt(mCurrentDate.substring(mCurrentDate.indexOf("-") + 1, mCurrentDate
                    .lastIndexOf("-")));
            mTxtTitle.setText(years + getString(R.string.ly_year) + month + getString(R.string.ly_month));
            // Pages to that month and gives the selected day the point background, the same
            // drawable used for a newly tapped day.
            mCalendar.showCalendar(years, month);
            mCalendar.setCalendarDayBgColor(mCurrentDate, R.drawable.calendar_point);
        }
        // 设置标记日期
        List<String> list = new ArrayList<String>();
        // The list is empty, so this call marks no days.
        mCalendar.addMarks(list, 0);

        // 点击日期回调接口
        mCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            // Days that belong to a neighbouring month page the calendar instead of being
            // selected. The month gap is tested with year wrap-around. Shown 3, tapped 2: 3 - 2 =
            // 1, so lastMonth. Shown 1, tapped 12: 1 - 12 = -11, so lastMonth. Shown 12, tapped 1:
            // 1 - 12 = -11 in the second test, so nextMonth. Only a day in the shown month reaches
            // the selection branch.
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // The month is cut from dateFormat the same way initCalender cuts it from
                // mCurrentDate, between the first and last '-'.
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat
                        .lastIndexOf("-")));
                if (mCalendar.getCalendarMonth() - month == 1// 跨年跳转
                        || mCalendar.getCalendarMonth() - month == -11) {
                    mCalendar.lastMonth();

                } else if (month - mCalendar.getCalendarMonth() == 1// 跨年跳转
                        || month - mCalendar.getCalendarMonth() == -11) {
                    mCalendar.nextMonth();

                } else {
                    // The tapped day is parsed as yyyy-MM-dd so it can be compared in milliseconds
                    // with the calendar's getCurrentDate(). A later day is refused with a toast,
                    // and the highlight, mCurrentDate and the shown data stay unchanged.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date getDate = null;
                    try {
                        getDate = df.parse(dateFormat);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (mCalendar.getCurrentDate().getTime() < getDate.getTime()) {
                        CommonUtils.toastMsg(RecordActivity.this, getString(R.string.ly_selected_date_big));
                    } else {
                        // Accepting a day clears all highlights, highlights the new one, stores
                        // it, then redraws, resets the slots and fetches. mCurrentDate must be set
                        // before initCalender and request, because both read it. initFooter must
                        // come before request: if the cache callback ran synchronously, resetting
                        // afterwards would wipe the new day's values.
                        mCalendar.removeAllBgColor();
                        mCalendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_point);
                        mCurrentDate = dateFormat;
                        // Redraws the title and calendar page from the new mCurrentDate.
                        initCalender();
                        initFooter();
                        request(mCurrentDate);
                    }
                }
            }
        });

        // 监听所选中的日期
        mCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            // Fires when the calendar pages between months. Only the title follows; mCurrentDate
            // and the shown data stay on the selected day.
            @Override
            public void onCalendarDateChanged(int year, int month) {
                mTxtTitle.setText(year + getString(R.string.ly_year) + month + getString(R.string.ly_month));
            }
        });
    }

    /**
     * Loads the profile values and opens the prompt when any required one is missing or zero.
     * user_id is added only when login info exists; otherwise the request goes out without
     * parameters.
     */
    private void requestMessage() {
        List<NameValuePair> params = new ArrayList<>();
        if (LMApplication.getInstance().getLoginInfo() != null) {
            params.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo()
                    .getUser_id())));
        }
        // Data reaches the screen only through onReadCache below; the success, fail, start and
        // stop callbacks here take no action.
        ApiClient.postHaveCache(true, this, "https://records.example/users/get_bmi", params, new NetWorkLisner() {
            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onReadCache(String str, boolean isHaveCache) {
                // Nothing happens when isHaveCache is false. The string is first parsed into a
                // JsonElement, so a JSON null body is skipped before binding to BMIBean.
                if (isHaveCache) {
                    Gson gson = new Gson();
                    JsonElement js = gson.fromJson(str, JsonElement.class);
                    if (!js.isJsonNull()) {
                        // The bean is kept in mBmiBean so the prompt's settings button can hand it
                        // on.
                        mBmiBean = gson.fromJson(js, BMIBean.class);
                        if (mBmiBean != null) {
                            String weight = mBmiBean.getWeight_beforepreg();
                            String height = mBmiBean.getHeight();
                            String birthday = mBmiBean.getBirthday();
                            String foetu = mBmiBean.getFoetu_num();
                            // The prompt opens when weight, height, birthday or the getFoetu_num
                            // value is empty, or when height or weight is exactly "0" or "0.00".
                            // These are string comparisons, so a value such as "0.0" passes this
                            // test.
                            if (StringUtils.isEmpty(weight) || StringUtils.isEmpty(height)
                                    || StringUtils.isEmpty(birthday) || StringUtils.isEmpty(foetu)
                                    || "0".equals(height) || "0.00".equals(height) || "0".equals(weight)
                                    || "0.00".equals(weight)) {
                                // After the first prompt mDialog stays non-null, so later resumes
                                // never build a second one.
                                if (mDialog == null) {
                                    showMyDialog();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail() {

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
     * Builds the prompt with the widget's builder chain. The positive button opens
     * RecordBirthdayAndBmiActivity, and the negative button's handler does nothing.
     * setCancelable(false) is applied before show.
     */
    private void showMyDialog() {
        // 显示弹出对话框
        mDialog = new AlertDialog(this);
        mDialog.builder().setTitle(getString(R.string.ly_prompt)).setMsg(getString(R.string.ly_perfect_pregnant_info))
                .setPositiveButton(getString(R.string.ly_go_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes mBmiBean under "bmibean"; it holds the bean from the cache read
                        // that opened the prompt.
                        Intent intent = new Intent(RecordActivity.this, RecordBirthdayAndBmiActivity.class);
                        intent.putExtra("bmibean", mBmiBean);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.ly_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // 设置对话框不可取消
        mDialog.setCancelable(false);
        // 显示对话框
        mDialog.show();
    }

    /**
     * Fetches the summary for one day and maps it onto the nine rows and the slot icons. user_id
     * is optional, as in requestMessage, and date is always sent.
     */
    private void request(String date) {
        UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
        List<NameValuePair> params = new ArrayList<>();
        if (l_user != null) {
            params.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
        }
        params.add(new BasicNameValuePair("date", date));
        // Same cache-backed call as requestMessage; only onReadCache acts on the result.
        ApiClient.postHaveCache(true, this, "https://records.example/users/getrecordsummary", params,
                new NetWorkLisner() {
            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onReadCache(String str, boolean isHaveCache) {
                // Same cache-only path as requestMessage. Every branch below checks mRecordInit
                // and its section object for null again, so a summary missing a section shows that
                // section's hint text and empty slot state instead of throwing.
                if (isHaveCache) {
                    Gson gson = new Gson();
                    JsonElement js = gson.fromJson(str, JsonElement.class);
                    if (!js.isJsonNull()) {
                        // mRecordInit is kept after the views are filled; onClick reads it later
                        // to decide which values to pass to the entry screens.
                        mRecordInit = gson.fromJson(js, RecordInit.class);
                        if (mRecordInit != null && mRecordInit.weight_info != null
                                && !StringUtils.isEmpty(mRecordInit.weight_info.last_info)) {
                            // The row text is the section's last_info when that is non-empty;
                            // otherwise it is a fixed hint string resource. Weight, meal, sport,
                            // pressure and sugar rows all follow this rule.
                            mTxtTiZhong.setText(mRecordInit.weight_info.last_info);
                        } else {
                            mTxtTiZhong.setText(getString(R.string.ly_record_weight));
                        }
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && !StringUtils.isEmpty(mRecordInit.meal_info.last_info)) {
                            mTxtYinShi.setText(mRecordInit.meal_info.last_info);
                        } else {
                            mTxtYinShi.setText(getString(R.string.ly_record_meal));
                        }
                        // Each meal_type_N value only picks the icon: non-zero shows the check
                        // drawable, zero shows the add drawable. N from 1 to 6 matches the
                        // mealType extra onClick sends for the same slot.
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && mRecordInit.meal_info.meal_type_1 != 0) {
                            mImgViewYinShiZaoCan.setImageResource(R.drawable.record_blue_check);
                        } else {
                            mImgViewYinShiZaoCan.setImageResource(R.drawable.tianjia);
                        }
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && mRecordInit.meal_info.meal_type_2 != 0) {
                            mImgViewYinShiZaoJiaCan.setImageResource(R.drawable.record_blue_check);
                        } else {
                            mImgViewYinShiZaoJiaCan.setImageResource(R.drawable.tianjia);
                        }
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && mRecordInit.meal_info.meal_type_3 != 0) {
                            mImgViewYinShiWuCan.setImageResource(R.drawable.record_blue_check);
                        } else {
                            mImgViewYinShiWuCan.setImageResource(R.drawable.tianjia);
                        }
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && mRecordInit.meal_info.meal_type_4 != 0) {
                            mImgViewYinShiWuJiaCan.setImageResource(R.drawable.record_blue_check);
                        } else {
                            mImgViewYinShiWuJiaCan.setImageResource(R.drawable.tianjia);
                        }
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && mRecordInit.meal_info.meal_type_5 != 0) {
                            mImgViewYinShiWanCan.setImageResource(R.drawable.record_blue_check);
                        } else {
                            mImgViewYinShiWanCan.setImageResource(R.drawable.tianjia);
                        }
                        if (mRecordInit != null && mRecordInit.meal_info != null
                                && mRecordInit.meal_info.meal_type_6 != 0) {
                            mImgViewYinShiWanJiaCan.setImageResource(R.drawable.record_blue_check);
                        } else {
                            mImgViewYinShiWanJiaCan.setImageResource(R.drawable.tianjia);
                        }
                        if (mRecordInit != null && mRecordInit.sport_info != null
                                && !StringUtils.isEmpty(mRecordInit.sport_info.last_info)) {
                            mTxtYunDong.setText(mRecordInit.sport_info.last_info);
                        } else {
                            mTxtYunDong.setText(getString(R.string.ly_record_sport));
                        }
                        // For sport, a non-zero sport_type_N hides the add icon and shows the
                        // value layout with the number as text, so 30 becomes "30". Zero brings
                        // the icon back and hides the layout. N matches the "click" extra in
                        // onClick.
                        if (mRecordInit != null && mRecordInit.sport_info != null
                                && mRecordInit.sport_info.sport_type_1 != 0) {
                            mImgViewYunDongManZou.setVisibility(View.INVISIBLE);
                            mLayYunDongManZouShow.setVisibility(View.VISIBLE);
                            mTxtYunDongManZouShow.setText("" + mRecordInit.sport_info.sport_type_1);
                        } else {
                            mImgViewYunDongManZou.setVisibility(View.VISIBLE);
                            mLayYunDongManZouShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.sport_info != null
                                && mRecordInit.sport_info.sport_type_2 != 0) {
                            mImgViewYunDongZhongSuZou.setVisibility(View.INVISIBLE);
                            mLayYunDongZhongSuZouShow.setVisibility(View.VISIBLE);
                            mTxtYunDongZhongSuZouShow.setText("" + mRecordInit.sport_info.sport_type_2);
                        } else {
                            mImgViewYunDongZhongSuZou.setVisibility(View.VISIBLE);
                            mLayYunDongZhongSuZouShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.sport_info != null
                                && mRecordInit.sport_info.sport_type_3 != 0) {
                            mImgViewYunDongYunFuCao.setVisibility(View.INVISIBLE);
                            mLayYunDongYunFuCaoShow.setVisibility(View.VISIBLE);
                            mTxtYunDongYunFuCaoShow.setText("" + mRecordInit.sport_info.sport_type_3);
                        } else {
                            mImgViewYunDongYunFuCao.setVisibility(View.VISIBLE);
                            mLayYunDongYunFuCaoShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.sport_info != null
                                && mRecordInit.sport_info.sport_type_4 != 0) {
                            mImgViewYunDongYouYong.setVisibility(View.INVISIBLE);
                            mLayYunDongYouYongShow.setVisibility(View.VISIBLE);
                            mTxtYunDongYouYongShow.setText("" + mRecordInit.sport_info.sport_type_4);
                        } else {
                            mImgViewYunDongYouYong.setVisibility(View.VISIBLE);
                            mLayYunDongYouYongShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bp_info != null
                                && !StringUtils.isEmpty(mRecordInit.bp_info.last_info)) {
                            mTxtXueYa.setText(mRecordInit.bp_info.last_info);
                        } else {
                            mTxtXueYa.setText(getString(R.string.ly_record_blood_pressure));
                        }
                        // Each pressure slot holds one string with two values joined by ','. Only
                        // strings that contain a comma are shown. For "120,80", split gives bp[0]
                        // "120" and bp[1] "80"; the first text view gets "80" and the second gets
                        // "120". A null or comma-free string leaves the add icon.
                        if (mRecordInit != null && mRecordInit.bp_info != null && mRecordInit.bp_info.bp_type_1 != null
                                && mRecordInit.bp_info.bp_type_1.contains(",")) {
                            mImgViewXueYaZaoShang.setVisibility(View.INVISIBLE);
                            String[] bp = mRecordInit.bp_info.bp_type_1.split(",");
                            mLayXueYaZaoShangShow.setVisibility(View.VISIBLE);
                            mTxtXueYaZaoShangShow1.setText(bp[1]);
                            mTxtXueYaZaoShangShow2.setText(bp[0]);
                        } else {
                            mImgViewXueYaZaoShang.setVisibility(View.VISIBLE);
                            mLayXueYaZaoShangShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bp_info != null && mRecordInit.bp_info.bp_type_2 != null
                                && mRecordInit.bp_info.bp_type_2.contains(",")) {
                            mImgViewXueYaZhongWu.setVisibility(View.INVISIBLE);
                            String[] bp = mRecordInit.bp_info.bp_type_2.split(",");
                            mLayXueYaZhongWuShow.setVisibility(View.VISIBLE);
                            mTxtXueYaZhongWuShow1.setText(bp[1]);
                            mTxtXueYaZhongWuShow2.setText(bp[0]);
                        } else {
                            mImgViewXueYaZhongWu.setVisibility(View.VISIBLE);
                            mLayXueYaZhongWuShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bp_info != null && mRecordInit.bp_info.bp_type_3 != null
                                && mRecordInit.bp_info.bp_type_3.contains(",")) {
                            mImgViewXueYaWanShang.setVisibility(View.INVISIBLE);
                            String[] bp = mRecordInit.bp_info.bp_type_3.split(",");
                            mLayXueYaWanShangShow.setVisibility(View.VISIBLE);
                            mTxtXueYaWanShangShow1.setText(bp[1]);
                            mTxtXueYaWanShangShow2.setText(bp[0]);
                        } else {
                            mImgViewXueYaWanShang.setVisibility(View.VISIBLE);
                            mLayXueYaWanShangShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bs_info != null
                                && !StringUtils.isEmpty(mRecordInit.bs_info.last_info)) {
                            mTxtXueTang.setText(mRecordInit.bs_info.last_info);
                        } else {
                            mTxtXueTang.setText(getString(R.string.ly_record_blood_suger));
                        }
                        // Sugar readings are floats compared with 0.0f. A non-zero reading is
                        // shown through string concatenation, so 5.6f shows as "5.6"; exactly 0.0f
                        // counts as not recorded.
                        if (mRecordInit != null && mRecordInit.bs_info != null
                                && 0.0f != mRecordInit.bs_info.bs_type_1) {
                            mImgViewXueTangZaoKongFu.setVisibility(View.INVISIBLE);
                            mLayXueTangZaoKongFuShow.setVisibility(View.VISIBLE);
                            mTxtXueTangZaoKongFuShow.setText("" + mRecordInit.bs_info.bs_type_1);
                        } else {
                            mImgViewXueTangZaoKongFu.setVisibility(View.VISIBLE);
                            mLayXueTangZaoKongFuShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bs_info != null
                                && 0.0f != mRecordInit.bs_info.bs_type_2) {
                            mImgViewXueTangZaoCanHou.setVisibility(View.INVISIBLE);
                            mLayXueTangZaoCanHouShow.setVisibility(View.VISIBLE);
                            mTxtXueTangZaoCanHouShow.setText("" + mRecordInit.bs_info.bs_type_2);
                        } else {
                            mImgViewXueTangZaoCanHou.setVisibility(View.VISIBLE);
                            mLayXueTangZaoCanHouShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bs_info != null
                                && 0.0f != mRecordInit.bs_info.bs_type_3) {
                            mImgViewXueTangWuCanHou.setVisibility(View.INVISIBLE);
                            mLayXueTangWuCanHouShow.setVisibility(View.VISIBLE);
                            mTxtXueTangWuCanHouShow.setText("" + mRecordInit.bs_info.bs_type_3);
                        } else {
                            mImgViewXueTangWuCanHou.setVisibility(View.VISIBLE);
                            mLayXueTangWuCanHouShow.setVisibility(View.INVISIBLE);
                        }
                        if (mRecordInit != null && mRecordInit.bs_info != null
                                && 0.0f != mRecordInit.bs_info.bs_type_4) {
                            mImgViewXueTangWanCanHou.setVisibility(View.INVISIBLE);
                            mLayXueTangWanCanHouShow.setVisibility(View.VISIBLE);
                            mTxtXueTangWanCanHouShow.setText("" + mRecordInit.bs_info.bs_type_4);
                        } else {
                            mImgViewXueTangWanCanHou.setVisibility(View.VISIBLE);
                            mLayXueTangWanCanHouShow.setVisibility(View.INVISIBLE);
                        }
                        // Mood and exam come from RecordInit getters rather than a section object,
                        // with the same empty-string fallback to a hint resource.
                        if (mRecordInit != null && !StringUtils.isEmpty(mRecordInit.getMood_last_info())) {
                            mTxtXinQing.setText(mRecordInit.getMood_last_info());
                        } else {
                            mTxtXinQing.setText(getString(R.string.ly_record_mood));
                        }
                        if (mRecordInit != null && !StringUtils.isEmpty(mRecordInit.getExam_last_info())) {
                            mTxtChanJian.setText(mRecordInit.getExam_last_info());
                        } else {
                            mTxtChanJian.setText(getString(R.string.ly_record_pregnancy_check));
                        }
                        // The last two rows always show fixed text; nothing from the summary is
                        // used for them.
                        mTxtGongGao.setText(getString(R.string.ly_record_pregnancy_gonggao));
                        mTxtYongYao.setText(getString(R.string.ly_record_pregnancy_yongyao));
                    }
                }
            }

            @Override
            public void onFail() {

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
     * One handler for every registered view. A new Intent always carries "date" = mCurrentDate.
     * Section rows expand or collapse; other rows and slots open an entry screen with a per-kind
     * slot index, and add a "bean" extra only when the summary already holds a value for that
     * slot.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("date", mCurrentDate);
        switch (view.getId()) {
            // 体重
            case R.id.record_tizhong:
                // toggle runs before leaving, so all arrows point down when the user comes back.
                // The children's visibility is left as it is.
                toggle();
                intent.setClass(this, RecordWeightActivity.class);
                startActivity(intent);
                break;
            // 饮食
            case R.id.record_yinshi_label:
                toggle();
                // Expands the child when it is GONE; any other state, including INVISIBLE,
                // collapses it. The other three children are then set GONE, so only this section
                // can stay open.
                if (mLayYinShiChild.getVisibility() == View.GONE) {
                    mLayYinShiChild.setVisibility(View.VISIBLE);
                    mImgViewMoreYinShi.setImageResource(R.drawable.right_arrow_up);
                } else {
                    mLayYinShiChild.setVisibility(View.GONE);
                    mImgViewMoreXueYa.setImageResource(R.drawable.right_arrow_down);
                }
                mLayYunDongChild.setVisibility(View.GONE);
                mLayXueYaChild.setVisibility(View.GONE);
                mLayXueTangChild.setVisibility(View.GONE);
                break;
            // 饮食：早餐
            case R.id.record_yinshi_zaocan:
                // mealType 1 to 6 names the slot. "bean" carries the int only when it is non-zero,
                // so the meal screen gets no "bean" extra for an empty slot.
                intent.putExtra("mealType", 1);
                intent.setClass(this, RecordMealActivity.class);
                if (mRecordInit != null && mRecordInit.meal_info != null && mRecordInit.meal_info.meal_type_1 != 0) {
                    intent.putExtra("bean", mRecordInit.meal_info.meal_type_1);
                }
                if (mRecordInit != null && mRecordInit.meal_info != null) {
                    // This logs the breakfast value whenever the summary has loaded with a meal section, including
                    // when it is 0.
                    LYLog.i(TAG, "bean is " + mRecordInit.meal_info.meal_type_1);
                }
                startActivity(intent);
                break;
            // 饮食：早加餐
            case R.id.record_yinshi_zaojiacan:
                // Same pattern as the first meal slot, with index 2 and meal_type_2, but without
                // the log line.
                intent.putExtra("mealType", 2);
                intent.setClass(this, RecordMealActivity.class);
                if (mRecordInit != null && mRecordInit.meal_info != null && mRecordInit.meal_info.meal_type_2 != 0) {
                    intent.putExtra("bean", mRecordInit.meal_info.meal_type_2);
                }
                startActivity(intent);
                break;
            // 饮食：午餐
            case R.id.record_yinshi_wucan:
                intent.putExtra("mealType", 3);
                intent.setClass(this, RecordMealActivity.class);
                if (mRecordInit != null && mRecordInit.meal_info != null && mRecordInit.meal_info.meal_type_3 != 0) {
                    intent.putExtra("bean", mRecordInit.meal_info.meal_type_3);
                }
                startActivity(intent);
                break;
            // 饮食：午加餐
            case R.id.record_yinshi_wujiacan:
                intent.putExtra("mealType", 4);
                intent.setClass(this, RecordMealActivity.class);
                if (mRecordInit != null && mRecordInit.meal_info != null && mRecordInit.meal_info.meal_type_4 != 0) {
                    intent.putExtra("bean", mRecordInit.meal_info.meal_type_4);
                }
                startActivity(intent);
                break;
            // 饮食：晚餐
            case R.id.record_yinshi_wancan:
                intent.putExtra("mealType", 5);
                intent.setClass(this, RecordMealActivity.class);
                if (mRecordInit != null && mRecordInit.meal_info != null && mRecordInit.meal_info.meal_type_5 != 0) {
                    intent.putExtra("bean", mRecordInit.meal_info.meal_type_5);
                }
                startActivity(intent);
                break;
            // 饮食：晚加餐
            case R.id.record_yinshi_wanjiacan:
                intent.putExtra("mealType", 6);
                intent.setClass(this, RecordMealActivity.class);
                if (mRecordInit != null && mRecordInit.meal_info != null && mRecordInit.meal_info.meal_type_6 != 0) {
                    intent.putExtra("bean", mRecordInit.meal_info.meal_type_6);
                }
                startActivity(intent);
                break;
            // 运动
            case R.id.record_yundong:
                // Same accordion handling as the meal section, applied to the sport child and its
                // arrow.
                toggle();
                if (mLayYunDongChild.getVisibility() == View.GONE) {
                    mLayYunDongChild.setVisibility(View.VISIBLE);
                    mImgViewMoreYunDong.setImageResource(R.drawable.right_arrow_up);
                } else {
                    mLayYunDongChild.setVisibility(View.GONE);
                    mImgViewMoreYunDong.setImageResource(R.drawable.right_arrow_down);
                }
                mLayYinShiChild.setVisibility(View.GONE);
                mLayXueYaChild.setVisibility(View.GONE);
                mLayXueTangChild.setVisibility(View.GONE);
                break;
            // 运动：漫走
            case R.id.record_yundong_manzou:
            // The icon and its value layout share this case. "click" 1 to 4 names the sport slot,
            // and "bean" carries the int only when it is non-zero.
            case R.id.record_yundong_manzou_show:
                intent.putExtra("click", 1);
                intent.setClass(this, RecordSportActivity.class);
                if (mRecordInit != null && mRecordInit.sport_info != null && mRecordInit.sport_info.sport_type_1 != 0) {
                    intent.putExtra("bean", mRecordInit.sport_info.sport_type_1);
                }
                startActivity(intent);
                break;
            // 运动：中速走
            case R.id.record_yundong_zhongsuzou:
            case R.id.record_yundong_zhongsuzhou_show:
                intent.putExtra("click", 2);
                intent.setClass(this, RecordSportActivity.class);
                if (mRecordInit != null && mRecordInit.sport_info != null && mRecordInit.sport_info.sport_type_2 != 0) {
                    intent.putExtra("bean", mRecordInit.sport_info.sport_type_2);
                }
                startActivity(intent);
                break;
            // 运动：孕妇操
            case R.id.record_yundong_yunfucao:
            case R.id.record_yundong_yunfucao_show:
                intent.putExtra("click", 3);
                intent.setClass(this, RecordSportActivity.class);
                if (mRecordInit != null && mRecordInit.sport_info != null && mRecordInit.sport_info.sport_type_3 != 0) {
                    intent.putExtra("bean", mRecordInit.sport_info.sport_type_3);
                }
                startActivity(intent);
                break;
            // 运动：游泳
            case R.id.record_yundong_youyong:
            case R.id.record_yundong_youyong_show:
                intent.putExtra("click", 4);
                intent.setClass(this, RecordSportActivity.class);
                if (mRecordInit != null && mRecordInit.sport_info != null && mRecordInit.sport_info.sport_type_4 != 0) {
                    intent.putExtra("bean", mRecordInit.sport_info.sport_type_4);
                }
                startActivity(intent);
                break;
            // 血压
            case R.id.record_xueya:
                // Same accordion handling for the pressure child; the meal, sport and sugar
                // children are closed.
                toggle();
                if (mLayXueYaChild.getVisibility() == View.GONE) {
                    mLayXueYaChild.setVisibility(View.VISIBLE);
                    mImgViewMoreXueYa.setImageResource(R.drawable.right_arrow_up);
                } else {
                    mLayXueYaChild.setVisibility(View.GONE);
                    mImgViewMoreXueYa.setImageResource(R.drawable.right_arrow_down);
                }
                mLayYinShiChild.setVisibility(View.GONE);
                mLayYunDongChild.setVisibility(View.GONE);
                mLayXueTangChild.setVisibility(View.GONE);
                break;
            // 血压：早上
            case R.id.record_xueya_zaoshang:
            case R.id.record_xueya_zaoshang_show:
                // "pressureType" 1 to 3 names the slot. "bean" passes the raw comma-joined string,
                // unsplit, under the same comma test the summary callback uses before showing it.
                intent.putExtra("pressureType", 1);
                intent.setClass(this, RecordBloodPressureActivity.class);
                if (mRecordInit != null && mRecordInit.bp_info != null && mRecordInit.bp_info.bp_type_1 != null
                        && mRecordInit.bp_info.bp_type_1.contains(",")) {
                    intent.putExtra("bean", mRecordInit.bp_info.bp_type_1);
                }
                startActivity(intent);
                break;
            // 血压：中午
            case R.id.record_xueya_zhongwu:
            case R.id.record_xueya_zhongwu_show:
                intent.putExtra("pressureType", 2);
                intent.setClass(this, RecordBloodPressureActivity.class);
                if (mRecordInit != null && mRecordInit.bp_info != null && mRecordInit.bp_info.bp_type_2 != null
                        && mRecordInit.bp_info.bp_type_2.contains(",")) {
                    intent.putExtra("bean", mRecordInit.bp_info.bp_type_2);
                }
                startActivity(intent);
                break;
            // 血压：晚上
            case R.id.record_xueya_wanshang:
            case R.id.record_xueya_wanshang_show:
                intent.putExtra("pressureType", 3);
                intent.setClass(this, RecordBloodPressureActivity.class);
                if (mRecordInit != null && mRecordInit.bp_info != null && mRecordInit.bp_info.bp_type_3 != null
                        && mRecordInit.bp_info.bp_type_3.contains(",")) {
                    intent.putExtra("bean", mRecordInit.bp_info.bp_type_3);
                }
                startActivity(intent);
                break;
            // 血糖
            case R.id.record_xuetang:
                // Same accordion handling for the sugar child; the other three children are
                // closed.
                toggle();
                if (mLayXueTangChild.getVisibility() == View.GONE) {
                    mLayXueTangChild.setVisibility(View.VISIBLE);
                    mImgViewMoreXueTang.setImageResource(R.drawable.right_arrow_up);
                } else {
                    mLayXueTangChild.setVisibility(View.GONE);
                    mImgViewMoreXueTang.setImageResource(R.drawable.right_arrow_down);
                }
                mLayYinShiChild.setVisibility(View.GONE);
                mLayYunDongChild.setVisibility(View.GONE);
                mLayXueYaChild.setVisibility(View.GONE);
                break;
            // 血糖：早起空腹
            case R.id.record_xuetang_zaokongfu:
            case R.id.record_xuetang_zaokongfu_show:
                // "sugerType" 1 to 4 names the slot. "bean" is a float extra, sent only when the
                // reading is not exactly 0.0f.
                intent.putExtra("sugerType", 1);
                intent.setClass(this, RecordBloodSugarActivity.class);
                if (mRecordInit != null && mRecordInit.bs_info != null && 0.0f != mRecordInit.bs_info.bs_type_1) {
                    intent.putExtra("bean", mRecordInit.bs_info.bs_type_1);
                }
                startActivity(intent);
                break;
            // 血糖：早餐后
            case R.id.record_xuetang_zaocanhou:
            case R.id.record_xuetang_zaocanhou_show:
                intent.putExtra("sugerType", 2);
                intent.setClass(this, RecordBloodSugarActivity.class);
                if (mRecordInit != null && mRecordInit.bs_info != null && 0.0f != mRecordInit.bs_info.bs_type_2) {
                    intent.putExtra("bean", mRecordInit.bs_info.bs_type_2);
                }
                startActivity(intent);
                break;
            // 血糖：午餐后
            case R.id.record_xuetang_wucanhou:
            case R.id.record_xuetang_wucan_show:
                intent.putExtra("sugerType", 3);
                intent.setClass(this, RecordBloodSugarActivity.class);
                if (mRecordInit != null && mRecordInit.bs_info != null && 0.0f != mRecordInit.bs_info.bs_type_3) {
                    intent.putExtra("bean", mRecordInit.bs_info.bs_type_3);
                }
                startActivity(intent);
                break;
            // 血糖：晚餐后
            case R.id.record_xuetang_wancanhou:
            case R.id.record_xuetang_wancanhou_show:
                intent.putExtra("sugerType", 4);
                intent.setClass(this, RecordBloodSugarActivity.class);
                if (mRecordInit != null && mRecordInit.bs_info != null && 0.0f != mRecordInit.bs_info.bs_type_4) {
                    intent.putExtra("bean", mRecordInit.bs_info.bs_type_4);
                }
                startActivity(intent);
                break;
            // 心情
            case R.id.record_xinqing:
                toggle();
                // The mood screen gets only the date extra.
                intent.setClass(this, RecordMoodActivity.class);
                startActivity(intent);
                break;
            // 产检
            case R.id.record_chanjian:
                toggle();
                // The exam screen gets "fromCheckHistory" set to false next to the date.
                intent.putExtra("fromCheckHistory", false);
                intent.setClass(this, RecordExamActivity.class);
                startActivity(intent);
                break;
            // 孕期宫告
            case R.id.record_gonggao:
                toggle();
                // The screens for the last two rows get only the date extra, matching their fixed
                // row text.
                intent.setClass(this, RecordGongGaoActivity.class);
                startActivity(intent);
                break;
            // 孕妇用药
            case R.id.record_yongyao:
                toggle();
                intent.setClass(this, RecordYongYaoActivity.class);
                startActivity(intent);
                break;
            // The title's right image opens the diary screen. toggle is not called here, so an
            // arrow left up stays up.
            case R.id.title_right_image:
                intent.setClass(this, PregnantDiaryActivity.class);
                startActivity(intent);
                break;
            // Any other id does nothing, and the Intent built above is dropped without being
            // started.
            default:
                break;
        }
    }

}
