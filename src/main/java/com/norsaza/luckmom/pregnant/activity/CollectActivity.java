/*
 * Shows the user's collected articles in a pull-to-refresh list with a search header, a paging
 * footer and a no-data view. onCreate wires the list and its listeners once. onResume,
 * pull-to-refresh and clearing the search box all empty the list and fetch page 1 through
 * requestGetMyClient. That method first fills the list from the ACache copy of page 1 when no
 * keyword is set, then posts a request for 20 items per page. The list's tag holds the paging
 * state that the scroll listener and the response callbacks share: 1 means more pages, 2 means
 * loading, 3 means all loaded.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.norsaza.luckmom.pregnant.utils.ACache;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectActivity extends BaseActivity{

	private Collectadapter mAdapter;
	/**
	 * Backing list handed to mAdapter; loaders clear and append to this same instance, so they
	 * must not replace it.
	 */
	private List<CollectBean> mList;
	/**
	 * Paging state taken from the latest response's "pageinfo"; it decides whether the footer
	 * offers more rows.
	 */
	private PageInfo pageInfo;
	private PullToRefreshListView pull_listview;
	private View lvCicle_footer;
	private TextView lvCicle_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * Latest search box text, null until the box is first edited; a non-null value is sent as the
	 * keyword.
	 */
	private String searchText;
	private RelativeLayout relative_nodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		initListView();
		Log.i("fad", "fda");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 every time the activity comes to the foreground, not only after creation.
		initCollectListViewData();
	}
	
	private void initListView(){

		 pull_listview=(PullToRefreshListView)findViewById(R.id.pull_listview);
		 relative_nodata=(RelativeLayout)findViewById(R.id.relative_nodata);	
		mList=new ArrayList<CollectBean>();
		pageInfo=new PageInfo();
		mAdapter=new Collectadapter(this, mList);

		// Footer inflated without a parent; its text and progress bar are switched as loading
		// starts and ends.
		lvCicle_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvCicle_foot_more = (TextView) lvCicle_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvCicle_footer.findViewById(R.id.listview_foot_progress);
		pull_listview=(PullToRefreshListView)findViewById(R.id.pull_listview);
		// Header and footer are added before setAdapter, which older ListView versions require.
		pull_listview.addHeaderView(initTopView());
		pull_listview.addFooterView(lvCicle_footer);
		pull_listview.setAdapter(mAdapter);
		pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent articleIntent = new Intent(CollectActivity.this,
						WebActivity.class);
				Bundle bundle = new Bundle();
				// The offset of 2 assumes two rows sit above the first item, one being the search
				// header added here; taps on rows outside the items are ignored.
				if (position < 2 || position - 2 >= mList.size()) {
					return;
				}
				// Example: a tap at position 2 reads mList index 0.
				bundle.putString("url",mList.get(position-2).getAr_url());
				bundle.putString("id",String.valueOf(mList.get(position-2).getId()));
				bundle.putString("article_type", String.valueOf(mList.get(position-2).getArticle_type()));
				bundle.putString("flag", "mycollect");
				bundle.putString("Ar_thumb_img", mList.get(position-2).getAr_thumb_img());
				bundle.putString("Digest", mList.get(position-2).getDigest());
				articleIntent.putExtras(bundle);
				startActivity(articleIntent);
			}
		});
		pull_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll events go to the list's own handlers before the paging check runs.
				pull_listview.onScrollStateChanged(view, scrollState);
				if(!mList.isEmpty()){
					boolean scrollEnd = false;
					// Any exception here leaves scrollEnd false, so no page is requested.
					try {
						// The end is reached when the last visible position is the footer row.
						if (view.getPositionForView(lvCicle_footer) == view.getLastVisiblePosition()) {
							Log.d("LV", (mList.size()+ 1)+ "============" + view.getLastVisiblePosition()+ "?"); 
							scrollEnd = true;
						}
					} catch (Exception e) {
					}
					// Only state 1 starts a load. Setting 2 at once stops repeated scroll-end
					// events from requesting the same page twice before a response sets the tag
					// again.
					int lvDataState = StringUtils.toInt(pull_listview.getTag());
					if (scrollEnd && lvDataState == 1) {
						pull_listview.setTag(2);
						lvCicle_foot_more.setText(R.string.load_ing);
						lvNews_foot_progress.setVisibility(View.VISIBLE);
						// Example: page_total 3 and page_no 1 request page 2.
						if (pageInfo.getPage_total() > pageInfo.getPage_no()) {
							requestGetMyClient(pageInfo.getPage_no() + 1,searchText);
						} else{
							Toast.makeText(CollectActivity.this, "已加载全部",Toast.LENGTH_SHORT).show();
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pull_listview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		pull_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Hides the keyboard before reloading, since the search box may hold focus.
				hideSoftInputView();
				initCollectListViewData();
			}
		});
	}
	
	
	
	private View initTopView() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_collect,null);
		EditText edit_search = (EditText) view.findViewById(R.id.collect_edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The search key clears the rows and requests page 1 filtered by the current
				// searchText; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mList.clear();
					requestGetMyClient(1,searchText);
					handled = true;
				}
				return handled;

			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Every edit updates searchText, but only a blank box (e.g. "  ") resets it to
					// "" and reloads the unfiltered list. Non-blank text waits for the search key.
					searchText = s.toString();
					if (searchText.trim().length() == 0){
						searchText="";
						initCollectListViewData();
						mAdapter.notifyDataSetChanged();
						mAdapter.notifyDataSetChanged();
						// 刷新列表清空
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		return view;
	}
	/**
	 * 加载列表
	 */
	private void initCollectListViewData() {
		// After clear the list is empty, so page 1 is always requested. The notify makes the view
		// drop the old rows before the reload.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		if (mList.isEmpty()) {
			requestGetMyClient(1,searchText);
		}
	}
	/**
	 * 请求数据
	 * @param pageIndex 跳转到第几页
	 * @param searchContent 搜索关键字
	 */
	private void requestGetMyClient(final int pageIndex,final String searchContent) {
		// Shows the cached page 1 first when page 1 is requested without a keyword, then always
		// posts the request. Cache keys are a size key plus indexed keys 0 to size-1.
		final ACache mCache = ACache.get(this);
		// A null size means page 1 was never cached, so only the network result is shown.
		String valueSize = mCache.getAsString("http://api.example/article/getMyFollowsize");
		if (valueSize != null && pageIndex == 1 && (searchContent == null || searchContent.length() == 0)) {
			System.out.println("缓存中------------------------------");
			List<CollectBean> l_chatList = new ArrayList<CollectBean>();
			// Example: a stored size of "3" reads the indexed keys 0, 1 and 2 in order.
			for (int i = 0; i < Integer.valueOf(valueSize.trim()); i++) {
				CollectBean testObject = (CollectBean) mCache
						.getAsObject("http://api.example/article/getMyFollow" + i);
				l_chatList.add(testObject);
			}
			mList.addAll(l_chatList);
			// An empty list swaps the list for the no-data view.
			if(mList.size()<=0){
				relative_nodata.setVisibility(View.VISIBLE);
				pull_listview.setVisibility(View.GONE);
			}else{
				relative_nodata.setVisibility(View.GONE);
				pull_listview.setVisibility(View.VISIBLE);
			}
			// Cached rows use the pageInfo left by the last response. Before any response, that is
			// the fresh PageInfo.
			if (pageInfo.getPage_total() > pageInfo.getPage_no()) {
				lvCicle_foot_more.setText(R.string.load_more);
				pull_listview.setTag(1);
			} else {
				pull_listview.setTag(3);
				lvCicle_foot_more.setText(R.string.load_full);
			}
			lvNews_foot_progress.setVisibility(View.GONE);
			// Ends the pull-to-refresh header, labelled with the current local time.
			pull_listview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			pull_listview.setSelection(0);
			mAdapter.notifyDataSetChanged();
		}
		// Sends a fixed page size of 20 with the requested page number.
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page_size", "20"));
		list.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));
		// The keyword is added whenever searchContent is non-null, so an empty string is still
		// sent.
		if (searchContent != null || "".equals(searchContent)) {
			list.add(new BasicNameValuePair("keyword", searchContent));
		}
		ApiClient.post(null, "http://api.example/article/getMyFollow", list, new NetWorkLisner() {
			
			@Override
			public void onStop() {
				
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onResultSuccess(JsonElement bizdata) {
				Gson gson=new Gson();
				 // The response must be an object holding "pageinfo" and a "list" array. pageInfo
				 // is replaced before the footer state is derived from it.
				 JsonObject l_JsonObject = bizdata.getAsJsonObject();
				 JsonElement l_elePageinfo =  l_JsonObject.get("pageinfo");
				 JsonElement l_eleList = l_JsonObject.getAsJsonArray("list");
					pageInfo = gson.fromJson(l_elePageinfo, PageInfo.class);
				 List<CollectBean> l_discoverList= gson.fromJson(l_eleList,new TypeToken<List<CollectBean>>(){}.getType());
				 
					// A non-empty page 1 clears the list first, dropping the cached rows shown
					// earlier so they are not listed twice; an empty page 1 keeps them. Only a page 1
					// without a keyword is cached. The size is stored as a decimal string for the
					// read above.
					if (l_discoverList.size() > 0 && pageIndex == 1) { // 缓存第一页
						mList.clear();
					}
					if (l_discoverList.size() > 0 && pageIndex == 1 && (searchContent == null || searchContent.length() == 0)) {
						mCache.put("http://api.example/article/getMyFollowsize", l_discoverList.size() + "");
						for (int i = 0; i < l_discoverList.size(); i++) {
							CollectBean bean = l_discoverList.get(i);
							mCache.put("http://api.example/article/getMyFollow" + i, bean);
						}
						System.out.println("缓存成功---------------------");
					} 
					// Pages after the first are appended below the rows already shown.
					mList.addAll(l_discoverList);
					if(mList.size()<=0){
						relative_nodata.setVisibility(View.VISIBLE);
						pull_listview.setVisibility(View.GONE);
					}else{
						relative_nodata.setVisibility(View.GONE);
						pull_listview.setVisibility(View.VISIBLE);
					}
					if (pageInfo.getPage_total() > pageInfo.getPage_no()) {
						lvCicle_foot_more.setText(R.string.load_more);
						pull_listview.setTag(1);
					} else {
						pull_listview.setTag(3);
						lvCicle_foot_more.setText(R.string.load_full);
					}
					lvNews_foot_progress.setVisibility(View.GONE);
					pull_listview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					// Only page 1 scrolls to the top, so loading more keeps the reader's position.
					if (pageIndex == 1) {
						pull_listview.setSelection(0);
					}
					
					mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail() {
				// A failure leaves the rows untouched and restores the tag from the old pageInfo,
				// so scrolling to the footer can retry while pages remain.
				lvNews_foot_progress.setVisibility(View.GONE);
				if (pageInfo.getPage_total() > pageInfo.getPage_no()) {
					lvCicle_foot_more.setText(R.string.load_more);
					pull_listview.setTag(1);
				} else {
					pull_listview.setTag(3);
					lvCicle_foot_more.setText(R.string.load_full);
				}
				pull_listview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
				
			}
		});
	}
	/**
	 * 隐藏系统键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// The keyboard is hidden only when the window's soft input state is not already hidden and
		// some view holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
