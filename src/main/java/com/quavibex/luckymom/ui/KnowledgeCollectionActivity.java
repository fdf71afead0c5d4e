/*
 * Shows the articles the logged-in user follows and opens one when its row is tapped. The fetch
 * runs through LoadingActivity with a Task, and the list comes back in onActivityResult under
 * request code 91. There it fills the adapter and the static bean_know. The click listener reads
 * bean_know by row position, so taps only work after a fetch has succeeded. The list is fetched
 * again on every restart.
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
import com.quavibex.luckymom.login.TaskType;
import com.quavibex.luckymom.model.AllMealList;

import java.util.ArrayList;
import java.util.HashMap;

public class KnowledgeCollectionActivity extends BaseActivity {
	private ListView read_list;
	private CollectionAdapter collectAdapter;
	/**
	 * Static so the row click listener can map a position to its article; it holds the last list
	 * returned with result code 1.
	 */
	public static ArrayList<AllMealList> bean_know;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_collection);
		read_list=(ListView) findViewById(R.id.read_list);
		read_list.setOnItemClickListener(new OnItemClickListenerImpl());
		getMyFollow();
	}
	//获取服务器数据
			private void getMyFollow() {
				Intent intent = new Intent(this,LoadingActivity.class);
				Bundle mBundle = new Bundle();
				final HashMap params = new HashMap();
				params.put("user_id",appContext.getLoginUid());
				params.put("article_type",2);	
				params.put("page_no",1);
				// The request code 91 passed to startActivityForResult below must match the check
				// in onActivityResult. The params always ask for page_no 1, and no later page is
				// requested here.
				final Task task = new Task(91,params,2,"Article/getMyFollow",
						AllMealList.class,"getToday_Read");
				mBundle.putSerializable("task", task);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 91);
			}

			@Override
			protected void onRestart() {
				// Runs each time the activity returns from the stopped state, so the list is
				// rebuilt from the server rather than kept from before.
				getMyFollow();
				super.onRestart();
			}

			@Override
			protected void onStart() {
				super.onStart();
			}

			@Override
			protected void onResume() {
				super.onResume();
			}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==91){
			if(resultCode==1){
				// LoadingActivity returns code 1 with the list under "result". Any other code with
				// non-null data carries an AppException under "error".
				collectAdapter=new CollectionAdapter(this,(ArrayList<AllMealList>) data.getSerializableExtra("result"));
				read_list.setAdapter(collectAdapter);
				bean_know=(ArrayList<AllMealList>) data.getSerializableExtra("result");
			}else if(data!=null){
				((AppException) data.getSerializableExtra("error")).makeToast(appContext);
				
			}
			
		}else if(requestCode==100){
			collectAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}
	// 内部类
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in_start=new Intent(KnowledgeCollectionActivity.this,CancelReadActivity.class);
			// The tapped position goes into TodayReadActivity.map_int and TaskType.FLAG_KNOW. The
			// URL and image id come from bean_know at that same position, which lines up only
			// while the adapter shows that same list.
			TodayReadActivity.map_int.put(""+position, position);
			in_start.putExtra("which", 2);
			in_start.putExtra("url", bean_know.get(position).getAr_url());
			in_start.putExtra("know_article_id", bean_know.get(position).getImage_id());
			TaskType.FLAG_KNOW=position;
			startActivity(in_start);	
		}
	
	}
}
