/*
 * Shows a pull-to-refresh list of knowledge articles that loads 20 per page, either all articles
 * or keyword search results. loadData runs the request on a background thread and posts the
 * outcome to the handler built by getLvHandler. The Message carries the batch size or -1 in what,
 * the list or exception in obj, and the action in arg1: 1 for first load or search, 2 for pull
 * refresh, 3 for load more. onChange appends each batch to lvMembersData, which the adapter and
 * the static bean_know share. Tapping a row opens the article for a result, which updates that
 * row's is_follow.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class Knowledge_BaseActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView knowledge_list;
	private Handler lvCicleHandler;
	private View lvCicle_footer;
	private TextView lvCicle_foot_more;
	private ProgressBar lvNews_foot_progress;
	/**
	 * Item count read at the start of each loadData. The load-more page number is derived from it.
	 */
	private int lvCiclesSumData;
	private List<Base> lvMembersData = new ArrayList<Base>();
	private TodayReadAdapter readAdapter;
	private EditText disease_search_input;
	private TextView but;
	/**
	 * Keyed by the string form of the data index, with the index itself as the value; each tapped
	 * row is recorded here.
	 */
	public static TreeMap<String, Integer> map_int_know = new TreeMap<String, Integer>();
	/**
	 * Once a search is made this stays true. Pull refresh and load more then also hit the search
	 * endpoint with the stored keyword.
	 */
	private boolean isSearch = false;
	// 搜索的关键字
	private String searchKeyword = "";
	public static List<Base> bean_know;
	/**
	 * Lets the empty-result toast show only for the first batch after a search click.
	 */
	private boolean isSearchFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_base);
		initView();
		initFrameListViewData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Updates is_follow on the row whose index comes back under "position", defaulting to 0 if
		// absent.
		if (resultCode == 1) {
			((AllMealList) lvMembersData.get(data.getIntExtra("position", 0)))
					.setIs_follow(data.getStringExtra("is_follow"));
		}
	}

	private void initView() {
		disease_search_input = (EditText) findViewById(R.id.disease_search_input);
		but = (TextView) findViewById(R.id.but);

		but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isSearch = true;// 点击搜索后将开关打开

				isSearchFirst = true;// 点击搜索后做第一次搜索判断
				// Clears rows and redraws before the request, so stale rows do not show while the
				// first search page loads.
				lvMembersData.clear();
				readAdapter.notifyDataSetChanged();
				searchKeyword = disease_search_input.getText().toString();// 获取输入框内的字符串
				knowledge_list.clickRefresh();
				loadData(1, lvCicleHandler, 1);
			}
		});

		knowledge_list = (PullToRefreshListView) findViewById(R.id.knowledge_list);
		readAdapter = new TodayReadAdapter(2, this, appContext, lvMembersData);

		lvCicle_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvCicle_foot_more = (TextView) lvCicle_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvCicle_footer
				.findViewById(R.id.listview_foot_progress);
		knowledge_list.addFooterView(lvCicle_footer);// 添加底部视图 必须在setAdapter前
		knowledge_list.setAdapter(readAdapter);
		knowledge_list.setOnItemClickListener(new OnItemClickListenerImpl());
		knowledge_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				knowledge_list.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (lvMembersData.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw. In that case scrollEnd stays false and no page is
				// loaded.
				try {
					if (view.getPositionForView(lvCicle_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}
				int lvDataState = StringUtils
						.toInt(knowledge_list.getTag());
				// Loads more only when the list tag reads 1. Setting it to 2 first means later
				// scroll events fail this check, so the same page is not requested twice.
				if (scrollEnd && lvDataState == 1) {
					knowledge_list.setTag(2);
					lvCicle_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvCiclesSumData / 20 + 2;
					loadData(pageIndex, lvCicleHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				knowledge_list.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		knowledge_list
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull refresh starts again from page 1 with an empty list, so onChange
						// does not append duplicates.
						lvMembersData.clear();
						readAdapter.notifyDataSetChanged();
						loadData(1, lvCicleHandler, 2);
					}
				});
	}

	private void initFrameListViewData() {
		// The handler must exist before loadData posts to it. initView must run first because this
		// reads knowledge_list and readAdapter.
		lvCicleHandler = this.getLvHandler(knowledge_list, readAdapter,
				lvCicle_foot_more, lvNews_foot_progress, 20);
		lvMembersData.clear();
		readAdapter.notifyDataSetChanged();
		if (lvMembersData.isEmpty()) {
			loadData(1, lvCicleHandler, 1);
		}
	}

	protected void loadData(final int pageIndex, final Handler handler,
			final int action) {
		new Thread() {
			@Override
			public void run() {
				List<Base> list = null;
				// Read on the worker thread before the request, so it is the count before this
				// page is appended.
				lvCiclesSumData = lvMembersData.size();
				Message msg = new Message();
				if (action == 1 || action == 2) {

				} else if (action == 3) {

				}
				try {

					HashMap<String, Object> params = ApiClient
							.getShareParams(application);
						params.put("page_number", pageIndex);
						params.put("page_size", 20);
					// Search mode adds the keyword and user id and calls a different endpoint.
					// Paging params are the same for both.
					if (isSearch) {
						params.put("keyword", searchKeyword);
						params.put("user_id", appContext.getLoginUid());
						list = ApiClient
								.getDataList(
										application,
										params,
										"Article/getProfessionalArticleList",
										AllMealList.class, "getToday_Read");
					} else {
						list = ApiClient.getDataList(application, params,
								"Article/getAllProfessional", AllMealList.class,
								"getToday_Read");
					}

					// A null list would throw here and be reported the same way as a failed
					// request: what -1, the exception in obj.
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

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public void onChange(List<Base> data) {

		if (isSearch) {

			// The toast appears only if the first batch of a search is empty. isSearchFirst is
			// cleared after any batch, so later empty pages stay silent.
			if ((data.size() == 0) && isSearchFirst) {
				// 此处通知只一次
				Toast.makeText(appContext, "没有搜索到您查找的相关内容！", Toast.LENGTH_SHORT)
						.show();
			}
			isSearchFirst = false;
		}
		lvMembersData.addAll(data);

		// Assigns the same list object rather than a copy, so bean_know reflects every later clear
		// and append.
		bean_know = lvMembersData;
	}

	@Override
	public void onClick(View arg0) {

	}

	// 内部类
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row 0 holds no article, and data rows start at 1, so index position - 1 into
			// lvMembersData. Taps on the footer are ignored.
			if (position == 0 || view == lvCicle_footer)
				return;
			Intent in_start = new Intent(Knowledge_BaseActivity.this,
					TodayReadContentActivity.class);
			// The index goes out under the key "poistion", while onActivityResult reads "position"
			// back.
			in_start.putExtra("poistion", position - 1);
			in_start.putExtra("id", 2);
			in_start.putExtra("is_follow",((AllMealList) lvMembersData.get(position-1)).getIs_follow());
			TaskType.POISTIONS = position - 1;
			map_int_know.put(position - 1 + "", position - 1);
			in_start.putExtra("url", ((AllMealList) lvMembersData.get(position - 1))
					.getAr_url());
			startActivityForResult(in_start, 1);
		}
	}
}
