/*
 * Shows the user's followed articles of type 1 as a list and opens a detail screen for whichever
 * row is tapped. The fetch does not run here: getMyFollowOne hands a Task to LoadingActivity, and
 * the list comes back in onActivityResult under request code 91. That result feeds the adapter and
 * also the static bean_read3, which the click listener reads by position. The fetch runs again in
 * onRestart, so the list reloads whenever the screen comes back after being stopped.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.CollectionAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.AllMealList;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayReadCollectionActivity extends BaseActivity {

	/**
	 * Holds the last fetched list so the click listener can look up the row's URL and image id by
	 * position. It is refilled from the same "result" extra as the adapter, so positions line up.
	 */
	public static ArrayList<AllMealList> bean_read3;
	private ListView read_list;

	private CollectionAdapter collectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_collection);
		
		// 初始化布局
		read_list = (ListView) findViewById(R.id.read_list);
		// 设置每条数据的点击监听
		read_list.setOnItemClickListener(new OnItemClickListenerImpl());
		// 获取数据进行展示
		getMyFollowOne();
	}

	// 获取收藏的数据
	private void getMyFollowOne() {
		// The Task's first argument, 91, matches the request code passed to startActivityForResult
		// and the check in onActivityResult. Only page 1 is requested.
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("article_type", 1);
		params.put("page_no", 1);
		Task task = new Task(91, params, 2, "Article/getMyFollow",
				AllMealList.class, "getToday_Read");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 91);
	}

	/*
	 * 每条数据的点击监听
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 记录点击的位置并跳转详情界面
			Intent in_start = new Intent(TodayReadCollectionActivity.this,
					CancelReadActivity.class);
			// Records the tapped position in TodayReadActivity's shared map, keyed by its string
			// form. For example, row 3 is stored as key "3" with value 3.
			TodayReadActivity.map_int.put("" + position, position);
			in_start.putExtra("which", 1);
			in_start.putExtra("url_today", bean_read3.get(position).getAr_url());
			in_start.putExtra("today_article_id",
					bean_read3.get(position).getImage_id());
			startActivity(in_start);
		}
	}

	/*
	 * 获取最新数据
	 */
	@Override
	protected void onRestart() {
		// Runs before super.onRestart, so returning to this screen starts a fresh fetch.
		getMyFollowOne();
		super.onRestart();
	}

	/*
	 * 数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 means the Task succeeded. Any other code is read as failure, and its
		// "error" extra is shown as an AppException toast.
		if (requestCode == 91) {
			if (resultCode == 1) {
				// 设定适配器
				collectAdapter = new CollectionAdapter(this,
						(ArrayList<AllMealList>) data
								.getSerializableExtra("result"));
				read_list.setAdapter(collectAdapter);
				// The "result" extra is read a second time here, once for the adapter and once for
				// bean_read3.
				bean_read3 = (ArrayList<AllMealList>) data
						.getSerializableExtra("result");
			} else {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(appContext);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	protected void onDestroy() {
		System.out
				.println("*******************ondestroy********************");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out
				.println("*******************onpause********************");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out
				.println("*******************onstop********************");
	}
}
