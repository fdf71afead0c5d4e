/*
 * Fills one row per doctor with name, hospital, hospital rank, department, job title, introduction
 * and a head image. getView inflates a new row on each call and checks the position against the
 * list size. It skips null beans, which leaves the layout's defaults in place. The head image is
 * requested from the shared bitmap loader, using an address built from the doctor id and
 * default_doctor_face as the placeholder.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

/**
 * 查找医生第一界面
 */
public class ConsultLookDoctorAdapter extends BaseAdapter {

	private List<DoctorBean> mListDoctor;
	private Context mContext;

	public ConsultLookDoctorAdapter(Context context, List<DoctorBean> list) {
		mListDoctor = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mListDoctor.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDoctor.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_consult_lookdoctor, null);
		holder.mImgViewHeadface = (ImageView) v.findViewById(R.id.img_photo);
		holder.mTxtName = (TextView) v.findViewById(R.id.txt_name);
		holder.mTxtHostpital = (TextView) v.findViewById(R.id.txt_hostpital);
		// mTxtIntroduce is the view with id txt_disease, and it receives the doctor's introduction
		// text.
		holder.mTxtIntroduce = (TextView) v.findViewById(R.id.txt_disease);
		holder.mTxtHosgrade = (TextView) v.findViewById(R.id.txt_hosgrade);
		holder.mTxtJob = (TextView) v.findViewById(R.id.txt_job);
		holder.mTxtDepart = (TextView) v.findViewById(R.id.txt_depart);

		v.setTag(holder);
		// A position past the end of the list yields an empty inflated row instead of an exception
		// from get.
		if (mListDoctor.size() > position) {
			DoctorBean lBean = mListDoctor.get(position);
			if (lBean != null) {
				holder.mTxtName.setText(lBean.getReal_name());
				holder.mTxtHostpital.setText(lBean.getHospital());
				// When the rank name is empty, its view is made INVISIBLE rather than GONE, so it
				// still takes up its space in the row.
				if (!StringUtils.isEmpty(lBean.getHospital_rank_name()))
					holder.mTxtHosgrade.setText(lBean.getHospital_rank_name());
				else
					holder.mTxtHosgrade.setVisibility(View.INVISIBLE);
				holder.mTxtDepart.setText((lBean.getDepart()));
				holder.mTxtJob.setText((lBean.getDoc_rank_name()));
				holder.mTxtIntroduce.setText((lBean.getIntroduce()));

				// The address is the fixed prefix followed by the doctor id. A bitmap returned
				// directly by loadImage is set at once; a null return leaves the view to the
				// loader and its placeholder.
				Bitmap bitmap = LMApplication
						.getInstance()
						.mBitmapLoader
						.loadImage(
								holder.mImgViewHeadface,
								"http://files.example/sjtdfile/getdocheaderimg/doctor_id/"
										+ lBean.getDoctor_id(),
								R.drawable.default_doctor_face);
				if (bitmap != null) {
					holder.mImgViewHeadface.setImageBitmap(bitmap);
				}
			}
		}
		return v;
	}

	private class ViewHolder {
		ImageView mImgViewHeadface;
		TextView mTxtName;
		TextView mTxtHostpital;
		TextView mTxtIntroduce;
		TextView mTxtHosgrade;
		TextView mTxtJob;
		TextView mTxtDepart;
	}

}
