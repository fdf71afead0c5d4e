/*
 * A search-and-filter screen that always ends by returning a ConsultCommonTagBean under "TagBean"
 * with RESULT_OK to its caller, then finishing. The bean comes from one of three places: a tag
 * tapped in the flow layout, a doctor row in the paged search list, or the same key passed back
 * from the keyword search screen this one launches. Typing in the search box swaps the tag panel
 * for a list of matching history entries read from the local database. Paging of the doctor list
 * is tracked by mPageInfo together with an integer stored as the list view's tag: 1 means more
 * pages can load, 2 means a load is running, and 3 means the list is full.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norsaza.luckmom.pregnant.adapter.ConsultSearchAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ConsultCommonTagBean;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.db.ShaiXuanManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.FlowLayout;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConsultShaiXuanActivity extends BaseActivity {
	@ViewInject(R.id.linear_tag)
	private LinearLayout mLayTag;
	
	@ViewInject(R.id.flow_all_tags)
	private FlowLayout mLayLowAllTags;
	private List<ConsultCommonTagBean> mListTag;	
	
	@ViewInject(R.id.pull_my_consult)
    private PullToRefreshListView mLvPullMyConsult;
	private TextView mTxtCicleFootMore;	
	private ProgressBar mNewsFootProgress;
	private View mCicleFooter;	
	private ConsultSearchAdapter mAdapter;
	private List<DoctorBean> mListDoctor;
	private PageInfo mPageInfo;
	
	@ViewInject(R.id.edit_search)
	private EditText mEditSearch;
	@ViewInject(R.id.lv_search_basedate)
	private ListView mLvSearchBasedate;
	private List<String> mListBaseData;
	private ArrayAdapter<String> mArrDataAdapter;
	
	
	
	/**当前编辑框的文本**/
	private String mStrCurrentText;
	
	
	private boolean isDoctor;
	
	
	
	/**
	 * Request code for the keyword search screen; onActivityResult only forwards results that
	 * carry this code.
	 */
	private final int SHAI_XUAN_CODE = 23;
	
	private final int CHANGE_DOCTOR_DATA = 1;
	private final int CHANGE_SEARCH_DATA = 2;
	/**
	 * Adapters are refreshed by posting a message, so notifyDataSetChanged runs from this
	 * handler's queue rather than inside the network or text callbacks.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_DOCTOR_DATA:
				mAdapter.notifyDataSetChanged();
				break;
			case CHANGE_SEARCH_DATA:
				mArrDataAdapter.notifyDataSetChanged();
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_shaixuan);
		createTitle();	
		// Injection fills the @ViewInject fields, so it must come before anything below touches
		// the views.
		ViewUtils.inject(this);
		
		// Read before initListView, which hides the tag panel for this flag and passes it on to
		// the search screen.
		isDoctor = getIntent().getBooleanExtra("isDoctor", false);
		
		initListView();
		// Runs after initListView because the cache callback clears and refills mListTag, which
		// initListView creates.
		requestTag();
		
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.shaixuan_name);		
		initTitleView();
	}
	
	/**
	 * Rebuilds every tag chip from mListTag; removing the old views first keeps chips from
	 * doubling when the cache is read again.
	 */
	private void refreshFlowLyaout(){
		mLayLowAllTags.removeAllViews();
		for (int i=0; i<mListTag.size(); i++) {
			// Each click listener needs its own final copy of the index to look up its bean later.
			final int lPosition = i;
			
			TextView txtTag=new TextView(this);
			txtTag.setText(mListTag.get(i).getTitle());
			txtTag.setTextColor(getResources().getColor(R.color.lightblack));
			txtTag.setBackgroundResource(R.drawable.grey_stroke);
			txtTag.setTextSize(16);
			txtTag.setPadding(20, 10, 20, 10);
			
			ViewGroup.MarginLayoutParams tempLayParms = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			txtTag.setLayoutParams(tempLayParms);
			txtTag.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ConsultCommonTagBean bean = mListTag.get(lPosition);		
					// The launching intent is reused as the result, so the caller receives its own
					// extras plus the chosen bean.
					Intent tempIntent = getIntent();								
					Bundle tempBundle = new Bundle();
					tempBundle.putSerializable("TagBean", bean);						 
					tempIntent.putExtras(tempBundle);
					setResult(RESULT_OK, tempIntent);		
					
					CommonUtils.hideSoftInputView(ConsultShaiXuanActivity.this);					
					finish();
				}
			});
			mLayLowAllTags.addView(txtTag);
		}
	}
	
	
	/**
	 * 
	 * 请求标签
	 */
	public void requestTag(){
		// The tag request sends no parameters; chips are built only from the cached copy that
		// onReadCache receives.
		List<NameValuePair> lList = new ArrayList<NameValuePair>();
		
		ApiClient.postHaveCache(true,this, "http://api.example/doctor/getSearchTags", lList,new NetWorkLisner() {
						
			@Override
			public void onResultSuccess(JsonElement responseData) {
				
			}
			
			@Override
			public void onStop() {
				hideLoad();				
			}
			
			@Override
			public void onStart() {
				showLoad();
			}
			
			@Override
			public void onError(ErrorBean errorBean) {
			}
			
			@Override
			public void onFail() {
				
			}
			
			@Override
			public void onReadCache(String strCacheData,boolean isExistCache){
				if(isExistCache){
					Gson gson = new Gson();
					JsonElement js = gson.fromJson(strCacheData, JsonElement.class);
					// The cached string is parsed twice, first into a tree and then into a typed
					// bean list, before it replaces mListTag.
					List<ConsultCommonTagBean> lbeans = gson.fromJson(js,
				            new TypeToken<List<ConsultCommonTagBean>>() {}.getType());
					mListTag.clear();
					mListTag.addAll(lbeans);
					refreshFlowLyaout();
				}
			}
		});
	}
	
	/**
	 * Fetches one page of 20 doctors for the given key and appends them to mListDoctor. Callers
	 * that want a fresh list clear mListDoctor before asking for page 1.
	 */
	private void requestGetMyClient(String str, final int pageIndex){
		List<NameValuePair> lList = new ArrayList<NameValuePair>();		
		lList.add(new BasicNameValuePair("page_size", "20"));
		lList.add(new BasicNameValuePair("page_no", pageIndex+""));
		if(str != null || "".equals(str)){
			lList.add(new BasicNameValuePair("key", StringUtils.isEmpty(str) ? "" : str));
		}
		
		ApiClient.postNormal(this, "http://api.example/ask/searchDocList", lList,new NetWorkLisner() {
						
			@Override
			public void onResultSuccess(JsonElement responseData) {
				Gson gson = new Gson();

				if (!responseData.isJsonNull()) {
					JsonObject lJsonObject = responseData.getAsJsonObject();
					if (!lJsonObject.isJsonNull()) {
						JsonElement lElePageinfo = lJsonObject.get("pageinfo");
						JsonElement lEleList = lJsonObject.getAsJsonArray("list");
						// If either pageinfo or list is JSON null, nothing changes, and the footer
						// and refresh header keep their current state.
						if (lElePageinfo.isJsonNull() || lEleList.isJsonNull()) {
							
						} else {
							mPageInfo = gson.fromJson(lElePageinfo,PageInfo.class);
							List<DoctorBean> lRecordList = gson.fromJson(lEleList,new TypeToken<List<DoctorBean>>(){}.getType());

							mListDoctor.addAll(lRecordList);

							// Example: page_total 5 and page_no 2 set the tag to 1, and the next
							// scroll to the end asks for page 3. With page_no 5, the tag becomes 3
							// and scrolling stops loading.
							if (mPageInfo != null && mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
								mTxtCicleFootMore.setText(R.string.load_more);
								mLvPullMyConsult.setTag(1);
							} else {
								mLvPullMyConsult.setTag(3);
								mTxtCicleFootMore.setText(R.string.load_full);
							}
							mNewsFootProgress.setVisibility(View.GONE);
							mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
							// A first page is a new result set, so the list is moved back to the
							// top.
							if (pageIndex == 1) {
								mLvPullMyConsult.setSelection(0);
							}
							mHandler.sendEmptyMessage(CHANGE_DOCTOR_DATA);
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
			
			@Override
			public void onFail() {
				restoreListLoadState();
			}
			
			@Override
			public void onError(ErrorBean errorBean) {
				restoreListLoadState();
			}
		});
	}
	
	/**
	 * Called on failure or error. A load that was running (tag 2) goes back to 1, so the next
	 * scroll to the end tries the same page again.
	 */
	private void restoreListLoadState(){
		if (StringUtils.toInt(mLvPullMyConsult.getTag()) == 2) {
			mLvPullMyConsult.setTag(1);
			mTxtCicleFootMore.setText(R.string.load_more);
		}
		mNewsFootProgress.setVisibility(View.GONE);
		mLvPullMyConsult.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
	}
	
	private void initListView(){
		if (isDoctor) {
			mLayTag.setVisibility(View.GONE);
		}
		
		mListDoctor = new ArrayList<DoctorBean>();
		mPageInfo = new PageInfo();
		mAdapter = new ConsultSearchAdapter(this, mListDoctor);
		
		
		
		mListTag = new ArrayList<ConsultCommonTagBean>();
		
		mListBaseData = new ArrayList<String>();
		// The adapter is backed by mListBaseData itself, so the text watcher changes that list in
		// place and then only needs a notify.
		mArrDataAdapter = new ArrayAdapter<String>(this, R.layout.adapter_consult_search, R.id.tv_title, mListBaseData);
		mLvSearchBasedate.setAdapter(mArrDataAdapter);
		mLvSearchBasedate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a history entry loads page 1 of doctors for it here and also opens the
				// search screen with the same key.
				mListDoctor.clear();
				mAdapter.notifyDataSetChanged();
				requestGetMyClient(mListBaseData.get(position), 1);
				Intent lIntent = new Intent(ConsultShaiXuanActivity.this, ConsultShaiXuaiDoctorActivity.class);
				lIntent.putExtra("keyValue", mListBaseData.get(position));
				lIntent.putExtra("isDoctor", isDoctor);
				startActivityForResult(lIntent, SHAI_XUAN_CODE);
			}
		});

		
		
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Text is saved to history only when the box is non-empty and no history row
					// matched it exactly. Example: if "abc" is already stored, typing it shows
					// that row, the list is not empty, and it is not saved a second time.
					if (!StringUtils.isEmpty(mStrCurrentText) && mListBaseData.isEmpty()) ShaiXuanManager.getInstance(ConsultShaiXuanActivity.this).addMessage(mStrCurrentText);
					Intent lIntent = new Intent(ConsultShaiXuanActivity.this, ConsultShaiXuaiDoctorActivity.class);
					lIntent.putExtra("keyValue", mStrCurrentText);
					lIntent.putExtra("isDoctor", isDoctor);
					startActivityForResult(lIntent, SHAI_XUAN_CODE);
					return true;
				}
				return false;
			}
		});
		
		mEditSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					mStrCurrentText = s.toString();
					// Blank or whitespace-only text brings back the tag panel and hides both
					// result lists.
					if (mStrCurrentText.trim().length() == 0) {
						if (mLayTag.getVisibility() == View.GONE) {
							mLayTag.setVisibility(View.VISIBLE);
						}
						if (mLvSearchBasedate.getVisibility() == View.VISIBLE) {
							mLvSearchBasedate.setVisibility(View.GONE);
						}
						if (mLvPullMyConsult.getVisibility() == View.VISIBLE) {
							mLvPullMyConsult.setVisibility(View.GONE);
						}
					} else {
						if (mLayTag.getVisibility() == View.VISIBLE) {
							mLayTag.setVisibility(View.GONE);
						}
						if (mLvSearchBasedate.getVisibility() != View.VISIBLE) {
							mLvSearchBasedate.setVisibility(View.VISIBLE);
						}
						// Quotes are doubled so the typed text stays a plain SQL string literal
						String sql = "select * from search_history where search_values='" + mStrCurrentText.replace("'", "''") + "'";
						// The list is cleared before the query, so only exact matches for the
						// current text remain.
						mListBaseData.clear();
						List<String> tempBaseList = ShaiXuanManager.getInstance(ConsultShaiXuanActivity.this).selectMessage(sql);
						mListBaseData.addAll(tempBaseList);
						mHandler.sendEmptyMessage(CHANGE_SEARCH_DATA);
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
		
		
		
		mCicleFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mTxtCicleFootMore = (TextView) mCicleFooter.findViewById(R.id.listview_foot_more);
		mNewsFootProgress = (ProgressBar) mCicleFooter.findViewById(R.id.listview_foot_progress);
		
		// Passing false makes the footer unselectable, so taps on it never reach the doctor click
		// handler.
		mLvPullMyConsult.addFooterView(mCicleFooter, null, false);
		mLvPullMyConsult.setAdapter(mAdapter);
		mLvPullMyConsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a doctor, so doctor rows start at 1 and map to index position
				// - 1.
				if(position!=0){
					DoctorBean tempDoctorBean =  mListDoctor.get(position-1);					
					ConsultCommonTagBean tagBean = new ConsultCommonTagBean();
					tagBean.setTitle(tempDoctorBean.getReal_name());
					tagBean.setVal(tempDoctorBean.getDoctor_id());
					// The field name tells the caller that the value is a doctor id rather than a
					// tag value.
					tagBean.setField("expect_doctor_id");
					
					Intent lIntent = getIntent();	
					Bundle lBundle = new Bundle();
					lBundle.putSerializable("TagBean", tagBean);	
					lIntent.putExtras(lBundle);
					setResult(RESULT_OK, lIntent);	
					
					CommonUtils.hideSoftInputView(ConsultShaiXuanActivity.this);
					finish();
				}
			}
		});
		mLvPullMyConsult.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh view keeps its own scroll handling even
				// when this method returns early.
				mLvPullMyConsult.onScrollStateChanged(view, scrollState);
				if (mListDoctor.isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// With that one-row offset, the last doctor sits at list position size().
					// Reaching it, or the footer below it, counts as the end of the list.
					if (view.getLastVisiblePosition() >= mListDoctor.size()) {
						scrollEnd = true;
					} else {
						scrollEnd = false;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mLvPullMyConsult.getTag());
				// Only state 1 starts a load. Setting 2 right away stops repeated scroll events
				// from sending duplicate requests for the same page.
				if (scrollEnd && lvDataState == 1) {
					mLvPullMyConsult.setTag(2);
					mTxtCicleFootMore.setText(R.string.load_ing);
					mNewsFootProgress.setVisibility(View.VISIBLE);
					if (mPageInfo != null && mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
						requestGetMyClient(mStrCurrentText, mPageInfo.getPage_no() + 1);
					} else {						
						// The tag is already 2 at this point and no request is sent, so the list
						// stays in its loading state.
						Toast.makeText(ConsultShaiXuanActivity.this, getString(R.string.load_full),Toast.LENGTH_SHORT).show();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll positions go to the pull-to-refresh view, which uses them for its own
				// refresh handling.
				mLvPullMyConsult.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		mLvPullMyConsult.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initFrameListViewData();
			}
		});
	}
	
	/**
	 * A pull-to-refresh empties the doctor list and reloads page 1 for the current text.
	 */
	private void initFrameListViewData() {
		mListDoctor.clear();
		if (mListDoctor.isEmpty()) {
			requestGetMyClient(mStrCurrentText, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen result from the search screen is passed straight back to this screen's caller,
		// which then also closes.
		if (requestCode == SHAI_XUAN_CODE && resultCode == RESULT_OK) {
			
			ConsultCommonTagBean bean = (ConsultCommonTagBean)data.getSerializableExtra("TagBean");
			Intent lIntent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("TagBean", bean);
			lIntent.putExtras(bundle);
			setResult(RESULT_OK, lIntent);
			finish();
		}
	}
}
