/*
 * Shows a paged, pull-to-refresh list of doctors from one of two server lists, picked by
 * isRequest. Each request goes through ApiClient.postHaveCache, and the list is filled only in its
 * onReadCache callback. The list view's tag holds the paging state: 1 means more pages remain, 2
 * means a page is loading, and 3 means every page is loaded. The first resume with an empty list
 * and each pull-to-refresh ask for page 1, which replaces the list. Scrolling to the bottom in
 * state 1 asks for the next page, and mHandler redraws the adapter after each batch.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.norsaza.luckmom.pregnant.activity.ConsultDoctorDetailActivity;
import com.norsaza.luckmom.pregnant.adapter.ConsultLookDoctorAdapter;
import com.norsaza.luckmom.pregnant.application.BaseFrameActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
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
 * The non-default constructor needs this suppression. A fragment the system rebuilds uses the
 * no-arg constructor, so isRequest then comes back from the saved bundle instead.
 */
@SuppressLint("ValidFragment")
public class FragmentConsultLookdoctor extends Fragment {

	private RelativeLayout mLayNoData;
	private PageInfo mPageInfo;
	private PullToRefreshListView mLvPull;
	private List<DoctorBean> mListDoctor;
	private ConsultLookDoctorAdapter mAdapter;
	private View mVRoot, mVCicleFooter;
	private TextView mTxtCicleFootMore;
	private ProgressBar mNewsFootProgress;
	/**
	 * True asks for the search list and false asks for the followed-doctors list. It defaults to
	 * true, so an instance built with no arguments searches.
	 */
	private boolean isRequest = true;

	public FragmentConsultLookdoctor() {
	}

	public FragmentConsultLookdoctor(boolean isRequest) {
		this.isRequest =isRequest;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so it is detached from its old parent
		// before being returned, because a view cannot have two parents. Inflation and listener
		// setup happen only once. A fragment the system made again gets its list choice back.
		if (savedInstanceState != null) {
			isRequest = savedInstanceState.getBoolean("isRequest", isRequest);
		}
		if (mVRoot != null) {
			ViewGroup parent = (ViewGroup) mVRoot.getParent();
			if (parent != null) {
				parent.removeView(mVRoot);
			}
		} else {
			mVRoot = inflater.inflate(R.layout.fragment_consult_lookdoctor,
					null);
			mLvPull = (PullToRefreshListView) mVRoot
					.findViewById(R.id.pull_my_consult);
			Log.i("aa", "ConsultLookDoctorActivity===1===" );
			initListView();
		}
		return mVRoot;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("aa", "ConsultLookDoctorActivity===2===" );
		// The flag saved here is read back in onCreateView. The entry under the support library's
		// fragment-state key is also dropped from this bundle.
		if (outState != null) {
			outState.putBoolean("isRequest", isRequest);
           String FRAGMENTS_TAG = "android:support:fragments";
           outState.remove(FRAGMENTS_TAG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("aa", "ConsultLookDoctorActivity===3===" );
		// Page 1 is requested only while the list is empty, so coming back to a screen that
		// already has data does not fetch it again.
		initFrameListViewData();
	}

	/**
	 * Failed and errored requests call this. It resets state 2 to 1 so that the next scroll to the
	 * bottom tries the page again. It also hides the footer spinner and closes the refresh header.
	 */
	private void restoreLoadState() {
		// An answer that comes after the screen has gone has nothing to show.
		if (!isAdded()) return;
		if (StringUtils.toInt(mLvPull.getTag()) == 2) {
			mLvPull.setTag(1);
			mTxtCicleFootMore.setText(R.string.load_more);
		}
		mNewsFootProgress.setVisibility(View.GONE);
		mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update)
				+ new Date().toLocaleString());
	}

	private void requestGetMyClient(final int pageIndex) {
		// isRequest alone picks the endpoint. Both endpoints take the same paging parameters.
		String strHost = "";
		if(isRequest){
			strHost = "http://api.example/ask/searchDocList";
		}else{
			strHost = "http://api.example/ask/myfollowDoc";
		}
		Log.i("aa", "ConsultLookDoctorActivity===4==="+pageIndex);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The page size is fixed at 20. Pages start at 1, because page 1 is the one that clears
		// the list.
		list.add(new BasicNameValuePair("page_size", "20"));
		list.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));
		// only the first page is served from the cache
		ApiClient.postHaveCache(pageIndex > 1 ? false : true, getActivity(),
				strHost, list, new NetWorkLisner() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {

					}

					@Override
					public void onFail() {
						// Any failure leaves the list as it was and only undoes the loading state.
						restoreLoadState();
					}

					@Override
					public void onError(ErrorBean errorBean) {
						restoreLoadState();
					}

					@Override
					public void onStop() {

					}

					@Override
					public void onReadCache(String cacheStr,
							boolean gotCache) {
						// When no cached or fetched body came back, or the fragment is detached,
						// the list and the views stay unchanged.
						if (gotCache && isAdded()) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(cacheStr,
									JsonElement.class);
							if (js.isJsonNull()) {
								return;
							}
							JsonObject l_JsonObject = js.getAsJsonObject();
							if (l_JsonObject.isJsonNull()) {
								return;
							}
							JsonElement l_elePageinfo = l_JsonObject
									.get("pageinfo");
							JsonElement l_eleList = l_JsonObject
									.getAsJsonArray("list");
							if (!l_eleList.isJsonNull()) {

								List<DoctorBean> l_recordList = gson
										.fromJson(
												l_eleList,
												new TypeToken<List<DoctorBean>>() {
												}.getType());
								Log.i("aa", "ConsultLookDoctorActivity===clear1===" +pageIndex);
								// Page 1 replaces the contents and later pages append. For
								// example, a page 1 of 20 followed by a page 2 of 20 leaves 40
								// doctors.
								if (pageIndex == 1) {
									mListDoctor.clear();
								}
								mListDoctor.addAll(l_recordList);
							}
							// The no-data layout swaps in for the list whenever the merged list is
							// empty. Later pages can only grow the list, so this mostly shows for
							// an empty page 1.
							if (mListDoctor.size()<=0) {
								mLayNoData.setVisibility(View.VISIBLE);
								mLvPull.setVisibility(View.GONE);
							}else{
								mLayNoData.setVisibility(View.GONE);
								mLvPull.setVisibility(View.VISIBLE);
							}

							if (!l_elePageinfo.isJsonNull()) {
								mPageInfo = gson.fromJson(l_elePageinfo,
										PageInfo.class);
								// For example, page_total 3 with page_no 2 sets state 1 and shows
								// the load-more text. When page_no reaches 3, it sets state 3 and
								// shows the load-full text.
								if (mPageInfo.getPage_total() > mPageInfo
										.getPage_no()) {
									mTxtCicleFootMore
											.setText(R.string.load_more);
									mLvPull.setTag(1);
								} else {
									mLvPull.setTag(3);
									mTxtCicleFootMore
											.setText(R.string.load_full);
								}
								mNewsFootProgress.setVisibility(View.GONE);
								mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update)
										+ new Date().toLocaleString());
								// The adapter is told to redraw through the handler, after the
								// list and the paging state are both updated.
								mHandler.sendEmptyMessage(0);
							}
						}
					}
				});
	}
	private void initListView() {
		mLayNoData = (RelativeLayout) mVRoot
				.findViewById(R.id.relative_nodata);
		// The adapter is given this same list object. The fragment changes the list in place and
		// then asks the adapter to redraw.
		mListDoctor = new ArrayList<DoctorBean>();
		mPageInfo = new PageInfo();
		mAdapter = new ConsultLookDoctorAdapter(getActivity()
				.getApplicationContext(), mListDoctor);
		mVCicleFooter = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		mTxtCicleFootMore = (TextView) mVCicleFooter
				.findViewById(R.id.listview_foot_more);
		mNewsFootProgress = (ProgressBar) mVCicleFooter
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, because older ListView versions accept a footer
		// only before an adapter is set.
		mLvPull.addFooterView(mVCicleFooter);
		mLvPull.setAdapter(mAdapter);
		mLvPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// skip the header and footer rows
				if(position ==0||position == mListDoctor.size() + 1) {
					return;
				}

				// Only a logged-in user opens the doctor detail screen. Anyone else is sent to the
				// login check of the hosting BaseFrameActivity.
				if (LMApplication.getInstance().isLogin()) {
					Intent lIntent = new Intent(getActivity(),ConsultDoctorDetailActivity.class);
					DoctorBean lBean = mListDoctor.get(position -1 );
					lIntent.putExtra("Doctor_id", lBean.getDoctor_id());
					lIntent.putExtra("Doctor_name",lBean.getReal_name());
					startActivity(lIntent);
				}else {
					((BaseFrameActivity) getActivity()).isLogined(getActivity());
				}
			}

		});
		mLvPull.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is passed on first so that the pull-to-refresh view keeps its own
				// header tracking.
				mLvPull.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (mListDoctor.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The header takes row 0, so doctor i sits at row i + 1 and the last doctor
					// sits at row size. A last visible position of at least size means the last
					// doctor is on screen.
					if (view.getLastVisiblePosition() >= mListDoctor.size())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mLvPull.getTag());
				// Only state 1 starts a load. State 2 blocks duplicate requests while a page is in
				// flight, and state 3 blocks requests once every page is loaded.
				if (scrollEnd && lvDataState == 1) {
					mLvPull.setTag(2);
					mTxtCicleFootMore.setText(R.string.load_ing);
					mNewsFootProgress.setVisibility(View.VISIBLE);
					Log.i("aa", "ConsultLookDoctorActivity======"+mPageInfo.getPage_total()+","+mPageInfo
							.getPage_no());
					// The next page number comes from the last page info received. When no page
					// remains, the user sees a toast instead of a request.
					if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
						requestGetMyClient(mPageInfo.getPage_no() + 1);
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.load_full),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any other scroll stop closes a pending refresh header and redraws the list.
					mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLvPull.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		mLvPull.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull loads the first page again, which replaces the list.
				requestGetMyClient(1);
			}
		});
	}

	private void initFrameListViewData() {
		Log.i("aa", "ConsultLookDoctorActivity===5===" );
		// A non-empty list means an earlier request already filled it, so no request is sent.
		if (mListDoctor.isEmpty()) {
			requestGetMyClient(1);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment. Redraws
	 * therefore run there, one message at a time.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

	};

}
