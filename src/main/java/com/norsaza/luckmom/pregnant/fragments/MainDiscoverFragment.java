/*
 * Shows the discover tab: a pull-to-refresh list with a banner slideshow header, article rows and
 * a load-more footer. Banner and article pages are both fetched through ApiClient.postHaveCache,
 * and their data is applied only in onReadCache, where the JSON is parsed and the views are
 * updated. The list's tag holds the paging state. Scrolling to the bottom moves it from 1 to 2 and
 * requests the next page, and a later result or failure moves it on. Every resume reloads the
 * banner and page 1.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.VideoActivity;
import com.norsaza.luckmom.pregnant.activity.WebActivity;
import com.norsaza.luckmom.pregnant.adapter.DiscoverMainAdapter;
import com.norsaza.luckmom.pregnant.bean.DiscoverMainBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.bean.PictureBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;
import com.norsaza.luckmom.pregnant.widget.SlideShowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发现：轮播图和文章列表（分页），点击打开文章或视频
 */
public class MainDiscoverFragment extends Fragment {
	private View mVRoot;
	private PullToRefreshListView mLvPull;
	private SlideShowView mSlideShowView;
	private TextView mTxtFootMore;
	private ProgressBar mPbFoot;
	private List<DiscoverMainBean> mListDiscover = new ArrayList<DiscoverMainBean>();
	private DiscoverMainAdapter mAdapter;
	/**
	 * Paging info from the last parsed response; the next page requested is its page_no plus one.
	 */
	private PageInfo mPageInfo = new PageInfo();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept when the view is recreated, so it is detached from its old parent
		// before being returned, since a View can have only one parent. Only the first call
		// inflates and wires the list.
		if (mVRoot != null) {
			ViewGroup parent = (ViewGroup) mVRoot.getParent();
			if (parent != null) {
				parent.removeView(mVRoot);
			}
		} else {
			mVRoot = inflater.inflate(R.layout.fragment_discover_home, null);
			initListView(inflater);
		}
		return mVRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the tab refetches the banner and replaces the list
		// with page 1.
		requestBanner();
		requestArticleList(1);
	}

	private void initListView(LayoutInflater inflater) {
		mLvPull = (PullToRefreshListView) mVRoot.findViewById(R.id.pull_listview);
		View lVTop = inflater.inflate(R.layout.view_discover_main, null);
		mSlideShowView = (SlideShowView) lVTop.findViewById(R.id.discover_slideshowView);
		View lVFooter = inflater.inflate(R.layout.listview_footer, null);
		mTxtFootMore = (TextView) lVFooter.findViewById(R.id.listview_foot_more);
		mPbFoot = (ProgressBar) lVFooter.findViewById(R.id.listview_foot_progress);
		mLvPull.addHeaderView(lVTop);
		// Added before setAdapter, which older Android versions require for header and footer
		// views.
		mLvPull.addFooterView(lVFooter);
		mAdapter = new DiscoverMainAdapter(getActivity(), mListDiscover);
		mLvPull.setAdapter(mAdapter);
		mLvPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉头和轮播图占前两行
				if (position < 2 || position >= mListDiscover.size() + 2) {
					return;
				}
				// Subtracting 2 skips those leading rows: position 2 is article 0.
				DiscoverMainBean lBean = mListDiscover.get(position - 2);
				Intent lIntent;
				// have_video above 0 opens the video screen with only the video URL; other
				// articles open as a web page with their id, type and follow state.
				if (lBean.getHave_video() > 0) {
					lIntent = new Intent(getActivity(), VideoActivity.class);
					lIntent.putExtra("videoUrl", lBean.getVideo_url());
				} else {
					lIntent = new Intent(getActivity(), WebActivity.class);
					lIntent.putExtra("url", lBean.getAr_url());
					lIntent.putExtra("title", lBean.getTitle());
					lIntent.putExtra("flag", "discover");
					lIntent.putExtra("id", lBean.getId());
					lIntent.putExtra("article_type", lBean.getArticle_type());
					lIntent.putExtra("is_follow", lBean.getIs_follow());
				}
				startActivity(lIntent);
			}
		});
		mLvPull.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mLvPull.onScrollStateChanged(view, scrollState);
				// 滑到底部且还有下一页时加载（tag 1 有更多，2 加载中，3 已全部加载）
				if (view.getLastVisiblePosition() == view.getCount() - 1 && StringUtils.toInt(mLvPull.getTag()) == 1) {
					// Set to 2 before the request, so further scroll events at the bottom do not
					// fire a second request while this one runs.
					mLvPull.setTag(2);
					mTxtFootMore.setText(R.string.load_ing);
					mPbFoot.setVisibility(View.VISIBLE);
					requestArticleList(mPageInfo.getPage_no() + 1);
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
				// A pull-down refresh restarts from page 1, which clears the list when the result
				// arrives.
				requestArticleList(1);
			}
		});
	}

	/**
	 * 轮播图
	 */
	private void requestBanner() {
		ApiClient.postHaveCache(true, getActivity(), RequireType.GET_BANNERCIRCLE_IMG,
				new ArrayList<NameValuePair>(), new NetWorkLisner() {
					@Override
					public void onStart() {
					}

					@Override
					public void onStop() {
					}

					@Override
					public void onFail() {
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
					}

					@Override
					public void onReadCache(String cacheStr, boolean gotCache) {
						// cacheStr is parsed as a JSON array of PictureBean, and the imgurl values
						// go to the slideshow in the same order.
						if (gotCache) {
							List<PictureBean> lList = new Gson().fromJson(cacheStr,
									new TypeToken<List<PictureBean>>() {
									}.getType());
							List<String> lListUrl = new ArrayList<String>();
							for (PictureBean lBean : lList) {
								lListUrl.add(lBean.getImgurl());
							}
							mSlideShowView.setImageUrls(lListUrl);
						}
					}
				});
	}

	/**
	 * 文章列表，第1页走缓存
	 */
	private void requestArticleList(final int pageNo) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page_size", "20"));
		list.add(new BasicNameValuePair("page_no", String.valueOf(pageNo)));
		ApiClient.postHaveCache(pageNo == 1, getActivity(), RequireType.GET_ARTICLES, list,
				new NetWorkLisner() {
					@Override
					public void onStart() {
					}

					@Override
					public void onStop() {
					}

					@Override
					public void onFail() {
						// An answer that comes after the screen has gone has nothing to show.
						if (!isAdded()) return;
						// Only a failed load-more (tag 2) goes back to 1, so reaching the bottom
						// again retries the same page; tags 1 and 3 stay as they were.
						if (StringUtils.toInt(mLvPull.getTag()) == 2) {
							mLvPull.setTag(1);
							mTxtFootMore.setText(R.string.load_more);
						}
						mPbFoot.setVisibility(View.GONE);
						// Ends any pull-down refresh with a label made of the update text and the
						// current local time.
						mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					}

					@Override
					public void onError(ErrorBean errorBean) {
						super.onError(errorBean);
						// After the base handling, an error response takes the same cleanup path
						// as a failure.
						onFail();
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
					}

					@Override
					public void onReadCache(String cacheStr, boolean gotCache) {
						if (!gotCache || !isAdded()) {
							return;
						}
						Gson gson = new Gson();
						JsonObject lObject = gson.fromJson(cacheStr, JsonObject.class);
						// cacheStr holds an object with pageinfo and list; mPageInfo is replaced
						// here, so later load-more requests count from the page just received.
						mPageInfo = gson.fromJson(lObject.get("pageinfo"), PageInfo.class);
						List<DiscoverMainBean> lList = gson.fromJson(lObject.get("list"),
								new TypeToken<List<DiscoverMainBean>>() {
								}.getType());
						if (pageNo == 1) {
							// Page 1 replaces the list; later pages are appended.
							mListDiscover.clear();
						}
						mListDiscover.addAll(lList);
						// Example: page_total 3 with page_no 2 leaves more to load (tag 1), while
						// page_no 3 marks everything loaded (tag 3).
						if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
							mLvPull.setTag(1);
							mTxtFootMore.setText(R.string.load_more);
						} else {
							mLvPull.setTag(3);
							mTxtFootMore.setText(R.string.load_full);
						}
						mPbFoot.setVisibility(View.GONE);
						mLvPull.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
						// The adapter shares mListDiscover, so notifying after the list changes
						// redraws the new rows.
						mAdapter.notifyDataSetChanged();
					}
				});
	}
}
