/*
 * Shows a paged list of account income and expense records from the account log endpoint, twenty
 * rows per request, and opens a detail screen when a record is tapped. onCreate sets the title,
 * injects the views, wires the list and loads page 1. Pull-to-refresh repeats that reset, and
 * scrolling to the last row asks for the next page. The list view's tag holds the paging state
 * that the scroll listener and the request callbacks share: 2 while a page request is out, 1 when
 * another page may be loaded, and 3 once the last page has arrived.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.MyAccountMoneyDetailsAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.MyAccountMoneyDeatilsBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.bean.UserSQL;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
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
 * 收支明细
 * 
 */
public class MyAccountMoneyDetailsActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.pull_listview)
	private PullToRefreshListView mLvPullMyAccount;
	@ViewInject(R.id.relative_nodata)
	private RelativeLayout mLayNoData;// 无数据时候显示
	private MyAccountMoneyDetailsAdapter mAdapterMoneyDetails;
	/**
	 * The adapter is built over this same list, so it is only ever changed in place with clear and
	 * addAll, never replaced.
	 */
	private List<MyAccountMoneyDeatilsBean> mListMoneyDetailsBean;
	/**
	 * Replaced by the "pageinfo" of each parsed response. Its page_total and page_no decide
	 * whether scrolling to the end requests another page.
	 */
	private PageInfo mPageInfo;

	/**
	 * Every message, whatever its content, redraws the list from the current backing list. It runs
	 * on the thread that constructed the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mAdapterMoneyDetails.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account_moneydetails);
		createTitle();
		// Injection must follow setContentView and come before initListView, which uses the
		// injected list view at once.
		ViewUtils.inject(this);
		initListView();
		initFrameListViewData();
	}

	/**
	 * 标题
	 */
	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.pay_details);// 标题
		initTitleView();
	}

	private void initListView() {
		mListMoneyDetailsBean = new ArrayList<MyAccountMoneyDeatilsBean>();
		mPageInfo = new PageInfo();
		mAdapterMoneyDetails = new MyAccountMoneyDetailsAdapter(mApplication,
				mListMoneyDetailsBean);
		mLvPullMyAccount.setAdapter(mAdapterMoneyDetails);
		mLvPullMyAccount
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are offset by one from the backing list. Position 0 and
						// position size+1 are ignored, and position p opens element p-1. For
						// example, with 20 rows, position 1 opens element 0 and position 21 does
						// nothing.
						if (position != 0
								&& position != mListMoneyDetailsBean.size() + 1) {
							MyAccountMoneyDeatilsBean l_Bean = (MyAccountMoneyDeatilsBean) mListMoneyDetailsBean
									.get(position - 1);
							// Before the detail screen opens, stored entries of types 11, 23 and
							// 24 keyed by this record's log id are deleted.
							UserSqlManager.getInstance().deleteType(11,
									l_Bean.getLog_id());
							UserSqlManager.getInstance().deleteType(23,
									l_Bean.getLog_id());
							UserSqlManager.getInstance().deleteType(24,
									l_Bean.getLog_id());
							Intent lIntent = new Intent(
									MyAccountMoneyDetailsActivity.this,
									MyAccountOrderDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", l_Bean);
							lIntent.putExtras(bundle);
							startActivity(lIntent);
						}
					}
				});
		mLvPullMyAccount.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes the event on so the pull-to-refresh view keeps its own scroll handling.
				mLvPullMyAccount.onScrollStateChanged(view, scrollState);
				if (!mListMoneyDetailsBean.isEmpty()) {
					boolean scrollEnd = false;
					try {
						// With the offset of one, the last data row sits at position size. With 20
						// rows, a last visible position of 20 counts as the end. Any exception
						// here only leaves scrollEnd false.
						if (mListMoneyDetailsBean.size() == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
					}

					// The tag is read as an int. Only state 1 lets a scroll to the end start a
					// request.
					int lvDataState = StringUtils.toInt(mLvPullMyAccount
							.getTag());

					if (scrollEnd && lvDataState == 1) {
						// The tag is set to 2 before any request, so later scroll events cannot
						// start duplicate requests. Only the request callbacks set it back to 1 or
						// 3.
						mLvPullMyAccount.setTag(2);
						// The next page is requested while page_total exceeds page_no. For example,
						// page_total 3 with page_no 2 loads page 3.
						if (mPageInfo.getPage_total() > mPageInfo.getPage_no())
							requestGetMyClient(mPageInfo.getPage_no() + 1);
						else
							Toast.makeText(mApplication,
									getString(R.string.load_full),
									Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLvPullMyAccount.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		mLvPullMyAccount
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						initFrameListViewData();
					}
				});
	}

	/**
	 * 获取收支明细
	 * 
	 * @param pageIndex
	 *            : 当前页
	 */
	private void requestGetMyClient(final int pageIndex) {

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("page_size", "20"));
		postParams.add(new BasicNameValuePair("page_no", pageIndex + ""));

		// The first argument to postHaveCache is true only for page 1 or lower. Later pages pass
		// false.
		boolean blnCache = false;
		if (pageIndex <= 1)
			blnCache = true;
		ApiClient.postHaveCache(blnCache, this,
				"http://api.example/account/getAccountLog", postParams, new NetWorkLisner() {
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
					public void onError(ErrorBean errorBean) {
						// Setting the tag back to 1 re-arms paging, so the next scroll to the end
						// retries the load.
						mLvPullMyAccount.setTag(1);
						mLvPullMyAccount.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new Date().toLocaleString());
					}

					@Override
					public void onFail() {
						mLvPullMyAccount.setTag(1);
						mLvPullMyAccount.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new Date().toLocaleString());
					}

					// The list is filled only from this callback. The error and failure callbacks
					// only end the refresh and re-arm paging.
					@Override
					public void onReadCache(String cacheStr, boolean gotCache) {
						if (gotCache) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(cacheStr,
									JsonElement.class);
							if (!js.isJsonNull()) {
								JsonObject l_JsonObject = js.getAsJsonObject();
								JsonElement l_elemPageInfo = l_JsonObject
										.get("pageinfo");
								JsonElement l_eleList = l_JsonObject
										.getAsJsonArray("list");

								if (!l_elemPageInfo.isJsonNull()) {
									mPageInfo = gson.fromJson(l_elemPageInfo,
											PageInfo.class);
									if (!l_eleList.isJsonNull()) {
										List<MyAccountMoneyDeatilsBean> l_recordList = gson
												.fromJson(
														l_eleList,
														new TypeToken<List<MyAccountMoneyDeatilsBean>>() {
														}.getType());
										// Page 1 replaces the list, which makes a refresh start
										// over. Later pages are appended after the rows already
										// shown.
										if (pageIndex == 1)
											mListMoneyDetailsBean.clear();
										mListMoneyDetailsBean
												.addAll(l_recordList);
										// A stored record of type 11, 23 or 24 is kept only if its
										// other_id matches a log id in the rows loaded so far.
										// Otherwise its types 22, 23 and 24 are deleted and a
										// "refresh" local broadcast is sent, once per removed
										// record.
										List<UserSQL> list = UserSqlManager
												.getInstance().findWithBean(
														"11,23,24");
										for (UserSQL userSQLBean : list) {
											boolean getOne = false;
											for (MyAccountMoneyDeatilsBean MoneyBean : mListMoneyDetailsBean) {
												if (userSQLBean.getOther_id() == MoneyBean
														.getLog_id()) {
													getOne = true;
													break;
												}
											}
											if (!getOne) {
												UserSqlManager.getInstance()
														.deleteByTypes(
																userSQLBean
																		.getOther_id(),
																"22,23,24");
												Intent intent = new Intent(
														"refresh");
												LocalBroadcastManager
														.getInstance(
																MyAccountMoneyDetailsActivity.this)
														.sendBroadcast(intent);
											}

										}

										// When no rows are loaded, the no-data layout is shown in
										// place of the list.
										if (mListMoneyDetailsBean.size() <= 0) {
											mLayNoData
													.setVisibility(View.VISIBLE);
											mLvPullMyAccount
													.setVisibility(View.GONE);
										} else {
											mLayNoData.setVisibility(View.GONE);
											mLvPullMyAccount
													.setVisibility(View.VISIBLE);
										}

										// A tag of 1 allows further paging, and 3 marks the last
										// page. For example, page_no 3 of page_total 3 sets 3.
										if (mPageInfo != null) {
											if (mPageInfo.getPage_total() > mPageInfo
													.getPage_no())
												mLvPullMyAccount.setTag(1);
											else
												mLvPullMyAccount.setTag(3);
										}

										mLvPullMyAccount
												.onRefreshComplete(getString(R.string.pull_to_refresh_update)
														+ new Date()
																.toLocaleString());
										// The rows are redrawn only after the list, the layout
										// visibility and the paging tag are all updated.
										mHandler.sendEmptyMessage(0);
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Clears the list and redraws it empty, then loads page 1. Both onCreate and pull-to-refresh
	 * use this.
	 */
	private void initFrameListViewData() {
		mListMoneyDetailsBean.clear();
		mHandler.sendEmptyMessage(0);
		if (mListMoneyDetailsBean.isEmpty())
			requestGetMyClient(1);
	}

}
