/*
 * Supplies the picture cells of the nested grid inside each checkup timeline row, one cell per
 * ChanJianDetailBean. Each cell reuses the add-grid cell layout and turns its bottom date text
 * into a visible black-on-white name label. It then loads the bean's first image from
 * URLs.SJTDFILE_NEW plus its id and shows the exam name. Views are inflated anew on every getView
 * call.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.model.ChanJianDetailBean;
import com.quavibex.luckymom.model.URLs;

import java.util.List;

public class ChanJianShowPictureAdapter extends BaseAdapter {

	/**
	 * 存放值得list
	 */
	List<ChanJianDetailBean> list;
	/**
	 * appContext
	 */
	AppContext appContext;
	/**
	 * bimapManager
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
	public ChanJianShowPictureAdapter(List<ChanJianDetailBean> list,AppContext appContext,Activity activity,int width) {
		this.list = list;
		this.appContext = appContext;
		this.activity = activity;
		this.width = width;
		// Decodes the default bitmap drawable for this adapter's BitmapManager; because the
		// timeline makes a new adapter per row, this decode happens once per row bound.
		this.bitmapManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.defaultbitmap));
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
		ViewHolder holder = null;
		//每次都重新创建视图，不复用convertView
		if(true){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_chanjianadd_gridview_item, null);
			holder.iv_gridview = (ImageView) convertView.findViewById(R.id.iv_gridview);
			// The layout's date_bottom_tv view serves as the name label here; it is made visible
			// and given a white background and black text in code, not by the layout.
			holder.name_tv = (TextView) convertView.findViewById(R.id.date_bottom_tv);
			holder.name_tv.setVisibility(View.VISIBLE);
			holder.name_tv.setBackgroundColor(Color.rgb(255, 255, 255));
			holder.name_tv.setTextColor(Color.BLACK);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		ChanJianDetailBean bean = list.get(position);
		/**
		 * 在gridview中使用imagview
		 */
		ImageAware imageAware = new ImageViewAware(holder.iv_gridview, false);
		ImageLoader.getInstance().displayImage(URLs.SJTDFILE_NEW+bean.getFirst_img_id(), imageAware);
		//显示产检名称
		holder.name_tv.setText(bean.getExam_name());
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_gridview;
		TextView name_tv;
	}
}
