/*
 * Lists the user's exam records in a pull-to-refresh list and opens screens to add a record or
 * view one. Each onResume clears the shown data and loads page 0 on a background thread. Results
 * are posted to the Handler from getLvHandler, and onChange appends delivered items to
 * lvMyCiclesData, which the adapter displays. Scrolling to the footer requests the next page, and
 * pulling down reloads from page 0. refresh with the "getExamDetail" flag opens the detail screen
 * for the returned bean.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.ChanJianListAdapter;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.model.ChanJianDetailBean;
import com.quavibex.luckymom.model.ChanJianListBean;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.ImageUtils;
import com.quavibex.luckymom.utils.PullToRefreshListView;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChanJianActivity extends BaseActivity implements android.view.View.OnClickListener{
    private PullToRefreshListView pull_listiew;
	private ImageButton add_chanjian;
	private ChanJianListAdapter adapter;
	private View lvCicle_footer;
	private TextView lvCicle_foot_more;
	private ProgressBar lvNews_foot_progress;
	private int screenW;
	/**
	 * Holds the latest page fetched by loadCircleData and is written on the worker thread;
	 * lvMyCiclesData is the list the adapter shows.
	 */
	private List<Base> list=new ArrayList<Base>();
	private ArrayList<Base> lvMyCiclesData = new ArrayList<Base>();
	/**
	 * Rebuilt in initFrameListViewData on every onResume. loadCircleData posts to it, so it must
	 * exist before a load starts; initFrameListViewData sets it before its first call.
	 */
	private Handler lvCicleHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		setContentView(R.layout.activity_chanjian_main);
		// Imageloader的初始化
		ImageUtils.initImageLoader(this);
		initCircleListView();
	}

	@Override
	public void init() {
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		initFrameListViewData();
	
	}
	@Override
	public void refresh(Object... param) {
        // param[0] is a flag string. Only "getExamDetail" is handled, with param[1] a
        // ChanJianDetailBean whose id, exam name and exam id go to ChanJianAddDetailActivity.
        String flag=(String)param[0];
        if ("getExamDetail".equals(flag)) {
        	ChanJianDetailBean bean=(ChanJianDetailBean) param[1];
        	Intent intent=new Intent(ChanJianActivity.this,ChanJianAddDetailActivity.class);
        	intent.putExtra("user_exam_id", bean.getId());
        	intent.putExtra("name", bean.getExam_name());
        	intent.putExtra("exam_id", bean.getExam_id());
        	startActivity(intent);
        } 
	}
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.add_chanjian:
			Intent intent=new Intent(ChanJianActivity.this,ChanJianAddActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * 初始化动态
	 */
	private void initCircleListView() {
		add_chanjian=(ImageButton) findViewById(R.id.add_chanjian);
	    add_chanjian.setOnClickListener(this);
		adapter = new ChanJianListAdapter(appContext, lvMyCiclesData,ChanJianActivity.this,screenW);
		lvCicle_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvCicle_foot_more = (TextView) lvCicle_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvCicle_footer.findViewById(R.id.listview_foot_progress);
		pull_listiew = (PullToRefreshListView) findViewById(R.id.pull_listiew);
		pull_listiew.addFooterView(lvCicle_footer);// 添加底部视图 必须在setAdapter前
		pull_listiew.setAdapter(adapter);
		pull_listiew.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		pull_listiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 if (position==0) {
					
				}else if (view == lvCicle_footer) {
				} else {
					 
				}
			}
		});
		pull_listiew.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwards each event to PullToRefreshListView itself, so its pull handling keeps
				// working under this listener.
				pull_listiew.onScrollStateChanged(view, scrollState);
				if (lvMyCiclesData.isEmpty())
					return;
				boolean scrollEnd = false;
				try {
					// scrollEnd is true only when the footer is the last visible row. If
					// getPositionForView throws, for example because the footer is not laid out,
					// that counts as not at the end.
					if (view.getPositionForView(lvCicle_footer) == view.getLastVisiblePosition()){
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				StringUtils.toInt(pull_listiew.getTag());
				if (scrollEnd) {
					int m=0;
					// Counts the loaded records by adding up each group's getChanBean() size,
					// since every ChanJianListBean item holds several records.
					for (int i = 0; i < lvMyCiclesData.size(); i++) {
				    	ChanJianListBean bean=(ChanJianListBean) lvMyCiclesData.get(i);
						m+=bean.getChanBean().size();
					}
					// Pages hold 20 records, so a total that is zero or not a multiple of 20 means
					// the last page was short. For example, 40 records give curPage 40/20+1 = 3,
					// while 35 stops here.
					if (m == 0 || m % 20 != 0)
						return;
					int curPage = m/ 20 + 1;
					pull_listiew.setTag(2);
					lvCicle_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 marks a load-more, 2 a pull refresh and 1 the first load. The value
					// reaches the handler in msg.arg1.
					loadCircleData(curPage, lvCicleHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pull_listiew.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);
			}
		});
		pull_listiew.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Clears the shown data before requesting page 0, so the fresh results replace it
				// instead of being appended.
				lvMyCiclesData.clear();
				adapter.notifyDataSetChanged();
				loadCircleData(0, lvCicleHandler, 2);
			}
		});

	}

	/**
	 * 请求具体的动态数据
	 * 
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadCircleData(final int pageIndex, final Handler handler,final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				if (action == 2) {
				} else if (action == 3) {
				}
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", appContext.getLoginUid());
					params.put("page_no", pageIndex);
					params.put("page_size", 20);
					 // Runs the network call on this worker thread. On success, what holds the
					 // item count and obj holds the list. On failure, what is -1 and obj is the
					 // exception, so the handler can tell the two apart by what.
					 list = ApiClient.getDataList(application,params, "UserExam/getExamList", ChanJianDetailBean.class, "parseChanJianList");
					System.out.println("这个值是________"+list.size());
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
	/**
	 * 初始化列表数据
	 */
	private void initFrameListViewData() {
		// Clearing first makes the isEmpty check below always pass, so every onResume reloads page
		// 0.
		lvMyCiclesData.clear();
		lvCicleHandler = this.getLvHandler(pull_listiew,adapter,lvCicle_foot_more,lvNews_foot_progress,20);
		if (lvMyCiclesData.isEmpty()) {
			loadCircleData(0, lvCicleHandler, 1);
		}
		
	}

	@Override
	public void onChange(List<Base> data) {
		super.onChange(data);
		// Appends the delivered data, so successive pages build up the list. Pull refresh and
		// onResume clear it beforehand.
		lvMyCiclesData.addAll(data);
	}
	
}
