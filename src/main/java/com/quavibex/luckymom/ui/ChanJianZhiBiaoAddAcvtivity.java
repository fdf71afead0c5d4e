/*
 * Edits the indicator values of one prenatal exam. Rows come from the local GenericDAO for exam_id
 * and can be prefilled, by position, from an itemValList extra. Tapping a row opens a radio picker
 * when its inputtype_id is 9 or more, and a text input dialog otherwise; DialogHelper reports the
 * choice back through refresh, which updates the row bean and the parallel itemValList. The submit
 * button sends every row to UserExam/modifyExamItems through LoadingActivity with request code 74,
 * and onActivityResult closes the screen on success.
 */
package com.quavibex.luckymom.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.ChanJianZhiBiaoAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.db.GenericDAO;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.ChanJianZhiBiaoBean;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ChanJianZhiBiaoAddAcvtivity extends BaseActivity implements
		View.OnClickListener {

	/** 孕期指标添加 **/
	private int exam_id;
	private int screenWidth;
	private int user_exam_id;
	private DialogHelper dialogHelper; // 对话框帮助类
	private Dialog dialog; // 对话框
	/**
	 * Maps option labels to numeric values for the row last opened in the radio picker; refresh
	 * reads it to set the chosen value's number.
	 */
	private Map<String, Integer> map = null;

	private ChanJianZhiBiaoAdapter adapter;
	private List<ChanJianZhiBiaoBean> list;// 数据源
	/**
	 * Holds row values in the same order as list; it stays empty until the first edit unless
	 * prefilled from the intent.
	 */
	private List<String> itemValList;// 原始数据值
	private GenericDAO genericDAO;
	private TextView tijiao, cancle_or_delete, zhibiao_title_tv;
	private ListView chanjian_zhibiao_listview;// 孕期指标列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanjian_zhibiao);
		initview();
	}

	private void initview() {
		exam_id = getIntent().getIntExtra("exam_id", 0);
		user_exam_id = this.getIntent().getIntExtra("user_exam_id", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		tijiao = (TextView) findViewById(R.id.tijiao);
		cancle_or_delete = (TextView) findViewById(R.id.cancle_or_delete);
		tijiao.setOnClickListener(this);
		cancle_or_delete.setOnClickListener(this);
		dialogHelper = new DialogHelper(this, appContext, screenWidth);
		chanjian_zhibiao_listview = (ListView) findViewById(R.id.chanjian_zhibiao_listview);
		zhibiao_title_tv = (TextView) findViewById(R.id.zhibiao_title_tv);
		zhibiao_title_tv
				.setText(this.getIntent().getStringExtra("name"));
		genericDAO = GenericDAO.getInstance(appContext);
		list = genericDAO.getItemCheckDetail(exam_id);
		itemValList = this.getIntent().getStringArrayListExtra("itemValList");
		if(itemValList == null || itemValList.size() == 0){
			itemValList = new ArrayList<String>();
		}else{
			// Entries are paired by index, so itemValList needs at least as many entries as list
			// has rows.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setDetail(itemValList.get(i));
			}
		}
		adapter = new ChanJianZhiBiaoAdapter(appContext, list);
		chanjian_zhibiao_listview.setAdapter(adapter);
		chanjian_zhibiao_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChanJianZhiBiaoBean bean = list.get(position);

				// The picker labels are the map's keys, collected in the map's own iteration
				// order.
				if (bean.getInputtype_id() >= 9) {
					try {
						map = genericDAO.getItemetail(bean.getInputtype_id());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Iterator it = map.entrySet().iterator();
					String strKey[] = new String[map.size()];
					int i = 0;
					while (it.hasNext()) {
						Map.Entry o = (Map.Entry) it.next();
						strKey[i] = (String) o.getKey();
						i++;
					}
					// 显示单选dialog
					dialog = dialogHelper.showRadioButtonPicker(strKey,
							bean.getName(), "Selector",
							"ChanJianZhiBiaoAddAcvtivity", position, "0");
				} else {
					dialog = dialogHelper
							.showEditPicker(bean.getName(), "Edit",
									"ChanJianZhiBiaoAddAcvtivity", "请输入",
									position);
				}
			}
		});

	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		// Callers pass the flag first, the new text second and the row position third as an
		// Integer.
		String strFlag = (String) param[0];
		if ("Edit".equals(strFlag)) {
			int position = (Integer) param[2];
			String str = (String) param[1];
			ChanJianZhiBiaoBean bean = list.get(position);
			bean.setDetail(str);
			// The first edit copies every row's current value so that indices match list before
			// one is replaced; e.g. with 5 rows and an edit at position 2, 5 values are added and
			// entry 2 is overwritten.
			if(itemValList.size() == 0){
				for (int i = 0; i < list.size(); i++) {
					itemValList.add(list.get(i).getDetail());
				}
				itemValList.set(position, str);
			}else{
				itemValList.set(position, str);
			}
			list.set(position, bean);
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		}

		if ("Selector".equals(strFlag)) {
			int position = (Integer) param[2];
			String str = (String) param[1];
			ChanJianZhiBiaoBean bean = list.get(position);
			bean.setDetail(str);
			// The chosen label must be a key of map, which was built when this row's picker was
			// opened.
			bean.setShuzhi(map.get(str));
			if(itemValList.size() == 0){
				for (int i = 0; i < list.size(); i++) {
					itemValList.add(list.get(i).getDetail());
				}
				itemValList.set(position, str);
			}else{
				itemValList.set(position, str);
			}
			list.set(position, bean);
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			requestModifyExamItems();
			break;
		case R.id.cancle_or_delete:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestModifyExamItems() {
		 Intent intent = new Intent(this,LoadingActivity.class);
		 Bundle mBundle = new Bundle();
		 HashMap<String, Object> params = ApiClient.getShareParams(application);
		 params.put("user_id", appContext.getLoginUid());
		 params.put("user_exam_id", user_exam_id);
		 // Each row contributes keys named after its sort value K. Picker rows send the value as
		 // both K and K_VAL. Other rows send K, then K_VAL as the value plus the unit in brackets,
		 // then K_UNIT; e.g. 120 with unit g/L gives 120(g/L).
		 for (int i = 0; i < list.size(); i++) {
			 ChanJianZhiBiaoBean bean = list.get(i);
			 if(bean.getInputtype_id() >= 9){
				 params.put(bean.getSort(), bean.getDetail());
				 params.put(bean.getSort() + "_VAL", bean.getDetail());
			 }else{
				 params.put(bean.getSort(), bean.getDetail());
				 params.put(bean.getSort() + "_VAL", bean.getDetail() + "(" + bean.getUnit() + ")");
				 params.put(bean.getSort() + "_UNIT", bean.getUnit());
			 }
		}
		 Task task = new Task(74,params,2,
				 "UserExam/modifyExamItems",TbUser.class,"parseForgetPass");
		 mBundle.putSerializable("task", task);
		 intent.putExtras(mBundle);
		 startActivityForResult(intent, 74);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 74:
			// Success shows a toast and closes the screen; -1 shows the AppException carried under
			// error.
			if (resultCode == 1) {
				Toast.makeText(appContext, "提交成功", 0).show();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("itemValList", (ArrayList<String>) itemValList);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(appContext);
			}
			break;

		default:
			break;
		}
	}

}
