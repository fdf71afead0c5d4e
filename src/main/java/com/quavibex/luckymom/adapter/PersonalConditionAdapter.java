/*
 * Backs a list of checkbox rows, one per string in strArray, and keeps each row's checked state in
 * mChecked so it outlasts scrolling. Each position's row is inflated once and cached in map, and
 * convertView is ignored. The first time a row is built, strValue preselects it, and after that
 * only clicks change its flag. The row's checkbox is then set from mChecked.
 */
package com.quavibex.luckymom.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalConditionAdapter extends BaseAdapter {
	private String[] strArray;
	private AppContext appContext;
	public List<Boolean> mChecked;
	HashMap<Integer, View> map = new HashMap<Integer, View>();
	private String strValue;//已选项的序号（从1开始），以逗号分隔
	public PersonalConditionAdapter(AppContext appContext,
			String[] strArray,String strValue) {
		this.appContext = appContext;
		this.strArray = strArray;
		this.strValue = strValue;
		// One false per string, so mChecked always has the same size as getCount() and can be
		// indexed by position.
		mChecked = new ArrayList<Boolean>();
		/*
		 * 初始化状态 一共出现的次数对应的集合元素个数
		 */
		for (int i = 0; i < strArray.length; i++)
			mChecked.add(false);
	}

	@Override
	public int getCount() {
		return strArray.length;
	}

	@Override
	public Object getItem(int position) {
		return strArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		final int p = position;
		ViewHolder holder;
		// The cache is keyed by position, so each position keeps its own view for the adapter's
		// lifetime and the cache grows with every distinct row shown.
		if (map.get(position) == null) {
			Log.e("MainActivity", "position1 = " + position);
			LayoutInflater inflater = (LayoutInflater) appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(
					R.layout.listview_item_checkbox_condition, null);

			holder = new ViewHolder();
			holder.list_checkbox = (CheckBox) view
					.findViewById(R.id.list_checkbox);
			map.put(position, view); // 将布局保存至集合
			/*
			 * 复选框checkbox添加单击监听器
			 */
			holder.list_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					mChecked.set(p, cb.isChecked());
				}
			});
			// Preselection runs only when the row is first built, so a later uncheck by the user
			// is not undone when the row scrolls back. For example, strValue "1,3" sets positions
			// 0 and 2.
			if(!"".equals(strValue)&&strValue!=null){
				String[] array_str=strValue.split(",");
				for(int i=0;i<array_str.length;i++){
					if(position==Integer.valueOf(array_str[i])-1) mChecked.set(position, true);
				}
				
			}
			view.setTag(holder);
			
		} else {
			view = map.get(position);
			holder = (ViewHolder) view.getTag();
		}

		/* 设置条目内容 */
		holder.list_checkbox.setChecked(mChecked.get(position));

		holder.list_checkbox.setText(strArray[position]);
		return view;
	}

	/* Holds child views for one row. */
	class ViewHolder {
		// 复选框
		CheckBox list_checkbox;
	}
}
