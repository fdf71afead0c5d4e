/*
 * Lists consultation threads, one row per ChatItemBean, showing the doctor name, a head image, a
 * status line and a marker circle. While LMApplication reports no login, getCount returns 0, so
 * the list shows no rows at all. Whether the circle appears depends on UserSqlManager look records
 * for the apply id. For a thread in service, the status line is the latest message that
 * MessageManager holds for that apply id.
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
import com.norsaza.luckmom.pregnant.bean.ChartHisBean;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.db.MessageManager;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

/**
 * 会话主界面
 * 
 */
public class ConsultMainAdapter extends BaseAdapter {

	private List<ChatItemBean> mListChatItem;
	private Context mContext;

	public ConsultMainAdapter(Context context, List<ChatItemBean> list) {
		mListChatItem = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Returning 0 when logged out hides every row without clearing mListChatItem.
		return LMApplication.getInstance().isLogin()?mListChatItem.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mListChatItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_consult_main, null);
		holder.mImgViewHeadface = (ImageView) v.findViewById(R.id.img_photo);
		holder.mTxtName = (TextView) v.findViewById(R.id.txt_name);
		holder.mTxtContent = (TextView) v
				.findViewById(R.id.txt_content);
		holder.mImgViewCircle = (ImageView) v.findViewById(R.id.iv_circle);
		v.setTag(holder);

		ChatItemBean lBean = mListChatItem.get(position);
		if (lBean != null) {

			// The circle is shown when findLook matches this apply id for 10, 12 or 13 and the
			// user is logged in. Otherwise it is set to GONE, so it takes no space.
			if ((UserSqlManager.getInstance().findLook(10,
					lBean.getApply_id())
					|| UserSqlManager.getInstance().findLook(12,
							lBean.getApply_id())
					|| UserSqlManager.getInstance().findLook(13,
							lBean.getApply_id())) && LMApplication.getInstance().isLogin()) {
				holder.mImgViewCircle.setVisibility(View.VISIBLE);
			} else {
				holder.mImgViewCircle.setVisibility(View.GONE);
			}

			holder.mTxtName
					.setText(StringUtils.isEmpty(lBean.getDoctor_name()) ? "" : lBean
							.getDoctor_name());

			// The placeholder is set before loadImage is called, so the view already holds it when
			// the loader returns null.
			holder.mImgViewHeadface.setImageResource(R.drawable.pregnantwoman);
			Bitmap bitmap = LMApplication
					.getInstance()
					.mBitmapLoader
					.loadImage(
							holder.mImgViewHeadface,
							"http://files.example/sjtdfile/getdocheaderimg/doctor_id/"
									+ lBean.getDoctor_id(),
							R.drawable.pregnantwoman);
			if (bitmap != null) {
				holder.mImgViewHeadface.setImageBitmap(bitmap);
			}

			// Clearing the text first means statuses with no matching case, such as 7 or any
			// unlisted value, show an empty line.
			holder.mTxtContent.setText("");
			// Cases 2 and 8 share one text, and so do 5 and 9. Cases 1, 2, 5, 8 and 9 insert the
			// doctor name into their string.
			switch (lBean.getStatus()) {
			case 0:// "申请问诊，待医生同意"

				holder.mTxtContent.setText(R.string.ly_consult_order_apply);

				break;
			case 1:// "医生同意，待用户购买服务"

				holder.mTxtContent.setText(mContext.getString(
						R.string.ly_consult_buy_service,
						lBean.getDoctor_name()));

				break;
			case 2:// "用户未在规定时间内挑选服务"
			case 8:// "预约过期"

				holder.mTxtContent.setText(mContext.getString(
						R.string.ly_consult_select_service,
						lBean.getDoctor_name()));

				break;
			case 4:// "服务中"
				ChartHisBean hisBean = MessageManager.getInstance(mContext)
						.getRecentMsgToThread(lBean.getApply_id());

				// With no stored message for the apply id, the line stays empty.
				if (hisBean == null) {
					holder.mTxtContent.setText("");
				} else {
					// Marker tags are replaced by fixed labels. For example, content containing
					// "<voice_YY>" shows ly_voice. Content holding both markers shows the picture
					// label, because that check comes first.
					if (hisBean.getContent().contains("<picture_YY>")) {
						holder.mTxtContent.setText(R.string.ly_picture);
					} else if (hisBean.getContent().contains("<voice_YY>")) {
						holder.mTxtContent.setText(R.string.ly_voice);
					} else {
						holder.mTxtContent.setText(hisBean.getContent());
					}
				}
				break;
			case 5:// "服务结束待评价"
			case 9:// "用户未在规定时间内评价"

				holder.mTxtContent.setText(mContext.getString(
						R.string.ly_end_service_evaluation,
						lBean.getDoctor_name()));

				break;
			case 6:// "申请被取消"

				holder.mTxtContent.setText(R.string.ly_consult_cancle_apply);

				break;
			case 7:// "申请被拒绝"

				break;
			}

		}
		return v;
	}

	private class ViewHolder {
		ImageView mImgViewHeadface;
		TextView mTxtName;
		TextView mTxtContent;
		ImageView mImgViewCircle;
	}

}
