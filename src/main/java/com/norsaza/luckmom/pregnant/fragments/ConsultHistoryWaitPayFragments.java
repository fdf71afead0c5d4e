/*
 * Shows one tab of a user's consultation history, filtered by a service status, as a
 * pull-to-refresh list that loads further pages when scrolled to its end. onCreateView builds the
 * view once, wires the list through initListView, then asks for page 1 through
 * initFrameListViewData. requestGetMyClient fetches a page, and its onReadCache callback fills
 * mListBean and mPageInfo and updates the footer. The list view's tag holds the paging state
 * shared by these steps: 1 means more pages can load, 2 a load is under way, and 3 all pages are
 * loaded. Tapping a row opens a chat screen for that consultation unless its status is 1.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.RequestChatActivity;
import com.norsaza.luckmom.pregnant.adapter.ConsultHistoryAdapter;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.bean.ConsultHistoryBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.PagerSlidingTabStrip;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lint check is suppressed because the three-argument constructor carries state; if the system
 * recreates the fragment it uses the empty constructor, leaving the tab strip and pager null and
 * the service status 0.
 */
@SuppressLint("ValidFragment")
public class ConsultHistoryWaitPayFragments extends Fragment {

    /**
     * Sent as service_status.
     */
    public final static int SERVICE_STATUS_PRE_PAYMENT = 1; //待支付
    public final static int SERVICE_STATUS_CANCEL = 4; // 已取消
    public final static int SERVICE_STATUS_COMPLETE = 5;//咨询完成
    public final static int SERVICE_STATUS_PROCESS = 6; //处理中

    private ProgressBar mNewsFootProgress;
    private List<ConsultHistoryBean> mListBean;
    private View mVCicleFooter, mVRoot;
    private PullToRefreshListView mLvPull;
    private PageInfo mPageInfo;
    private TextView mTxtCicleFootMore;
    /**
     * Holds one of the SERVICE_STATUS values; it is sent as service_status, passed to the adapter,
     * and picks which type setUserVisibleHint deletes.
     */
    private int currentServiceType;
    private ConsultHistoryAdapter mAdapter;
    private RelativeLayout mLayNoData;
    private PagerSlidingTabStrip mTabs;
    private ViewPager mVpPager;

    /**
     * Used when the system recreates the fragment; every field then keeps its default.
     */
    public ConsultHistoryWaitPayFragments() {
    }

    public ConsultHistoryWaitPayFragments(int currentType, PagerSlidingTabStrip tabs, ViewPager vpPager) {
        this.currentServiceType = currentType;
        this.mTabs = tabs;
        this.mVpPager = vpPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation; if it still has a parent from the last
        // attach it is detached first, since a view can have only one parent, and the list keeps
        // its loaded rows without a new request.
        if (mVRoot != null) {
            ViewGroup parent = (ViewGroup) mVRoot.getParent();
            if (parent != null) {
                parent.removeView(mVRoot);
            }
        } else {
            // First creation only: the list is wired before initFrameListViewData so the adapter
            // and footer exist when page 1 arrives.
            mVRoot = inflater.inflate(R.layout.fragment_consult_history_waitpay, null);
            initListView();
            initFrameListViewData();
        }

        return mVRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping the support-library fragments key means no nested fragment state is restored
        // from this bundle.
        if (outState != null) {
            String fragString = "android:support:fragments";
            outState.remove(fragString);
        }
    }

    //当前Fragment可见时清除对应的小红点
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Each status maps to its own type number for deleteType; any other value, such as 0
            // from the empty constructor, deletes nothing.
            switch (currentServiceType) {
                case SERVICE_STATUS_PRE_PAYMENT:
                    UserSqlManager.getInstance().deleteType(17);
                    break;
                case SERVICE_STATUS_PROCESS:
                    UserSqlManager.getInstance().deleteType(12);
                    break;
                case SERVICE_STATUS_CANCEL:
                    UserSqlManager.getInstance().deleteType(13);
                    break;
                case SERVICE_STATUS_COMPLETE:
                    UserSqlManager.getInstance().deleteType(14);
                    break;

            }
            // Both are null after the empty constructor was used, so the broadcast and tab rebind
            // are skipped in that case.
            if (mVpPager != null && mTabs != null) {
                Intent l_intent = new Intent("refresh");//发送广播告知
                LocalBroadcastManager.getInstance(mVpPager.getContext()).sendBroadcast(l_intent);
                mTabs.setViewPager(mVpPager); //更新Tab
            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * A Handler made without a looper is tied to the thread that creates the fragment; refreshes
     * sent to it run later on that thread rather than inline, and the null check covers messages
     * arriving before the adapter exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    };

    private void initListView() {
        mLvPull = (PullToRefreshListView) mVRoot.findViewById(R.id.pull_listview);
        mLayNoData = (RelativeLayout) mVRoot.findViewById(R.id.relative_nodata);
        mListBean = new ArrayList<ConsultHistoryBean>();
        mPageInfo = new PageInfo();


        mAdapter = new ConsultHistoryAdapter(getActivity(), mListBean, currentServiceType, this);
        mVCicleFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        mTxtCicleFootMore = (TextView) mVCicleFooter.findViewById(R.id.listview_foot_more);
        mNewsFootProgress = (ProgressBar) mVCicleFooter.findViewById(R.id.listview_foot_progress);
        mLvPull = (PullToRefreshListView) mVRoot.findViewById(R.id.pull_listview);

        // The footer is added before setAdapter; the click and scroll code treat position 0 as a
        // non-data row, so data row i sits at list position i + 1 and the footer at size + 1.
        mLvPull.addFooterView(mVCicleFooter);
        mLvPull.setAdapter(mAdapter);


        mLvPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Data sits at positions 1..size, so pos - 1 indexes mListBean; with 20 rows,
                // positions 1 to 20 map to indices 0 to 19, and 21 is the footer.
                if (pos != 0 && pos != mListBean.size() + 1) {
                    ConsultHistoryBean lBean = (ConsultHistoryBean) mListBean.get(pos - 1);
                    // Status 1 equals SERVICE_STATUS_PRE_PAYMENT, so rows still awaiting payment
                    // do nothing on tap; null entries are skipped too.
                    if (lBean != null && lBean.getStatus() != 1) {

                        ChatItemBean mchatBean = new ChatItemBean();
                        mchatBean.setApply_id(lBean.getApply_id());
                        mchatBean.setDoctor_id(lBean.getDoctor_id());
                        mchatBean.setDoctor_name(StringUtils.isEmpty(lBean.getDoctor_name()) ? "" : lBean.getDoctor_name());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", mchatBean);
                        Intent lIntent = new Intent(getActivity(), RequestChatActivity.class);
                        // The chat address is "d" plus the doctor's phone, then "@" and the XMPP
                        // connection's service name, so phone 123 gives d123@ followed by that
                        // name; getConnection() is dereferenced directly here.
                        lIntent.putExtra("to", "d" + lBean.getDoctor_phone() + "@" +
                                XmppConnectionManager.getInstance().
                                        getConnection().getServiceName());
                        lIntent.putExtra("thread_id", lBean.getApply_id());
                        lIntent.putExtra("status", lBean.getStatus());
                        lIntent.putExtra("img_file_ids", lBean.getImg_file_ids());
                        lIntent.putExtra("price", StringUtils.isEmpty(lBean.getPrice()) ? "" : lBean.getPrice());
                        lIntent.putExtra("content", StringUtils.isEmpty(lBean.getContent()) ? "" : lBean.getContent());
                        lIntent.putExtras(bundle);
                        startActivity(lIntent);
                    }
                }
            }
        });

        //listview滚动事件加载更多监听
        mLvPull.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded first so the pull-to-refresh list keeps its own scroll handling
                // alongside the paging logic.
                mLvPull.onScrollStateChanged(view, scrollState);
                if (!mListBean.isEmpty()) {
                    boolean scrollEnd = false;
                    try {
                        // Reaching position size means the last data row is visible; any exception
                        // from the view counts as not at the end.
                        if (view.getLastVisiblePosition() >= mListBean.size())
                            scrollEnd = true;
                    } catch (Exception e) {
                        scrollEnd = false;
                    }
                    int lvDataState = StringUtils.toInt(mLvPull.getTag());
                    // Only state 1 starts a load; switching the tag to 2 at once stops later
                    // scroll events from requesting the same page again until resetLoadState or
                    // onReadCache sets it back.
                    if (scrollEnd && lvDataState == 1) {
                        mLvPull.setTag(2);
                        mTxtCicleFootMore.setText(R.string.load_ing);
                        mNewsFootProgress.setVisibility(View.VISIBLE);
                        // With page_total 3 and page_no 1 this asks for page 2; once page_no has
                        // reached page_total, a toast reports the list is full instead.
                        if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                            requestGetMyClient(mPageInfo.getPage_no() + 1);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.load_full), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLvPull.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mLvPull.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads from page 1, discarding any pages already appended.
                initFrameListViewData();
            }
        });
    }

    /**
     * Clears the rows and queues an adapter refresh so the list empties; the emptiness check that
     * follows is then always true, so page 1 is always requested.
     */
    public void initFrameListViewData() {
        mListBean.clear();
        mHandler.sendEmptyMessage(0);
        if (mListBean.isEmpty()) {
            requestGetMyClient(1);
        }
    }

    private void resetLoadState() {
        // Only the loading state 2 goes back to 1, so state 3 survives a failed request; the
        // footer spinner is hidden and the pull header is closed with the current local time.
        if (StringUtils.toInt(mLvPull.getTag()) == 2) {
            mLvPull.setTag(1);
            mTxtCicleFootMore.setText(R.string.load_more);
        }
        mNewsFootProgress.setVisibility(View.GONE);
        mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                + new Date().toLocaleString());
    }

    /**
     * Requests one page of 20 items for currentServiceType; results are handled only in
     * onReadCache, because onResultSuccess is empty.
     */
    private void requestGetMyClient(final int pageIndex) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page_size", "20"));
        params.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("service_status", String.valueOf(currentServiceType)));
        // Caching is asked for only on the first page; appended pages pass false.
        boolean isCache = pageIndex > 1 ? false : true;
        String url = "http://api.example/ask/getServiceList";
        ApiClient.postHaveCache(isCache, getActivity(), url, params, new NetWorkLisner() {

            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onReadCache(String cacheResult, boolean isSuccess) {

                // Nothing changes when isSuccess is false, so the footer text and paging tag keep
                // their current state.
                if (isSuccess) {
                    Gson gson = new Gson();
                    JsonElement js = gson.fromJson(cacheResult, JsonElement.class);
                    if (!js.isJsonNull()) {

                        JsonObject l_JsonObject = js.getAsJsonObject();
                        if (!l_JsonObject.isJsonNull()) {

                            JsonElement l_elePageinfo = l_JsonObject.get("pageinfo");
                            JsonElement l_eleList = l_JsonObject.getAsJsonArray("list");


                            // Paging state follows the returned page info: page_total 5 with
                            // page_no 2 sets tag 1 and the load-more text, while page_no 5 of 5
                            // sets tag 3 and the load-full text.
                            if (!l_elePageinfo.isJsonNull()) {
                                mPageInfo = gson.fromJson(l_elePageinfo, PageInfo.class);
                                if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                                    mTxtCicleFootMore.setText(R.string.load_more);
                                    mLvPull.setTag(1);
                                } else {
                                    mLvPull.setTag(3);
                                    mTxtCicleFootMore.setText(R.string.load_full);
                                }
                                mNewsFootProgress.setVisibility(View.GONE);
                                mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update)
                                        + new Date().toLocaleString());
                                // Queued, not run inline, so when this callback runs on the
                                // handler's thread the adapter refresh happens after the new rows
                                // are added below.
                                mHandler.sendEmptyMessage(0);
                            }
                            if (!l_eleList.isJsonNull()) {
                                List<ConsultHistoryBean> l_recordList = gson.fromJson(l_eleList,
                                        new TypeToken<List<ConsultHistoryBean>>() {
                                        }.getType());
                                // Page 1 replaces the rows, covering a refresh or a cached first
                                // page; later pages append, so page 2's items follow page 1's.
                                if (pageIndex == 1) {
                                    mListBean.clear();
                                }
                                mListBean.addAll(l_recordList);
                            }
                            // An empty list after this update swaps the list view for the no-data
                            // layout; any rows bring the list view back.
                            if (mListBean.size() <= 0) {
                                mLayNoData.setVisibility(View.VISIBLE);
                                mLvPull.setVisibility(View.GONE);
                            } else {
                                mLayNoData.setVisibility(View.GONE);
                                mLvPull.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                // Failure and error only reset the loading UI; rows and page info stay as they
                // were, so a later scroll to the end can retry the same next page.
                resetLoadState();
            }

            @Override
            public void onError(ErrorBean berror) {
                resetLoadState();
            }

        });
    }
}
