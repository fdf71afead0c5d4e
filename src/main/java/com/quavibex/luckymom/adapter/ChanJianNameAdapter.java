/*
 * Lists the names of CheckItemBean rows, one row per item, using the shared name/value row layout
 * and filling only its name field.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.db.CheckItemBean;

import java.util.List;

/**
 * 产检项目名称列表
 */
public class ChanJianNameAdapter extends BaseAdapter {
	private AppContext appContext;
	/**
	 * Held as passed in, not copied; changes show after the caller notifies the adapter.
	 */
	private List<CheckItemBean> list;

	public ChanJianNameAdapter(AppContext appContext, List<CheckItemBean> list) {
		this.appContext = appContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row root's own layout params are not applied;
			// recycled rows skip inflation.
			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_name_value, null);
		}
		((TextView) convertView.findViewById(R.id.item_name)).setText(list.get(position).getName());
		return convertView;
	}
}
