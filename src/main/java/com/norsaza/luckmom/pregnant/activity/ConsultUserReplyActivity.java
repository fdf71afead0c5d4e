/*
 * Shows one doctor's paged list of either user evaluations or thanks, chosen by the "isThanks"
 * intent extra, and keeps it filled from two endpoints through ApiClient.postHaveCache. onCreate
 * builds the title, injects the list view, wires the adapter, footer and listeners in
 * initListView, then initFrameListViewData clears the list and asks for page 1. Each response is
 * parsed in onReadCache into mPageInfo and the shared mListUserReply, which also sets the list
 * view's Integer tag and the footer text, and then posts to mHandler so the adapter redraws.
 * Scrolling to the bottom asks for page_no + 1 from mPageInfo, and pull-to-refresh starts again at
 * page 1.
 */
package com.norsaza.luckmom.pregnant.activity;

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
import com.norsaza.luckmom.pregnant.adapter.UserReplyAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.bean.UserReplyBean;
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
 * 用户评价 / 感谢列表
 * <p>
 * 列表Tag状态：1 可加载更多，2 加载中，3 已全部加载
 */
public class ConsultUserReplyActivity extends BaseActivity {

    /**
     * Read from the "isThanks" extra; it picks the thanks request and its JSON keys instead of the
     * evaluation ones, and it is passed on to the adapter.
     */
    private boolean mIsThanks;

    /** 列表View **/
    @ViewInject(R.id.pull_listview)
    private PullToRefreshListView mLvPullMyConsult;
    /**
     * Footer row added below the list; its text and progress bar show whether more pages can be
     * loaded, are loading, or are all loaded.
     */
    private View mCicleFooter;

    /** 底部加载View **/
    private TextView mTxtCicleFootMore;
    private ProgressBar mNewsFootProgress;

    /** 评价列表Adapter **/
    private UserReplyAdapter mReplyAdapter;

    /** 评价列表数据集合 **/
    private List<UserReplyBean> mListUserReply;

    /** 分页数据 **/
    private PageInfo mPageInfo;

    /**
     * Read from the "doctor_id" extra with 0 as the default, and sent as doctor_id with every page
     * request.
     */
    private int mIntDoctorId;

    /** 标题中间的控件 **/
    private TextView mTxtMiddleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctordetail_reply);
        createTitle();
        ViewUtils.inject(this);
        // initListView sets text on mTxtMiddleTitle, which createTitle assigns, and uses
        // mLvPullMyConsult, which ViewUtils.inject fills, so it must run after both.
        initListView();
        initFrameListViewData();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.ly_user_evaluation);
        initTitleView();
        mTxtMiddleTitle = (TextView) findViewById(R.id.title_middle_text);
        // The title is blanked here; initListView then sets it to the evaluation or thanks text
        // depending on the mode.
        mTxtMiddleTitle.setText("");
    }

    /**
     * 接口：获取医生评价列表
     * 
     * @param pageIndex
     *            页码
     */
    private void requestGetMyClient(final int pageIndex) {
        // 仅第一页读取缓存
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId)));
        // Every page holds at most 20 items, so page n asks the server for items 20 * (n - 1) + 1
        // onward.
        list.add(new BasicNameValuePair("page_size", "20"));
        list.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));

        // The cache flag is true only for page 1; for example page 2 passes false. All list
        // updates happen in onReadCache, and onError and onFail reset the loading state.
        ApiClient.postHaveCache(pageIndex > 1 ? false : true, this,
                "http://api.example/doctor/getdoctorcommentlist", list, new NetWorkLisner() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onResultSuccess(JsonElement bizdata) {
                    }

                    @Override
                    public void onReadCache(String strCacheData, boolean isExistCache) {
                        // Only this callback changes the list; if isExistCache is false, nothing
                        // is parsed and the list keeps its old rows.
                        if (isExistCache) {
                            Gson gson = new Gson();
                            JsonElement js = gson.fromJson(strCacheData, JsonElement.class);
                            if (!js.isJsonNull()) {
                                JsonObject jsonObject = js.getAsJsonObject();
                                // The evaluation response uses the keys "pageinfo" and "list",
                                // while the thanks response uses "page_info" and "thank_list".
                                JsonElement elePageinfo = jsonObject.get("pageinfo");
                                JsonElement eleList = jsonObject.getAsJsonArray("list");

                                if (!elePageinfo.isJsonNull()) {
                                    // 获取pageinfo对象数据
                                    mPageInfo = gson.fromJson(elePageinfo, PageInfo.class);

                                    if (!eleList.isJsonNull()) {
                                        List<UserReplyBean> l_recordList = gson.fromJson(eleList,
                                                new TypeToken<List<UserReplyBean>>() {
                                                }.getType());

                                        // Page 1 replaces the rows, for example after a
                                        // pull-to-refresh; any later page is appended to the rows
                                        // already shown.
                                        if (pageIndex == 1) {
                                            mListUserReply.clear();
                                        }
                                        mListUserReply.addAll(l_recordList);

                                        if (mPageInfo != null) {
                                            // With page_total 3 and page_no 1 the tag becomes 1
                                            // and the footer offers more; with page_no 3 the tag
                                            // becomes 3 and the footer says all is loaded.
                                            if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                                                mTxtCicleFootMore.setText(R.string.load_more);
                                                mLvPullMyConsult.setTag(Integer.valueOf(1));
                                            } else {
                                                mLvPullMyConsult.setTag(Integer.valueOf(3));
                                                mTxtCicleFootMore.setText(R.string.load_full);
                                            }
                                        }

                                        // Hides the footer spinner that the scroll listener made
                                        // visible when it started this load.
                                        mNewsFootProgress.setVisibility(View.GONE);
                                        mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                                + new Date().toLocaleString());
                                        // The list jumps back to the first row only when page 1
                                        // is loaded; appended pages keep the position.
                                        if (pageIndex == 1) {
                                            mLvPullMyConsult.setSelection(0);
                                        }

                                        // The adapter refresh goes through mHandler, so the
                                        // adapter is notified after the list has been changed.
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        super.onError(errorBean);
                        onLoadFailed();
                    }

                    @Override
                    public void onFail() {
                        onLoadFailed();
                    }
                });
    }

    /**
     * Moves a list stuck at tag 2 (loading) back to 1 so the next scroll to the end can retry;
     * tags 1 and 3 are left as they are. In every case it hides the spinner and ends the
     * pull-to-refresh header.
     */
    private void onLoadFailed() {
        if (StringUtils.toInt(mLvPullMyConsult.getTag()) == 2) {
            mLvPullMyConsult.setTag(Integer.valueOf(1));
            mTxtCicleFootMore.setText(R.string.load_more);
        }
        mNewsFootProgress.setVisibility(View.GONE);
        mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                + new Date().toLocaleString());
    }

    /**
     * 获得所有感谢
     */
    private void requestGetDocThanks(final int pageIndex) {
        // 仅第一页读取缓存
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId)));
        list.add(new BasicNameValuePair("page_size", "20"));
        list.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));

        ApiClient.postHaveCache(pageIndex > 1 ? false : true, this, "http://api.example/ask/getDocThanks",
                list, new NetWorkLisner() {

                    @Override
                    public void onStart() {
                        // Unlike the evaluation request, the thanks request shows the activity's
                        // loading indicator between onStart and onStop.
                        showLoad();
                    }

                    @Override
                    public void onStop() {
                        hideLoad();
                    }

                    @Override
                    public void onReadCache(String strCacheData, boolean isExistCache) {
                        if (isExistCache) {
                            Gson gson = new Gson();
                            JsonElement js = gson.fromJson(strCacheData, JsonElement.class);
                            if (!js.isJsonNull()) {
                                JsonObject l_JsonObject = js.getAsJsonObject();
                                JsonElement l_elePageinfo = l_JsonObject.get("page_info");
                                JsonElement element = js.getAsJsonObject().get("thank_list");

                                // Unlike the evaluation branch, this also guards against a missing
                                // "page_info" key, where get returns Java null rather than a JSON
                                // null.
                                if (l_elePageinfo != null && !l_elePageinfo.isJsonNull()) {
                                    // 获取pageinfo对象数据
                                    mPageInfo = gson.fromJson(l_elePageinfo, PageInfo.class);

                                    if (!element.isJsonNull()) {
                                        List<UserReplyBean> l_List = gson.fromJson(element,
                                                new TypeToken<List<UserReplyBean>>() {
                                                }.getType());

                                        if (pageIndex == 1) {
                                            mListUserReply.clear();
                                        }
                                        mListUserReply.addAll(l_List);

                                        // The tag and footer text are only updated from parsed
                                        // page info.
                                        if (mPageInfo != null) {
                                            if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                                                mTxtCicleFootMore.setText(R.string.load_more);
                                                mLvPullMyConsult.setTag(Integer.valueOf(1));
                                            } else {
                                                mLvPullMyConsult.setTag(Integer.valueOf(3));
                                                mTxtCicleFootMore.setText(R.string.load_full);
                                            }
                                        }

                                        mNewsFootProgress.setVisibility(View.GONE);
                                        mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                                + new Date().toLocaleString());
                                        if (pageIndex == 1) {
                                            mLvPullMyConsult.setSelection(0);
                                        }

                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onResultSuccess(JsonElement responseData) {
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        super.onError(errorBean);
                        onLoadFailed();
                    }

                    @Override
                    public void onFail() {
                        onLoadFailed();
                    }
                });
    }

    private void initListView() {
        // Both extras are read before the adapter is built, because the adapter is given mIsThanks
        // and each request needs the doctor id.
        mIsThanks = getIntent().getBooleanExtra("isThanks", false);
        mIntDoctorId = getIntent().getIntExtra("doctor_id", 0);

        if (mIsThanks) {
            mTxtMiddleTitle.setText(R.string.ly_all_thank);
        } else {
            mTxtMiddleTitle.setText(R.string.ly_user_evaluation);
        }

        mListUserReply = new ArrayList<UserReplyBean>();
        // A fresh PageInfo is present from the start, so the scroll listener has an object to read
        // before any response arrives.
        mPageInfo = new PageInfo();
        // The adapter holds this same list instance, so rows are cleared and added in place and
        // then signalled through mHandler, not replaced by a new list.
        mReplyAdapter = new UserReplyAdapter(this, mListUserReply, mIsThanks, false);

        mCicleFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
        mTxtCicleFootMore = (TextView) mCicleFooter.findViewById(R.id.listview_foot_more);
        mNewsFootProgress = (ProgressBar) mCicleFooter.findViewById(R.id.listview_foot_progress);

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        mLvPullMyConsult.addFooterView(mCicleFooter);
        mLvPullMyConsult.setAdapter(mReplyAdapter);

        mLvPullMyConsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == mListUserReply.size()) {
                    return;
                }
            }
        });
        mLvPullMyConsult.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This listener takes the list's scroll events, so they are passed on to
                // PullToRefreshListView to keep its pull handling working.
                mLvPullMyConsult.onScrollStateChanged(view, scrollState);

                // With no rows, scrolling never requests a page; the first page always comes from
                // initFrameListViewData.
                if (!mListUserReply.isEmpty()) {
                    boolean scrollEnd = false;
                    try {
                        // The end is reached when the last row or the footer below it is visible.
                        // For example, with 20 rows loaded it is reached when
                        // getLastVisiblePosition() returns 20 or 21.
                        if (view.getLastVisiblePosition() >= mListUserReply.size()) {
                            scrollEnd = true;
                        }
                    } catch (Exception e) {
                    }
                    // Only tag 1 starts a load. Setting tag 2 blocks repeat requests while
                    // scrolling until a response sets 1 or 3, or a failure sets 1.
                    int lvDataState = StringUtils.toInt(mLvPullMyConsult.getTag());
                    if (scrollEnd && lvDataState == 1) {
                        mLvPullMyConsult.setTag(Integer.valueOf(2));
                        mTxtCicleFootMore.setText(R.string.load_ing);
                        mNewsFootProgress.setVisibility(View.VISIBLE);
                        // The next page number comes from the last parsed page info; for example,
                        // page_no 2 of page_total 5 requests page 3 in the current mode.
                        if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                            if (mIsThanks) {
                                requestGetDocThanks(mPageInfo.getPage_no() + 1);
                            } else {
                                requestGetMyClient(mPageInfo.getPage_no() + 1);
                            }
                        } else {
                            Toast.makeText(mApplication, getString(R.string.load_full), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll positions are passed on to the pull-to-refresh list for the same reason
                // as the state changes above.
                mLvPullMyConsult.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mLvPullMyConsult.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull reloads from page 1, which empties the list and later resets the scroll
                // position to the top.
                initFrameListViewData();
            }
        });
    }

    /**
     * 添加网络数据
     */
    private void initFrameListViewData() {
        // Clearing and notifying first makes the list show empty while page 1 is requested; after
        // the clear, the emptiness check always passes.
        mListUserReply.clear();
        mHandler.sendEmptyMessage(0);
        if (mListUserReply.isEmpty()) {
            if (mIsThanks) {
                requestGetDocThanks(1);
            } else {
                requestGetMyClient(1);
            }
        }
    }

    /**
     * Every message refreshes the adapter, whatever its what value. The Handler is made when the
     * activity is built on the main thread, so notifyDataSetChanged runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mReplyAdapter.notifyDataSetChanged();
        }
    };
}
