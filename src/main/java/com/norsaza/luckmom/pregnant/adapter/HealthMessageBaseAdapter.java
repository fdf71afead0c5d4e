/*
 * Binds HealthMessageBaseBean items to rows of a title and a checkbox, reading the name and the
 * checked flag from the bean on every bind. Views are cached in a ViewHolder stored as the row's
 * tag. The checkbox only mirrors the bean. To change a tick, the caller sets the bean's flag and
 * then notifies the adapter; the list is held by reference, so no copy needs refreshing.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.bean.HealthMessageBaseBean;

import java.util.List;

/**
 * 健康档案选项列表：每行显示名称和勾选状态，勾选由 HealthMessageBaseActivity 的行点击改写。
 */
public class HealthMessageBaseAdapter extends BaseAdapter {

	private List<HealthMessageBaseBean> mList;

	private Context mContext;

	public HealthMessageBaseAdapter(List<HealthMessageBaseBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps the row layout's own parameters
			// without adding the view, since the list adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_healthmessage, parent, false);
			holder = new ViewHolder();
			holder.mTxtTitle = (TextView) convertView.findViewById(R.id.health_base_tv_title);
			holder.mChkSelect = (CheckBox) convertView.findViewById(R.id.health_base_cb);
			// The holder rides on the view, so a recycled row skips both findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthMessageBaseBean lBean = mList.get(position);
		holder.mTxtTitle.setText(lBean.getStringName());
		// setChecked runs on every bind for both true and false. Without it, a recycled row would
		// keep the previous item's tick.
		holder.mChkSelect.setChecked(lBean.isChecked());
		return convertView;
	}

	private class ViewHolder {
		TextView mTxtTitle;
		CheckBox mChkSelect;
	}
}
