/*
 * Shows a doctor's profile (photo, name, duty, hospital, introduction and skills) read from a
 * DoctorBean passed in the Intent; the only network work is loading the photo.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;

public class DoctorIntroduceActivity extends BaseActivity {
	// 头像
	@ViewInject(R.id.img_photo)
	private ImageView img_photo;
	// 姓名
	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	// 职位
	@ViewInject(R.id.txt_duty)
	private TextView txt_duty;
	// 医院
	@ViewInject(R.id.txt_hospital)
	private TextView txt_hospital;
	// 详细介绍
	@ViewInject(R.id.txt_doctor_introduce)
	private TextView txt_doctor_introduce;
	// 擅长
	@ViewInject(R.id.txt_doctor_skill)
	private TextView txt_doctor_skill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_introduce);
		ViewUtils.inject(this);
		init();
	}

	private void	init() {
		// The loader is local to init because the photo is set only once.
		BitmapUtils lBitmapUtils = new BitmapUtils(this);
		lBitmapUtils.configDefaultLoadingImage(R.drawable.default_doctor_face);
		lBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_doctor_face);
		lBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		DoctorBean lDoctorBean = new DoctorBean();
		// The caller must pass a Serializable DoctorBean under the key "Bean", with a capital B;
		// without extras, getExtras returns null and this line throws.
		lDoctorBean = (DoctorBean) getIntent().getExtras().getSerializable(
				"Bean");
		// The photo URL ends with the doctor_id; default_doctor_face shows while loading and when
		// the load fails, and images are decoded as RGB_565.
		lBitmapUtils.display(img_photo, "http://app.example/sjtdfile/getdocheaderimg/doctor_id/"+lDoctorBean.getDoctor_id());

		txt_duty.setText(lDoctorBean.getDuty());
		txt_name.setText(lDoctorBean.getReal_name());
		txt_doctor_introduce.setText(lDoctorBean.getIntroduce());
		txt_doctor_skill.setText(lDoctorBean.getSkill());
		txt_hospital.setText(lDoctorBean.getHospital());
	}
}
