/*
 * Binds lucky card records to list rows, inflating a new row for each position. The card's name
 * and price come from its consult type and deduct type. Its status, background and date line come
 * from its expired and used flags, with the expired flag checked first.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.bean.LuckyCardBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

/**
 * 我的幸运卡适配器
 */

public class MyLuckCardAdapter extends BaseAdapter {

	private List<LuckyCardBean> mListLuckyCard;
	private Context mContext;

	public MyLuckCardAdapter(Context context, List<LuckyCardBean> list) {
		this.mListLuckyCard = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mListLuckyCard.size();
	}

	@Override
	public Object getItem(int position) {
		return mListLuckyCard.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_my_luckcard, null);
		holder.mTxtCardName = (TextView) convertView
				.findViewById(R.id.tv_card_name);
		holder.mTxtCardPrice = (TextView) convertView
				.findViewById(R.id.tv_card_price);
		holder.mTxtExpiryTime = (TextView) convertView
				.findViewById(R.id.tv_expirytime);
		
		holder.mLayEffectBg = (RelativeLayout) convertView
				.findViewById(R.id.relative_effect_bg);
		holder.mTxtStatus = (TextView) convertView.findViewById(R.id.tv_status);

		convertView.setTag(holder);

		// Guards against a position beyond the list; such a row keeps the layout's defaults.
		if (mListLuckyCard.size() > position) {
			LuckyCardBean luckycardBean = mListLuckyCard.get(position);

			if (luckycardBean != null) {
				// Only consult types 2 and 3 set the name and price; any other type leaves both at
				// their layout defaults.
				if (luckycardBean.getConsult_type() == 2) {
					holder.mTxtCardName.setText(luckycardBean.getDoctor_name()
							+ mContext.getString(R.string.ly_of)
							+ mContext.getString(R.string.ly_doctor_service));
					// Deduct type 1 shows the week price as it is; any other deduct type formats
					// the deduct_money string instead.
					if (luckycardBean.getDeduct_type() == 1) {
						holder.mTxtCardPrice.setText(StringUtils
								.moneyFromDouble(luckycardBean.getWeek_price()));
					} else {
						holder.mTxtCardPrice.setText(StringUtils.moneyFromStr(luckycardBean.getDeduct_money()));
					}
				} else if (luckycardBean.getConsult_type() == 3) {
					holder.mTxtCardName.setText(luckycardBean.getDoctor_name()
							+ mContext.getString(R.string.ly_of)
							+ mContext.getString(R.string.ly_look_service));
					// For consult type 3 with deduct type 1 the price is forty times the week
					// price, so a week price of 2.5 shows moneyFromDouble(100.0).
					if (luckycardBean.getDeduct_type() == 1) {
						holder.mTxtCardPrice
								.setText(StringUtils
										.moneyFromDouble(((40.00d) * (luckycardBean
												.getWeek_price()))));
					} else {
						holder.mTxtCardPrice.setText(StringUtils.moneyFromStr(luckycardBean.getDeduct_money()));
					}
				}

				// The expired flag wins over the used flag, so a card that is both expired and
				// used shows as expired. It is labelled with the effective-date string and the raw
				// expiry date.
				if (luckycardBean.getExpired() == 1) {
					holder.mLayEffectBg
							.setBackgroundResource(R.drawable.expired_luckcard);
					holder.mTxtStatus.setText(R.string.ly_expired);

					holder.mTxtExpiryTime.setText(mContext
							.getString(R.string.ly_effective_date)
							+ "："
							+ luckycardBean.getExpired_date());
				} else if (luckycardBean.getUsed() == 1 ) {
					// Used and unused cards both show the release-date label, with the expiry date
					// passed to StringUtils.minusDay with -30. They differ only in status text,
					// and used cards share the expired background.
					holder.mLayEffectBg
							.setBackgroundResource(R.drawable.expired_luckcard);
					holder.mTxtStatus.setText(R.string.ly_used);

					holder.mTxtExpiryTime.setText(mContext
							.getString(R.string.ly_release_date)
							+ "："
							+ StringUtils.minusDay(
									luckycardBean.getExpired_date(), -30));
				}else{
					holder.mLayEffectBg
					.setBackgroundResource(R.drawable.luckycard);
			holder.mTxtStatus.setText(R.string.ly_no_use);
			holder.mTxtExpiryTime.setText(mContext
					.getString(R.string.ly_release_date)
					+ "："
					+ StringUtils.minusDay(
							luckycardBean.getExpired_date(), -30));
				}
			}

		}
		return convertView;
	}

	private class ViewHolder {

		/** 卡名称 */
		TextView mTxtCardName;
		/** 卡的价格 */
		TextView mTxtCardPrice;
		/** 卡有效期 */
		TextView mTxtExpiryTime;
		/** 状态 */
		TextView mTxtStatus;
		/** 卡的背景 */
		RelativeLayout mLayEffectBg;
	}
}
