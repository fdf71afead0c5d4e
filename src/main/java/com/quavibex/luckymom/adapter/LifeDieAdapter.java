/*
 * Feeds a grid of meal photo cells followed by one plus cell, using the same arrangement and cell
 * layout as the checkup add grid. Each MealList entry loads its image from URLs.SJTDFILE_NEW plus
 * its img file id through the shared ImageLoader and shows its meal date. Index list.size() shows
 * the eat_plus drawable. Views are inflated fresh on each getView call.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.MealList;
import com.quavibex.luckymom.model.URLs;

import java.util.List;

public class LifeDieAdapter extends BaseAdapter {

	/**
	 * appContext
	 */
	AppContext appContext;
	/**
	 * 存放值得list
	 */
	List<MealList> list;
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * bitmapManager
	 */
	BitmapManager bitmapManager;
	/**
	 * activity
	 */
	Activity activity;
	/**
	 * 宽
	 */
	int width;
	/**
	 * constructed method
	 */
	public LifeDieAdapter(List<MealList> list,Context context,Activity activity,int width) {
		this.list = list;
		this.context = context;
		this.bitmapManager = new 
				BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.eat_plus));
		this.activity = activity;
		this.width = width;
	}
	
	@Override
	public int getCount() {
		// One extra cell for the plus: with 2 meals the grid has 3 cells and position 2 is the
		// plus.
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids run one ahead of positions, so position 0 reports id 1.
		return position+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		//每次都重新创建视图，不复用convertView
		if(true){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_chanjianadd_gridview_item, null);
			holder.iv_gridview = (ImageView) convertView.findViewById(R.id.iv_gridview);
			holder.date_bottom_tv = (TextView) convertView.findViewById(R.id.date_bottom_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 显示加号
		 */
		if(position == list.size()){
			//显示加号图片
			holder.iv_gridview.setImageResource(R.drawable.eat_plus);
		}else{
			/**
			 * 显示List的中的值
			 */
			MealList bean = list.get(position);
			/**
			 * 显示底部日期
			 */
			holder.date_bottom_tv.setVisibility(View.VISIBLE);
			// Loading goes through the ImageLoader singleton, not through the bitmapManager field.
			ImageLoader.getInstance()
			.displayImage(URLs.SJTDFILE_NEW+bean.getImg_file_id(), holder.iv_gridview);
			//显示底部日期
			holder.date_bottom_tv.setText(bean.getMeal_date());
		}
		return convertView;
	}
	class ViewHolder{
		ImageView iv_gridview;
		TextView date_bottom_tv;
	}
}
