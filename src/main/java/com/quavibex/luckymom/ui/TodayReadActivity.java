/*
 * Shows today's articles as a paged list with pull-to-refresh and load-more on scroll. loadData
 * fetches 20 items per page from "Article/getDayArticleList" on a new thread and sends the outcome
 * to the handler from getLvHandler. The handler's arg1 gives the action: 1 for the first load, 2
 * for refresh, 3 for more. onChange appends delivered items to lvMembersData and publishes that
 * same list through the static bean_read. Tapping an article opens the content screen for a
 * result, and a result code of 1 writes the returned follow flag back into the item.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.TodayReadAdapter;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.TaskType;
import com.quavibex.luckymom.model.AllMealList;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.PullToRefreshListView;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class TodayReadActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView list;
	private  TodayReadAdapter readAdapter;
	private View lvCicle_footer;
	private TextView lvCicle_foot_more;
	private ProgressBar lvNews_foot_progress;
	private Handler lvCicleHandler;
	/**
	 * After the first onChange this refers to the same list object as lvMembersData, so later
	 * appends and clears are visible through it.
	 */
	public static List<Base> bean_read;
	private List<Base> lvMembersData = new ArrayList<Base>();
	private int lvCiclesSumData;
	/**
	 * Starts at 2 because page 1 comes from the first load. Pull-to-refresh reloads page 1 and
	 * sets this counter back to 2.
	 */
	private int pageNum = 2;
	/**
	 * Records the list index of each tapped article, keyed by its decimal string. Entries are
	 * added on every tap and never removed here.
	 */
	public static TreeMap<String,Integer> map_int = new TreeMap<String,Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todayread);
		
		initView();
		
		initFrameListViewData();
	}

	private void initView() {
		
		list = (PullToRefreshListView) findViewById(R.id.list);
		readAdapter = new TodayReadAdapter(1,this, this.appContext,lvMembersData);

		lvCicle_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvCicle_foot_more = (TextView) lvCicle_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvCicle_footer
				.findViewById(R.id.listview_foot_progress);
		list.addFooterView(lvCicle_footer);
		list.setAdapter(readAdapter);
		
		list.setOnItemClickListener(new OnItemClickListenerImpl());

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						list.onScrollStateChanged(view, scrollState);
						
						// Load-more is never triggered while the list is empty, so a failed first
						// load cannot start a page-2 request.
						if (lvMembersData.isEmpty())
							return;

						// 判断是否滚动到底部
						boolean scrollEnd = false;
						// The end of the list is reached when the footer is the last visible row.
						// Any exception leaves scrollEnd false.
						try {
							if (view.getPositionForView(lvCicle_footer) == view
									.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
						}

						// The list's tag holds the load state. Only 1 lets a load start here, and
						// setting 2 stops repeated scroll events from sending a second request for
						// the same page.
						int lvDataState = StringUtils
								.toInt(list.getTag());
						if (scrollEnd && lvDataState == 1) {
							list.setTag(2);
							lvCicle_foot_more.setText(R.string.load_ing);
							lvNews_foot_progress.setVisibility(View.VISIBLE);
							// 当前pageIndex
							int pageIndex = pageNum++;
							System.out.println("-------pageIndex---------->>>" + pageIndex);
							loadData(pageIndex, lvCicleHandler,
									3);
						}
					}

				

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						list.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		// 下拉刷新数据
		list.setOnRefreshListener(
				new PullToRefreshListView.OnRefreshListener() { // 重写刷新

					// Refresh empties the list, reloads page 1 with action 2, and resets the
					// counter so the next scroll asks for page 2.
					public void onRefresh() {
						lvMembersData.clear();
						readAdapter.notifyDataSetChanged();
						pageNum = 2;
						loadData(1, lvCicleHandler, 2);
					}
				});
		
		
	}
	
	
	private void initFrameListViewData() {

		// The handler is given 20, the same page size that loadData requests.
		lvCicleHandler = this.getLvHandler(list,readAdapter, lvCicle_foot_more, lvNews_foot_progress,
				20);
		lvMembersData.clear();// 先清除原有数据
		readAdapter.notifyDataSetChanged();
		if (lvMembersData.isEmpty()) {
			this.loadData(1, lvCicleHandler, 1);
		}
	}
	
	protected void loadData(final int pageIndex, final Handler handler,
			final int action) {

		new Thread() {
			public void run() {
				// This runs on the background thread and reads lvMembersData while the UI thread
				// may change it.
				lvCiclesSumData = lvMembersData.size();
				Message msg = new Message();

				try {
					HashMap<String, Object> params = ApiClient.getShareParams(application);
					params.put("page_no", pageIndex);
					params.put("page_size", 20);
					params.put("user_id", appContext.getLoginUid());
					List<Base> lvCiclesRequest = ApiClient.getDataList(application, params,
							"Article/getDayArticleList",
							AllMealList.class, "getToday_Read");
					// what is the number of items received, or -1 on failure with the exception in
					// obj. arg2 is always 1.
					msg.what = lvCiclesRequest.size();
					msg.obj = lvCiclesRequest;

				} catch (Exception e) {
					e.printStackTrace();
					if (action == 3) {
						// The counter is rolled back after a failed load-more, so the next scroll
						// retries the same page.
						pageNum--;
					}
					msg.what = -1;
					msg.obj = e;

				}

				// 告知handler相应action执行的状态
				msg.arg1 = action;
				msg.arg2 = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	

	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}
	
	@Override
	public void onChange(List<Base> data) {
		// Items are appended and never de-duplicated. The refresh listener is what clears the list
		// before page 1 is loaded again.
		lvMembersData.addAll(data);
		bean_read = lvMembersData;
	}
	
	 
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)   
    {  
        super.onActivityResult(requestCode, resultCode, data);  
       // Only result code 1 updates the list. A missing "position" extra falls back to item 0.
       if(resultCode ==1){
    	   ((AllMealList) lvMembersData.get(data.getIntExtra("position", 0))).setIs_follow(data.getStringExtra("is_follow"));
       }
    }  

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are one row ahead of the data, so position 0 is skipped and
			// position-1 indexes lvMembersData. For example, position 3 opens item 2. Footer taps
			// are ignored.
			if (position != 0 && view != lvCicle_footer) {

				Intent in_start = new Intent(TodayReadActivity.this,
						TodayReadContentActivity.class);
				
				// The content screen receives the item index under the key "poistion", spelled as
				// it is here, and the same index is also stored in TaskType.POISTION.
				in_start.putExtra("poistion", position-1);
				in_start.putExtra("id", 1);
				in_start.putExtra("is_follow", ((AllMealList) lvMembersData.get(position-1)).getIs_follow());
				TaskType.POISTION = position-1;
				map_int.put(""+(position-1), position-1);
				
				in_start.putExtra("url", ((AllMealList) lvMembersData.get(position-1)).getAr_url());
				// Request code 1 is not checked in onActivityResult, which looks only at the
				// result code.
				startActivityForResult(in_start, 1);
			}
		}

	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	
}
