/*
 * Lets the user pick an exam to add, from the locally stored check items plus a custom entry at
 * the end. Picking a stored item opens ChanJianAddDetailActivity with its name and id and closes
 * this screen. Picking the custom entry opens an edit dialog whose text comes back through refresh
 * with the "exam_name" flag. That text is sent to UserExam/addCustomExam via LoadingActivity with
 * request code 75. On success the detail screen opens for the created record and this screen
 * closes.
 */
package com.quavibex.luckymom.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.ChanJianNameAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.db.CheckItemBean;
import com.quavibex.luckymom.db.GenericDAO;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.ChanJianDetailBean;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.DialogHelper;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ChanJianAddActivity extends BaseActivity{
 private ListView add_listview_chanjian;
 private ChanJianNameAdapter adapter;
 private int screenWidth;
 private List<CheckItemBean> list;
 private Dialog dialogCur;
 private DialogHelper dialogHelper;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_chanjianadd);
	initview();
}
private void initview(){
	//初始化屏幕的宽度
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	screenWidth = dm.widthPixels;
	add_listview_chanjian=(ListView)this.findViewById(R.id.add_listview_chanjian);
	list= GenericDAO.getInstance(this).getlm_check();
	// The custom entry is appended last, so the click handler recognises it as the position equal
	// to list.size()-1.
	CheckItemBean item=new CheckItemBean();
	item.setName("自定义检查");
	list.add(item);
	adapter=new ChanJianNameAdapter(appContext,list);
	add_listview_chanjian.setAdapter(adapter);
	add_listview_chanjian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if (list.size()==position+1) {
				// The helper is created once and reused. dialogCur keeps the open dialog so it can
				// be dismissed when the request succeeds.
				if (dialogHelper == null) {
					dialogHelper = new DialogHelper(ChanJianAddActivity.this, appContext, screenWidth);
				}
				// Passes the same "exam_name" flag that refresh checks for to pick up the entered
				// name.
				dialogCur = dialogHelper.showEditPicker("自定义检查", "exam_name", "ChanJianAddActivity", "请输入检查名称", 0);
			}else{
           Intent intent=new Intent(ChanJianAddActivity.this,ChanJianAddDetailActivity.class);	
           intent.putExtra("name", list.get(position).getName());
           intent.putExtra("exam_id", list.get(position).getId());
           startActivity(intent);
           // Finishing removes this picker, so leaving the detail screen does not return to it.
           finish();
			}
	} });
}
@Override
public void init() {
	
}

@Override
public void refresh(Object... param) {
	String strFlag=(String) param[0];
	if ("exam_name".equals(strFlag)) {
		String exam_name=(String) param[1];
		requestModifyExamItems(exam_name);
	}
	
}
private void requestModifyExamItems(String exam_name) {
		Intent intent = new Intent(ChanJianAddActivity.this,LoadingActivity.class);
		Bundle mBundle = new Bundle();
		// Starts from the map returned by ApiClient.getShareParams, then adds the user id, today's
		// date from StringUtils.getDate and the typed exam name.
		HashMap<String, Object> params = ApiClient.getShareParams(application);
		params.put("user_id", appContext.getLoginUid());
		params.put("exam_date", StringUtils.getDate());
		params.put("exam_name", exam_name);
		Task task = new Task(75, params, 2, "UserExam/addCustomExam", ChanJianDetailBean.class, "parseAddExam");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 75);
}
@Override
protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == 75) {
		// Result code 1 means success, with the created ChanJianDetailBean under "result". Code -1
		// carries an AppException under "error", and other codes are ignored.
		if (resultCode == 1) { 
			dialogCur.dismiss();
			ChanJianDetailBean bean=(ChanJianDetailBean) data.getSerializableExtra("result");
			Intent intent=new Intent(ChanJianAddActivity.this,ChanJianAddDetailActivity.class);
			intent.putExtra("name", bean.getExam_name());
			intent.putExtra("exam_id", bean.getExam_id());
			// Unlike the stored-item path, this also passes user_exam_id, because addCustomExam
			// has already created the record and returned its id.
			intent.putExtra("user_exam_id",bean.getUser_exam_id());
			startActivity(intent);
			finish();
		} else if (resultCode == -1) { 
			AppException exce = (AppException) data.getSerializableExtra("error");
			exce.makeToast(appContext);
		}
	}
}

}
