/*
 * Recharge flow: check that an amount was typed, ask the server for a recharge order, build an
 * Alipay order string from the reply, and pay on a worker thread. The order number, amount and
 * notify address all come from the server's reply. The string sent to Alipay therefore uses the
 * server's money value, not the typed text. The page closes only on a successful payment.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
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
 * @ClassName: MyAccountRechargeActivity
 * @Description: 支付宝充值：向服务器申请充值单（pay/applyRecharge），再交支付宝支付；
 *               到账以支付宝通知服务器为准，这里只提示支付结果
 **/
public class MyAccountRechargeActivity extends BaseActivity {
	@ViewInject(R.id.myaccount_edt_money)
	private EditText mEdtMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_recharge);
		createTitle();
		ViewUtils.inject(this);
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.recharge);
		initTitleView();
	}

	@OnClick({ R.id.myaccount_tv_next })
	private void onClick(View v) {
		// Only emptiness is checked on the client; the trimmed text goes to the server as typed.
		String lStrMoney = mEdtMoney.getText().toString().trim();
		if (StringUtils.isEmpty(lStrMoney)) {
			CommonUtils.toastMsg(this, getString(R.string.ly_input_money));
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("money", lStrMoney));
		ApiClient.postNormal(this, RequireType.APPLY_RECHARGE, list, new NetWorkLisner() {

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
				JsonObject lOrder = bizdata.getAsJsonObject();
				// Each value is wrapped in quotes and joined with &, giving out_trade_no, subject,
				// total_fee and notify_url in that order. The subject is the recharge title
				// string.
				payByAlipay("out_trade_no=\"" + lOrder.get("order_no").getAsString() + "\"&subject=\""
						+ getString(R.string.recharge) + "\"&total_fee=\"" + lOrder.get("money").getAsString()
						+ "\"&notify_url=\"" + lOrder.get("notify_url").getAsString() + "\"");
			}

			// onFail is empty, so a failed request leaves the page open with the amount still
			// entered.
			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 支付宝须在子线程调用，结果回到主线程：9000 为支付成功，其余（取消、失败）为未支付
	 */
	private void payByAlipay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				// payV2 runs off the main thread and returns only when the Alipay flow ends.
				final String lStrStatus = new PayTask(MyAccountRechargeActivity.this).payV2(orderInfo, true).get("resultStatus");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any status other than the success code counts as failure; then the page
						// stays open so the user can try again.
						boolean lBlnPaid = "9000".equals(lStrStatus);
						CommonUtils.toastMsg(MyAccountRechargeActivity.this,
								getString(lBlnPaid ? R.string.ly_payment_success : R.string.ly_payment_failed));
						if (lBlnPaid) {
							finish();
						}
					}
				});
			}
		}.start();
	}
}
