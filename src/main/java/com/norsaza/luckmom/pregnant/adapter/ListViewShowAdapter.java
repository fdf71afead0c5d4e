/*
 * Shows a single-choice list of strings. mListSelected holds row positions, not values, and a row
 * shows its select icon when its position is contained there. Both lists are held by reference, so
 * the caller edits the selected list and then notifies the adapter to move the tick.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;

import java.util.List;

/**
 * 单选列表（职业、学历、付款方式）：选中的行（位置在 mListSelected 中）显示勾选图标。
 */
public class ListViewShowAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mListData;

	/**
	 * contains(position) autoboxes the int and compares by equals. For example, a selected list of
	 * [2] shows the icon only on the third row.
	 */
	private List<Integer> mListSelected;

	public ListViewShowAdapter(Context context, List<String> data, List<Integer> selected) {
		mContext = context;
		mListData = data;
		mListSelected = selected;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_listview_show, parent, false);
			holder = new ViewHolder();
			holder.mTxtTitle = (TextView) convertView.findViewById(R.id.listview_show_title);
			holder.mImgSelect = (ImageView) convertView.findViewById(R.id.listview_show_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTxtTitle.setText(mListData.get(position));
		// Visibility is set on every bind so a recycled row loses an old icon. GONE frees the
		// icon's space instead of leaving a blank gap.
		holder.mImgSelect.setVisibility(mListSelected.contains(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView mTxtTitle;
		ImageView mImgSelect;
	}
}
