/*
 * Read-only doctor profile screen. It reads a DoctorBean from the "bean" extra, asks the shared
 * bitmap loader for the photo by doctor id with a default face image, and fills the name, duty,
 * hospital, introduction and skill text views. The text views are bound by xUtils annotation
 * injection before they are filled.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

public class ConsultDocIntroduceActivity extends BaseActivity {
    @ViewInject(R.id.txt_name)
    private TextView mTxtName;
    @ViewInject(R.id.txt_duty)
    private TextView mTxtDuty;
    @ViewInject(R.id.txt_hospital)
    private TextView mTxtHospital;
    @ViewInject(R.id.txt_doctor_introduce)
    private TextView mTxtDocIntroduce;
    @ViewInject(R.id.txt_doctor_skill)
    private TextView mTxtDocSkill;
    @ViewInject(R.id.img_photo)
    private ImageView mImgViewPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_introduce);
        createTitle();
        // Injection must follow setContentView and come before initView; until then the annotated
        // fields are null.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.doctor_detail);
        initTitleView();
    }

    private void initView() {
        // Requires the intent to carry extras. A missing bean leaves every view as the layout
        // defines it.
        DoctorBean lDoctorBean = (DoctorBean) getIntent().getExtras()
                .getSerializable("bean");
        if (lDoctorBean != null) {
            Bitmap bitmap = LMApplication.getInstance().mBitmapLoader
                    .loadImage(
                            mImgViewPhoto,
                            "http://server.example/sjtdfile/getdocheaderimg/doctor_id/"
                                    + lDoctorBean.getDoctor_id(),
                            R.drawable.default_doctor_face);
            // Only a non-null bitmap returned by loadImage is set here.
            if (bitmap != null) {
                mImgViewPhoto.setImageBitmap(bitmap);
            }
            // Any field that StringUtils.isEmpty reports as empty is shown as blank text.
            mTxtDuty.setText(StringUtils.isEmpty(lDoctorBean.getDuty()) ? ""
                    : lDoctorBean.getDuty());
            mTxtName.setText(StringUtils.isEmpty(lDoctorBean.getReal_name()) ? ""
                    : lDoctorBean.getReal_name());
            mTxtDocIntroduce.setText(StringUtils.isEmpty(lDoctorBean.getIntroduce()) ? ""
                    : lDoctorBean.getIntroduce());
            mTxtDocSkill.setText(StringUtils.isEmpty(lDoctorBean.getSkill()) ? ""
                    : lDoctorBean.getSkill());
            mTxtHospital.setText(StringUtils.isEmpty(lDoctorBean.getHospital()) ? ""
                    : lDoctorBean.getHospital());
        }
    }
}
