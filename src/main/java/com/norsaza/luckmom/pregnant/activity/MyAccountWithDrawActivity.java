/*
 * Withdraws money to an Alipay account. The spendable balance comes from the "accountBean" extra,
 * and the page submits an account and an amount. Previously used accounts are loaded when the page
 * opens. They fill the account field once if it is still empty, and they feed a picker screen
 * whose reply replaces the field. A successful submit shows a toast and closes the page.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.AliBindsBean;
import com.norsaza.luckmom.pregnant.bean.MyAccountBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: MyAccountWithDrawActivity
 * @Description: 提现到支付宝：账号可填写，或从用过的账号（users/getalibinds）中选择，提交 account/applycash
 **/
public class MyAccountWithDrawActivity extends BaseActivity {
	@ViewInject(R.id.txt_account_show)
	private EditText mEdtAccount;
	@ViewInject(R.id.edt_withdraw_money)
	private EditText mEdtMoney;
	@ViewInject(R.id.txt_account_yue)
	private TextView mTxtBalance;

	/**
	 * Supplied by the caller and dereferenced in onCreate and on "withdraw all", so it must not be
	 * null; it gives both the balance text and the full withdrawal amount.
	 */
	private MyAccountBean mMyAccountBean;
	/**
	 * Filled by requestAliBinds; until that reply arrives, tapping the account row does nothing.
	 */
	private ArrayList<AliBindsBean> mListAli = new ArrayList<AliBindsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_withdraw);
		createTitle();
		ViewUtils.inject(this);
		mMyAccountBean = (MyAccountBean) getIntent().getSerializableExtra("accountBean");
		// The balance is formatted by moneyFromStr and put into the ly_withdraw_balance template.
		mTxtBalance.setText(String.format(getString(R.string.ly_withdraw_balance), StringUtils.moneyFromStr(mMyAccountBean.getFree_money())));
		requestAliBinds();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.withdraw);
		initTitleView();
	}

	@OnClick({ R.id.relative_account, R.id.txt_withdraw_all, R.id.txt_withdraw })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_account: // 选择用过的账号
			// An empty list, either not loaded yet or holding no accounts, leaves the row inert.
			if (!mListAli.isEmpty()) {
				Intent lIntent = new Intent(this, MyAccountAliBindsActivity.class);
				lIntent.putExtra("aliAccountList", mListAli);
				lIntent.putExtra("aliAccount", mEdtAccount.getText().toString());
				// Request code 1 is the account picker; onActivityResult checks this same value.
				startActivityForResult(lIntent, 1);
			}
			break;
		case R.id.txt_withdraw_all: // 全部提现
			// "Withdraw all" only fills in the formatted balance; the user still taps withdraw to
			// submit.
			mEdtMoney.setText(StringUtils.moneyFromStr(mMyAccountBean.getFree_money()));
			break;
		case R.id.txt_withdraw: // 提现
			// Both values are trimmed here; requestApplyCash then rejects either one if empty.
			requestApplyCash(mEdtAccount.getText().toString().trim(), mEdtMoney.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The chosen account comes back under "phone"; an empty value leaves the field unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && !StringUtils.isEmpty(intent.getStringExtra("phone"))) {
			mEdtAccount.setText(intent.getStringExtra("phone"));
		}
	}

	/**
	 * 获取提现用过的支付宝账号，默认填入第一个
	 */
	private void requestAliBinds() {
		ApiClient.postNormal(this, RequireType.GET_ALI_BINDS, new ArrayList<NameValuePair>(), new NetWorkLisner() {

			@Override
			public void onStart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				List<AliBindsBean> lList = new Gson().fromJson(bizdata, new TypeToken<List<AliBindsBean>>() {
				}.getType());
				// Clearing before addAll makes a repeat reply replace the list instead of
				// appending to it.
				mListAli.clear();
				mListAli.addAll(lList);
				// The first account is filled in only while the field is still empty, so anything
				// typed before the reply is kept.
				if (!mListAli.isEmpty() && StringUtils.isEmpty(mEdtAccount.getText().toString())) {
					mEdtAccount.setText(mListAli.get(0).getAlipay_bind());
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	private void requestApplyCash(String account, String money) {
		// The account is checked before the amount, so when both are empty only the account prompt
		// appears.
		if (StringUtils.isEmpty(account)) {
			CommonUtils.toastMsg(this, getString(R.string.ly_input_alipay_account));
			return;
		}
		if (StringUtils.isEmpty(money)) {
			CommonUtils.toastMsg(this, getString(R.string.ly_input_money));
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The amount goes to the server as the typed string; the client does not compare it with
		// the balance.
		list.add(new BasicNameValuePair("money", money));
		list.add(new BasicNameValuePair("alipay_bind", account));
		ApiClient.postNormal(this, RequireType.APPLY_CASH, list, new NetWorkLisner() {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onStop() {
				cancelLoadingDialog();
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				CommonUtils.toastMsg(MyAccountWithDrawActivity.this, getString(R.string.ly_withdraw_success));
				finish();
			}

			// onFail is empty, so on failure the page stays open with the entered values.
			@Override
			public void onFail() {
			}
		});
	}
}
