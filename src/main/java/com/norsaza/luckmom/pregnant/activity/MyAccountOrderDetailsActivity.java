/*
 * Shows the breakdown of one account log record that the list screen passes in as the serializable
 * "bean" extra. The record's log id is posted to the log detail endpoint, with a loading indicator
 * shown between the start and stop callbacks. The response is handled only in the cache callback.
 * Its "summary" object sets the income or expense heading and the signed amount. Each element of
 * its "detail_list" array becomes an inflated row added to the detail layout.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.MyAccountMoneyDeatilsBean;
import com.norsaza.luckmom.pregnant.bean.MyAccountOrderDetailsBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单详情
 * 
 */
public class MyAccountOrderDetailsActivity extends BaseActivity {

	/**
	 * The heading above the amount, set to the income or the expenditure string depending on the
	 * amount's sign.
	 */
	@ViewInject(R.id.txt_bottom_textcontent)
	private TextView mTxtExpenseOrIncomeTitle;// 支出或者收入标题
	@ViewInject(R.id.txt_bottom_textnumber)
	private TextView mTxtExpenseOrIncomeValue;// 支出或者收入值
	@ViewInject(R.id.linear_detail)
	private LinearLayout mLayDetail;
	/**
	 * Set in initView from the intent before the request is made, because the request reads its
	 * log id.
	 */
	private MyAccountMoneyDeatilsBean mMonthDataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account_orderdetails);
		createTitle();
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 标题
	 */
	@Override
	public void createTitle() {

		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.mingxiDetail);// 订单详情
		initTitleView();
	}

	private void initView() {
		// Reads the record that the list screen stored under the "bean" key with putSerializable.
		mMonthDataBean = (MyAccountMoneyDeatilsBean) getIntent().getExtras()
				.getSerializable("bean");
		requestGetLogDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void requestGetLogDetail() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("log_id", 
				String.valueOf(mMonthDataBean.getLog_id())));
		ApiClient.postHaveCache(true, this, "http://api.example/account/getlogdetail31",
				postParams, new NetWorkLisner() {
					@Override
					public void onStart() {
						showLoad();
					}

					@Override
					public void onStop() {
						hideLoad();
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
					}

					@Override
					public void onError(ErrorBean errorBean) {
					}

					@Override
					public void onFail() {
					}

					@Override
					public void onReadCache(String strCacheData,
                                            boolean isExistCache) {
						if (isExistCache) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(strCacheData,
									JsonElement.class);
							if (!js.isJsonNull()) {
								JsonObject object = js.getAsJsonObject();
								JsonElement element = object.get("summary");
								// Existing rows are removed first, so a repeated callback rebuilds
								// the detail list instead of adding duplicate rows.
								if (mLayDetail != null)
									mLayDetail.removeAllViews();

								if (!element.isJsonNull()) {
									MyAccountOrderDetailsBean lBean = gson
											.fromJson(
													element,
													MyAccountOrderDetailsBean.class);
									// If the summary has no money value, the heading and amount
									// keep what the layout shows.
									if (lBean != null && !StringUtils.isEmpty(lBean.getMoney())) {
										
										// A positive amount is shown as income in pear_blue,
										// formatted through ly_rmb_str_price.
										if (Float.parseFloat(lBean.getMoney()) > 0) {
											mTxtExpenseOrIncomeTitle
											.setText(R.string.ly_income);
											mTxtExpenseOrIncomeValue.setTextColor(mApplication.getResources().getColor(R.color.pear_blue));
											mTxtExpenseOrIncomeValue
											.setText(String
													.format(getString(R.string.ly_rmb_str_price),
															StringUtils.moneyFromStr(lBean
																	.getMoney())));
										} else if (Float.parseFloat(lBean.getMoney()) < 0) {
											// A negative amount is shown as expenditure in pink,
											// as a minus sign, the currency symbol and the
											// absolute value. For example, "-12.5" becomes "-",
											// then the symbol, then moneyFromDouble(12.5).
											mTxtExpenseOrIncomeTitle
											.setText(R.string.ly_expenditure);
											mTxtExpenseOrIncomeValue.setTextColor(mApplication.getResources().getColor(R.color.pink));
											mTxtExpenseOrIncomeValue.setText("-"
													+ getString(R.string.ly_rmb_symbol)
													+ StringUtils.moneyFromDouble(Math.abs(Double
															.parseDouble(lBean.getMoney()))));
										} else {
											// A zero amount cannot show its direction by sign, so
											// the top-level "flow_type" of the response decides
											// it. Type 1 is income, and any other value is
											// expenditure.
											JsonElement flow_type = object.get("flow_type");
											if (flow_type != null && !flow_type.isJsonNull()) {
												int type = flow_type.getAsInt();
												if (type == 1) {
													mTxtExpenseOrIncomeTitle
													.setText(R.string.ly_income);
													mTxtExpenseOrIncomeValue.setTextColor(mApplication.getResources().getColor(R.color.pear_blue));
													mTxtExpenseOrIncomeValue
													.setText(String
															.format(getString(R.string.ly_rmb_str_price),
																	StringUtils.moneyFromStr(lBean
																			.getMoney())));
												} else {
													mTxtExpenseOrIncomeTitle
													.setText(R.string.ly_expenditure);
													mTxtExpenseOrIncomeValue.setTextColor(mApplication.getResources().getColor(R.color.pink));
													mTxtExpenseOrIncomeValue.setText("-"
															+ getString(R.string.ly_rmb_symbol)
															+ StringUtils.moneyFromDouble(Math.abs(Double
																	.parseDouble(lBean.getMoney()))));
												}
											} else {
												// With no flow_type, only the amount is set, to "0",
												// and the heading stays as the layout has it.
												mTxtExpenseOrIncomeValue.setText("0");
											}
										}
									}									

								}

								// The same variable is reused for "detail_list", which is read
								// whether or not a summary was present.
								element = object.get("detail_list");
								if (!element.isJsonNull()) {
									List<MyAccountOrderDetailsBean> l_List = gson
											.fromJson(
													element,
													new TypeToken<List<MyAccountOrderDetailsBean>>() {
													}.getType());
									LayoutInflater lLayoutInflater = LayoutInflater
											.from(mApplication);
									for (int i = 0; i < l_List.size(); i++) {
										View layAccountOrder = lLayoutInflater
												.inflate(
														R.layout.layout_account_orderdetails,
														null);
										TextView mTxtTitle = (TextView) layAccountOrder
												.findViewById(R.id.txt_title);// 标题
										TextView mTxtMoney = (TextView) layAccountOrder
												.findViewById(R.id.txt_money);// 钱
										TextView mTxtPreValue = (TextView) layAccountOrder
												.findViewById(R.id.txt_pre_value);// 备注
										mTxtTitle.setText(l_List.get(i).getKey());
										// When a row has a pre_value, that value is shown in
										// ly_brackets_str and the row's value is shown as
										// received. Otherwise the note is blanked and the value
										// goes through moneyFromStr.
										if(!StringUtils.isEmpty(l_List.get(i).getPre_value())){
											mTxtPreValue
										.setText(String.format(getString(R.string.ly_brackets_str),
												l_List.get(i).getPre_value()));
											mTxtMoney.setText(l_List.get(i).getValue());
										} else {
											mTxtPreValue.setText("");
											mTxtMoney.setText(StringUtils.moneyFromStr(l_List.get(i).getValue()));
										}
										// Rows are added in the order of the array.
										mLayDetail.addView(layAccountOrder);
									}
								}
							}
						}
					}
				});
	}

}
