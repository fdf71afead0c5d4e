/*
 * Shows doctors that match a search key passed in the starting intent, fetched from the server in
 * pages of 20 and shown in a pull-to-refresh list. onCreate builds the list, footer and listeners,
 * and onResume, like a pull-down refresh, clears the list and requests page 1. Scrolling to the
 * bottom asks for the next page. The list's tag holds the load state: 1 means more pages exist, 2
 * means a request is running, and 3 means every page is loaded. Tapping a doctor either opens the
 * doctor's detail screen or returns the choice to the caller.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.ConsultLookDoctorAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ConsultCommonTagBean;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 筛选医生列表
 * 
 */
public class ConsultShaiXuaiDoctorActivity extends BaseActivity {
    /**
     * Created once in initListView and handed to the adapter, then only cleared and refilled in
     * place, so the adapter always sees the current rows.
     */
    private List<DoctorBean> mListDoctor; // list集合
    private ConsultLookDoctorAdapter mAdapter;
    @ViewInject(R.id.pull_my_consult)
    private PullToRefreshListView mLvPullMyConsult; // 下拉listview
    private View mCicleFooter; // listview底部视图
    private TextView mTxtCicleFootMore; // 刷新加载更多
    private ProgressBar mNewsFootProgress; // 刷新加载更多
    /**
     * Paging data from the last response; the next request asks for its page_no + 1, and
     * page_total > page_no means more pages exist.
     */
    private PageInfo mPageInfo; // 分页实体类

    // 当Handler被创建会关联到创建它的当前线程。默认的构造方法Handler()会把当前的线程关联到这个Handler上
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged(); // 刷新列表
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consult_shaixuan_details);
        createTitle(); // 创建标题

        // Must come after setContentView so the annotated views exist, and before initListView,
        // which uses mLvPullMyConsult right away.
        ViewUtils.inject(this);

        initListView(); // 初始化listview
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true; // 设置是否有返回按钮
        mStrTitle = getString(R.string.shaixuan_name); // 设置标题

        initTitleView(); // 初始化标题视图
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the screen comes back to the foreground, so loaded pages are dropped and
        // the list restarts from page 1.
        initFrameListViewData();
    }

    /**
     * 
     * [ 访问网络获取列表数据 ]
     * 
     */
    private void requestGetMyClient(final int pageIndex) {
        // Only page 1 is requested with caching on; any later page passes false.
        boolean isCache = true;
        List<NameValuePair> listNameValue = new ArrayList<NameValuePair>(); // 集合
        listNameValue.add(new BasicNameValuePair("page_size", "20")); // 每页20条
        listNameValue.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex))); // 1为首页
        // When the caller passed no keyValue, or an empty one, no key parameter is sent.
        String lStrKey = getIntent().getStringExtra("keyValue");

        if (!StringUtils.isEmpty(lStrKey)) { // 为空时，查询所有数据
            listNameValue.add(new BasicNameValuePair("key", lStrKey)); // 关键key查询
        }
        String lStrHost = "http://app-server.example/ask/searchDocList";

        if (pageIndex > 1) {
            isCache = false;
        }
        ApiClient.postHaveCache(isCache, ConsultShaiXuaiDoctorActivity.this, lStrHost, listNameValue,
                new NetWorkLisner() {// 发送网络请求获取数据，
                    @Override
                    public void onResultSuccess(JsonElement bizdata) {
                    }

                    @Override
                    public void onFail() {
                        // Hides the footer spinner and, if a next-page load was running (state 2),
                        // returns to state 1 so a later scroll can retry.
                        mNewsFootProgress.setVisibility(View.GONE);
                        if (StringUtils.toInt(mLvPullMyConsult.getTag()) == 2) {
                            mLvPullMyConsult.setTag(1);
                            mTxtCicleFootMore.setText(R.string.load_more);
                        }
                        mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                + new Date().toLocaleString());
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {

                    }

                    @Override
                    public void onReadCache(String cacheStr, boolean gotCache) {
                        // Rows are added only here. The text must be a JSON object with both
                        // "pageinfo" and "list"; if either is missing or null, the list and load
                        // state stay as they were.
                        if (gotCache) {// 是否获取的缓存
                            Gson gson = new Gson();
                            JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
                            if (!js.isJsonNull()) {
                                JsonObject l_JsonObject = js.getAsJsonObject();
                                JsonElement l_elePageinfo = l_JsonObject.get("pageinfo");
                                JsonElement l_eleList = l_JsonObject.get("list");
                                if (l_elePageinfo != null && !l_elePageinfo.isJsonNull()) {
                                    mPageInfo = gson.fromJson(l_elePageinfo, PageInfo.class); // 分页信息

                                    if (l_eleList != null && !l_eleList.isJsonNull()) {
                                        List<DoctorBean> l_recordList = gson.fromJson(l_eleList,
                                                new TypeToken<List<DoctorBean>>() {
                                                }.getType()); // 取出list列表

                                        // Page 1 replaces the rows, and later pages append. For
                                        // example, with 20 rows shown, page 2 adds its rows after
                                        // them.
                                        if (pageIndex == 1) {
                                            mListDoctor.clear(); // 刷新时加载一页的数据
                                        }
                                        mListDoctor.addAll(l_recordList); // 添加数据
                                        // 刷新过程中检测是否还有下一页
                                        if (mPageInfo != null) {
                                            // With page_total 3 and page_no 2, the state goes to 1
                                            // and page 3 can still be requested; with page_no 3,
                                            // it goes to 3 and the footer shows the full text.
                                            if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                                                mTxtCicleFootMore.setText(R.string.load_more);
                                                mLvPullMyConsult.setTag(1);
                                            } else {
                                                mLvPullMyConsult.setTag(3);
                                                mTxtCicleFootMore.setText(R.string.load_full);
                                            }
                                        }
                                        // 刷新状态处理
                                        mNewsFootProgress.setVisibility(View.GONE);
                                        mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                                + new Date().toLocaleString());
                                        if (pageIndex == 1) {
                                            // Only a first-page load jumps back to the top, so
                                            // appending a page keeps the current scroll position.
                                            mLvPullMyConsult.setSelection(0); // 默认显示listview第一项
                                        }
                                        mHandler.sendEmptyMessage(0); // 通知Handler绑定的线程刷新列表
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onStart() {

                    }

                });

    }

    /**
     * 
     * [ 初始化listview ]
     */
    private void initListView() {
        mListDoctor = new ArrayList<DoctorBean>(); // 列表数据
        mPageInfo = new PageInfo();
        mAdapter = new ConsultLookDoctorAdapter(this, mListDoctor); // listview适配器
        // The footer holds the "load more" text and spinner that both the scroll listener and the
        // response callbacks update.
        mCicleFooter = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
        mTxtCicleFootMore = (TextView) mCicleFooter.findViewById(R.id.listview_foot_more);
        mNewsFootProgress = (ProgressBar) mCicleFooter.findViewById(R.id.listview_foot_progress);

        // Passing false makes the footer unselectable. It is added before setAdapter because older
        // Android releases allow footers only before an adapter is set.
        mLvPullMyConsult.addFooterView(mCicleFooter, null, false);
        mLvPullMyConsult.setAdapter(mAdapter); // 设置Adapter

        // 设置listview点击事件
        mLvPullMyConsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断是否是TOP按钮

                if (position != 0 && position != mListDoctor.size() + 1) {
                    // Chooses between opening the doctor's details and returning the choice to the
                    // caller.
                    boolean isDoctor = getIntent().getBooleanExtra("isDoctor", false);
                    if (isDoctor) {
                        Intent lIntent = new Intent(ConsultShaiXuaiDoctorActivity.this,
                                ConsultDoctorDetailActivity.class);
                        // If the list is empty, the detail screen starts without a Doctor_id
                        // extra.
                        if (mListDoctor.size() > 0) {
                            // 可能出现数据不一致的问题所以加的判断
                            lIntent.putExtra("Doctor_id", mListDoctor.get(position - 1).getDoctor_id());
                        }
                        startActivity(lIntent);
                        finish();
                    } else {
                        DoctorBean doctorBean = mListDoctor.get(position - 1);
                        // Packs the chosen doctor as field "expect_doctor_id", with the real name
                        // as its title and the doctor id as its value.
                        ConsultCommonTagBean tagBean = new ConsultCommonTagBean();
                        tagBean.setTitle(doctorBean.getReal_name());
                        tagBean.setVal(doctorBean.getDoctor_id());
                        tagBean.setField("expect_doctor_id");
                        // Reuses the starting intent as the result, so the caller gets its own
                        // extras back plus the TagBean.
                        Intent tempIntent = getIntent();
                        Bundle tempBundle = new Bundle();
                        tempBundle.putSerializable("TagBean", tagBean);
                        tempIntent.putExtras(tempBundle);
                        setResult(RESULT_OK, tempIntent);
                        finish();
                    }

                }
            }
        });
        mLvPullMyConsult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll event is passed to the list's own handler first, then paging is
                // checked.
                mLvPullMyConsult.onScrollStateChanged(view, scrollState); // 调用pulltorefreshlistview中的监听
                if (!mListDoctor.isEmpty()) { // 列表数据不为空
                    // 判断是否滚动到底部
                    boolean scrollEnd = false;
                    // If reading the last visible position throws, scrollEnd stays false and no
                    // page is requested.
                    try {
                        // Position 0 is taken by the header row, so the last doctor sits at
                        // position mListDoctor.size(). The bottom is reached when that position, or
                        // the footer below it, is the last visible one.
                        if (view.getLastVisiblePosition() >= mListDoctor.size()) {
                            scrollEnd = true;
                        }
                    } catch (Exception e) {
                    }

                    // State 1 is the only one that starts a load; 2 blocks repeats while a request
                    // runs, and 3 means nothing is left.
                    int lIntDataState = StringUtils.toInt(mLvPullMyConsult.getTag());

                    if (scrollEnd && lIntDataState == 1) { // 滚动到底部时
                        // Set state 2 before sending the request. Further scroll events then fail
                        // the state check, so the same page is not requested twice. The state goes
                        // back to 1 or 3 when a page is delivered, or to 1 when the request fails.
                        mLvPullMyConsult.setTag(2);
                        mTxtCicleFootMore.setText(R.string.load_ing); // 加载更多
                        mNewsFootProgress.setVisibility(View.VISIBLE); // 布局文件中
                                                                       // 加载更多的progressbar
                        // 更新数据
                        if (mPageInfo != null && mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                            requestGetMyClient(mPageInfo.getPage_no() + 1); // 加载更新数据
                        } else {
                            Toast.makeText(ConsultShaiXuaiDoctorActivity.this, getString(R.string.load_full),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLvPullMyConsult.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); // 调用PullToRefreshListView中的监听
            }
        });
        // 下拉刷新监听
        mLvPullMyConsult.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down acts like returning to the screen: rows are cleared and page 1 is
                // fetched again.
                initFrameListViewData();
            }
        });
    }

    private void initFrameListViewData() {
        mListDoctor.clear(); // 清除列表内容
        // Notified right after clearing, so the old rows vanish before the new page arrives.
        mAdapter.notifyDataSetChanged();
        if (mListDoctor.isEmpty()) {
            // The list was just cleared, so this check passes and page 1 is always requested.
            requestGetMyClient(1);
        }
    }

}
