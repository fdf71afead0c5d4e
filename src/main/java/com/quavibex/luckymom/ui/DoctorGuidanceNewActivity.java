/*
 * Shows the user's chat groups in a list and opens a chat screen for the tapped one. init calls
 * getchatList, which starts LoadingActivity with a Task under request code 79. onActivityResult
 * takes the returned list, stores it in list and binds it to the ListView through a new adapter.
 * The item click handler reads from that same list field, so the rows and the beans match only
 * once the result has arrived. The add button opens DoctorGuidanceActivity instead.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.DoctorServiceListAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.DoctorChatListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * titile:我的聊天群
 */
public class DoctorGuidanceNewActivity extends BaseActivity implements View.OnClickListener{

	private ListView lv_chat;
	/**
	 * Starts empty and is replaced as a whole by the loaded result, so a tap before loading
	 * finishes has no rows to hit.
	 */
	private List<DoctorChatListBean> list= new ArrayList<DoctorChatListBean>();
	private DoctorServiceListAdapter adapter;
	private ImageButton ib_add;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_guidance_new);
		initView();
	}

	private void initView() {
		ib_add = (ImageButton)findViewById(R.id.add_team);
		lv_chat = (ListView)findViewById(R.id.doctor_chat_list);
		ib_add.setOnClickListener(this);
		lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes the same list object that was given to the adapter in
				// onActivityResult, so the tapped row and the bean read here agree.
				DoctorChatListBean entityB = list.get(position);
				Intent intent = new Intent(DoctorGuidanceNewActivity.this, DoctorServiceActivity.class);
				intent.putExtra("team_id", entityB.getTeam_id());
				intent.putExtra("team_name", entityB.getTeam_name());
				// The group type picks the extra: 0 sends isCs=true, while 1 and 2 send guide_type
				// with the same number; any other type sends only the team id and name.
				if(entityB.getType() == 0 ){
					intent.putExtra("isCs", true);
				}else if(entityB.getType() == 1){;
					intent.putExtra("guide_type", 1);
				}else if(entityB.getType() == 2){
					intent.putExtra("guide_type", 2);
				}
				startActivity(intent);
			}
		});
	}
	@Override
	public void refresh(Object... param) 
	{
	}
	@Override
	public void init() 
	{
		super.init();
		getchatList();
	}
	public void getchatList()
	{  
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Request code 79 has to match both the startActivityForResult call below and the check in
		// onActivityResult, or the result is ignored.
		Task task = new Task(79, params, 3,"Users/getMyChatInfo", DoctorChatListBean.class,"getChatList");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent,79);	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_team:
			Intent intent = new Intent(this,DoctorGuidanceActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// LoadingActivity answers with 1 plus a "result" extra, or with -1 plus an "error" extra;
		// any other result code, such as a cancelled screen, leaves the list unchanged.
		if(requestCode == 79)
		{
			if(resultCode == 1){
				list  = (List<DoctorChatListBean>) data.getSerializableExtra("result");
				// A fresh adapter is built on each successful load rather than updating the old
				// one, so the ListView always shows exactly the latest list.
				adapter = new DoctorServiceListAdapter(list, appContext, this);
				lv_chat.setAdapter(adapter);
			}else if(resultCode == -1){
				AppException e = (AppException) data.getSerializableExtra("error");
                e.makeToast(this);
				
			}
		}
	}
}
