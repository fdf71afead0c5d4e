/*
 * Feeds a list of UserReplyBean entries to a list widget, one row per entry. Each row shows the
 * reply text, a satisfaction label derived from the score, the phone number as returned by
 * StringUtils.toStarString, and an avatar that the shared BitmapUtils loads from a URL keyed by
 * the user id.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.bean.UserReplyBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

public class UserThanksAdapter extends BaseAdapter {

	Context mContext;
	private List<UserReplyBean> mList;
	
	/**
	 * A single loader serves all rows; its placeholder and bitmap defaults are set once in the
	 * constructor.
	 */
	private BitmapUtils mBitmapUtils;

	public UserThanksAdapter(Context context, List<UserReplyBean> list) {
		mList = list;
		mContext = context;
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.pregnantwoman);// 加载中显示的图片
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.pregnantwoman);// 加载失败、url为空显示的图片
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, so avatars lose any
		// transparency.
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// 每次都重新创建条目视图
		if (true) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_doctor_reply, null);
			holder.iv_headface = (ImageView) convertView
					.findViewById(R.id.iv_headface);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.txt_evalue = (TextView) convertView
					.findViewById(R.id.txt_evalue);
			holder.txt_phone = (TextView) convertView
					.findViewById(R.id.txt_phone);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserReplyBean lBean = mList.get(position);
		
		holder.txt_content.setText(lBean.getContent());
		// Scores 1 and 2 map to "dissatisfied", 3 to "satisfied", 4 and 5 to "very satisfied"; any
		// other score, such as 0, leaves the label as the freshly inflated layout sets it.
		switch (lBean.getScore()) {
			case 1:
			case 2:
				holder.txt_evalue.setText("不满意");
				break;
			case 3:
				holder.txt_evalue.setText("满意");
				break;
			case 4:
			case 5:
				holder.txt_evalue.setText("很满意");
				break;
		}
		
		holder.txt_phone.setText(StringUtils.toStarString(lBean.getUser_phone()));
		
		// The user id is appended as file_id; while loading, on failure or for an empty URL the
		// constructor's placeholder drawable is shown.
		mBitmapUtils.display( holder.iv_headface, 
				"http://api.example/Sjtdfile/getFileSteamById?file_id=" + lBean.getUser_id() );

		return convertView;
	}

	/**
	 * Holds the four child views of one row and is stored as that row's tag.
	 */
	private class ViewHolder {
		private TextView txt_phone;
		private ImageView iv_headface;
		private TextView txt_evalue;
		private TextView txt_content;
	}

}
