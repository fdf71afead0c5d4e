/*
 * Gathers what is being paid for from the launching intent, shows the full and real price, lets
 * the user change weeks and luck card, and pays from the wallet balance or through Alipay.
 * initView fills the fields per Type, and refreshPrice derives the shown amounts; onActivityResult
 * updates weeks or card and reprices. Some paths have no server order yet (mIntApplyId 0): a new
 * doctor service paid by balance, and a new quick consult or doctor service paid by Alipay. These
 * first go through createOrder, whose success stores the returned apply_id and calls back into the
 * same payment method. Every successful payment ends in paid().
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ConsultTypeBean;
import com.norsaza.luckmom.pregnant.bean.QuickQuestionPayBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付页面。Type 1 快速咨询(CurrentBean)，Type 2 医生服务(ServiceBean：私人医生或全程看护，按周购买，可用幸运卡)，
 * Type 3 感谢医生(gift_type、price)。余额支付由服务器从钱包扣款；支付宝是外部支付服务。
 * 新的咨询先在服务器生成待支付订单(mIntApplyId)，从咨询记录来的订单直接支付。
 */
public class ConsultPayActivity extends BaseActivity {
	@ViewInject(R.id.tv_service_type)
	private TextView mTxtServiceType;
	@ViewInject(R.id.tv_service_desc)
	private TextView mTxtServiceDesc;
	@ViewInject(R.id.relative_choose_week)
	private View mLayChooseWeek;
	@ViewInject(R.id.tv_service_week)
	private TextView mTxtWeek;
	@ViewInject(R.id.tv_price)
	private TextView mTxtPrice;
	@ViewInject(R.id.relative_luckcard)
	private View mLayLuckCard;
	@ViewInject(R.id.tv_card_pay)
	private TextView mTxtCard;
	@ViewInject(R.id.cb_yue)
	private CheckBox mChkYue;
	@ViewInject(R.id.tv_yue)
	private TextView mTxtYue;
	@ViewInject(R.id.cb_paybao)
	private CheckBox mChkPaybao;
	@ViewInject(R.id.tv_real_price)
	private TextView mTxtRealPrice;
	@ViewInject(R.id.service_info)
	private TextView mTxtServiceInfo;

	/**
	 * Request codes for the week picker and the luck-card picker; onActivityResult tells their
	 * replies apart by these values.
	 */
	private static final int CODE_WEEKS = 1;
	private static final int CODE_CARD = 2;

	/**
	 * Set once from the "Type" extra; initView, refreshPrice, payByBalance, createOrder,
	 * payOutside and paid all branch on it.
	 */
	private int mIntType;
	private QuickQuestionPayBean mQuickBean;
	private ConsultTypeBean mServiceBean;
	// 1 快速咨询，2 私人医生，3 全程看护
	private int mIntConsultType;
	private int mIntDoctorId;
	private String mStrDoctorName;
	// 服务器上待支付的订单，0 表示还没有生成
	private int mIntApplyId;
	/**
	 * Weeks bought start from "nopay_week" (default 1) and change through the week picker. They
	 * only affect the price for Type 2, where they multiply the week price.
	 */
	private int mIntWeeks;
	/**
	 * The chosen luck card, 0 for none; a nonzero id is sent as coupon_id with the order or
	 * payment and turns the card row into a deduction.
	 */
	private int mIntCouponId;
	/**
	 * The amount the card takes off, subtracted from mDblPrice to give the real price.
	 */
	private double mDblDeduct;
	/**
	 * Full price before deduction: fixed from the bean or the "price" extra for Types 1 and 3,
	 * recomputed in refreshPrice for Type 2.
	 */
	private double mDblPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		createTitle();
		ViewUtils.inject(this);
		initView();
		requestBalance();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.pay);
		initTitleView();
	}

	private void initView() {
		Intent intent = getIntent();
		// All shared extras are read before branching, since doctor, weeks and coupon values are
		// used by more than one type.
		mIntType = intent.getIntExtra("Type", 0);
		mIntDoctorId = intent.getIntExtra("doctor_id", 0);
		mStrDoctorName = intent.getStringExtra("doctor_name");
		mIntWeeks = intent.getIntExtra("nopay_week", 1);
		mIntCouponId = intent.getIntExtra("coupon_id", 0);
		if (mIntType == 1) {
			mQuickBean = (QuickQuestionPayBean) intent.getSerializableExtra("CurrentBean");
			mIntConsultType = 1;
			// A nonzero apply_id here makes payByBalance and payOutside pay that existing order
			// without creating a new one.
			mIntApplyId = mQuickBean.getApply_id();
			mDblPrice = mQuickBean.getPrice();
			mTxtServiceType.setText(R.string.ly_fast_service);
			mTxtServiceDesc.setText(mQuickBean.getContent());
		} else if (mIntType == 2) {
			mServiceBean = (ConsultTypeBean) intent.getSerializableExtra("ServiceBean");
			String lStrType = intent.getStringExtra("myconsult_type");
			// A "myconsult_type" string, when present, overrides the bean's consult type and must
			// parse as an integer; any value other than 2 is labelled as full care below.
			mIntConsultType = lStrType == null ? mServiceBean.getConsult_type() : Integer.parseInt(lStrType);
			mIntApplyId = mServiceBean.getDs_id();
			// 从幸运卡进来：抵扣卡的金额（luck_price，一周卡为一周的费用）
			if (mIntCouponId != 0) {
				mDblDeduct = Double.parseDouble(intent.getStringExtra("luck_price"));
			}
			mTxtServiceType.setText(mIntConsultType == 2 ? R.string.ly_personal_doctor : R.string.ly_full_care);
			mTxtServiceDesc.setText(mStrDoctorName);
			// Weeks can only be chosen while no order exists; an existing order keeps the week
			// count it was created with.
			mLayChooseWeek.setVisibility(mIntApplyId == 0 ? View.VISIBLE : View.GONE);
			// The luck-card row is shown only for Type 2.
			mLayLuckCard.setVisibility(View.VISIBLE);
		} else if (mIntType == 3) {
			// A thanks gift takes its price directly from the "price" string extra and hides the
			// service-info link.
			mDblPrice = Double.parseDouble(intent.getStringExtra("price"));
			mTxtServiceType.setText(R.string.ly_thank);
			mTxtServiceDesc.setText(mStrDoctorName);
			mTxtServiceInfo.setVisibility(View.GONE);
		}
		refreshPrice();
	}

	private void refreshPrice() {
		if (mIntType == 2) {
			// Example: a week price of 50 over 3 weeks gives 150; with a card deduction of 50 the
			// real price shows 100.
			mDblPrice = mServiceBean.getWeek_price() * mIntWeeks;
		}
		String lStrRmb = getString(R.string.ly_rmb_symbol);
		mTxtWeek.setText(mIntWeeks + getString(R.string.ly_week));
		mTxtPrice.setText(lStrRmb + StringUtils.moneyFromDouble(mDblPrice));
		mTxtCard.setText(mIntCouponId == 0 ? getString(R.string.ly_use_lucky_card) : "-" + lStrRmb
				+ StringUtils.moneyFromDouble(mDblDeduct));
		// Math.max stops the real price going negative when the card is worth more than the order;
		// for example, price 50 with deduction 80 shows 0.
		mTxtRealPrice.setText(lStrRmb + StringUtils.moneyFromDouble(Math.max(0, mDblPrice - mDblDeduct)));
	}

	@OnClick({R.id.relative_choose_week, R.id.relative_luckcard, R.id.relative_yue_pay, R.id.relative_paybao_pay,
			R.id.service_info, R.id.sure_pay})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative_choose_week:
			// The week picker receives the current count and replies with "weeks" under
			// CODE_WEEKS.
			Intent lIntentWeek = new Intent(this, ConsultFullWeekCountActivity.class);
			lIntentWeek.putExtra("weeks", mIntWeeks);
			startActivityForResult(lIntentWeek, CODE_WEEKS);
			break;
		case R.id.relative_luckcard:
			Intent lIntentCard = new Intent(this, MyLuckCardActivity.class);
			lIntentCard.putExtra("isPay", true);
			lIntentCard.putExtra("doctor_id", mIntDoctorId);
			lIntentCard.putExtra("doctor_name", mStrDoctorName);
			// The consult type is sent as a string, the same form initView parses back from
			// "myconsult_type".
			lIntentCard.putExtra("myconsult_type", String.valueOf(mIntConsultType));
			startActivityForResult(lIntentCard, CODE_CARD);
			break;
		case R.id.relative_yue_pay:
		case R.id.relative_paybao_pay:
			// The two checkboxes behave as a radio pair: tapping either row checks its box and
			// clears the other.
			mChkYue.setChecked(view.getId() == R.id.relative_yue_pay);
			mChkPaybao.setChecked(view.getId() == R.id.relative_paybao_pay);
			break;
		case R.id.service_info:
			Intent lIntentInfo = new Intent(this, MyServiceInfoActivity.class);
			lIntentInfo.putExtra("currentType", mIntConsultType);
			lIntentInfo.putExtra("doctor_name", mStrDoctorName);
			startActivity(lIntentInfo);
			break;
		case R.id.sure_pay:
			// Only the balance box is tested, so when it is unchecked payment goes to Alipay
			// whatever the Alipay box shows.
			if (mChkYue.isChecked()) {
				View lView = LayoutInflater.from(this).inflate(R.layout.view_sure_pay, null);
				((TextView) lView.findViewById(R.id.money)).setText(mTxtRealPrice.getText());
				// Balance payment starts only from the dialog's positive button; the negative
				// button just closes the dialog.
				new AlertDialog(this).builder().setView(lView)
						.setPositiveButton(getString(R.string.sure_pay), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								payByBalance();
							}
						}).setNegativeButton(getString(R.string.ly_cancel), null).show();
			} else {
				payOutside();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or an empty reply keeps the current weeks and card untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == CODE_WEEKS) {
			// If "weeks" is missing from the reply, the previous count is kept.
			mIntWeeks = data.getIntExtra("weeks", mIntWeeks);
		} else if (requestCode == CODE_CARD) {
			// "0.00" 表示不使用幸运卡
			mIntCouponId = data.getIntExtra("currentCouponid", 0);
			mDblDeduct = Double.parseDouble(data.getStringExtra("luck_price"));
		}
		// Any accepted reply recomputes the price, card and real-price texts.
		refreshPrice();
	}

	/**
	 * 余额支付：已有订单直接支付；新的快速咨询在提交时一起支付(pay_type=2)；新的医生服务先生成订单
	 */
	private void payByBalance() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String lStrUrl;
		// The branch order matters: an existing order is always paid directly, before any
		// new-order handling.
		if (mIntApplyId != 0) {
			lStrUrl = RequireType.PAY_ORDER_BY_ACCOUNT;
			list.add(new BasicNameValuePair("apply_id", String.valueOf(mIntApplyId)));
			if (mIntCouponId != 0) {
				list.add(new BasicNameValuePair("coupon_id", String.valueOf(mIntCouponId)));
			}
		} else if (mIntType == 1) {
			lStrUrl = RequireType.ANNOUNCE_QUESTION;
			addQuestionParams(list);
			list.add(new BasicNameValuePair("pay_type", "2"));
		} else if (mIntType == 3) {
			// Thanks gifts have no order step; gift_type and content are taken straight from the
			// launching intent.
			lStrUrl = RequireType.THANK_DOC;
			list.add(new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId)));
			list.add(new BasicNameValuePair("gift_type", getIntent().getStringExtra("gift_type")));
			list.add(new BasicNameValuePair("content", getIntent().getStringExtra("content")));
		} else {
			// For a new Type 2 order, createOrder(true) calls back into this method with
			// mIntApplyId now set, so the second pass takes the first branch.
			createOrder(true);
			return;
		}
		ApiClient.postNormal(this, lStrUrl, list, new NetWorkLisner() {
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
				// onFail is empty, so on failure the page stays open and the user can pay again.
				paid();
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * 生成待支付的订单：快速咨询(applyconsulttopic)或医生服务(applyconsultXizhou)，然后按所选方式支付
	 */
	private void createOrder(final boolean byBalance) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String lStrUrl;
		if (mIntType == 1) {
			lStrUrl = RequireType.APPLY_CONSULT_TOPIC;
			addQuestionParams(list);
		} else {
			lStrUrl = RequireType.APPLY_CONSULT;
			list.add(new BasicNameValuePair("doctor_id", String.valueOf(mIntDoctorId)));
			list.add(new BasicNameValuePair("consult_type", String.valueOf(mIntConsultType)));
			list.add(new BasicNameValuePair("buy_weeks", String.valueOf(mIntWeeks)));
			if (mIntCouponId != 0) {
				list.add(new BasicNameValuePair("coupon_id", String.valueOf(mIntCouponId)));
			}
		}
		ApiClient.postNormal(this, lStrUrl, list, new NetWorkLisner() {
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
				// Storing apply_id before paying again is what makes the pay methods take their
				// existing-order branch instead of calling createOrder again. The week row is
				// hidden because the weeks are now part of the order.
				mIntApplyId = bizdata.getAsJsonObject().get("apply_id").getAsInt();
				mLayChooseWeek.setVisibility(View.GONE);
				// byBalance routes the callback back to whichever payment method started the
				// order.
				if (byBalance) {
					payByBalance();
				} else {
					payOutside();
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	private void addQuestionParams(List<NameValuePair> list) {
		list.add(new BasicNameValuePair("content", mQuickBean.getContent()));
		// 标签的字段名本身作为参数名，如 expect_doctor_id=医生id
		if (!StringUtils.isEmpty(mQuickBean.getCurrent_parmas())) {
			list.add(new BasicNameValuePair(mQuickBean.getCurrent_parmas(), mQuickBean.getCurrent_parmas_value()));
		}
		if (!StringUtils.isEmpty(mQuickBean.getImg_file_ids())) {
			list.add(new BasicNameValuePair("img_file_ids", mQuickBean.getImg_file_ids()));
		}
		// The price is sent as a whole number; the int cast drops any fraction, so 9.9 is sent as
		// "9".
		list.add(new BasicNameValuePair("price", String.valueOf((int) mQuickBean.getPrice())));
	}

	/**
	 * 支付宝支付：订单交给外部支付服务，须在子线程调用；9000 为支付成功，其余为未支付，订单留在咨询记录的待支付里
	 */
	private void payOutside() {
		// Type 3 never creates an order and goes straight to the dialog.
		if (mIntApplyId == 0 && mIntType != 3) {
			createOrder(false);
			return;
		}
		View lView = LayoutInflater.from(this).inflate(R.layout.pay_external, null);
		((TextView) lView.findViewById(R.id.product_subject)).setText(mTxtServiceType.getText());
		((TextView) lView.findViewById(R.id.product_price)).setText(mTxtRealPrice.getText());
		// The order string is built before the dialog, using the amounts shown now. total_fee is
		// the same clamped real price as on screen, for example 150 minus 50 gives 100 formatted
		// by moneyFromDouble.
		final String lStrOrder = "out_trade_no=\"" + mIntApplyId + "\"&subject=\"" + mTxtServiceType.getText()
				+ "\"&total_fee=\"" + StringUtils.moneyFromDouble(Math.max(0, mDblPrice - mDblDeduct))
				+ "\"&notify_url=\"" + RequireType.ALI_PAY_NOTIFY + "\"";
		new AlertDialog(this).builder().setView(lView)
				.setPositiveButton(getString(R.string.ly_alipay_pay), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread() {
							@Override
							public void run() {
								// payV2 returns only after the Alipay flow ends, so this worker
								// thread waits here; the status is read from the returned map's
								// "resultStatus".
								final String lStrStatus = new PayTask(ConsultPayActivity.this).payV2(lStrOrder, true)
										.get("resultStatus");
								// The result is handled on the main thread because it shows a
								// toast and may finish the activity.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if ("9000".equals(lStrStatus)) {
											paid();
										} else {
											CommonUtils.toastMsg(ConsultPayActivity.this,
													getString(R.string.ly_payment_failed));
										}
									}
								});
							}
						}.start();
					}
				}).setNegativeButton(getString(R.string.ly_cancel), null).show();
	}

	/**
	 * 支付完成：快速咨询和医生服务转到咨询记录的“处理中”，提问页面收到 101 后关闭
	 */
	private void paid() {
		CommonUtils.toastMsg(this, getString(R.string.ly_payment_success));
		// Receivers of the local "refresh" action are notified before this page closes.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh"));
		if (mIntType != 3) {
			Intent lIntent = new Intent(this, ConsultHistoryActivity.class);
			// Page 1 is the second tab, the processing list in ConsultHistoryActivity.
			lIntent.putExtra("page", 1);
			startActivity(lIntent);
		}
		// Result 101 is set for every successful payment, including Type 3, which opens no history
		// page.
		setResult(101);
		finish();
	}

	/**
	 * 钱包余额
	 */
	private void requestBalance() {
		// Fetched once when the page opens, with no loading dialog; on failure the balance label
		// keeps its layout text.
		ApiClient.postNormal(this, RequireType.GET_ACCOUNT_INFO, new ArrayList<NameValuePair>(), new NetWorkLisner() {
			@Override
			public void onStart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				// free_money is shown as the server's own string, not passed through
				// moneyFromDouble.
				mTxtYue.setText(getString(R.string.ly_balance) + getString(R.string.ly_rmb_symbol)
						+ bizdata.getAsJsonObject().get("free_money").getAsString());
			}

			@Override
			public void onFail() {
			}
		});
	}
}
