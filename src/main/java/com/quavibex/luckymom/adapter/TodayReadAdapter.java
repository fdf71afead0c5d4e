/*
 * Lists reading entries, casting each Base in list to AllMealList and showing its title, an
 * add-time line and a thumbnail loaded through bitmapManager. The four-argument constructor sets
 * everything getView and getCount use. The byte[] constructor sets only byteArr, leaving list,
 * context, activity and bitmapManager null. Rows are inflated anew on each getView call.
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

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.model.AllMealList;
import com.quavibex.luckymom.model.Base;
import com.quavibex.luckymom.model.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class TodayReadAdapter extends BaseAdapter {

	private Context context;

	private List<Base> list;

	private Activity activity;

	BitmapManager bitmapManager;
	
	private int which ;//为2时不显示日期
	@Override
	public int getCount() {
		// Unlike the other adapters there is no null check, so list must be set by the
		// four-argument constructor before the adapter is attached.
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

	private byte[] byteArr;
	private ArrayList<AllMealList> bean_read;

	public TodayReadAdapter(int which,Activity activity,Context context,
			List<Base> list) {
		this.context = context;
		this.list = list;
		this.activity = activity;
		// The default image is decoded once per adapter instance and shared through one
		// BitmapManager by every row.
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.defaultbitmap));
		this.which = which;
	}

	public TodayReadAdapter(byte[] b) {
		this.byteArr = b;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新创建布局
		if (true) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowled_item, null);
			holder.item_image = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.text_title = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.text_date = (TextView) convertView
					.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllMealList bean = (AllMealList) list.get(position);
		holder.text_title.setText(bean.getTitle());
		// Both branches set visibility explicitly, so a row never inherits a GONE or VISIBLE state
		// from another row.
		if(which==2){
			holder.text_date.setVisibility(View.GONE);
		}else{
			holder.text_date.setVisibility(View.VISIBLE);
			// Appending "" turns getAdd_time()'s value into a String before it is set.
			holder.text_date.setText(bean.getAdd_time()+"");
		}

		// Each row passes its thumbnail reference and its newly inflated ImageView to the shared
		// bitmapManager, together with activity.
		bitmapManager.loadBitmap(activity, bean.getAr_thumb_img(),
				holder.item_image);

		return convertView;
	}

	class ViewHolder {
		ImageView item_image;
		TextView text_title;
		TextView text_date;
		ImageView open_content;
	}

}
