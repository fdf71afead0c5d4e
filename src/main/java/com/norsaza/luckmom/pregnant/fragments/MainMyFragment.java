/*
 * Shows the "my" tab: the logged-in user's name, phone, pregnancy stage and avatar, plus seven
 * entries that lead elsewhere. The root view and its click wiring are created once and reused.
 * onResume rereads the login info from LMApplication each time, so changes made on other screens
 * appear on return. Without login info, the fields keep what they showed before. The share entry
 * opens the system chooser, and each other entry starts one activity.
 */
package com.norsaza.luckmom.pregnant.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.HealthMessageActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountActivity;
import com.norsaza.luckmom.pregnant.activity.MyCollectActivity;
import com.norsaza.luckmom.pregnant.activity.MyLuckCardActivity;
import com.norsaza.luckmom.pregnant.activity.PersonalMessageActivity;
import com.norsaza.luckmom.pregnant.activity.SettingActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

/**
 * 我的：个人信息、健康档案、账户、好孕卡、收藏、分享、设置（登录后才显示）
 */
public class MainMyFragment extends Fragment implements View.OnClickListener {
	private View mVRoot;
	private ImageView mImgViewHead;
	private TextView mTxtName;
	private TextView mTxtPhone;
	private TextView mTxtPregWeek;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused root is removed from its previous parent first, since a View can have only one
		// parent.
		if (mVRoot != null) {
			ViewGroup parent = (ViewGroup) mVRoot.getParent();
			if (parent != null) {
				parent.removeView(mVRoot);
			}
		} else {
			mVRoot = inflater.inflate(R.layout.fragment_main_my, null);
			mImgViewHead = (ImageView) mVRoot.findViewById(R.id.personal_iv_headshow);
			mTxtName = (TextView) mVRoot.findViewById(R.id.personal_tv_name);
			mTxtPhone = (TextView) mVRoot.findViewById(R.id.personal_tv_phonenum);
			mTxtPregWeek = (TextView) mVRoot.findViewById(R.id.txt_pregweek);
			int[] lArrIds = { R.id.relative_personal_message, R.id.my_healthRecords, R.id.relative_my_account,
					R.id.relative_luckcard, R.id.relative_collect, R.id.relative_share, R.id.relative_setting };
			for (int id : lArrIds) {
				// One listener for all seven entries; onClick tells them apart by view id.
				mVRoot.findViewById(id).setOnClickListener(this);
			}
		}
		return mVRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfoBean lUser = LMApplication.getInstance().getLoginInfo();
		if (lUser == null) {
			return;
		}
		mTxtName.setText(StringUtils.isEmpty(lUser.getUser_name()) ? "" : lUser.getUser_name());
		mTxtPhone.setText(lUser.getUser_phone());
		// 按怀孕阶段显示：1 非孕产期，2 备孕期，其它为孕周
		if (lUser.getPregnant_stage() == 1) {
			mTxtPregWeek.setText(R.string.ly_non_yunchan_term);
		} else if (lUser.getPregnant_stage() == 2) {
			mTxtPregWeek.setText(R.string.ly_preparation_pregnant_term);
		} else {
			// Stages other than 1 and 2, such as 4 in UserInfoBean, show the pregnancy-time label,
			// then the weeks string (blank when empty), then the week label.
			mTxtPregWeek.setText(getString(R.string.ly_pregnant_time) + (StringUtils.isEmpty(lUser.getWeeks()) ? "" : lUser.getWeeks())
					+ getString(R.string.ly_week));
		}
		// The avatar URL is GET_USER_HEAD_IMG followed by the user id, with pregnantwoman as the
		// placeholder; a bitmap returned by this call is set on the view directly.
		Bitmap lBitmap = LMApplication.getInstance().mBitmapLoader.loadImage(mImgViewHead,
				RequireType.GET_USER_HEAD_IMG + lUser.getUser_id(), R.drawable.pregnantwoman);
		if (lBitmap != null) {
			mImgViewHead.setImageBitmap(lBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> lTarget = null;
		switch (v.getId()) {
		case R.id.relative_personal_message:
			lTarget = PersonalMessageActivity.class;
			break;
		case R.id.my_healthRecords:
			lTarget = HealthMessageActivity.class;
			break;
		case R.id.relative_my_account:
			lTarget = MyAccountActivity.class;
			break;
		case R.id.relative_luckcard:
			lTarget = MyLuckCardActivity.class;
			break;
		case R.id.relative_collect:
			lTarget = MyCollectActivity.class;
			break;
		case R.id.relative_setting:
			lTarget = SettingActivity.class;
			break;
		case R.id.relative_share:
			// Share sends plain text through the system chooser and returns before the activity
			// start below, which needs a target class.
			Intent lShare = new Intent(Intent.ACTION_SEND);
			lShare.setType("text/plain");
			lShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.ly_share_content));
			startActivity(Intent.createChooser(lShare, getString(R.string.share_luckmom)));
			return;
		}
		startActivity(new Intent(getActivity(), lTarget));
	}
}
