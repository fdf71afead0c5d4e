/*
 * Records or edits one pregnancy check entry: a text description, attached picture ids and five
 * optional B-chao measurements, which it posts to a remote service. onCreate finds the views, and
 * initView chooses new-entry mode or edit mode from the intent extras. onResume loads that day's
 * history list, but only in new-entry mode. The title's Sure button runs RequestAddOrModifyEexam,
 * and isSubmitFinish keeps it to one request at a time. Picture and history adapters are redrawn
 * through mHandler messages, and mImgHandler lets the image adapter call back into this activity.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norsaza.luckmom.pregnant.widget.MyMesureGridView;
import com.norsaza.luckmom.pregnant.widget.MyMesureListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 孕期-检查-记录相关
public class RecordExamActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtTitle;

	private EditText mEdtTxtExam;

	private ViewGroup mLayHistory;

	private View mLayNull;

	// 拍照按钮图片的识别参数
	private final int IMG_VALUE = 1;
	/**
	 * Message code for mHandler that redraws the history list after onReadCache has replaced its
	 * contents.
	 */
	private final int HISTORY_VALUE = 2;

	private ViewGroup mLayBChao;
	private ViewGroup mLayBChaoRecord;
	private ImageView mImgViewBChaoSwitch;
	private boolean fromCheckHistory = false; // 是否来自检查历史
	private boolean mBltBChaoSwitch = true; // B超检查结果的历史记录控制
	private boolean isSubmitFinish = false; // 是否正在提交

	private MyMesureGridView mGViewPicture;
	private ImageAdapter mImgAdapter;

	private MyMesureListView mListPregCheck;
	/**
	 * Backing list shared with mAdapterRecordExamHistory; onReadCache clears and refills this same
	 * list object rather than swapping it.
	 */
	private List<RecordExamHistoryBean> mListRecordExamHistory;
	/**
	 * Entry being edited, read from the "checkHistoryBean" extra in edit mode only; its id is sent
	 * as user_exam_id when modifying.
	 */
	private RecordExamHistoryBean mRecordExamHistory;
	private RecordExamHistoryAdapter mAdapterRecordExamHistory;

	/**
	 * From the "date" extra; sent as exam_date both when loading history and when submitting, as
	 * an empty string if absent.
	 */
	private String mStrExamDate;
	private ViewGroup mLayTETW;
	private ViewGroup mLayTEFW;
	private ViewGroup mLayTEGGT;
	private ViewGroup mLayTESDJ;
	private ViewGroup mLayTEYSZS;

	private EditText mEdtTxtHeadSize;
	private EditText mEdtTxtFuWeiSize;
	private EditText mEdtTxtGuGuTouSize;
	private EditText mEdtTxtShuangDingJingSize;
	private EditText mEdtTxtYangShuiZhiShuSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_record_meal);
		createTitle();
		createView();
		initView();
		// Starts with no submission in flight, so the first tap on Sure is accepted.
		isSubmitFinish = false;
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.ly_pregnant_check);
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
		// Sure gets its own listener so submitting never passes through the id switch in onClick.
		mVTitleRight.setOnClickListener(new SureRequest());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_chao_switch:
			// Turning the switch off also empties all five measurement fields, so turning it back
			// on shows blank fields; while off, submission sends "0" for each measurement whatever
			// the fields hold.
			if (mBltBChaoSwitch) {
				mBltBChaoSwitch = false;
				mImgViewBChaoSwitch.setImageResource(R.drawable.btn_off_rounded);
				mLayBChaoRecord.setVisibility(View.GONE);
				mEdtTxtHeadSize.setText("");
				mEdtTxtFuWeiSize.setText("");
				mEdtTxtGuGuTouSize.setText("");
				mEdtTxtShuangDingJingSize.setText("");
				mEdtTxtYangShuiZhiShuSize.setText("");
				CommonUtils.hideSoftInputView(this);
			} else {
				mBltBChaoSwitch = true;
				mImgViewBChaoSwitch.setImageResource(R.drawable.btn_on_rounded);
				mLayBChaoRecord.setVisibility(View.VISIBLE);
			}
			break;
		// Each measurement row's container forwards a tap to its own field, so tapping anywhere on
		// the row starts editing that value.
		case R.id.lay_RETW:
			editTextFocus(mEdtTxtHeadSize);
			break;
		case R.id.lay_REFW:
			editTextFocus(mEdtTxtFuWeiSize);
			break;
		case R.id.lay_REGGT:
			editTextFocus(mEdtTxtGuGuTouSize);
			break;
		case R.id.lay_RESDJ:
			editTextFocus(mEdtTxtShuangDingJingSize);
			break;
		case R.id.lay_REYSZS:
			editTextFocus(mEdtTxtYangShuiZhiShuSize);
			break;
		default:
			break;
		}
	}

	private void createView() {
		mTxtTitle = (TextView) findViewById(R.id.title_middle_text);
		mEdtTxtExam = (EditText) findViewById(R.id.record_et);
		mLayNull = (View) findViewById(R.id.pregcheck_null);
		mGViewPicture = (MyMesureGridView) findViewById(R.id.record_meal_gridv);

		mLayHistory = (ViewGroup) findViewById(R.id.pregcheck_linear_check_history);
		mListPregCheck = (MyMesureListView) findViewById(R.id.lv_pregcheck_history);

		mLayBChao = (ViewGroup) findViewById(R.id.lay_b_chao);
		mLayBChaoRecord = (ViewGroup) findViewById(R.id.lay_b_chao_record);
		mImgViewBChaoSwitch = (ImageView) findViewById(R.id.b_chao_switch);

		mLayTETW = (ViewGroup) findViewById(R.id.lay_RETW);
		mLayTEFW = (ViewGroup) findViewById(R.id.lay_REFW);
		mLayTEGGT = (ViewGroup) findViewById(R.id.lay_REGGT);
		mLayTESDJ = (ViewGroup) findViewById(R.id.lay_RESDJ);
		mLayTEYSZS = (ViewGroup) findViewById(R.id.lay_REYSZS);

		mEdtTxtHeadSize = (EditText) findViewById(R.id.et_head_size);
		mEdtTxtFuWeiSize = (EditText) findViewById(R.id.et_fuwei_b_size);
		mEdtTxtGuGuTouSize = (EditText) findViewById(R.id.et_gugutou_size);
		mEdtTxtShuangDingJingSize = (EditText) findViewById(R.id.et_shuangdingjing_size);
		mEdtTxtYangShuiZhiShuSize = (EditText) findViewById(R.id.et_yangshuizhishu_size);
	}

	private void initView() {

		// mBltBChaoSwitch starts true, so a new screen opens with the measurement section shown
		// and the switch drawn on.
		mLayBChao.setVisibility(View.VISIBLE);
		if (mBltBChaoSwitch) {
			mLayBChaoRecord.setVisibility(View.VISIBLE);
			mImgViewBChaoSwitch.setImageResource(R.drawable.btn_on_rounded);
		} else {
			mLayBChaoRecord.setVisibility(View.GONE);
			mImgViewBChaoSwitch.setImageResource(R.drawable.btn_off_rounded);
		}
		mImgViewBChaoSwitch.setOnClickListener(this);

		mLayTETW.setOnClickListener(this);
		mLayTEFW.setOnClickListener(this);
		mLayTEGGT.setOnClickListener(this);
		mLayTESDJ.setOnClickListener(this);
		mLayTEYSZS.setOnClickListener(this);

		// Read before the adapters are built because requestGetListByDay and the submit both send
		// this date.
		mStrExamDate = getIntent().getStringExtra("date");
		mListRecordExamHistory = new ArrayList<RecordExamHistoryBean>();

		// The same picture id list feeds ImageAdapter, is filled by ShowHistoryPicture in edit
		// mode and is joined into img_file_ids on submit.
		mListPictureId = new ArrayList<Integer>();
		mImgAdapter = new ImageAdapter(this, mListPictureId, mImgHandler);
		mGViewPicture.setAdapter(mImgAdapter);

		mAdapterRecordExamHistory = new RecordExamHistoryAdapter(this, mListRecordExamHistory, 1, mLayHistory);
		mListPregCheck.setAdapter(mAdapterRecordExamHistory);
		CommonUtils.hideSoftInputView(this);

		// Edit mode hides the history list and fills the form from the passed entry; without the
		// extra the screen creates a new entry.
		fromCheckHistory = getIntent().getBooleanExtra("fromCheckHistory", false);
		if (fromCheckHistory) {
			mTxtTitle.setText(R.string.ly_title_modify);
			mEdtTxtExam.setHint(R.string.ly_check_report);
			// 检查内容中隐藏了history的列表
			mLayHistory.setVisibility(View.GONE);
			// 修改操作，需要把信息置入页面
			mRecordExamHistory = (RecordExamHistoryBean) getIntent().getSerializableExtra("checkHistoryBean");
			// With no bean passed, the form simply stays blank.
			if (mRecordExamHistory != null) {
				String checkContent = mRecordExamHistory.getDescription();
				mEdtTxtExam.setText(StringUtils.isEmpty(checkContent) ? "" : checkContent);

				// 显示已有图片
				String imageIds = mRecordExamHistory.getImg_files();
				ShowHistoryPicture(imageIds);

				String strEdit;
				// setSelection after setText puts the cursor after the existing value; the null
				// check guards length() when the entry has no value for that measurement.
				strEdit = mRecordExamHistory.getBCTRTW();
				mEdtTxtHeadSize.setText(strEdit);
				if (strEdit != null) {
					mEdtTxtHeadSize.setSelection(strEdit.length());
				}

				strEdit = mRecordExamHistory.getBCTRFW();
				mEdtTxtFuWeiSize.setText(strEdit);
				if (strEdit != null) {
					mEdtTxtFuWeiSize.setSelection(strEdit.length());
				}

				strEdit = mRecordExamHistory.getBCTRGGT();
				mEdtTxtGuGuTouSize.setText(strEdit);
				if (strEdit != null) {
					mEdtTxtGuGuTouSize.setSelection(strEdit.length());
				}

				strEdit = mRecordExamHistory.getBCTRSDJ();
				mEdtTxtShuangDingJingSize.setText(strEdit);
				if (strEdit != null) {
					mEdtTxtShuangDingJingSize.setSelection(strEdit.length());
				}

				strEdit = mRecordExamHistory.getBCTRYSZS();
				mEdtTxtYangShuiZhiShuSize.setText(strEdit);
				if (strEdit != null) {
					mEdtTxtYangShuiZhiShuSize.setSelection(strEdit.length());
				}
			}
		} else {
			mTxtTitle.setText(R.string.ly_pregnant_check);
			mEdtTxtExam.setHint(R.string.ly_check_report);
		}
	}

	/**
	 * A view must be focusable before requestFocus can take effect, so both focus flags are set
	 * before asking for focus and showing the keyboard.
	 */
	private void editTextFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		CommonUtils.showSoftInputView(this, editText);
	}

	/**
	 * Appends ids to the existing list without clearing it. For "12,7" the list gains 12 then 7; a
	 * piece that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	private void ShowHistoryPicture(String imageIds) {
		if (!StringUtils.isEmpty(imageIds)) {
			String[] picIds = imageIds.split(",");
			for (int i = 0; i < picIds.length; i++) {
				mListPictureId.add(Integer.valueOf(picIds[i]));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the history list is reloaded each time the screen returns; edit
		// mode skips it because the list is hidden.
		if (!fromCheckHistory) {
			requestGetListByDay();
		}
	}

	private class SureRequest implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Flag set before the request starts so repeated taps are ignored; every exit path of
			// RequestAddOrModifyEexam and its callbacks clears it again.
			if (!isSubmitFinish) {
				isSubmitFinish = true;
				RequestAddOrModifyEexam();
			}
		}

	}

	/***
	 * 通知更新界面
	 */
	@Override
	public void refreshImageViews(File file) {
		// Only a redraw of the picture grid is queued; the work runs on the thread that owns
		// mHandler.
		mHandler.sendEmptyMessage(IMG_VALUE);
	}

	private void RequestAddOrModifyEexam() {
		// Rejected only when both the description and the picture list are empty; either one alone
		// is enough to submit.
		if (StringUtils.isEmpty(mEdtTxtExam.getText().toString()) && mListPictureId.size() == 0) {
			isSubmitFinish = false;
			CommonUtils.toastMsg(this, getString(R.string.ly_record_empty));
		} else {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
			list.add(new BasicNameValuePair("exam_desc", mEdtTxtExam.getText().toString()));
			String img_file_ids = "";
			// Builds a comma list and drops the trailing comma: ids 12 and 7 give "12,7,", then
			// "12,7"; an empty list leaves "".
			for (int i : mListPictureId) {
				img_file_ids += i + ",";
			}

			if (img_file_ids.endsWith(",")) {
				img_file_ids = img_file_ids.substring(0, img_file_ids.length() - 1);
			}

			list.add(new BasicNameValuePair("img_file_ids", img_file_ids));
			Time time = new Time();
			time.setToNow();
			list.add(new BasicNameValuePair("exam_date", StringUtils.isEmpty(mStrExamDate) ? "" : mStrExamDate));
			String url = "https://api.example/userExam/addExam";
			// Edit mode switches to the modify endpoint and adds user_exam_id, but only when a
			// bean was passed in.
			if (fromCheckHistory) {
				if (mRecordExamHistory != null) {
					list.add(new BasicNameValuePair("user_exam_id", String.valueOf(mRecordExamHistory.getId())));
				}
				url = "https://api.example/UserExam/modifyExam";
			}

			// Every measurement is always sent; "0" stands for blank fields or the switch being
			// off, e.g. switch on with only the first field "35" sends 35,0,0,0,0.
			String lStrHeadSize = "0";		//默认为0
			String lStrFuWeiSize = "0";
			String lStrGuGuTouSize = "0";
			String lStrShuangDingJingSize = "0";
			String lStrYangShuiZhiShuSize = "0";
			
			if(mBltBChaoSwitch){
				if (!StringUtils.isEmpty(mEdtTxtHeadSize.getText().toString())) {
					lStrHeadSize = mEdtTxtHeadSize.getText().toString();
				}
				if (!StringUtils.isEmpty(mEdtTxtFuWeiSize.getText().toString())) {
					lStrFuWeiSize = mEdtTxtFuWeiSize.getText().toString();
				}
				if (!StringUtils.isEmpty(mEdtTxtGuGuTouSize.getText().toString())) {
					lStrGuGuTouSize = mEdtTxtGuGuTouSize.getText().toString();
				}
				if (!StringUtils.isEmpty(mEdtTxtShuangDingJingSize.getText().toString())) {
					lStrShuangDingJingSize = mEdtTxtShuangDingJingSize.getText().toString();
				}
				if (!StringUtils.isEmpty(mEdtTxtYangShuiZhiShuSize.getText().toString())) {
					lStrYangShuiZhiShuSize = mEdtTxtYangShuiZhiShuSize.getText().toString();					
				}
			}
			
			list.add(new BasicNameValuePair("BCTRTW", lStrHeadSize));
			list.add(new BasicNameValuePair("BCTRFW", lStrFuWeiSize));
			list.add(new BasicNameValuePair("BCTRGGT", lStrGuGuTouSize));
			list.add(new BasicNameValuePair("BCTRSDJ", lStrShuangDingJingSize));
			list.add(new BasicNameValuePair("BCTRYSZS", lStrYangShuiZhiShuSize));

			// 13是指检查数据
			list.add(new BasicNameValuePair("exam_id", String.valueOf(13)));

			ApiClient.postNormal(this, url, list, new NetWorkLisner() {

				@Override
				public void onStop() {
				}

				@Override
				public void onStart() {
				}

				// Both success callbacks act the same: a new entry goes to the diary screen, an
				// edit just closes this screen.
				@Override
				public void onResultAllSuccess(JsonObject responseData) {
					isSubmitFinish = false;
					if (!fromCheckHistory) {
						addDataSuccess();
					} else {
						finish();
					}
				}

				@Override
				public void onResultSuccess(JsonElement bizData) {
					isSubmitFinish = false;
					if (!fromCheckHistory) {
						addDataSuccess();
					} else {
						finish();
					}
				}

				@Override
				public void onFail() {
					// Failure only re-enables Sure; the form keeps what the user entered.
					isSubmitFinish = false;
				}

				@Override
				public void onError(ErrorBean errorBean) {
					super.onError(errorBean);
					isSubmitFinish = false;
				}
			});
		}

	}

	/**
	 * This screen is finished before the diary screen starts, so going back from the diary does
	 * not return here.
	 */
	private void addDataSuccess() {
		finish();
		Intent r_intent = new Intent(RecordExamActivity.this, PregnantDiaryActivity.class);
		r_intent.putExtra("currentLogType", 7); // 跳转到检查界面
		startActivity(r_intent);
	}

	private void requestGetListByDay() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
		list.add(new BasicNameValuePair("exam_date", StringUtils.isEmpty(mStrExamDate) ? "" : mStrExamDate));

		// Of this listener's callbacks only onReadCache updates the list; onResultSuccess leaves
		// it untouched.
		ApiClient.postHaveCache(true, this, "https://api.example/UserExam/getExamListByDay", list, new NetWorkLisner() {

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
			public void onFail() {
			}

			@Override
			public void onReadCache(String bizdataStr, boolean isExit) {
				// The string is parsed only when isExit is true.
				if (isExit) {
					Gson gson = new Gson();
					JsonElement js = gson.fromJson(bizdataStr, JsonElement.class);
					// A JSON null payload leaves the current list and views as they are and sends
					// no redraw message.
					if (js.isJsonNull()) {
						return;
					}

					// Gson's getAsJsonArray throws IllegalStateException if the payload is not a
					// JSON array.
					JsonArray object = js.getAsJsonArray();

					if (!object.isJsonNull()) {
						List<RecordExamHistoryBean> historyList = gson.fromJson(object, new TypeToken<List<RecordExamHistoryBean>>() {
						}.getType());
						mListRecordExamHistory.clear();
						mListRecordExamHistory.addAll(historyList);
						// A fresh adapter is set as well as the list being refilled; an empty
						// result shows the empty-state view in place of the list.
						if (mListRecordExamHistory.size() > 0) {
							mListPregCheck.setFocusableInTouchMode(false);
							mAdapterRecordExamHistory = new RecordExamHistoryAdapter(RecordExamActivity.this, mListRecordExamHistory, 1, mLayHistory);
							mListPregCheck.setAdapter(mAdapterRecordExamHistory);

							mLayNull.setVisibility(View.GONE);
							mLayHistory.setVisibility(View.VISIBLE);
						} else {
							mLayHistory.setVisibility(View.GONE);
							mLayNull.setVisibility(View.VISIBLE);
						}
					}
					// Sent after every parsed non-null payload, so the current adapter is told its
					// data changed.
					mHandler.sendEmptyMessage(HISTORY_VALUE);
				}
			}

		});
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity.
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
				break;
			}
		}
	};

	/**
	 * Given to ImageAdapter; any message it receives, whatever its what value, calls
	 * imageChooseItemd.
	 */
	Handler mImgHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageChooseItemd();
		};

	};
}
