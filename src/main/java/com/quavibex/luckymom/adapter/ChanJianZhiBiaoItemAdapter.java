/*
 * Shows check results held in three parallel lists, one row per name, taking the value and unit at
 * the same index.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;

import java.util.List;

/**
 * 服务端返回的产检指标：名称、结果和单位三个平行列表
 */
public class ChanJianZhiBiaoItemAdapter extends BaseAdapter {
	private AppContext appContext;
	private List<String> names;
	private List<String> vals;
	private List<String> units;

	public ChanJianZhiBiaoItemAdapter(AppContext appContext, List<String> names, List<String> vals, List<String> units) {
		this.appContext = appContext;
		this.names = names;
		this.vals = vals;
		this.units = units;
	}

	@Override
	public int getCount() {
		// Only the names list sets the row count; vals and units may be shorter.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_name_value, null);
		}
		((TextView) convertView.findViewById(R.id.item_name)).setText(names.get(position));
		// A position past the end of units gives an empty unit and then no space is added: "5.2"
		// with "mmol/L" shows "5.2 mmol/L", without a unit just "5.2"; a position past the end of
		// vals shows an empty value.
		String unit = position < units.size() ? units.get(position) : "";
		((TextView) convertView.findViewById(R.id.item_value)).setText((position < vals.size() ? vals.get(position) : "")
				+ (unit.isEmpty() ? "" : " " + unit));
		return convertView;
	}
}
