/*
 * Shows a service-notes text chosen by the "currentType" extra. Quick questions (1, the default)
 * use a plain string, while private doctor (2) and whole care (3) put the "doctor_name" extra into
 * a head format twice and append a fixed ending. Any other type leaves the TextView as the layout
 * defines it.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

/**
 * 服务须知界面
 *
 */
public class MyServiceInfoActivity extends BaseActivity {
	//服务须知内容界面
	@ViewInject(R.id.text_info)
	private TextView mTxtServiceInfo;
	private String mStrDoctorNmae;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_serviceinfo);
		createTitle();
		// Must run before initView, because mTxtServiceInfo is assigned by the ViewInject
		// annotation.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack=true;
		mStrTitle=getString(R.string.service_information);
		initTitleView();
	}
	
	private void initView(){
		mStrDoctorNmae = getIntent().getStringExtra("doctor_name");
		String questQuick = getString(R.string.ly_quick_question_description);
		int currentType=getIntent().getIntExtra("currentType", 1);
		switch (currentType) {
		case 1:
			mTxtServiceInfo.setText(questQuick);
			break;
		case 2:
			// The doctor name fills both placeholders of the head string; a missing extra is
			// passed to the format as null.
			String privateDoctor=String.format(getString(R.string.service_note_privatedoc_head), mStrDoctorNmae,mStrDoctorNmae)+getString(R.string.service_note_privatedoc_end);
			mTxtServiceInfo.setText(privateDoctor);
			break;
		case 3:
			String allLookDoctor=String.format(getString(R.string.service_note_whole_head), mStrDoctorNmae,mStrDoctorNmae)+getString(R.string.service_note_whole_end);
			mTxtServiceInfo.setText(allLookDoctor);
			break;
		default:
			break;
		}
	
	}

}
