/*
 * Shows a form for one prenatal-check entry with fundal height (GG), abdominal girth (FW), a
 * description and attached picture ids, and posts it to the server. Intent extras pick the mode:
 * with "fromCheckHistory" set, an existing RecordExamHistoryBean fills the form and submission
 * goes to the modify endpoint; otherwise the form is blank, the same day's records are listed
 * below it, and submission adds a record. The picture id list is shared by the image adapter, the
 * history loader and the request builder. Views must be bound in initView before onResume fetches
 * the list or the title button submits.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.ImageAdapter;
import com.norsaza.luckmom.pregnant.adapter.RecordExamHistoryAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordExamHistoryBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;
import com.norsaza.luckmom.pregnant.widget.MyMesureGridView;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 产检记录（宫高、腹围）
 * 
 */
public class RecordGongGaoActivity extends BaseActivity {

	/**
	 * Container for the same-day history list; hidden in edit mode and whenever the loaded list is
	 * empty.
	 */
	private ViewGroup mLayHistory;
	private MyMesureListView mListPregCheck;
	private RecordExamHistoryAdapter mAdapterRecordExamHistory;
	private List<RecordExamHistoryBean> mListRecordExamHistory;
	private EditText mEdtTxtGongGaoSize;
	private EditText mEdtTxtFuWeiSize;
	private ViewGroup mLayGongGao;
	private ViewGroup mLayFuWei;

	/**
	 * Shown in place of mLayHistory when the day's query returns no records.
	 */
	private View mLayNull;
	private EditText mEdtTxtExam;// 检查

	private TextView mTxtTitleBar;
	private MyMesureGridView mGViewPicture;
	private ImageAdapter mImgAdapter;
	/**
	 * Date string from the "date" extra, sent as exam_date in both add and query requests; null or
	 * empty is sent as "".
	 */
	private String mStrExamDate;// 产检力记录日期

	private static final String TAG = "RecordGongGaoActivity";
	private final int IMG_VALUE = 1;
	private final int HISTORY_VALUE = 2;
	/**
	 * Set once from the intent in initView; picks edit mode, which changes the endpoint, skips the
	 * history query in onResume and just finishes after saving.
	 */
	private boolean fromCheckHistory = false;

	private RecordExamHistoryBean mRecordExamHistory;// 被修改的产检历史记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_gonggao);
		createTitle();
		initView();
		// Clears the double-submit guard used by SureRequest; it starts false anyway.
		isSubmitFinish = false;

	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;// 标题是否需要返回键
		mStrTitle = getString(R.string.ly_gonggao_fuwei);// 设置标题名称
		mStrTitleRight = getString(R.string.sure);
		initTitleView();// 注意初始化标题的时机（要放在 setstrtitle 之后）
		// The title's right-hand "sure" button is the form's only submit action.
		mVTitleRight.setOnClickListener(new SureRequest());

	}

	private void initView() {

		mLayHistory = (ViewGroup) findViewById(R.id.pregcheck_linear_check_history);
		mListPregCheck = (MyMesureListView) findViewById(R.id.lv_pregcheck_history);

		mLayGongGao = (ViewGroup) findViewById(R.id.lay_gonggao);
		// The listener reads mEdtTxtGongGaoSize at click time, so it is fine that the field is
		// assigned further down in this method.
		mLayGongGao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mEdtTxtGongGaoSize.setFocusable(true);
				mEdtTxtGongGaoSize.setFocusableInTouchMode(true);
				mEdtTxtGongGaoSize.requestFocus();

				// 借用工具类弹出软件盘
				CommonUtils.showSoftInputView(RecordGongGaoActivity.this,
						mEdtTxtGongGaoSize);

			}

		});

		mLayFuWei = (ViewGroup) findViewById(R.id.lay_fuwei);
		mLayFuWei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mEdtTxtFuWeiSize.setFocusable(true);
				mEdtTxtFuWeiSize.setFocusableInTouchMode(true);
				mEdtTxtFuWeiSize.requestFocus();

				// 借用工具类弹出软件盘
				CommonUtils.showSoftInputView(RecordGongGaoActivity.this,
						mEdtTxtFuWeiSize);

			}

		});

		mEdtTxtGongGaoSize = (EditText) findViewById(R.id.et_gonggao_size);
		mEdtTxtGongGaoSize.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Keeps the field from ever being empty by putting back a single space; the new
				// text " " is not empty, so this callback does not keep re-triggering. The space
				// can then be sent as the GG value.
				if (s.toString().equals("")) {
					mEdtTxtGongGaoSize.setText(" ");
				}

			}

		});
		Editable edtTxtGongGao = mEdtTxtGongGaoSize.getText(); // 获取EditText的文字
		// Moves the cursor to the end of the current text.
		Selection.setSelection(edtTxtGongGao, edtTxtGongGao.length());

		mEdtTxtFuWeiSize = (EditText) findViewById(R.id.et_fuwei_size);
		mEdtTxtFuWeiSize.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().equals("")) {
					// Same empty-to-space rule as the fundal height field, so FW may also be sent
					// as " ".
					mEdtTxtFuWeiSize.setText(" ");
				}

			}

		});
		Editable edtTxtFuWei = mEdtTxtFuWeiSize.getText(); // 获取EditText的文字
		Selection.setSelection(edtTxtFuWei, edtTxtFuWei.length());

		mStrExamDate = getIntent().getStringExtra("date");
		mLayNull = findViewById(R.id.pregcheck_null);
		mEdtTxtExam = (EditText) findViewById(R.id.record_et);
		mGViewPicture = (MyMesureGridView) findViewById(R.id.record_meal_gridv);

		mListRecordExamHistory = new ArrayList<RecordExamHistoryBean>();
		mListPictureId = new ArrayList<Integer>();
		// mImgHandler is handed to the adapter so picture events in the grid come back to this
		// activity.
		mImgAdapter = new ImageAdapter(RecordGongGaoActivity.this,
				mListPictureId, mImgHandler);
		mGViewPicture.setAdapter(mImgAdapter);
		// HISTORY_VALUE and mLayHistory are passed to the adapter; onReadCache builds a new
		// adapter the same way when data arrives.
		mAdapterRecordExamHistory = new RecordExamHistoryAdapter(
				RecordGongGaoActivity.this, mListRecordExamHistory,
				HISTORY_VALUE, mLayHistory);

		mListPregCheck.setAdapter(mAdapterRecordExamHistory);

		mTxtTitleBar = (TextView) findViewById(R.id.title_middle_text);
		CommonUtils.hideSoftInputView(RecordGongGaoActivity.this);

		fromCheckHistory = getIntent().getBooleanExtra("fromCheckHistory",
				false);
		if (fromCheckHistory) {
			mTxtTitleBar.setText(R.string.ly_title_modify);
			mEdtTxtExam.setHint(R.string.ly_check_report);
			mLayHistory.setVisibility(View.GONE);
			// Edit mode fills every field from this bean; if the extra is missing the form stays
			// blank but the modify URL is still used on submit.
			mRecordExamHistory = (RecordExamHistoryBean) getIntent()
					.getSerializableExtra("checkHistoryBean");
			if (mRecordExamHistory != null) {
				String checkContent = mRecordExamHistory.getDescription();
				mEdtTxtExam.setText(StringUtils.isEmpty(checkContent) ? ""
						: checkContent);

				String imageIds = mRecordExamHistory.getImg_files(); // 图片Ids
				ShowHistoryPicture(imageIds);

				// String.valueOf turns the stored value into text and the cursor is placed after
				// it, e.g. "32" leaves the cursor at position 2.
				String strEdit = String.valueOf(mRecordExamHistory.getGG());
				mEdtTxtGongGaoSize.setText(strEdit);
				mEdtTxtGongGaoSize.setSelection(strEdit.length());

				strEdit = String.valueOf(mRecordExamHistory.getFW());
				mEdtTxtFuWeiSize.setText(String.valueOf(strEdit));
				mEdtTxtFuWeiSize.setSelection(strEdit.length());
			}
		} else {
			mTxtTitleBar.setText(R.string.ly_gonggao_fuwei);
			mEdtTxtExam.setHint(R.string.ly_check_report);
		}

	}

	/**
	 * 显示历史记录的图片
	 * 
	 * @param imageIds
	 */
	private void ShowHistoryPicture(String imageIds) {

		// Turns a comma-separated id string into integers appended to the picture list, e.g. "3,7"
		// adds 3 and 7. An empty or null string adds nothing; a non-numeric piece makes
		// Integer.valueOf throw NumberFormatException.
		if (!StringUtils.isEmpty(imageIds)) {
			String[] picIds = imageIds.split(",");
			for (int i = 0; i < picIds.length; i++) {
				mListPictureId.add(Integer.valueOf(picIds[i]));
			}
		}

	}

	private boolean isSubmitFinish = false;

	/**
	 * 提交数据
	 * 
	 */
	private class SureRequest implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			// The flag blocks repeated taps from sending duplicate requests; every result callback
			// clears it so the user can try again.
			if (!isSubmitFinish) {
				isSubmitFinish = true;
				RequestAddOrModifyEexam();
			}

		}
	}

	/**
	 * Any message from the image adapter, whatever its what value, just calls imageChooseItemd.
	 */
	Handler mImgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			imageChooseItemd();
		};
	};

	/**
	 * Created on the thread that builds the activity, so work posted here runs on the UI thread.
	 * IMG_VALUE refreshes the picture grid and HISTORY_VALUE refreshes the history list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMG_VALUE:
				mImgAdapter.notifyDataSetChanged();
				break;
			case HISTORY_VALUE:
				mAdapterRecordExamHistory.notifyDataSetChanged();
			default:
				break;
			}

		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 请求数据
		if (!fromCheckHistory) {
			// Runs on every resume, not only the first, so the list is queried again after
			// returning from another screen.
			requestGetListByDay();
		}
	}

	@Override
	public void refreshImageViews(File file) {

		// Only posts a refresh of the picture grid; the file argument is not used here.
		mHandler.sendEmptyMessage(IMG_VALUE);
	}

	/**
	 * 新增或修改产检记录
	 */
	private void RequestAddOrModifyEexam() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication
				.getInstance().getLoginInfo().getUser_id())));
		list.add(new BasicNameValuePair("exam_desc", mEdtTxtExam.getText()
				.toString()));
		// Joins ids with a trailing comma and then drops it, e.g. [3, 7] gives "3,7,", then "3,7";
		// an empty list stays "".
		String img_file_ids = "";
		for (int i : mListPictureId) {
			img_file_ids += i + ",";
		}
		if (img_file_ids.endsWith(",")) {
			img_file_ids = img_file_ids.substring(0, img_file_ids.length() - 1);
		}
		list.add(new BasicNameValuePair("img_file_ids", img_file_ids));

		Time time = new Time();
		time.setToNow();
		list.add(new BasicNameValuePair("exam_date",
				StringUtils.isEmpty(mStrExamDate) ? "" : mStrExamDate));
		String url = "http://api.example/userExam/addExam";
		// Edit mode changes the endpoint and adds user_exam_id so the server knows which record to
		// update.
		if (fromCheckHistory) {
			if (mRecordExamHistory != null) {
				list.add(new BasicNameValuePair("user_exam_id",
						String.valueOf(mRecordExamHistory.getId())));
			}
			url = "http://api.example/UserExam/modifyExam";
		}
		list.add(new BasicNameValuePair("GG", mEdtTxtGongGaoSize.getText()
				.toString()));
		list.add(new BasicNameValuePair("FW", mEdtTxtFuWeiSize.getText()
				.toString()));
		// requestGetListByDay sends the same 14, so the query returns records of the kind this
		// screen saves.
		list.add(new BasicNameValuePair("exam_id", String.valueOf(14)));// 产检值是14
		ApiClient.postNormal(this, url, list, new NetWorkLisner() {

			@Override
			public void onStop() {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onResultAllSuccess(JsonObject responseData) {
				// Both success callbacks act the same: clear the guard, then open the diary for a
				// new record or just close for an edit.
				isSubmitFinish = false;
				if (!fromCheckHistory) {
					addDataSuccess();
				} else {
					finish();
				}
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				isSubmitFinish = false;
				if (!fromCheckHistory) {
					addDataSuccess();
				} else {
					finish();
				}
			}

			@Override
			public void onFail() {
				isSubmitFinish = false;
			}

			@Override
			public void onError(ErrorBean errorBean) {
				super.onError(errorBean);
				isSubmitFinish = false;
			}
		});
	}

	/**
	 * 数据上传成功
	 */
	private void addDataSuccess() {
		// finish() does not stop this method, so the diary activity below is still started.
		finish();
		// 如果添加数据，跳转到日记界面
		Intent r_intent = new Intent(RecordGongGaoActivity.this,
				PregnantDiaryActivity.class);
		// Opens the diary with log type 8.
		r_intent.putExtra("currentLogType", 8);
		startActivity(r_intent);
	}

	/**
	 * 根据日期查询产检记录
	 */
	private void requestGetListByDay() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication
				.getInstance().getLoginInfo().getUser_id())));
		list.add(new BasicNameValuePair("exam_date",
				StringUtils.isEmpty(mStrExamDate) ? "" : mStrExamDate));
		list.add(new BasicNameValuePair("exam_id", String.valueOf(14)));// 产检值是14
		String url = "http://api.example/UserExam/getExamListByDay";
		// Only onReadCache handles the response; onResultSuccess is empty, so the list is filled
		// only when gotCache is true.
		ApiClient.postHaveCache(true, this, url, list, new NetWorkLisner() {

			@Override
			public void onStop() {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {

			}

			@Override
			public void onReadCache(String cacheStr, boolean gotCache) {
				if (gotCache) {
					Gson gson = new Gson();
					JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
					// A JSON null result leaves the list and views as they were; any non-null
					// value that is not an array makes getAsJsonArray throw.
					if (!js.isJsonNull()) {
						JsonArray resultList = js.getAsJsonArray();
						LYLog.i(TAG, "resultList====" + resultList.toString());
						if (!resultList.isJsonNull()) {
							List<RecordExamHistoryBean> historyList = gson
									.fromJson(
											resultList,
											new TypeToken<List<RecordExamHistoryBean>>() {
											}.getType());
							// Replaces rather than appends, so repeated resumes do not duplicate
							// entries.
							mListRecordExamHistory.clear();
							mListRecordExamHistory.addAll(historyList);
							if (mListRecordExamHistory.size() > 0) {
								mListPregCheck.setFocusableInTouchMode(false);
								// A new adapter is built and set on each load with data; the
								// HISTORY_VALUE message below then notifies whichever adapter is
								// current.
								mAdapterRecordExamHistory = new RecordExamHistoryAdapter(
										RecordGongGaoActivity.this,
										mListRecordExamHistory, HISTORY_VALUE,
										mLayHistory);
								mListPregCheck
										.setAdapter(mAdapterRecordExamHistory);
								mLayNull.setVisibility(View.GONE);
								mLayHistory.setVisibility(View.VISIBLE);
							} else {
								mLayHistory.setVisibility(View.GONE);
								mLayNull.setVisibility(View.VISIBLE);
							}
						}
						// Sent for any non-null result, even when the list came back empty.
						mHandler.sendEmptyMessage(HISTORY_VALUE);
					}
				}
			}

			@Override
			public void onFail() {

			}
		});
	}
}
