/*
 * Lists a team's priced services as name/value rows: the name with an optional description line,
 * and the price with an optional unit.
 */
package com.quavibex.luckymom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.model.DoctorTeamPriceBean;

import java.util.List;

/**
 * 团队的服务价格：名称、说明和价格/单位
 */
public class DoctorPriceAdapter extends BaseAdapter {
	private Context context;
	private List<DoctorTeamPriceBean> list;

	public DoctorPriceAdapter(Context context, List<DoctorTeamPriceBean> list) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_name_value, null);
		}
		DoctorTeamPriceBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getSi_name()
				+ (bean.getSi_desc() == null ? "" : "\n" + bean.getSi_desc()));
		((TextView) convertView.findViewById(R.id.item_value)).setText("¥" + bean.getSi_price()
				+ (bean.getSi_unit() == null ? "" : "/" + bean.getSi_unit()));
		return convertView;
	}
}
