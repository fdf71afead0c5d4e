/*
 * Feeds a grid of checkup photo cells followed by one extra add cell. Each data cell loads its
 * image through the shared ImageLoader from URLs.SJTDFILE_NEW plus the bean's image file id, and
 * shows the exam date beneath it. The cell at index list.size() shows only the plus drawable.
 * Every call to getView inflates a fresh cell, so no state carries over between rows.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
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
import com.quavibex.luckymom.model.ChanJianDetailBean;
import com.quavibex.luckymom.model.URLs;

import java.util.List;

public class ChanJianAddAdapter extends BaseAdapter{

	/**
	 * 存放值得list
	 */
	List<ChanJianDetailBean> list;
	/**
	 * appContext
	 */
	AppContext appContext;
	/**
	 * bitmapManager
	 */
	BitmapManager bitmapManager;
	/**
	 * 上下文
	 */
	Activity activity;
	/**
	 * 宽
	 */
	int width;
	/**
	 * conStructed method
	 */
	public ChanJianAddAdapter(List<ChanJianDetailBean> list,AppContext appContext,Activity activity,int width) {
		this.list = list;
		this.appContext = appContext;
		// Decodes the default background drawable once per adapter and hands it to this adapter's
		// BitmapManager as its default image.
		this.bitmapManager = new 
				BitmapManager(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.chanjian_defualt_bg));
		this.activity = activity;
		this.width = width;
	}
	
	@Override
	public int getCount() {
		// One more than the list so the grid ends with the add cell; a list of 3 gives 4 cells,
		// with indices 0 to 2 for data and 3 for the plus.
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are shifted by one, so position 0 reports id 1 and the add cell of a 3-item list
		// reports id 4.
		return position+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		//每次都重新创建视图，不复用convertView
		if(true){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_chanjianadd_gridview_item, null);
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
			ChanJianDetailBean bean = list.get(position);
			/**
			 * 显示底部日期
			 */
			holder.date_bottom_tv.setVisibility(View.VISIBLE);
			/**
			 * 图片加载
			 */
			ImageLoader.getInstance()
			.displayImage(URLs.SJTDFILE_NEW+bean.getIma_file_id(), holder.iv_gridview);
			//显示底部日期
			holder.date_bottom_tv.setText(bean.getExam_date());
		}
		return convertView;
	}
	class ViewHolder{
		ImageView iv_gridview;
		TextView date_bottom_tv;
	}
}
