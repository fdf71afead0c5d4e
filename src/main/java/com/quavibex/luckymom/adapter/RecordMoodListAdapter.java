/*
 * Shows one row per mood record, casting each Base in list to RecordMoodBean and showing its log
 * text, date, keys and an overall rating. The rating is a number from 1 to 5 that picks a label
 * from strArray. A null list gives zero rows.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.model.RecordMoodBean;

import java.util.List;

public class RecordMoodListAdapter extends BaseAdapter {
	private List<Base> list;
	private AppContext appContext;
	public RecordMoodListAdapter(AppContext appContext,List<Base> list){
		this.appContext=appContext;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns a boxed Integer 0, not a bean.
		return list==null?0:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// 每次都重新创建布局
		if(true){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(appContext).inflate(R.layout.adapter_record_moodlist, null);
			holder.mood_content_tv=(TextView)convertView.findViewById(R.id.mood_content_tv);
			holder.mood_date_tv=(TextView)convertView.findViewById(R.id.mood_date_tv);
			holder.mood_key_tv=(TextView)convertView.findViewById(R.id.mood_key_tv);
			holder.mood_values_tv=(TextView)convertView.findViewById(R.id.mood_values_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Every element of list must be a RecordMoodBean, or this cast throws ClassCastException.
		RecordMoodBean bean=(RecordMoodBean)list.get(position);
		holder.mood_content_tv.setText(bean.getMood_log());
		holder.mood_date_tv.setText(bean.getMood_date());
		holder.mood_key_tv.setText(bean.getMood_key());
		// The rating is 1-based: a value of 2 gives strArray[1], "较好". Values outside 1 to 5 throw
		// ArrayIndexOutOfBoundsException.
		holder.mood_values_tv.setText("总体评价："+strArray[bean.getMood_evalue()-1]);
		return convertView;
	}
	private String[] strArray ={"很好","较好","一般","较差","很差"};
	class ViewHolder{
		TextView mood_content_tv;
		TextView mood_date_tv;
		TextView mood_key_tv;
		TextView mood_values_tv;
		
	}
}
