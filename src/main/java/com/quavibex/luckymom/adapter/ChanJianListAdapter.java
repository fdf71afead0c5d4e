/*
 * Builds the checkup timeline: one row per ChanJianListBean held in a list typed as Base, each row
 * with a week label and a nested grid. The grid's cells come from a ChanJianShowPictureAdapter
 * over that bean's detail list, and a new one is made for every row bound. Consecutive rows that
 * share a week value show the label only on the first of them. Tapping a grid cell looks up the
 * activity registered as ChanJianActivity through AppManager and asks it to refresh with
 * "getExamDetail" and the tapped detail bean.
 */
package com.quavibex.luckymom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.app.AppManager;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.model.ChanJianListBean;
import com.quavibex.luckymom.widget.MyMesureGridView;

import java.util.List;

/**
 * 从产检的首页开始适配
 */
public class ChanJianListAdapter extends BaseAdapter {
	/**
	 * appContext
	 */
	AppContext appContext;
	/**
	 * 所有的list
	 */
	List<Base> list;
	/**
	 * activity
	 */
	Activity activity;
	/**
	 * 宽
	 */
	private int width;
	/**
	 * constructed method
	 */
	public ChanJianListAdapter(AppContext appContext,List<Base> list,Activity activity,int width) {
		this.appContext = appContext;
		this.list = list;
		this.activity = activity;
		this.width = width;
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
			convertView = LayoutInflater.from(appContext).inflate(R.layout.adapter_chanjian_list, null);
			/**
			 * 孕几周
			 */
			holder.chanjian_week_tv = (TextView) convertView.findViewById(R.id.chanjian_week_tv);
			/**
			 * gridview
			 */
			holder.gridview_adapter = (MyMesureGridView) convertView.findViewById(R.id.gridview_adapter);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a ChanJianListBean, since this cast and the one for the previous
		// row would otherwise throw ClassCastException.
		ChanJianListBean bean = (ChanJianListBean) list.get(position);
		/**
		 * 先进行判断，如果当前对象和上一个相等，说明是一对一的三个，那么只显示第一个
		 */
		if((position>0) && (bean.getYunchan_week() == ((ChanJianListBean) list.get(position-1)).getYunchan_week()) ){
			holder.chanjian_week_tv.setVisibility(View.GONE);
		}else{
			//产检几周
			holder.chanjian_week_tv.setText("孕"+(bean.getYunchan_week()-1)+"周");
		}
		//得到适配器
		ChanJianShowPictureAdapter adapter = new ChanJianShowPictureAdapter(bean.getChanBean(),appContext,activity,width);
		//为gridview设置适配器
		holder.gridview_adapter.setAdapter(adapter);
		// The listener's own position parameter shadows the outer row position and indexes the
		// clicked cell within the detail list of the bean captured for this row.
		holder.gridview_adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**
				 * 调用刷新
				 */
				AppManager.getAppManager().getActivityByName("ChanJianActivity")
						.refresh("getExamDetail",bean.getChanBean().get(position));
			}
		});
		return convertView;
	}
	class ViewHolder{
		//产检几周
		TextView chanjian_week_tv;
		//自定义gridview
		MyMesureGridView gridview_adapter;
	}
}
