/*
 * Shows a paged list of collected articles from the server, with a search box as the first list
 * header, pull-to-refresh, and loading of the next page when scrolling stops at the end. onResume,
 * pull-to-refresh and emptying the search box all go through initCollectListViewData, which clears
 * the entries and requests page 1. The search key and the scroll listener call requestGetMyClient
 * directly. Every response is parsed in onReadCache, which replaces or appends entries and stores
 * the paging state as the list view's tag: 1 when more pages remain, 2 while a next page is
 * loading, 3 when every page is loaded.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.Collectadapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.CollectBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCollectActivity extends BaseActivity {
    private View mCicleFooter;
    private PullToRefreshListView mLvRefreshPull;
    private TextView mTxtCicleFootMore;
    private ProgressBar mNewsFootProgress;
    /**
     * Backing list shared with mAdapter. It is changed in place and never replaced, so the adapter
     * always sees the current entries.
     */
    private List<CollectBean> mListCollect;
    /**
     * Paging state from the latest response. Its page_no and page_total decide whether scrolling
     * asks for another page.
     */
    private PageInfo mPageInfo;
    /**
     * An empty or null value means no keyword parameter is sent, so the whole collection is
     * listed.
     */
    private String mStrSearchText;// 搜索关键字
    private RelativeLayout relative_nodata; // 无数据

    private Collectadapter mAdapter;
    private static final String TAG = "CollectActivity";

    /**
     * Any message redraws the list from mListCollect. The Handler is created along with the
     * activity, so it runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        createTitle();
        initListView();
        LYLog.i(TAG, "fda");
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.collect);
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is reloaded from page 1 each time the screen becomes visible, including on
        // return from an opened article.
        initCollectListViewData();
    }

    private void initListView() {
        // The list, page info and adapter are created before any request can run, because the
        // request callbacks and listeners read them.
        mListCollect = new ArrayList<CollectBean>();
        mPageInfo = new PageInfo();
        mAdapter = new Collectadapter(this, mListCollect);
        mLvRefreshPull = (PullToRefreshListView) findViewById(R.id.pull_listview);
        relative_nodata = (RelativeLayout) findViewById(R.id.relative_nodata); // 暂无数据提示
        // The footer shows the load-more text and a progress bar, which the paging code switches
        // between its states.
        mCicleFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
        mTxtCicleFootMore = (TextView) mCicleFooter.findViewById(R.id.listview_foot_more);
        mNewsFootProgress = (ProgressBar) mCicleFooter.findViewById(R.id.listview_foot_progress);
        mLvRefreshPull = (PullToRefreshListView) findViewById(R.id.pull_listview);
        mLvRefreshPull.addHeaderView(initTopView());
        mLvRefreshPull.addFooterView(mCicleFooter);
        mLvRefreshPull.setAdapter(mAdapter);
        // 监听Item点击事件
        mLvRefreshPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data rows start after two header rows, so entries are read at position - 2; for
                // example position 2 maps to mListCollect.get(0). The two header rows (0 and 1) and
                // the footer row just past the last entry (size + 2) are ignored.
                if (position > 1 && position < mListCollect.size() + 2) {
                    Intent articleIntent = new Intent(MyCollectActivity.this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mListCollect.get(position - 2).getAr_url());
                    bundle.putInt("id", mListCollect.get(position - 2).getId());
                    bundle.putInt("article_type", mListCollect.get(position - 2).getArticle_type());
                    bundle.putString("flag", "mycollect");
                    bundle.putString("Ar_thumb_img", mListCollect.get(position - 2).getAr_thumb_img());
                    bundle.putString("Digest", mListCollect.get(position - 2).getDigest());
                    articleIntent.putExtras(bundle);
                    startActivity(articleIntent);

                }
            }

        });
        // 滑动监听
        mLvRefreshPull.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The pull-to-refresh widget gets the scroll event first, so its own refresh
                // handling keeps working alongside the paging below.
                mLvRefreshPull.onScrollStateChanged(view, scrollState);
                if (!mListCollect.isEmpty())
                {
                    // Stays false if the position check throws, so a failed check never starts a
                    // load.
                    boolean flag = false;
                    // 计算最后一个可见的item位置；
                    try
                    {
                        // Paging is triggered when the last entry (position size + 1) or the footer
                        // below it is the last visible row.
                        if (view.getLastVisiblePosition() >= mListCollect.size() + 1)
                        {

                            LYLog.d(TAG, (mListCollect.size() + 1) + "============" + view.getLastVisiblePosition() + "?");
                            flag = true;
                        }
                    }
                    catch (Exception e)
                    {
                    }

                    // 滑动到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                    // 触发加载
                    int lvDataState = StringUtils.toInt(mLvRefreshPull.getTag());

                    if (flag && lvDataState == 1)
                    { // 正在加载中
                        // Moving to state 2 first stops further scroll stops from sending
                        // duplicate requests until onReadCache sets the tag back to 1 or 3, or onFail to 1.
                        mLvRefreshPull.setTag(2);
                        mTxtCicleFootMore.setText(R.string.load_ing);
                        mNewsFootProgress.setVisibility(View.VISIBLE);

                        // Example: with page_total 3 and page_no 1, page 2 is requested with the
                        // current keyword. Once page_no reaches page_total, only the toast is
                        // shown.
                        if (mPageInfo.getPage_total() > mPageInfo.getPage_no())
                        {
                            requestGetMyClient(mPageInfo.getPage_no() + 1, mStrSearchText);
                        }
                        else
                        {
                            Toast.makeText(MyCollectActivity.this, getString(R.string.load_full), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded so the widget can track the first visible row for its pull gesture.
                mLvRefreshPull.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        });
        // 监听下拉刷新事件
        mLvRefreshPull.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The keyboard is hidden so it does not cover the refreshed list.
                CommonUtils.hideSoftInputView(MyCollectActivity.this);
                initCollectListViewData();
            }
        });
    }

    /**
     * 创建收藏列表顶部的搜索视图
     */
    private View initTopView() {
        // The inflated view is added as a list header, so it scrolls with the entries and counts
        // as a header row in click positions.
        View l_view = LayoutInflater.from(this).inflate(R.layout.view_collect, null);
        EditText edtTxtSearch = (EditText) l_view.findViewById(R.id.collect_edit_search);
        edtTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean blnSearchAction = false;
                // Only the keyboard's search action is consumed. The entries are cleared and the
                // current keyword is sent for page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    blnSearchAction = true;
                    mListCollect.clear();
                    requestGetMyClient(1, mStrSearchText);
                }
                return blnSearchAction;
            }

        });
        edtTxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The keyword is only stored while typing. A search runs on the search key, or
                    // here when the box becomes blank.
                    mStrSearchText = s.toString();
                    // Whitespace-only text counts as blank. The keyword is reset to "" and the
                    // full list is fetched again from page 1.
                    if (mStrSearchText.trim().length() == 0) {
                        mStrSearchText = "";
                        initCollectListViewData();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return l_view;
    }

    /**
     * 初始化我的收藏列表
     */
    private void initCollectListViewData() {
        // Clearing and redrawing first empties the screen at once, before the response arrives.
        // Because the list was just cleared, page 1 is requested every time.
        mListCollect.clear();
        mHandler.sendEmptyMessage(0);
        if (mListCollect.isEmpty()) {
            requestGetMyClient(1, mStrSearchText);
        }
    }

    /**
     * Builds a page request of 20 entries. Page 1 starts a new list and higher pages extend it.
     * Results come back through the listener's onReadCache and onFail.
     */
    private void requestGetMyClient(final int pageIndex, String searchContent) {
        List<NameValuePair> l_list = new ArrayList<NameValuePair>();
        l_list.add(new BasicNameValuePair("page_size", "20"));
        l_list.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));
        // The keyword parameter is sent only when it is non-empty.
        if (!StringUtils.isEmpty(searchContent)) {
            l_list.add(new BasicNameValuePair("keyword", searchContent));
        }
        // The first argument is true only for page 1 requests.
        ApiClient.postHaveCache(pageIndex > 1 ? false : true, this, "http://app-server.example/article/getMyFollow", l_list, new NetWorkLisner() {

            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            // Left empty because results are read in onReadCache.
            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onFail() {
                mNewsFootProgress.setVisibility(View.GONE);
                // Only a next-page load (tag 2) goes back to tag 1. A failed page-1 load leaves
                // the paging tag as it was.
                if (StringUtils.toInt(mLvRefreshPull.getTag()) == 2) {
                    mLvRefreshPull.setTag(1);
                    mTxtCicleFootMore.setText(R.string.load_more);
                }
                // Ends any pull-to-refresh in progress and shows the update time as its label.
                mLvRefreshPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
            }

            // All results are handled here. A failed request leaves the list unchanged; onFail
            // ends the refresh and lets a failed page be asked for again.
            @Override
            public void onReadCache(String strCacheData, boolean success) {
                if (success) {
                    Gson l_gson = new Gson();
                    // The whole response body is parsed as one JSON element. A JSON null body
                    // leaves the screen unchanged.
                    JsonElement js = l_gson.fromJson(strCacheData, JsonElement.class);

                    if (!js.isJsonNull()) {
                        JsonObject l_JsonObject = js.getAsJsonObject();
                        JsonElement l_elePageinfo = l_JsonObject.get("pageinfo");
                        JsonElement l_eleList = l_JsonObject.getAsJsonArray("list");
                        // Entries are used only when the page info is present. mPageInfo is
                        // replaced before the entries so that the tag below matches this response.
                        if (!l_elePageinfo.isJsonNull()) {
                            mPageInfo = l_gson.fromJson(l_elePageinfo, PageInfo.class);
                            if (!l_eleList.isJsonNull()) {
                                List<CollectBean> l_discoverList = l_gson.fromJson(l_eleList, new TypeToken<List<CollectBean>>() {
                                }.getType());
                                // Page 1 replaces the entries and later pages append to them. For
                                // example, with 20 entries shown, a page-2 response of 20 entries
                                // gives 40.
                                if (pageIndex == 1)
                                    mListCollect.clear();// 清空所有数据
                                mListCollect.addAll(l_discoverList);
                                // An empty result shows the no-data layout in place of the list,
                                // and a non-empty one restores the list.
                                if (mListCollect.size() <= 0) {
                                    relative_nodata.setVisibility(View.VISIBLE);
                                    mLvRefreshPull.setVisibility(View.GONE);
                                } else {
                                    relative_nodata.setVisibility(View.GONE);
                                    mLvRefreshPull.setVisibility(View.VISIBLE);
                                }
                                // Example: page_no 2 of page_total 2 gives tag 3 and the
                                // all-loaded text, so further scroll stops send no request.
                                if (mPageInfo != null) {
                                    if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
                                        mTxtCicleFootMore.setText(R.string.load_more);
                                        mLvRefreshPull.setTag(1);
                                    } else {
                                        mLvRefreshPull.setTag(3);
                                        mTxtCicleFootMore.setText(R.string.load_full);
                                    }
                                }
                                // The footer spinner is hidden for both outcomes, because no load
                                // is in progress any more.
                                mNewsFootProgress.setVisibility(View.GONE);
                                mLvRefreshPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                                // Scrolls back to the top when page 1 is loaded; appended pages
                                // keep the position.
                                if (pageIndex == 1) {
                                    mLvRefreshPull.setSelection(0);
                                }
                                // The redraw comes last so the adapter shows the merged entries.
                                mHandler.sendEmptyMessage(0);
                            }

                        }

                    }
                }
            }
        });
    }
}
