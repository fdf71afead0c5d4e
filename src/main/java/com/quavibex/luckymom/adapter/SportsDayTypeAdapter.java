/*
 * Shows one row per sport record in list, giving its end time, its calories followed by "cal" and
 * its duration followed by "分钟". A null list gives zero rows, and every getView call inflates a
 * new row.
 */
package com.quavibex.luckymom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.SportsDatatypeListBean;

import java.util.List;

public class SportsDayTypeAdapter extends BaseAdapter{
	private List<SportsDatatypeListBean> list;
	private AppContext appContext;
	public SportsDayTypeAdapter(List<SportsDatatypeListBean> list,AppContext appContext){
		this.list=list;
		this.appContext=appContext;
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
			convertView=LayoutInflater.from(appContext).inflate(R.layout.adapter_day_type_sports, null);
			holder.end_time_tv=(TextView)convertView.findViewById(R.id.end_time_tv);
			holder.sport_list_calorie=(TextView)convertView.findViewById(R.id.sport_list_calorie);
			holder.sport_list_time=(TextView)convertView.findViewById(R.id.sport_list_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		SportsDatatypeListBean sdtb=list.get(position);
		holder.end_time_tv.setText(sdtb.getEnd_time());
		// String concatenation turns the value into text, so 120 shows as "120cal".
		holder.sport_list_calorie.setText(sdtb.getCalorieio()+"cal");
		// A duration of 30 shows as "30分钟".
		holder.sport_list_time.setText(sdtb.getDuration_time()+"分钟");
		return convertView;
	}
	class ViewHolder{
		TextView end_time_tv;
		TextView sport_list_calorie;
		TextView sport_list_time;
	}
}
