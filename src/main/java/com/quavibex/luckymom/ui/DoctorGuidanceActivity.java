/*
 * Lists doctor teams and opens either a team's detail or the customer-service chat. init calls
 * getTeamList, which starts LoadingActivity with a Task for Guid/getAllTeams. onActivityResult
 * then builds the list adapter from the returned teams and the screen size measured in initView.
 * Tapping a team starts DoctorTeamDetailActivity with its id, name and service and closes this
 * screen.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.DoctorTeamListAdapter;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.DoctorTeamBean;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorGuidanceActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_service;
	private ListView list_team;
	private DoctorTeamListAdapter adapter;
	private ArrayList<DoctorTeamBean> list;
	int rWidth;
	int rHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_guidance);
		initView();
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		appContext = new AppContext();
		tv_service = (TextView) findViewById(R.id.doctor_guidence_service);
		tv_service.setOnClickListener(this);
		list_team = (ListView) findViewById(R.id.doctor_team_list);
		// A zero cache color hint and a transparent selector remove the default highlight while
		// scrolling and pressing.
		list_team.setCacheColorHint(0);
		list_team.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(DoctorGuidanceActivity.this,
						DoctorTeamDetailActivity.class);
				// list is only set in onActivityResult, which also attaches the adapter, so rows
				// exist only once list is filled.
				intent.putExtra("team_id", list.get(position).getTeam_id());
				intent.putExtra("team_name", list.get(position).getTeam_name());
				intent.putExtra("team_service", list.get(position)
						.getTeam_service());
				DoctorGuidanceActivity.this.startActivity(intent);
				// Because this screen finishes here, backing out of the team detail does not
				// return to this list.
				DoctorGuidanceActivity.this.finish();
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept for the adapter created in onActivityResult.
		rHeight = dm.heightPixels;
		rWidth = dm.widthPixels;
	}

	@Override
	public void init() {
		getTeamList();
	}

	@Override
	public void refresh(Object... param) {

	}

	/** 获取医生团队列表接口 **/
	public void getTeamList() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Asks for the first page only, at most 20 teams.
		params.put("page_size", 20);
		params.put("page_no", 1);
		Task task = new Task(80, params,
				2, "Guid/getAllTeams",
				DoctorTeamBean.class, "getTeamList");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 80);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles every request code, though this screen only launches 80; code 1 carries an
		// ArrayList under result, and -1 carries an AppException under error.
		if (resultCode == 1) {
			list = (ArrayList<DoctorTeamBean>) data.getSerializableExtra("result");
			adapter = new DoctorTeamListAdapter(getApplicationContext(), list,
					DoctorGuidanceActivity.this, rWidth,rHeight);
			list_team.setAdapter(adapter);
		} else if (resultCode == -1) {
			((AppException) data.getSerializableExtra("error"))
					.makeToast(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_guidence_service:
			Intent intent = new Intent(DoctorGuidanceActivity.this,
					DoctorServiceActivity.class);
			// Passes team id 0 and isCs true instead of a listed team's id.
			intent.putExtra("team_id", 0);
			intent.putExtra("isCs", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
