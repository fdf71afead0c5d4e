/*
 * Binds a list of consultation records to list rows, each showing a name, a doctor photo and a
 * message that depends on the record's status. getView builds a fresh row on each call and fills
 * the name from the record's phone or doctor name. It starts the photo load through the
 * application-wide bitmap loader, then picks the message text from the status code. The
 * constructor's list is held by reference and read on every call.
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

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.RecordBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

public class AdvisoryMainAdapter extends BaseAdapter
{
	private List<RecordBean> mList;
	Context mContext;

	public AdvisoryMainAdapter(Context mContext, List<RecordBean> mList)
	{
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_consult_main, null);
		holder.img_photo = (ImageView) view.findViewById(R.id.img_photo);
		holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
		holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
		holder.iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
		view.setTag(holder);

		RecordBean lBean = mList.get(position);

		if (lBean != null)
		{
			// The phone is a fallback that the next lines overwrite whenever doctor_name is
			// non-empty: a phone with an empty name shows the phone, and when both are set the
			// name wins.
			holder.txt_name.setText(StringUtils.isEmpty(lBean.getUser_phone()) ? "" : lBean.getUser_phone());
			if (!StringUtils.isEmpty(lBean.getDoctor_name()))
			{
				holder.txt_name.setText(lBean.getDoctor_name());
			}
			// The placeholder is set first, so a row whose photo is not returned at once still
			// shows an image.
			holder.img_photo.setImageResource(R.drawable.pregnantwoman);

			// The address is the fixed path with doctor_id appended; a non-null result is shown at
			// once, otherwise the placeholder stays.
			Bitmap bitmap = LMApplication.getInstance().mBitmapLoader.loadImage(holder.img_photo, "http://app.example/sjtdfile/getdocheaderimg/doctor_id/" + lBean.getDoctor_id(), R.drawable.pregnantwoman);
			if (bitmap != null)
			{
				holder.img_photo.setImageBitmap(bitmap);
			}
			// Cleared first so that status 3, or any code without a case, shows no message.
			holder.txt_content.setText("");
			// 按订单状态显示提示文字
			switch (lBean.getStatus())
			{

			case 5:
			case 9:
				holder.txt_content.setText(mContext.getString(R.string.ly_end_service_evaluation,lBean.getDoctor_name()));
				break;
			case 1:
				holder.txt_content.setText(mContext.getString(R.string.ly_advisory_buy_service,lBean.getDoctor_name(),lBean.getDs_days()));
				break;
			case 2:
			case 8:
				holder.txt_content.setText(mContext.getString(R.string.ly_consult_select_service,lBean.getDoctor_name()));
				break;
			case 0:
				holder.txt_content.setText(R.string.ly_consult_order_apply);
				break;
			case 6:
				holder.txt_content.setText(R.string.ly_consult_cancle_apply);
				break;
			case 7:
				String ly_satisfaction;
				// Scores below 3 read as not satisfied, above 4 as very satisfied, and 3 or 4 as
				// satisfied; for example a score of 4 fails both tests and uses ly_satisfaction.
				if (lBean.getScore()<3){
					ly_satisfaction = mContext.getString(R.string.ly_no_satisfaction);
				}else if (lBean.getScore()>4){
					ly_satisfaction = mContext.getString(R.string.ly_very_satisfaction);
				}else {
					ly_satisfaction = mContext.getString(R.string.ly_satisfaction);
				}
				holder.txt_content.setText(mContext.getString(R.string.ly_evaluation_leave_message,lBean.getDoctor_name(),
						ly_satisfaction,lBean.getLast_comment()));
				break;
			case 4:
				holder.txt_content.setText(R.string.ly_add_chat);
				break;
			default:
				break;
			}

		}

		return view;
	}

	private class ViewHolder
	{
		ImageView img_photo;
		TextView txt_name;
		TextView txt_content;
		ImageView iv_circle;
	}

}
