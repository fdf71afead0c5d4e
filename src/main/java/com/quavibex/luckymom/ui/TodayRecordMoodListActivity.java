/*
 * Shows the signed-in user's mood records as a paged list of 20 per page, with pull-to-refresh at
 * the top and load-more at the footer. initCircleListView connects the list view, footer and
 * listeners to the shared lvMyCiclesData list, and initFrameListViewData then builds the handler
 * and starts the first load. loadCircleData fetches one page on a worker thread and posts it to
 * that handler with an action code: 1 for the first load, 2 for a refresh and 3 for load-more.
 * Tapping a row opens TodayRecordMoodActivity with that record's mood date.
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
import com.quavibex.luckymom.adapter.RecordMoodListAdapter;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.model.RecordMoodBean;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.PullToRefreshListView;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TodayRecordMoodListActivity extends BaseActivity {
	private RecordMoodListAdapter recordMoodListAdapter;
	private PullToRefreshListView pull_listiew;
	private TextView lvCicle_foot_more;
	private View lvCicle_footer;
	private ProgressBar lvNews_foot_progress;
	private Handler lvCicleHandler;
	/**
	 * Holds the page most recently returned by loadCircleData and is assigned from the worker
	 * thread.
	 */
	private List<Base> list = new ArrayList<Base>();
	/**
	 * Backing list for the adapter; a refresh clears it and onChange appends to it.
	 */
	private ArrayList<Base> lvMyCiclesData = new ArrayList<Base>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_mood_list);
		// Must run before initFrameListViewData, because the handler is built from the list view,
		// adapter and footer views created here.
		initCircleListView();
		initFrameListViewData();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	private void initCircleListView(){
		recordMoodListAdapter = new RecordMoodListAdapter(appContext, lvMyCiclesData);
		//底部视图
		lvCicle_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvCicle_foot_more = (TextView) lvCicle_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar)lvCicle_footer.findViewById(R.id.listview_foot_progress);
		pull_listiew=(PullToRefreshListView) findViewById(R.id.pull_listiew);
		pull_listiew.addFooterView(lvCicle_footer);
		pull_listiew.setAdapter(recordMoodListAdapter);
		pull_listiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are shifted by one because of the header, so position 3 reads
				// lvMyCiclesData index 2; the footer row has no data and is skipped as well.
				if(position == 0 || view == lvCicle_footer) return;
				// position 0 is the pull-to-refresh header
				RecordMoodBean bean = (RecordMoodBean) lvMyCiclesData.get(position - 1);
				Intent intent = new Intent(TodayRecordMoodListActivity.this, TodayRecordMoodActivity.class);
				intent.putExtra("data",bean.getMood_date());
				intent.putExtra("Flag", true);
				startActivity(intent);
			}
		});
		pull_listiew.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// PullToRefreshListView receives scroll state through this call before the
				// load-more check runs.
				pull_listiew.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(!lvMyCiclesData.isEmpty()){
					boolean scrollEnd = false;//是否滑动到底部
					try {
						// The end counts as reached when the footer is the last visible row; if
						// getPositionForView throws, the list is treated as not at the end.
						if(view.getPositionForView(lvCicle_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					// The tag holds the load state. Only state 1 starts a load, and switching to 2
					// at once stops later scroll events from requesting the same page again.
					int lvDataState = StringUtils.toInt(pull_listiew.getTag());
					if(scrollEnd && lvDataState==1){
						pull_listiew.setTag(2);
						lvCicle_foot_more.setText(R.string.load_ing);
						lvNews_foot_progress.setVisibility(View.VISIBLE);
						//当前pageIndex
						int pageIndex = lvMyCiclesData.size()/20 + 1;
						// With 40 rows the next page is 40/20 + 1 = 3; with 25 rows, after a short
						// last page, it is 2.
						loadCircleData(pageIndex, lvCicleHandler, 3);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				pull_listiew.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}});
		//下拉刷新
		pull_listiew.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// The list is emptied and the adapter notified before the reload, so page 0 fills
				// an empty list instead of duplicating rows.
				lvMyCiclesData.clear();
				recordMoodListAdapter.notifyDataSetChanged();
				loadCircleData(0, lvCicleHandler, 2);
			}});
	}

	//请求+处理圈子list
	private void loadCircleData(final int pageIndex,final Handler handler,final int action){
		// Runs the request off the UI thread and reports only through the handler. On success,
		// what is the row count and obj is the list; on failure, what is -1 and obj is the
		// exception. arg1 carries the action code, and arg2 is always 1.
		new Thread(){
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", appContext.getLoginUid());
					params.put("page_no", pageIndex);
					params.put("page_size", 20);
					// The page size of 20 sent here must match the 20 used for pageIndex and
					// passed to getLvHandler.
					list = ApiClient.getDataList(application, params,"Mood/getMoodList", RecordMoodBean.class, "parseMoodList");
					msg.what = list.size();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	//初始化listitem数据
	private void initFrameListViewData() {
		// The handler is given the same page size of 20; the first load runs only while no rows
		// are present.
		lvCicleHandler = this.getLvHandler(pull_listiew, recordMoodListAdapter,lvCicle_foot_more, lvNews_foot_progress,20);
		if(lvMyCiclesData.isEmpty())
			loadCircleData(0, lvCicleHandler, 1);
	}

	@Override
	public void onChange(List<Base> data) {
		super.onChange(data);

		// Appends each delivered page to the adapter's list, so pages build up in the order they
		// arrive.
		lvMyCiclesData.addAll(data);

	}
}
