/*
 * Shows the user's account balance and links to the balance details, recharge and withdraw
 * screens. Each onResume posts an account-info request through ApiClient.postHaveCache. The
 * balance is filled from the cached JSON that onReadCache receives, parsed with Gson into
 * mMyAccountBean, and that bean is later handed to the withdraw screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.MyAccountBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @ClassName: MyAccountActivity
 * @Description: 我的账户
 **/
public class MyAccountActivity extends BaseActivity {
	// 余额金额控件
	@ViewInject(R.id.tv_yue_price)
	private TextView mTxtBalanceValue;

	// 账户实体类
	private MyAccountBean mMyAccountBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myacount);
		createTitle();
		ViewUtils.inject(this);
		// Starts as an empty bean, so the withdraw button has an object to pass before any data
		// loads.
		mMyAccountBean = new MyAccountBean();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;

		mStrTitle = getString(R.string.my_acount);
		initTitleView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume refreshes the balance after the user returns from the recharge
		// or withdraw screens.
		requestGetMyAccountInfo();
	}

	@OnClick({ R.id.relative_yue, R.id.relative_zhufubao, R.id.relative_withdraw })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.relative_yue: // 余额
			Intent yueIntent = new Intent(this, MyAccountMoneyDetailsActivity.class);
			startActivity(yueIntent);
			break;
		case R.id.relative_zhufubao: // 充值
			Intent aliIntent = new Intent(this, MyAccountRechargeActivity.class);
			startActivity(aliIntent);
			break;
		case R.id.relative_withdraw: // 提现到支付宝
			Intent withdrawIntent = new Intent(this, MyAccountWithDrawActivity.class);
			withdrawIntent.putExtra("accountBean", mMyAccountBean);
			startActivity(withdrawIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取个人账户信息
	 */
	private void requestGetMyAccountInfo() {
		// The request carries no parameters.
		List<NameValuePair> listNameValue = new ArrayList<NameValuePair>();

		ApiClient.postHaveCache(true, this, "http://app.example/account/getMyAccountInfo", listNameValue, new NetWorkLisner() {

			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				showLoad();
			}

			@Override
			public void onResultSuccess(JsonElement responseData) {
			}

			@Override
			public void onReadCache(String strCacheData, boolean isExistCache) {
				// When no cache exists, the balance text is left unchanged.
				if (isExistCache) {
					Gson gson = new Gson();
					JsonElement js = gson.fromJson(strCacheData, JsonElement.class);
					// A JSON null body is skipped, so the previous bean and balance remain.
					if (!js.isJsonNull()) {
						mMyAccountBean = gson.fromJson(js, MyAccountBean.class);

						// The raw free_money string is formatted by StringUtils.moneyFromStr; a
						// null bean shows empty text.
						mTxtBalanceValue.setText(mMyAccountBean == null ? "" : StringUtils.moneyFromStr(mMyAccountBean.getFree_money()));
					}
				}
			}

			@Override
			public void onError(ErrorBean errorBean) {

			}

			@Override
			public void onFail() {

			}
		});
	}

}
