/*
 * Lists reading entries from an AllMealList list, each row showing a title, an add time and a
 * thumbnail. The thumbnail is fetched as bytes through BitmapManager.downImage inside getView
 * itself. It is then decoded, scaled to 150 by 150 pixels and given rounded corners before being
 * set on the row's image view.
 */
package com.quavibex.luckymom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.model.AllMealList;
import com.quavibex.luckymom.model.BitmapManager;
import com.quavibex.luckymom.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<AllMealList> bean_read;
	private byte[] byteArr;
	public CollectionAdapter(Context context,ArrayList<AllMealList> bean_read){
		this.context = context;
		this.bean_read = bean_read;
		
	}
	public CollectionAdapter(byte[] byteArr){
		this.byteArr = byteArr;
	}
	@Override
	public int getCount() {
		return bean_read.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the list element.
		return position;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.todayread_item, null);
			holder.item_image = (ImageView)convertView.findViewById(R.id.item_image);
			holder.text_title = (TextView)convertView.findViewById(R.id.text_title);
			holder.text_date = (TextView)convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.text_title.setText(bean_read.get(position).getTitle());
		holder.text_date.setText(bean_read.get(position).getAdd_time());
		
		// The download result overwrites the byteArr field on each bind, so the field only holds
		// the bytes of the most recently bound row.
		byteArr = BitmapManager.downImage(bean_read.get(position).getAr_thumb_img());
		HashMap<String, Bitmap> bmpMap = new HashMap<String, Bitmap>();
		
		// When no bytes come back, the image view keeps whatever the freshly inflated layout gives
		// it.
		if(byteArr!=null){
			Bitmap bm = BitmapFactory.decodeByteArray(byteArr, 0,byteArr.length);	
						
			Bitmap new_bitmap = ImageUtils.zoomBitmap(bm, 150, 150);// 调整到指定大小
			// Corner radius 14 is applied to the 150 by 150 scaled copy, not to the decoded
			// original.
			Bitmap bitmap = ImageUtils.getRoundedCorner(context, new_bitmap, 14);// 圆角
		 
			holder.item_image.setImageBitmap(bitmap);
			
		}

		return convertView;
	}

	class ViewHolder {
		ImageView item_image;
		TextView text_title;
		TextView text_date;
	}
	
}
