/*
 * Lets the user rate a finished consultation at one of three levels, add an optional message, and
 * post the rating to the server. onCreate injects the views, and init fills in the doctor's
 * details from the ChatItemBean passed in the Intent and preselects the top rating. Tapping a row
 * or its radio button moves the grey highlight, and radionPostion with updateButtonColor keeps the
 * RadioGroup selection in step. The submit button calls requestEvalute, which takes the score from
 * the checked radio button. On success it stores a system message for the consultation and, for
 * the two higher scores, offers a thanks screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.IMMessage;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DoctorEvaluateActivity extends BaseActivity {


	// 图片
	private BitmapUtils mBitmapUtils;

	// 当前选中的评价位置：1 差评，2 中评，3 好评
	private int radionPostion;

	/**
	 * The three radio buttons in rating order (bad, middle, good), so index radionPostion - 1
	 * picks the matching one; init fills them in after injection.
	 */
	private RadioButton buttons[] = new RadioButton[3];

	@ViewInject(R.id.iv_headface)
	private ImageView iv_headface;
	// 医生姓名
	@ViewInject(R.id.txt_doctor_name)
	private TextView txt_doctor_name;
	// 职称与科室
	@ViewInject(R.id.txt_job)
	private TextView txt_job;
	// 医院
	@ViewInject(R.id.txt_hospital)
	private TextView txt_hospital;

	@ViewInject(R.id.relative_bad_evalue)
	private RelativeLayout relative_bad_evalue;

	@ViewInject(R.id.relative_center_evalue)
	private RelativeLayout relative_center_evalue;

	@ViewInject(R.id.relative_good_evalue)
	private RelativeLayout relative_good_evalue;

	@ViewInject(R.id.radiogroup_evalue)
	private RadioGroup radiogroup_evalue;

	@ViewInject(R.id.radiobtn_bad_evalue)
	private RadioButton radiobtn_bad_evalue;

	@ViewInject(R.id.radiobtn_center_evalue)
	private RadioButton radiobtn_center_evalue;

	@ViewInject(R.id.radiobtn_good_evalue)
	private RadioButton radiobtn_good_evalue;

	// 留言
	@ViewInject(R.id.edttxt_reply)
	private TextView edttxt_reply;

	// 提交评价
	@ViewInject(R.id.btn_evalue)
	private Button btn_evalue;

	/**
	 * Consultation data from the launching Intent; it supplies apply_id for the request and the
	 * stored message thread, and doctor_id for the header image and the thanks screen.
	 */
	private ChatItemBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_evaluate);
		// Injection must follow setContentView so the annotated fields find their views, and must
		// come before init, which reads those fields.
		ViewUtils.inject(DoctorEvaluateActivity.this);

		init();
	}

	private void init() {
		buttons[0] = radiobtn_bad_evalue;
		buttons[1] = radiobtn_center_evalue;
		buttons[2] = radiobtn_good_evalue;
		mBitmapUtils = new BitmapUtils(this);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.pregnantwoman);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.pregnantwoman);
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The activity needs a Serializable ChatItemBean under the key "bean"; if it is started
		// without extras, getExtras returns null and this line throws.
		mBean = (ChatItemBean)getIntent().getExtras().getSerializable("bean");
		// The header image URL ends with the doctor_id, and the placeholder image shows both while
		// loading and after a failed load.
		mBitmapUtils.display(iv_headface, "http://app.example/sjtdfile/getdocheaderimg/doctor_id/" + mBean.getDoctor_id());
		txt_doctor_name.setText(mBean.getDoctor_name());
		// Rank and department are joined with no separator between them.
		txt_job.setText(mBean.getDoc_rank_name() + mBean.getDepart());
		txt_hospital.setText(mBean.getHospital());
		// Starts on the top rating, and the next line highlights its row to match; radionPostion
		// stays 0 until a row is tapped.
		radiogroup_evalue.check(R.id.radiobtn_good_evalue);
		relative_good_evalue.setBackgroundColor(getResources().getColor(R.color.lightgray));
	}

	private void requestEvalute() {
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("apply_id", String.valueOf(mBean.getApply_id())));
		// At submit time the score comes from the RadioGroup, not from radionPostion: bad gives 1,
		// middle 3, good 5, and 0 if nothing is checked.
		int evalue_scoredd=0;
		if (radiogroup_evalue.getCheckedRadioButtonId() == R.id.radiobtn_bad_evalue) {
			evalue_scoredd=1;
		} else if (radiogroup_evalue.getCheckedRadioButtonId() == R.id.radiobtn_center_evalue) {
			evalue_scoredd=3;
		} else if (radiogroup_evalue.getCheckedRadioButtonId() == R.id.radiobtn_good_evalue) {
			evalue_scoredd=5;
		}
		// A final copy so that the anonymous callback can read the score.
		final int evalue_score = evalue_scoredd;
		list.add(new BasicNameValuePair("evalue_score", String.valueOf(evalue_scoredd)));
		list.add(new BasicNameValuePair("comments", edttxt_reply.getText().toString()));
		// The loading dialog opens in onStart and closes in onStop; onFail and onError do nothing,
		// so the screen stays open and the user can submit again.
		ApiClient.post(DoctorEvaluateActivity.this, "http://app.example/ask/commnentCousult", list, new NetWorkLisner() {
			@Override
			public void onStop() {
				cancelLoadingDialog();
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {

				// The message field is read again when the response arrives. An empty field
				// becomes a fixed note that the user left no message, and either text gets the
				// "Service evaluation:" prefix.
				String evalueText=edttxt_reply.getText().toString();
				if ("".equals(evalueText)||evalueText==null){
					evalueText="服务评价："+"该用户没有留言";
				}else{
					evalueText="服务评价："+evalueText;
				}
				saveEvalueInfo(evalueText);

				// Only scores 3 and 5 pass this test; after a score of 1 no dialog appears and the
				// activity stays open.
				if (evalue_score>2){
					View titleView = LayoutInflater.from(DoctorEvaluateActivity.this).inflate(R.layout.item_thanks_dailog, null);
					AlertDialog dialog = new AlertDialog(DoctorEvaluateActivity.this).builder();
					dialog.setView(titleView)
							.setPositiveButton("去感谢", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The thanks screen gets only the doctor_id, and finish closes
									// this screen so Back does not return to it.
									Intent intent = new Intent(DoctorEvaluateActivity.this,ConsultThanksActivity.class);
									intent.putExtra("doctor_id",mBean.getDoctor_id());
									startActivity(intent);
									finish();
								}
							})
							.setNegativeButton("稍后再说", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							})
							.show();
				}

			}

			@Override
			public void onFail() {

			}

			@Override
			public void onError(ErrorBean errorBean) {

			}
		});
	}

	/**
	 * Rows and radio buttons share handlers, so tapping either one does the same thing.
	 */
	@OnClick({ R.id.relative_bad_evalue, R.id.relative_center_evalue, R.id.relative_good_evalue,
			R.id.radiobtn_good_evalue, R.id.btn_evalue,R.id.radiobtn_bad_evalue, R.id.radiobtn_center_evalue })

	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative_bad_evalue:
		case R.id.radiobtn_bad_evalue:
			relative_bad_evalue.setBackgroundColor(getResources().getColor(R.color.lightgray));
			relative_center_evalue.setBackgroundColor(getResources().getColor(R.color.white));
			relative_good_evalue.setBackgroundColor(getResources().getColor(R.color.white));
			// Each branch greys its own row, whitens the other two, and records 1, 2 or 3 for
			// updateButtonColor.
			radionPostion = 1;
			updateButtonColor();
			break;
		case R.id.relative_center_evalue:
		case R.id.radiobtn_center_evalue:
			relative_bad_evalue.setBackgroundColor(getResources().getColor(R.color.white));
			relative_center_evalue.setBackgroundColor(getResources().getColor(R.color.lightgray));
			relative_good_evalue.setBackgroundColor(getResources().getColor(R.color.white));
			radionPostion = 2;
			updateButtonColor();
			break;
		case R.id.relative_good_evalue:
		case R.id.radiobtn_good_evalue:
			relative_bad_evalue.setBackgroundColor(getResources().getColor(R.color.white));
			relative_center_evalue.setBackgroundColor(getResources().getColor(R.color.white));
			relative_good_evalue.setBackgroundColor(getResources().getColor(R.color.lightgray));
			radionPostion = 3;
			updateButtonColor();
			break;
		case R.id.btn_evalue: // 提交评价
			requestEvalute();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the radio button at index radionPostion - 1. For example, the middle row sets 2, so i
	 * = 1 matches and radiobtn_center_evalue is checked; with 0 no index matches and nothing
	 * changes.
	 */
	@SuppressLint("NewApi")
	private void updateButtonColor() {
		for (int i = 0; i < buttons.length; i++) {
			 if (i==radionPostion - 1) {
				 radiogroup_evalue.check(buttons[i].getId());
			 }
		}
	}

	private void saveEvalueInfo(String evalueText) {
		String time= DateUtils.getNowTime();
		IMMessage newMessage = new IMMessage();
		// The message is filed under the consultation's apply_id as its thread, flagged as a
		// system message that did not fail to send, and stamped with the current time.
		newMessage.setMsgType(0);
		newMessage.setTime(time);
		newMessage.setContent(evalueText);
		newMessage.setThread_id(mBean.getApply_id());
		newMessage.setIsSendFailed(0);
		newMessage.setIsSystem(1);
		newMessage.setIsUnreadAudio(0);
		MessageManager.getInstance(this).saveIMMessage(newMessage);
	}
}
