/*
 * Records one day's mood, made up of an overall rating, keyword tags and an optional text note. On
 * open it asks LoadingActivity for that date's saved mood (code 53) and pre-fills the radio group,
 * keyword grid and note. The keyword grid and this activity share the list of selected indexes
 * into strArray. The note is edited in TodayRecordMoodAddContentActivity (code MOOD_ADD) and kept
 * in content. Submitting checks the rating and keywords, sends everything to Mood/logMood (code
 * 52) and closes the screen on success.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.RecordMoodAddKeyAdapter;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BloodPressureBean;
import com.quavibex.luckymom.model.TodayRecordMoodBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 今日情绪的记录
 */
public class TodayRecordMoodActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mood_date_tv;// 当前的日期

	private TextView mood_tijiao;// 提交

	private GridView tag_gridview; // 选择关键词的布局
	/**
	 * Shared by reference with the adapter, so adding indexes here and calling
	 * notifyDataSetChanged changes what the grid shows as selected.
	 */
	List<Integer> list; // 最终确定署哪几个选项是选中的
	private RecordMoodAddKeyAdapter adapter; // 选择心情关键词的适配器

	private RelativeLayout mood_jiyu_relative;// 心情寄语

	/**
	 * Null until the server returns a note or the editor returns text. It is sent as mood_log
	 * either way.
	 */
	private String content;// 初始化心情内容
	
	private RadioGroup mood_group;// 总体评价的布局

	/**
	 * Request code for the note editor. It differs from 52 and 53, so onActivityResult can tell
	 * the three results apart.
	 */
	public static final int MOOD_ADD = 1;// REQUEST_CODE

	private TextView mood_content;// 心情寄语

	private TextView mood_null;// 心情寄语为空时的提示

	private ImageButton mood_chart_ib;// 心情图表按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_mood);
		initView();
	}

	private void initView() {

		mood_date_tv = (TextView) findViewById(R.id.mood_date_tv);
		// This date text is also sent as mood_date in both the load and the submit requests. It
		// has to be set before requestMoodGetMood runs below.
		mood_date_tv.setText(getIntent().getStringExtra("data"));
		tag_gridview = (GridView) findViewById(R.id.tag_gridview);
		list = new ArrayList<Integer>();
		adapter = new RecordMoodAddKeyAdapter(appContext, list);
		tag_gridview.setAdapter(adapter);
		mood_chart_ib = (ImageButton) findViewById(R.id.mood_chart_ib);
		mood_jiyu_relative = (RelativeLayout) findViewById(R.id.mood_jiyu_relative);
		mood_tijiao = (TextView) findViewById(R.id.mood_tijiao);
		mood_group = (RadioGroup) findViewById(R.id.mood_group);
		mood_content = (TextView) findViewById(R.id.mood_content);
		mood_null = (TextView) findViewById(R.id.mood_null);
		mood_jiyu_relative.setOnClickListener(this);
		mood_tijiao.setOnClickListener(this);
		mood_chart_ib.setOnClickListener(this);

		// 从心情曲线图跳转过来的隐藏图表按钮
		if (getIntent().getBooleanExtra("Flag", false)) {
			mood_chart_ib.setVisibility(View.GONE);
		}

		// 获取该日期的心情数据
		requestMoodGetMood();

	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mood_jiyu_relative:
			Intent intent = new Intent(TodayRecordMoodActivity.this,
					TodayRecordMoodAddContentActivity.class);
			intent.putExtra("content", content);// 当前的日记内容
			// Passes the current note so the editor opens with it filled in.
			startActivityForResult(intent, MOOD_ADD);
			break;

		case R.id.mood_tijiao: // 提交综合评价和关键词
			requestMoodLogMood();
			break;
		case R.id.mood_chart_ib:
			// 跳转心情图表
			Intent intent2 = new Intent(TodayRecordMoodActivity.this,
					TodayRecordMoodListActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * 提交心情数据到服务器
	 */
	protected void requestMoodLogMood() {
		// 先取得总体评价radiobutton的值
		int mood_evalue = 0;// 总体评价默认为0
		

		// Maps the checked radio button to a rating from 1 to 5. If none is checked, the rating
		// stays 0 and the submit stops below.
		switch (mood_group.getCheckedRadioButtonId()) {
		case R.id.radio1: {
			mood_evalue = 1;
			break;
		}
		case R.id.radio2: {
			mood_evalue = 2;
			break;
		}

		case R.id.radio3: {
			mood_evalue = 3;
			break;
		}
		case R.id.radio4: {
			mood_evalue = 4;
			break;
		}
		case R.id.radio5: {
			mood_evalue = 5;
			break;
		}
		}
		if (mood_evalue == 0) {
			Toast.makeText(appContext, "请选择一个总体评价", Toast.LENGTH_SHORT).show();
			return;
		}
		// The adapter builds the string of selected keywords. An empty or null string stops the
		// submit.
		String mood_key = adapter.keyFalg();// 关键词的标志位（通过字符串的形式返回几个选中的值）
		if ("".equals(mood_key) || mood_key == null) {
			Toast.makeText(appContext, "至少选择一个心情关键词做评价",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(TodayRecordMoodActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("mood_date", mood_date_tv.getText().toString());
		params.put("mood_evalue", mood_evalue);
		params.put("mood_key", mood_key);
		params.put("mood_log", content); // 不论content是否为空，都将上传到后台
		// The Task's first argument, 52, matches the request code handled first in
		// onActivityResult.
		Task task = new Task(52, params,
				1, "Mood/logMood",
				BloodPressureBean.class, "parse");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		TodayRecordMoodActivity.this.startActivityForResult(intent,
				52);

	}

	/**
	 * 从服务器获取该日期的心情数据
	 */
	private void requestMoodGetMood() {
		Intent intent = new Intent(TodayRecordMoodActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("mood_date", mood_date_tv.getText().toString());
		Task task = new Task(53, params, 2,
				"Mood/getMood", TodayRecordMoodBean.class, "ParseMood");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		TodayRecordMoodActivity.this.startActivityForResult(intent,
				53);

	}

	@Override
	// 从服务器获取到数据之后的处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 52) { // 提交单日心情到服务器
			if (resultCode == 1) {
				// 展示一个"记录成功"的提示并关闭本界面
				Toast.makeText(appContext, "记录成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error"))
						.makeToast(appContext);
			}
		}
		// 获取心情日记
		if (requestCode == MOOD_ADD && resultCode == 1) {
			// The editor returns result code 1 only when it has non-empty text, so the empty-note
			// hint can be hidden.
			content = data.getStringExtra("content");
			mood_content.setText(content);
			mood_null.setVisibility(View.GONE);

		}
		// 获取该日期的心情数据
		if (requestCode == 53 && resultCode == 1) {
			TodayRecordMoodBean data2 = (TodayRecordMoodBean) data
					.getSerializableExtra("result");
			System.out.println("dd" + data2.getMood_evalue() + data2.getMood_key() + data2.getMood_log());

			// A rating outside 1 to 5 leaves the group unchecked.
			switch (data2.getMood_evalue()) {
			case 1:
				mood_group.check(R.id.radio1);
				break;
			case 2:
				mood_group.check(R.id.radio2);
				break;
			case 3:
				mood_group.check(R.id.radio3);
				break;
			case 4:
				mood_group.check(R.id.radio4);
				break;
			case 5:
				mood_group.check(R.id.radio5);
				break;

			}

			if (data2.getMood_key() != null) { // 根据关键词的对应值设置背景
				String mystring = data2.getMood_key();
				// mood_key is a comma-separated list of keyword labels, and each label found in
				// strArray adds its index to list. For example, "幸福,焦虑" adds 2 and 9.
				String[] str_check = mystring.split(",");

				for (int i = 0; i < strArray.length; i++) {
					for (int a = 0; a < str_check.length; a++) {
						if (strArray[i].equals(str_check[a])) {
							list.add(i);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			// A null or empty note shows the hint. The literal string "null" is handled the same
			// way and also clears content.
			if (data2.getMood_log() == null || "".equals(data2.getMood_log())) {
				mood_null.setVisibility(View.VISIBLE);
			} else {
				if (!data2.getMood_log().equals("null")) {
					mood_content.setText("" + data2.getMood_log());
					content = data2.getMood_log();
					mood_null.setVisibility(View.GONE);
				} else {
					mood_content.setText("");
					content="";
					mood_null.setVisibility(View.VISIBLE);

				}

			}
		}

	}

	// 心情关键词标签
	private String[] strArray = { "喜悦", "自豪", "幸福", "舒畅", "平和", "兴奋", "高兴",
			"空格", "抑郁", "焦虑", "害怕", "紧张", "烦闷", "失眠", "敏感", "恐惧" };// 整个关键词

}
