/*
 * Edits one personal field and returns it to the caller. The "flag" extra, default 1, selects
 * which extra fills the input: 1 name, 2 address, 3 mail, 4 phonenum, 8 nation. Pressing the
 * title's right text returns the input under "text" with RESULT_OK. Flags 3 and 4 must first pass
 * the email or phone check, or a toast is shown and the screen stays open.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

/**
 * 点击TextView的宝宝资料的输入框所需要的基本模版
 */

public class PersonalMessageBaseActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PersonalMessageBaseActivity";
	private EditText mTxtShowPersonalInfo;
	private TextView mTxtTitleRight;
	private int mIntPersonalFlag;
	private TextView mTxtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_message_base);
		createTitle();
		createView();
		initView();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		// Placeholder title; createView later sets the middle title text view to an empty string.
		mStrTitle = "title";
		mStrTitleRight = getString(R.string.sure);
		initTitleView();

	}

	private void createView() {
		mTxtShowPersonalInfo = (EditText) findViewById(R.id.personal_base_edittext);
		mTxtTitleRight = (TextView) findViewById(R.id.title_right_text);
		// The right title text acts as the confirm button, handled by this activity's onClick.
		mTxtTitleRight.setOnClickListener(this);
		mTxtTitle = (TextView) findViewById(R.id.title_middle_text);
		mTxtTitle.setText("");

	}

    /**
     * 根据传入的flag，在输入框中显示对应的内容
     */
	private void initView() {
		// Kept in a field because onClick uses the same flag to choose the validation.
		mIntPersonalFlag = getIntent().getIntExtra("flag", 1);
		switch (mIntPersonalFlag) {
		case 1:
			mTxtShowPersonalInfo.setText(getIntent().getStringExtra("name"));
			break;
		case 2:
			mTxtShowPersonalInfo.setText(getIntent().getStringExtra("address"));
			break;
		case 3:
			mTxtShowPersonalInfo.setText(getIntent().getStringExtra("mail"));
			break;
		case 4:
			mTxtShowPersonalInfo.setText(getIntent().getStringExtra("phonenum"));
			break;
		case 8:
			// Case 8 continues into the empty default branch, which does nothing more.
			mTxtShowPersonalInfo.setText(getIntent().getStringExtra("nation"));
		default:
			break;

		}

	}

    /**
     * 点击确定时，按flag校验输入内容，通过后将其作为结果返回上一界面
     * @param v
     */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_right_text:
			// Flag 3 is checked with StringUtils.isEmail and flag 4 with StringUtils.isTelNum; the
			// others are returned without any check.
			if (mIntPersonalFlag == 3) {
				if (StringUtils.isEmail(mTxtShowPersonalInfo.getText()
						.toString())) {
					Intent showIntent = new Intent();
					showIntent.putExtra("text", mTxtShowPersonalInfo.getText()
							.toString());
					// The caller reads the edited value from the "text" extra, whichever field the
					// flag chose.
					setResult(RESULT_OK, showIntent);
					finish();
				} else {
					CommonUtils.toastMsg(PersonalMessageBaseActivity.this, getString(R.string.ly_input_correct_email));
				}
			} else if(mIntPersonalFlag == 4){
				if(StringUtils.isTelNum(mTxtShowPersonalInfo.getText().toString())){
					Intent showIntent = new Intent();
                    showIntent.putExtra("text", mTxtShowPersonalInfo.getText().toString());
                    setResult(RESULT_OK, showIntent);
                    finish();
                } else {
                    CommonUtils.toastMsg(PersonalMessageBaseActivity.this, getString(R.string.ly_input_correct_phone));
                }
			} else {
				Intent showIntent = new Intent();
				showIntent.putExtra("text", mTxtShowPersonalInfo.getText()
						.toString());
				setResult(RESULT_OK, showIntent);
				finish();
			}
			break;
		}
	}
}
