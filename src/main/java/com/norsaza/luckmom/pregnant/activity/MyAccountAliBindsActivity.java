/*
 * Lets the user pick one of their bound Alipay accounts and returns it to the caller. The starting
 * intent supplies the account list and the account currently in use, and the matching entry starts
 * checked. A tap moves the single check to the tapped row, and confirm returns that entry's
 * alipay_bind string as the "phone" extra with RESULT_OK.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.AliBindsAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.AliBindsBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.List;

/**
 * @ClassName: MyAccountAliBindsActivity
 * @Description: 选择账户页面
 **/
public class MyAccountAliBindsActivity extends BaseActivity {
	@ViewInject(R.id.lv_ali_binds)
	private ListView mLvAliBinds;

	private AliBindsAdapter mAliAdapter;
	private List<AliBindsBean> mListAli;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_ali_binds);
		createTitle();
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.choose_account);// 选择账户
		initTitleView();
	}

	private void initView() {

		// Expects the serializable extra "aliAccountList" and the string extra "aliAccount".
		mListAli = (List<AliBindsBean>) getIntent().getExtras().getSerializable("aliAccountList");
		String aliAccount=getIntent().getExtras().getString("aliAccount");
		// With an empty list, no adapter or click listener is set.
		if (mListAli.size() > 0) {
			for (int i = 0; i < mListAli.size(); i++) {
				mListAli.get(i).setChecked(false);
				// An empty bind or empty current account leaves the row unchecked. Example:
				// aliAccount "b" with binds "a" and "b" checks only the second row.
				if (StringUtils.isEmpty(mListAli.get(i).getAlipay_bind())||StringUtils.isEmpty(aliAccount)) {
					
				}else {
					if (mListAli.get(i).getAlipay_bind().equals(aliAccount)) {
						mListAli.get(i).setChecked(true);
					}
				}
			}
			mAliAdapter = new AliBindsAdapter(this, mListAli);
			mLvAliBinds.setAdapter(mAliAdapter);
			mLvAliBinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
					// The list state is saved before the adapter is rebuilt and restored
					// afterwards, so the scroll position survives the reset.
					Parcelable p = mLvAliBinds.onSaveInstanceState();
					for (int i = 0; i < mListAli.size(); i++) {
						mListAli.get(i).setChecked(false);
					}
					mListAli.get(positon).setChecked(true);
					mAliAdapter = new AliBindsAdapter(MyAccountAliBindsActivity.this, mListAli);
					mLvAliBinds.setAdapter(mAliAdapter);
					// 恢复状态
					mLvAliBinds.onRestoreInstanceState(p);
				}
			});
		}
	}

	@OnClick({ R.id.txt_sure })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_sure: // 确定
			String phone = "";
			// If more than one entry is checked, the last one wins. If none is checked, "phone" is
			// returned as an empty string.
			for (int j = 0; j < mListAli.size(); j++) {
				AliBindsBean alibean = mListAli.get(j);
				if (alibean.getAlipay_bind() != null) {
					if (alibean.isChecked()) {
						phone = alibean.getAlipay_bind();
					}
				}
			}
			Intent lIntent = new Intent();
			lIntent.putExtra("phone", phone);
			setResult(RESULT_OK, lIntent);
			finish();
			break;

		default:
			break;
		}

	}

}
