/*
 * Shows personal-setting rows as name and value, where valueText turns stored option numbers into
 * option labels for rows that carry an option array. kind is fixed at construction and only
 * changes how the pregnancy-stage row is read.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.PersonalInfoamicationContactBean;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.List;

/**
 * 个人设置的一页：名称和值。kind 0 联系方式，1 孕育信息，2 身体状况。有选项的行存的是从1开始的
 * 选项序号（多选以逗号分隔），显示为选项文字；孕育信息的孕产状态存 1、2、4、8。
 */
public class personalInfaticationAdapter extends BaseAdapter {
	private List<PersonalInfoamicationContactBean> list;
	private AppContext appContext;
	private int kind;

	public personalInfaticationAdapter(List<PersonalInfoamicationContactBean> list, AppContext appContext, int kind) {
		this.list = list;
		this.appContext = appContext;
		this.kind = kind;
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
		PersonalInfoamicationContactBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getStringName());
		((TextView) convertView.findViewById(R.id.item_value)).setText(valueText(bean));
		return convertView;
	}

	private String valueText(PersonalInfoamicationContactBean bean) {
		String value = bean.getStringvalue();
		String[] options = bean.getStrArray();
		// No value gives a blank; no option array shows the stored value as written.
		if (value == null || options == null) {
			return value == null ? "" : value;
		}
		if (kind == 1 && "pregnant_stage".equals(bean.getInterfaceName())) {
			// Maps stored stage codes 4 and 8 to option numbers 3 and 4, so stored 8 picks
			// options[3]; 1 and 2 pass through unchanged.
			value = "4".equals(value) ? "3" : "8".equals(value) ? "4" : value;
		}
		StringBuilder text = new StringBuilder();
		for (String index : value.split(",")) {
			// Option numbers are 1-based: stored "1,3" with options A, B, C gives "A,C"; numbers
			// outside the array are skipped.
			int i = StringUtils.toInt(index) - 1;
			if (i >= 0 && i < options.length) {
				text.append(text.length() > 0 ? "," : "").append(options[i]);
			}
		}
		return text.toString();
	}
}
