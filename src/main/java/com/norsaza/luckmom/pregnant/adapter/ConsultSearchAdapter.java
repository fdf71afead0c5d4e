/*
 * Feeds a list view with one row per DoctorBean, each row showing only the doctor's real name in
 * tv_title. The list is kept by reference, so a caller that changes it must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.bean.DoctorBean;

import java.util.List;

/**
 * 筛选页搜索结果：每行一位医生的姓名
 */
public class ConsultSearchAdapter extends BaseAdapter {

	private List<DoctorBean> mListDoctor;
	private Context mContext;

	public ConsultSearchAdapter(Context context, List<DoctorBean> list) {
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
		// The position doubles as the row id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered. No holder is kept, so the
			// name view is looked up with findViewById on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_consult_search, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(mListDoctor.get(position).getReal_name());
		return convertView;
	}
}
