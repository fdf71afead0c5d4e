/*
 * Supplies the rows of the drop-down popup menu. Each row shows one item string, with an icon
 * shown or hidden and a text gravity chosen from the same type codes the popup uses.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;

import java.util.ArrayList;

public class PopupMenuAdapter extends BaseAdapter {
	
	/** 中间显示 */
	private final int TYPE_MIDDLE = 0;
	/** 左边对齐 */
	private final int TYPE_LEFT = 1;
	/** 右边对齐 */
	private final int TYPE_RIGHT = 2;

	private Context mContext;

	private ArrayList<String> mItemsName;

	private int mShowType;

	private boolean isShowIcon;

	public PopupMenuAdapter(Context context, ArrayList<String> items,
			int showType, boolean isShowIcon) {
		mContext = context;
		mItemsName = items;
		mShowType = showType;
		this.isShowIcon = isShowIcon;
	}

	@Override
	public int getCount() {
		return mItemsName.size();
	}

	@Override
	public String getItem(int position) {
		return mItemsName.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PopupHolder holder;
		// Icon visibility and gravity depend only on adapter-wide settings, so they are set once
		// when a row is inflated and kept when the row is reused through its holder tag.
		if (convertView == null) {
			holder = new PopupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_up_drop_menu_item, null);
			holder.imgViewItemIcon = (ImageView) convertView.findViewById(R.id.pop_up_icon);
			if (isShowIcon) {
				holder.imgViewItemIcon.setVisibility(View.VISIBLE);
			}else{
				holder.imgViewItemIcon.setVisibility(View.GONE);
			}
			holder.txtItemName = (TextView) convertView.findViewById(R.id.popup_tv);

			// The middle type centres the text both ways. Left and right both use left gravity,
			// and any other code keeps the layout's gravity.
			if (mShowType == TYPE_MIDDLE) {
				holder.txtItemName.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
			} else if (mShowType == TYPE_LEFT) {
				holder.txtItemName.setGravity(Gravity.LEFT);
			} else if (mShowType == TYPE_RIGHT) {
				holder.txtItemName.setGravity(Gravity.LEFT);
			}

			convertView.setTag(holder);
		} else {
			holder = (PopupHolder) convertView.getTag();
		}
	
		// Only the text is rebound for recycled rows.
		final String itemName = getItem(position);
		holder.txtItemName.setText(itemName);

		return convertView;
	}

	private class PopupHolder {

		TextView txtItemName;

		ImageView imgViewItemIcon;
		

	}
}
