/*
 * Lists ChanJianZhiBiaoBean items as name and value rows, building the value text from each bean's
 * detail, unit and input type.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.ChanJianZhiBiaoBean;

import java.util.List;

/**
 * 产检指标：名称和填写的值（输入项带单位，未填写时提示点击填写）
 */
public class ChanJianZhiBiaoAdapter extends BaseAdapter {
	private AppContext appContext;
	private List<ChanJianZhiBiaoBean> list;

	public ChanJianZhiBiaoAdapter(AppContext appContext, List<ChanJianZhiBiaoBean> list) {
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
			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_name_value, null);
		}
		// Both text fields are rewritten on every call, so a recycled row never keeps an earlier
		// item's text.
		ChanJianZhiBiaoBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getName());
		// A null or empty detail shows the fill-in prompt; input types 9 and up show the detail
		// alone; below 9 the unit is appended, so detail "120" with unit "g/L" and type 3 shows
		// "120 g/L".
		String detail = bean.getDetail();
		((TextView) convertView.findViewById(R.id.item_value)).setText(detail == null || detail.length() == 0 ? "点击填写"
				: bean.getInputtype_id() >= 9 ? detail : detail + " " + bean.getUnit());
		return convertView;
	}
}
