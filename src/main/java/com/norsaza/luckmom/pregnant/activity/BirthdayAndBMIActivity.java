/*
 * Shows and edits the user's birthday, pregnancy type and pre-pregnancy BMI. The starting data
 * arrives as a serialized BMIBean in the "bmibean" extra. Birthday and type are edited in child
 * screens started for result with codes 19 and 20, and BMI comes from HealthMsgBMI with code 831.
 * onActivityResult copies the returned values into the labels and into foetuNum. The confirm
 * button posts the user id, foetuNum and the birthday label text to modify_bmi, so the BMI shown
 * is never sent.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.BMIBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.UIHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BirthdayAndBMIActivity extends BaseActivity {

	@ViewInject(R.id.birth_bmi_tv_birthday)
	private TextView						tv_birthday;
	@ViewInject(R.id.birth_bmi_tv_foetu)
	private TextView						tv_foetu;
	@ViewInject(R.id.birth_bmi_tv_bmi)
	private TextView						tv_bmi;

	@ViewInject(R.id.birth_bmi_tv_sure)
	private TextView						tv_sure;

	private BMIBean	bmibean;
	/**
	 * Pregnancy type number: set from the bean, then replaced by the type screen's result. It
	 * stays 0 when the bean has no type, and 0 is then what gets posted.
	 */
	private int								foetuNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday_and_bmi);
		ViewUtils.inject(this);

		initBmiData();
	}

	private void initBmiData() {
		bmibean = (BMIBean) getIntent().getSerializableExtra("bmibean");

		System.out.println(bmibean);

		// 生日
		if (StringUtils.isEmpty(bmibean.getBirthday())) {
			tv_birthday.setText("");
		} else {
			// Birthday is shown exactly as stored; the same label text is later posted unchanged.
			tv_birthday.setText(bmibean.getBirthday().toString());
			
		}
		// 妊娠类型
		if (StringUtils.isEmpty(bmibean.getFoetu_num())) {
			tv_foetu.setText("");
			
		} else {
			// The parsed number both picks the label shown and becomes the value posted on
			// confirm.
			foetuNum = Integer.parseInt(bmibean.getFoetu_num());
			// Index 0 is a blank placeholder so stored values 1, 2 and 3 map straight to the three
			// labels; "2" shows the third entry.
			String foetu[] = { " ", "单胞胎", "双胞胎", "多胞胎" };
			tv_foetu.setText(foetu[foetuNum]);
		}

			// 孕前Bmi
			if (!StringUtils.isEmpty(bmibean.getHeight()) && !"0".equals(bmibean.getHeight()) && !"0.00".equals(bmibean.getHeight()) &&
					!StringUtils.isEmpty(bmibean.getWeight_beforepreg()) && !"0".equals(bmibean.getWeight_beforepreg()) && !"0.00".equals(bmibean.getWeight_beforepreg())	) {
					// Only reached when height and weight are both non-empty and neither is "0" or
					// "0.00", which keeps the division below from using a zero height.
					float weight = Float.parseFloat(bmibean.getWeight_beforepreg());
					float height = Float.parseFloat(bmibean.getHeight());
					// The factor 10000 turns a height in centimetres into metres squared: 60 kg
					// and 160 cm give 600000 / 160 / 160 = 23.4375.
					float bmi = weight * 10000 / height / height;
					// BigDecimal of a float carries its full binary expansion; setScale rounds
					// half up to two places, so 23.4375 shows as 23.44.
					BigDecimal mData=new BigDecimal(bmi).setScale(2, BigDecimal.ROUND_HALF_UP); 
					tv_bmi.setText(mData.toString());	
					
				} else {
					tv_bmi.setText("");
				}
	}

	/**
	 * Request codes 19, 20 and 831 used here must match the checks in onActivityResult.
	 */
	@OnClick({ R.id.birth_bmi_tv_sure, R.id.birth_bmi_layoutR_birthday, R.id.birth_bmi_layoutR_foetu,
		R.id.birth_bmi_layoutR_bmi,})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.birth_bmi_tv_sure:
				sendBirthdayAndFoetuDatas();
				break;
			case R.id.birth_bmi_layoutR_birthday:			
				Intent birthintent = new Intent(this, GetBirthdayActivity.class);
				birthintent.putExtra("fromBMI", true);
				birthintent.putExtra("birthday", tv_birthday.getText());
				startActivityForResult(birthintent, 19);
				break;
			case R.id.birth_bmi_layoutR_foetu:		
				Intent foetu_intent = new Intent(this, FoetuNumActivity.class);
				foetu_intent.putExtra("foetumChoose", tv_foetu.getText().toString());
				foetu_intent.putExtra("fromBMI", true);
				startActivityForResult(foetu_intent, 20);
				break;
			case R.id.birth_bmi_layoutR_bmi:
				Intent intentBmi = new Intent(BirthdayAndBMIActivity.this, HealthMsgBMI.class);
				intentBmi.putExtra("from", "yes");
				startActivityForResult(intentBmi, 831);	
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// BMI is taken whenever data is present, whatever the result code; an empty or missing
		// "bmi" keeps the computed value.
		if (requestCode == 831 && data != null) {
			String bmi = data.getStringExtra("bmi");
			if (bmi != null && !"".equals(bmi)) {
				tv_bmi.setText(bmi);
			}
		}

		// A birthday is accepted only with RESULT_OK, while the type screen must answer with the
		// custom code 666, the same code BloodTypeActivity returns.
		if (requestCode == 19 && resultCode == RESULT_OK) {
			tv_birthday.setText(data.getStringExtra("text"));
		}
		else if(requestCode == 20 && resultCode == 666) {
			String foetuContent = data.getStringExtra("foetuContent");
			// If the type screen omits the number, foetuNum falls back to 1 even though a label
			// was still set.
			foetuNum = data.getIntExtra("foetuContentNum", 1);
			tv_foetu.setText(foetuContent);
		}
	}
	
	/**
	 * Posts the current labels and foetuNum as they stand. onStart and onStop open and close the
	 * loading dialog around the request.
	 */
	private void sendBirthdayAndFoetuDatas() {
		
		UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
		list.add(new BasicNameValuePair("foetu_num", String.valueOf(foetuNum)));
		list.add(new BasicNameValuePair("birthday", String.valueOf(tv_birthday.getText().toString())));
		ApiClient.post(this, "http://app.example/users/modify_bmi", list, new NetWorkLisner() {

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
				UIHelper.toastMsg(getApplicationContext(), "信息保存成功");
				// The screen closes only on success; onFail is empty, so a failure leaves it open
				// with no message.
				finish();
			}

			@Override
			public void onFail() {

			}
		});
	}
}
