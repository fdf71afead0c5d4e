/*
 * Lists the user's pregnancy circles, one new row per position, showing the circle number, last
 * menstruation date and birth date. For the first row, the logged-in user's pregnant_stage chooses
 * the stage text and which date may be edited. Other rows leave the stage text empty and allow
 * editing the birth date. Tapping an editable date opens HomeLastMenstruationActivity with the
 * circle number, both dates and a from code: 1 for last menstruation, 2 for birth date.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.HomeLastMenstruationActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.PregcircleBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

/**
 * 孕圈设置适配器
 */

public class PregCircleAdapter extends BaseAdapter {

	private List<PregcircleBean> mListPregCircle;
	private Context mContext;

	public PregCircleAdapter(Context context, List<PregcircleBean> list) {
		this.mListPregCircle = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mListPregCircle.size();
	}

	@Override
	public Object getItem(int position) {
		return mListPregCircle.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_pregcircle, null);
		holder.mLayLast = (RelativeLayout) convertView
				.findViewById(R.id.layoutR_last_mens);
		holder.mLayBirth = (RelativeLayout) convertView
				.findViewById(R.id.layoutR_birth_date);
		holder.mTxtPregTime = (TextView) convertView
				.findViewById(R.id.txt_pregtime);
		holder.mTxtPregWeeks = (TextView) convertView
				.findViewById(R.id.txt_pregweeks);
		holder.mTxtLastMens = (TextView) convertView
				.findViewById(R.id.txt_last_mens);
		holder.mTxtBirthDate = (TextView) convertView
				.findViewById(R.id.txt_birth_date);

		convertView.setTag(holder);

		// The row's bean is read without a bounds check, so position must be within the list.
		PregcircleBean lBean = mListPregCircle.get(position);

		if (lBean != null) {
			holder.mTxtPregTime.setText(mContext.getString(R.string.ly_the)
					+ lBean.getPregnant_circle()
					+ mContext.getString(R.string.ly_pregnancies));
			holder.mTxtLastMens.setText(StringUtils.isEmpty(lBean
					.getLast_menstruation()) ? "" : lBean
					.getLast_menstruation());
			holder.mTxtBirthDate.setText(StringUtils.isEmpty(lBean
					.getDelivery_date()) ? "" : lBean.getDelivery_date());

			final int circle = lBean.getPregnant_circle();
			// Both dates are captured before the stage branches below may blank the text views, so
			// the intents still carry the dates from the bean.
			final String lastmens = holder.mTxtLastMens.getText().toString();
			final String birthdate = holder.mTxtBirthDate.getText().toString();

			// Without login info only the circle and dates are shown, and no click listener is
			// attached.
			if (LMApplication.getInstance().getLoginInfo() != null) {
				UserInfoBean l_user = LMApplication.getInstance()
						.getLoginInfo();
				// 按怀孕阶段显示
				if (StringUtils.isEmpty(String.valueOf(l_user
						.getPregnant_stage()))) {
					holder.mTxtPregWeeks.setText("");
				} else {

					// Stage 1 makes the birth-date layout clickable, and stage 2 blanks both dates
					// and sets neither layout clickable. Any other stage shows the user's weeks,
					// blanks the birth date and makes the last-menstruation layout clickable.
					if (position == 0) {

						if (1 == l_user
								.getPregnant_stage()) {

							holder.mTxtPregWeeks
									.setText(R.string.ly_non_yunchan_term);
							holder.mLayBirth.setClickable(true);

						} else if (2 == l_user
								.getPregnant_stage()) {

							holder.mTxtPregWeeks
									.setText(R.string.ly_preparation_pregnant_term);
							holder.mTxtLastMens.setText("");
							holder.mTxtBirthDate.setText("");

						} else {

							holder.mTxtPregWeeks.setText(mContext
									.getString(R.string.ly_pregnant_time)
									+ l_user.getWeeks()
									+ mContext.getString(R.string.ly_week));
							holder.mTxtBirthDate.setText("");
							holder.mLayLast.setClickable(true);
						}

					} else {
						holder.mTxtPregWeeks.setText("");
						holder.mLayBirth.setClickable(true);
					}
				}
				// A listener is attached only if the layout is clickable, whether set by the
				// branch above or by the layout file. The listener goes on the date text, not on
				// the layout.
				if (holder.mLayLast.isClickable()) {
					holder.mTxtLastMens.setOnClickListener(new View.OnClickListener() {

						// Stores the row position in the application's position field before
						// starting the editor; the cast requires mContext to be an Activity.
						// Birth-date taps below store nothing.
						@Override
						public void onClick(View arg0) {
							((LMApplication) ((Activity) mContext)
									.getApplication()).position = position;
							Intent lastIntent = new Intent(mContext,
									HomeLastMenstruationActivity.class);
							lastIntent.putExtra("from",
									1);
							lastIntent.putExtra("circle", circle);
							lastIntent.putExtra("circle_birth", birthdate);
							lastIntent.putExtra("circle_lastmens", lastmens);
							mContext.startActivity(lastIntent);
						}
					});
				}

				if (holder.mLayBirth.isClickable()) {
					holder.mTxtBirthDate
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent birthIntent = new Intent(mContext,
											HomeLastMenstruationActivity.class);
									// The birth-date editor gets from code 2, with the same circle
									// and date extras.
									birthIntent.putExtra("from",
											2);
									birthIntent.putExtra("circle", circle);
									birthIntent.putExtra("circle_lastmens",
											lastmens);
									birthIntent.putExtra("circle_birth",
											birthdate);
									mContext.startActivity(birthIntent);
								}
							});
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		/** 怀孕次数 */
		TextView mTxtPregTime;
		/** 怀孕时间 */
		TextView mTxtPregWeeks;
		/** 末次月经日期 */
		TextView mTxtLastMens;
		/** 宝宝出生日期 */
		TextView mTxtBirthDate;
		/** 末次月经 */
		RelativeLayout mLayLast;
		/** 宝宝出生*/
		RelativeLayout mLayBirth;
	}
}
