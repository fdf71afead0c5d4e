/*
 * Shows a grid of mood checkboxes whose images come from list and collects the chosen positions in
 * listKey. The initial selection in list2 is merged into listKey without duplicates at
 * construction and again on each notifyDataSetChanged. Toggling a box adds or removes its
 * position. keyFalg maps listKey through strArray by the same positions. Position 7 is never
 * shown, and its repeated drawable and its label keep the 16 drawables and 16 labels aligned by
 * index.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;

import java.util.ArrayList;
import java.util.List;

public class RecordMoodAddKeyAdapter extends BaseAdapter {
	private AppContext appContext;
	private List<Integer> list;// 心情图标资源;
	private List<Integer> list2;// 初始选中的位置;
	private List<Integer> listKey;// 选定状态的值;
	
	/**
	 * list2 is kept by reference, so entries the caller adds later are picked up by the next
	 * notifyDataSetChanged.
	 */
	public RecordMoodAddKeyAdapter(AppContext appContext,List<Integer> list2) {
		this.appContext = appContext;
		list = new ArrayList<Integer>();
		this.list2=list2;
		list.add(R.drawable.mood_xiyue_selector);
		list.add(R.drawable.mood_zihao_selector);
		list.add(R.drawable.mood_xingfu_selector);
		list.add(R.drawable.mood_shuchang_selector);
		list.add(R.drawable.mood_pingjing_selector);
		list.add(R.drawable.mood_xingfen_selector);
		list.add(R.drawable.mood_gaoxing_selector);
		list.add(R.drawable.mood_gaoxing_selector);
		list.add(R.drawable.mood_yiyu_selector);
		list.add(R.drawable.mood_jiaolv_selector);
		list.add(R.drawable.mood_haipa_selector);
		list.add(R.drawable.mood_jinzhang_selector);
		list.add(R.drawable.mood_fanmen_selector);
		list.add(R.drawable.mood_shimian_selector);
		list.add(R.drawable.mood_mingan_selector);
		list.add(R.drawable.mood_kongju_selector);
		listKey = new ArrayList<Integer>();
		addInitialKeys();
	}

	/**
	 * The caller may fill list2 after construction and then call this, so the initially selected
	 * positions enter listKey here too.
	 */
	@Override
	public void notifyDataSetChanged() {
		addInitialKeys();
		super.notifyDataSetChanged();
	}

	/**
	 * Only adds, never removes. A position the user unchecked is added back on the next
	 * notifyDataSetChanged if list2 still holds it.
	 */
	private void addInitialKeys() {
		for (int i = 0; i < list2.size(); i++) {
			if (!listKey.contains(list2.get(i))) {
				listKey.add(list2.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pl, View converView, ViewGroup parent) {
		final int position=pl;
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(appContext).inflate(
					R.layout.adapter_record_mood_key, null);
			holder.mood_cb = (CheckBox) converView.findViewById(R.id.mood_cb);
			converView.setTag(holder);
		}
		else {
			holder = (ViewHolder) converView.getTag();
		}
		// The cell stays in the grid but is hidden, so nothing can be chosen at position 7.
		if (position == 7) {
			holder.mood_cb.setVisibility(View.INVISIBLE);
		} else {
			holder.mood_cb.setVisibility(View.VISIBLE);
			holder.mood_cb.setButtonDrawable(list.get(position));
			// The old listener is cleared before setChecked. Otherwise restoring state on a
			// recycled view would fire the previous row's listener and change listKey.
			holder.mood_cb.setOnCheckedChangeListener(null);
			// position is boxed to Integer, so contains compares by value against the stored
			// positions.
			holder.mood_cb.setChecked(listKey.contains(position));
			holder.mood_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						listKey.add(position);
					} else {
						for (int i = 0; i < listKey.size(); i++) {
							// listKey.get(i) is unboxed to int here, so the match is by value, not
							// by object identity.
							if (position == listKey.get(i)) {
								listKey.remove(i);
							}
						}
					}
				}

			});
		}

		return converView;
	}
	private String[] strArray ={"喜悦","自豪","幸福","舒畅","平和","兴奋","高兴","空格","抑郁","焦虑","害怕","紧张","烦闷","失眠","敏感","恐惧"};
	/**
	 * Labels come out in the order the positions sit in listKey, i.e. the order they were
	 * selected. For example, [2, 0] gives "幸福,喜悦", and an empty listKey gives "".
	 */
	public String keyFalg(){
		String str="";
		for(int i=0;i<listKey.size();i++){
			int keyIndex=listKey.get(i);
			str+=strArray[keyIndex]+",";
		}
		// Drops the trailing comma that the loop leaves after the last label.
		if(str.length()>0){
			str=str.substring(0, str.length()-1);
		}
		System.out.println("这个是未选中的效果"+str);
		return str;
	}

	class ViewHolder {
		CheckBox mood_cb;
	}

}
