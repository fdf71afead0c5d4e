/*
 * Binds a list of account balance records to list rows, inflating one new row per getView call.
 * Each row shows the record's date, its description, its remaining balance and a signed, coloured
 * amount. It also shows a circle marker whose visibility depends on UserSqlManager.findLook
 * lookups and the application's login state. The list passed to the constructor is held as given,
 * so getCount and getItem follow that list as it stands.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.MyAccountMoneyDeatilsBean;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

/**
 * 我的余额适配器
 */

public class MyAccountMoneyDetailsAdapter extends BaseAdapter {

	/**
	 * Records backing the rows, in display order; getView reads the entry at the row's position.
	 */
	private List<MyAccountMoneyDeatilsBean> mListMoneyDetailsBean;
	private Context mContext;

	/**
	 * Keeps the caller's list and context as given; the context is used to inflate rows and to
	 * read colours and strings.
	 */
	public MyAccountMoneyDetailsAdapter(Context context,
			List<MyAccountMoneyDeatilsBean> list) {
		this.mListMoneyDetailsBean = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mListMoneyDetailsBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMoneyDetailsBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a new holder and inflates a new row from the layout, so the
		// convertView passed in is replaced rather than reused.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_myaccount_moneydetails, null);
		holder.mTxtCanGetMoney = (TextView) convertView
				.findViewById(R.id.txt_can_get_money);
		holder.mTxtDate = (TextView) convertView.findViewById(R.id.txt_date);
		holder.mTxtServiceMoney = (TextView) convertView
				.findViewById(R.id.txt_service_money);
		holder.mTxtServiceName = (TextView) convertView
				.findViewById(R.id.txt_service_name);
		holder.mImgViewCircle = (ImageView) convertView
				.findViewById(R.id.iv_circle);

		convertView.setTag(holder);

		MyAccountMoneyDeatilsBean moneyDetailsBean = mListMoneyDetailsBean
				.get(position);
		// A null entry leaves the new row with the layout's default content.
		if (moneyDetailsBean != null) {
			// The marker shows only when the user is logged in and at least one of the three
			// findLook checks for the record's log id returns true. The checks run in order and
			// stop at the first true one.
			if ((UserSqlManager.getInstance().findLook(
					11,
					moneyDetailsBean.getLog_id())
					|| UserSqlManager.getInstance().findLook(
							23,
							moneyDetailsBean.getLog_id()) || UserSqlManager
						.getInstance().findLook(
								24,
								moneyDetailsBean.getLog_id()))
					&& LMApplication.getInstance().isLogin()) {
				holder.mImgViewCircle.setVisibility(View.VISIBLE);
			} else {
				holder.mImgViewCircle.setVisibility(View.GONE);
			}

			// Dates that StringUtils.isEmpty judges empty are shown as an empty string.
			holder.mTxtDate.setText(StringUtils.isEmpty(moneyDetailsBean
					.getAdd_date()) ? "" : moneyDetailsBean.getAdd_date());

			// Positive amounts show in pear_blue with no sign. A non-empty comment goes in
			// brackets before the currency symbol, so 30.5 with comment "x" gives "(x)" + symbol +
			// moneyFromDouble(30.5).
			if (0.00d < moneyDetailsBean.getFlow_free_money()) {
				holder.mTxtServiceMoney.setTextColor(mContext.getResources()
						.getColor(R.color.pear_blue));

				if (!StringUtils.isEmpty(moneyDetailsBean.getComment())) {
					holder.mTxtServiceMoney.setText("("
							+ moneyDetailsBean.getComment()
							+ ")"
							+ mContext.getString(R.string.ly_rmb_symbol)
							+ StringUtils.moneyFromDouble(moneyDetailsBean
									.getFlow_free_money()));
				} else {
					holder.mTxtServiceMoney
							.setText(mContext
									.getString(R.string.ly_rmb_symbol)
									+ StringUtils
											.moneyFromDouble(moneyDetailsBean
													.getFlow_free_money()));
				}

			} else if (0.00d > moneyDetailsBean.getFlow_free_money()) {
				// Negative amounts show in pink. The minus sign is written out and the value goes
				// through Math.abs so it is not doubled, so -12.5 gives "-" + symbol +
				// moneyFromDouble(12.5).
				holder.mTxtServiceMoney.setTextColor(mContext.getResources()
						.getColor(R.color.pink));

				if (!StringUtils.isEmpty(moneyDetailsBean.getComment())) {
					holder.mTxtServiceMoney.setText("("
							+ moneyDetailsBean.getComment()
							+ ")-"
							+ mContext.getString(R.string.ly_rmb_symbol)
							+ StringUtils.moneyFromDouble(Math
									.abs(moneyDetailsBean.getFlow_free_money())));
				} else {
					holder.mTxtServiceMoney.setText("-"
							+ mContext.getString(R.string.ly_rmb_symbol)
							+ StringUtils.moneyFromDouble(Math
									.abs(moneyDetailsBean.getFlow_free_money())));
				}
			} else {
				// An amount of exactly zero takes its colour and sign from the flow type. Type 1
				// uses the positive style in pear_blue, and any other type uses the negative style
				// in pink with a leading minus.
				if (1 == moneyDetailsBean.getFlow_type()) {
					holder.mTxtServiceMoney.setTextColor(mContext
							.getResources().getColor(R.color.pear_blue));

					if (!StringUtils.isEmpty(moneyDetailsBean.getComment())) {
						holder.mTxtServiceMoney.setText("("
								+ moneyDetailsBean.getComment()
								+ ")"
								+ mContext.getString(R.string.ly_rmb_symbol)
								+ StringUtils
										.moneyFromDouble(moneyDetailsBean
												.getFlow_free_money()));
					} else {
						holder.mTxtServiceMoney
								.setText(mContext
										.getString(R.string.ly_rmb_symbol)
										+ StringUtils
												.moneyFromDouble(moneyDetailsBean
														.getFlow_free_money()));
					}

				} else {
					holder.mTxtServiceMoney.setTextColor(mContext
							.getResources().getColor(R.color.pink));

					if (!StringUtils.isEmpty(moneyDetailsBean.getComment())) {
						holder.mTxtServiceMoney.setText("("
								+ moneyDetailsBean.getComment()
								+ ")-"
								+ mContext.getString(R.string.ly_rmb_symbol)
								+ StringUtils
										.moneyFromDouble(moneyDetailsBean
												.getFlow_free_money()));
					} else {
						holder.mTxtServiceMoney
								.setText("-"
										+ mContext
												.getString(R.string.ly_rmb_symbol)
										+ StringUtils
												.moneyFromDouble(moneyDetailsBean
														.getFlow_free_money()));
					}
				}
			}
			// The description is set without an empty check, unlike the date.
			holder.mTxtServiceName.setText(moneyDetailsBean.getDescrip());
			// The label, full-width colon and two spaces come before the balance formatted as money.
			holder.mTxtCanGetMoney
					.setText(mContext
							.getString(R.string.ly_balance)
							+ "："
							+ "  "
							+ StringUtils.moneyFromStr(moneyDetailsBean.getFinal_free_money()));
		}
		return convertView;
	}

	private class ViewHolder {
		/** 服务名称 */
		TextView mTxtServiceName;
		/** 服务时间 */
		TextView mTxtDate;
		/** 服务金额 */
		TextView mTxtServiceMoney;
		/** 余额 */
		TextView mTxtCanGetMoney;
		/** 红点提示是否查看 */
		ImageView mImgViewCircle;
	}
}
