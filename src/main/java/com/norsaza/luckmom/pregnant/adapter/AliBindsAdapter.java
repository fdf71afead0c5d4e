/*
 * Shows one row per bound account with a checkbox. Each row's checked state is kept both in the
 * checks array and on the bean itself. The constructor copies every bean's flag into checks.
 * getView inflates a new row on each call, fills it from the bean and attaches a listener that
 * writes later toggles back to checks[pos] and to the bean.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.bean.AliBindsBean;

import java.util.List;

public class AliBindsAdapter extends BaseAdapter {

	private List<AliBindsBean> mList;

	private Context mContext;

	public AliBindsAdapter(Context context, List<AliBindsBean> list) {
		// checks is sized once, from the list given here, with one entry per item in the same
		// order.
		checks = new boolean[list.size()];
		mList = list;
		mContext = context;
		for (int i = 0; i < checks.length; i++) {
			checks[i] = list.get(i).isChecked();
		}
	}

	private boolean[] checks; // 记录选择的状态

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_alibinds, null);

		holder.mTxtAliAccount = (TextView) v.findViewById(R.id.alipay_phone);
		holder.mChkSelectedAccount = (CheckBox) v
				.findViewById(R.id.alipay_phone_check);
		v.setTag(holder);
		if (mList.size() > position) {
			AliBindsBean lBean = mList.get(position);
			holder.mTxtAliAccount.setText(lBean.getAlipay_bind());
			holder.mChkSelectedAccount.setChecked(lBean.isChecked());

			final int pos = position;
			// The listener is attached after the box is set from the bean, so that first
			// setChecked does not write back. The later setChecked(checks[pos]) does fire the
			// listener when the two values differ. For example, with checks[2] true and the bean
			// false, the box ends up checked and the bean is set to true.
			holder.mChkSelectedAccount
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checks[pos] = isChecked;
							if (isChecked) {
								mList.get(pos).setChecked(true);

							} else {
								mList.get(pos).setChecked(false);
							}
						}

					});
			holder.mChkSelectedAccount.setChecked(checks[pos]);
		}
		return v;
	}

	private class ViewHolder {
		TextView mTxtAliAccount;
		CheckBox mChkSelectedAccount;
	}

}
