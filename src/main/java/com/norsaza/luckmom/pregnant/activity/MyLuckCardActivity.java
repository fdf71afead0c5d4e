/*
 * Lists the user's lucky cards page by page and lets a tap on a card either start a consultation
 * payment or, when opened from a payment screen, return the chosen card's deduction as the
 * activity result. The intent extras "isPay" and "expired" pick the mode; onCreate builds the
 * list, header and footer, and onResume calls initListViewData, which clears the list and asks
 * requestGetMyClient for page 1. Further pages are requested from the scroll listener, guarded by
 * the list view's tag state. Only onReadCache fills the list and pageinfo; the other network
 * callbacks do nothing.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.MyLuckCardAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.ConsultTypeBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LuckyCardBean;
import com.norsaza.luckmom.pregnant.bean.PageInfo;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的幸运卡
 * 
 */
public class MyLuckCardActivity extends BaseActivity {

	/**
	 * Shares mListLuckyCard with this activity, so the adapter shows whatever that list holds
	 * after each notify.
	 */
	private MyLuckCardAdapter mLuckCardAdapter;
	private PullToRefreshListView mLvPullLuckCard;
	private TextView mTxtFootMore;
	private ProgressBar mFootProgress;
	private View mVFooter;
	private List<LuckyCardBean> mListLuckyCard;
	/**
	 * Holds the last received page_no and page_total; the scroll listener compares them to decide
	 * whether to fetch page_no + 1.
	 */
	private PageInfo mPageInfo;
	/**
	 * 0 shows current cards with the expired-card footer, 1 shows expired cards; read from the
	 * "expired" extra in initListView.
	 */
	private int mIntExpired;
	/**
	 * Footer with the expired-card button and explanation link, built only when mIntExpired is 0.
	 */
	LinearLayout mLayFoot;
	/**
	 * Placeholder header added by onReadCache when a load yields no cards, and removed again once
	 * cards arrive or the list is reloaded.
	 */
	RelativeLayout mLayHead;

	/**
	 * Every list refresh goes through this handler, so notifyDataSetChanged runs on the thread
	 * that created the activity rather than inside the caller.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLuckCardAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Set from the "isPay" extra; when true, the screen picks a card for the caller instead of
	 * opening a payment.
	 */
	private boolean isPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_luckcard);
		ViewUtils.inject(this);
		isPay = getIntent().getBooleanExtra("isPay", false);
		// initListView must come before createTitle, which reads the mIntExpired it sets, and
		// before initTop, which adds a header to the list view it finds.
		initListView();
		createTitle();

		if(isPay){
			initTop();
		}
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		// Same screen class serves both modes; the title follows mIntExpired, so an expired-card
		// instance shows the expired title.
		if (mIntExpired == 0) {
			mStrTitle = getString(R.string.my_lucky_card);
		} else {
			mStrTitle = getString(R.string.ly_check_expired_card);
		}
		mBlnTitleRightImageExist = true;
		initTitleView();
		mImgViewTitleRight.setImageResource(R.drawable.my_richscan);
		mImgViewTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 扫一扫
				Intent lIntent = new Intent(MyLuckCardActivity.this,
						MyCaptureActivity.class);
				startActivity(lIntent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show after onCreate and on each return, so the list is rebuilt from
		// page 1 every time.
		initListViewData();
	}
	
	/**
	 * Adds the pay-mode top row; this header is why card rows start one position later in pay
	 * mode.
	 */
	private void initTop() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_top_luckmon, null);
		TextView txtLuckmom = (TextView) view.findViewById(R.id.tv_luckmom);
		
		txtLuckmom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=getIntent();
				// Hands back the caller's own intent with a deduction of "0.00", the same result
				// as tapping row 1 in the item listener.
				intent.putExtra("luck_price", "0.00");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		
		mLvPullLuckCard.addHeaderView(view);
	}
	

	private void initListView() {
		mIntExpired = getIntent().getIntExtra("expired", 0);
		mLvPullLuckCard = (PullToRefreshListView) findViewById(R.id.pull_listview);
		mListLuckyCard = new ArrayList<LuckyCardBean>();
		mPageInfo = new PageInfo();
		mLuckCardAdapter = new MyLuckCardAdapter(MyLuckCardActivity.this,
				mListLuckyCard);
		mVFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mTxtFootMore = (TextView) mVFooter.findViewById(R.id.listview_foot_more);
		mFootProgress = (ProgressBar) mVFooter
				.findViewById(R.id.listview_foot_progress);
		mLvPullLuckCard = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Only the current-card view gets this footer; the expired view opened by its button gets
		// none, so its end-of-list check uses size() alone.
		if (mIntExpired == 0) {
			mLayFoot = (LinearLayout) View.inflate(this,
					R.layout.pull_listview_foot_expired_luckycard, null);
			Button btn_expired_luckycard = (Button) mLayFoot
					.findViewById(R.id.btn_pull_listview_expired_luckycard);
			TextView txt_explain = (TextView) mLayFoot
					.findViewById(R.id.myluckycard_txt_explain);
			btn_expired_luckycard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent l_intent = new Intent(MyLuckCardActivity.this,
							MyLuckCardActivity.class);
					// Opens a second instance of this activity in expired mode rather than reusing
					// this one.
					l_intent.putExtra("expired", 1);
					startActivity(l_intent);
				}
			});

			txt_explain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent lIntent = new Intent(MyLuckCardActivity.this,
							MyLuckyCardExplainActivity.class);
					startActivity(lIntent);
				}
			});
			mLvPullLuckCard.addFooterView(mLayFoot, null, true);
			
		}
		mLvPullLuckCard.setAdapter(mLuckCardAdapter);
		mLvPullLuckCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isPay){
					// Pay mode: row 1 is the top row from initTop, so cards begin at row 2 and a
					// card sits at position - 2; for example row 3 maps to index 1, the second
					// card.
					if (position==0||position==mListLuckyCard.size()+2) {
						//空白行和header什么都不做
					}else if (position==1) {
						//不使用luckcoin
						Intent intent=getIntent();
						intent.putExtra("luck_price", "0.00");
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					else {
						// Returns the card's deduct_money as "luck_price" and its coupon_id, then
						// closes, so the caller reads both from the result intent.
						LuckyCardBean lBean = mListLuckyCard.get(position-2);
						Intent intent=getIntent();
						intent.putExtra("luck_price", lBean.getDeduct_money());
						intent.putExtra("currentCouponid", lBean.getCoupon_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				
				}else{
					if (position==0||position==mListLuckyCard.size()+2) {
						//空白行什么都不做	
					}
					else {
						// With no cards, any tappable row still leads to ConsultPayActivity, but
						// with no card extras.
						if (mListLuckyCard.size() <= 0) {
							Intent lIntent = new Intent(MyLuckCardActivity.this,
									ConsultPayActivity.class);
							startActivity(lIntent);
						} else if (position <= mListLuckyCard.size()) {
							LuckyCardBean lBean = mListLuckyCard.get(position-1);
							
							// Only a card that is both unexpired and unused starts a payment; taps
							// on other cards do nothing.
							if (lBean.getExpired() == 0 && lBean.getUsed() == 0) {
								Intent lIntent = new Intent(MyLuckCardActivity.this,
										ConsultPayActivity.class);
								Bundle lBundle = new Bundle();
								ConsultTypeBean bean = new ConsultTypeBean();
								// The card's week_price passes through Double and
								// StringUtils.moneyFromDouble before being stored as a float on
								// the bean.
								bean.setWeek_price(Float.valueOf(StringUtils.moneyFromDouble(Double.valueOf(lBean.getWeek_price()))));
								bean.setConsult_type(lBean.getConsult_type());
								// consult_type 2 is labelled as the personal-doctor service; every
								// other value gets the full-care label.
								if (lBean.getConsult_type() == 2) {
									bean.setName(getString(R.string.ly_personal_doctor));
								} else {
									bean.setName(getString(R.string.ly_full_care));
								}
								lBundle.putInt("Type", 2);
								lBundle.putString("doctor_name", lBean.getDoctor_name());
								lBundle.putInt("doctor_id", lBean.getDoctor_id());
								lBundle.putSerializable("ServiceBean", bean);
								
								lIntent.putExtras(lBundle);
								// isCard and coupon_id tell ConsultPayActivity which card started
								// the payment, and luck_price what the card takes off.
								lIntent.putExtra("isCard",true);
								lIntent.putExtra("coupon_id",lBean.getCoupon_id());
								lIntent.putExtra("luck_price", lBean.getDeduct_money());
								startActivity(lIntent);
							}
						} 
					}
				} 
			}
		});
		mLvPullLuckCard.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mLvPullLuckCard.onScrollStateChanged(view, scrollState);
				// Nothing happens while the list is empty, so the first page can only come from
				// initListViewData.
				if (!mListLuckyCard.isEmpty()) {
					boolean scrollEnd = false;
					try {
						if (mIntExpired == 0) {
							// The end row is the footer after the last card: size()+1, or size()+2
							// with the pay mode's extra header; with 10 cards that is row 11 or 12.
							if (mListLuckyCard.size() + (isPay ? 2 : 1) == view
									.getLastVisiblePosition()) {
								scrollEnd = true;
							}
						} else {
							if (mListLuckyCard.size() == view
									.getLastVisiblePosition()) {
								scrollEnd = true;
							}
						}

					} catch (Exception e) {
						// Any exception while reading the last visible position counts as not at
						// the end, so no load starts.
						scrollEnd = false;
					}
					int lvDataState = StringUtils.toInt(mLvPullLuckCard.getTag());
					// 列表状态：1 可加载更多，2 加载中，3 已全部加载
					if (scrollEnd && lvDataState == 1) {
						// Setting state 2 blocks repeat requests from further scroll events until
						// onReadCache writes 1 or 3.
						mLvPullLuckCard.setTag(Integer.valueOf(2));
						mTxtFootMore.setText(R.string.load_ing);
						mFootProgress.setVisibility(View.VISIBLE);
						// With page_total 3 and page_no 2, page 3 is requested.
						if (mPageInfo.getPage_total() > mPageInfo.getPage_no()) {
							requestGetMyClient(mPageInfo.getPage_no() + 1,
									mIntExpired);
						} else {
							Toast.makeText(MyLuckCardActivity.this,
									getString(R.string.load_full),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLvPullLuckCard.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		mLvPullLuckCard.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initListViewData();
			}
		});
	}

	private void initListViewData() {
		// Emptying the list and removing the placeholder header before the request lets
		// onReadCache re-add the placeholder when page 1 is empty.
		mListLuckyCard.clear();
		mLvPullLuckCard.removeHeaderView(mLayHead);
		mLvPullLuckCard.removeHeaderView(mLayFoot);
		mHandler.sendEmptyMessage(0);
		if (mListLuckyCard.isEmpty()) {
			requestGetMyClient(1, mIntExpired);
		}
	}

	/**
	 * 请求吉祥卡数据
	 */
	private void requestGetMyClient(final int pageIndex, final int expiredNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// page_no and expired are always sent; the doctor and consult_type fields are added only
		// in pay mode, taken from the caller's intent.
		params.add(new BasicNameValuePair("page_no", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("expired", String.valueOf(expiredNum)));
		if(isPay){//支付页面过来获取卡数据时
			int doctor_id=getIntent().getIntExtra("doctor_id", 0);
			String name=getIntent().getStringExtra("doctor_name");
			params.add(new BasicNameValuePair("doctor_name", name));
			params.add(new BasicNameValuePair("doctor_id", String.valueOf(doctor_id)));
			params.add(new BasicNameValuePair("consult_type", getIntent().getStringExtra("myconsult_type")));
		}
		// The first argument is true only for page 1 (pageIndex <= 1).
		ApiClient.postHaveCache(pageIndex <= 1, this,
				"http://app.example/guid/getMyCoupons", params, new NetWorkLisner() {

					@Override
					public void onReadCache(String cacheStr,boolean gotCache) {
						if (gotCache) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(cacheStr,
									JsonElement.class);
							if (!js.isJsonNull()) {
								JsonObject l_JsonObject = js.getAsJsonObject();

								JsonElement l_elePageinfo = l_JsonObject
										.get("pageinfo");
								// State 1 is set when more pages remain, for example page_no 1 of
								// page_total 3; otherwise state 3 is set and the footer says all
								// is loaded.
								if (!l_elePageinfo.isJsonNull()) {
									mPageInfo = gson.fromJson(l_elePageinfo,
											PageInfo.class);
									if (mPageInfo != null) {
										if (mPageInfo.getPage_total() > mPageInfo
												.getPage_no()) {// 数据未全部获取
											mTxtFootMore
													.setText(R.string.load_more);
											mLvPullLuckCard
													.setTag(Integer.valueOf(1));
										} else {
											mLvPullLuckCard
													.setTag(Integer.valueOf(3));
											mTxtFootMore
													.setText(R.string.load_full);
										}
									}
									mFootProgress.setVisibility(View.GONE);
									mLvPullLuckCard
											.onRefreshComplete(getString(R.string.pull_to_refresh_update)
													+ new Date().toLocaleString());
									mHandler.sendEmptyMessage(0);
								}

								JsonElement l_eleList = l_JsonObject
										.getAsJsonArray("list");
								if (!l_eleList.isJsonNull()) {
									List<LuckyCardBean> l_recordList = gson
											.fromJson(l_eleList,
													new TypeToken<List<LuckyCardBean>>() {}.getType());
									// Page 1 replaces the list and later pages append, so repeated
									// page-1 results do not duplicate cards.
									if (pageIndex == 1) {
										mListLuckyCard.clear();
									}
									mListLuckyCard.addAll(l_recordList);
									// The placeholder is added only while the list has exactly one
									// header view, which keeps it from being stacked on later
									// empty loads.
									if (mListLuckyCard.size() <= 0
											&& mLvPullLuckCard
													.getHeaderViewsCount() == 1) {
										mLayHead = (RelativeLayout) View
												.inflate(
														MyLuckCardActivity.this,
														R.layout.layout_nodata_view_luckycard,
														null);
										mLvPullLuckCard.addHeaderView(
												mLayHead, null, false);
									} else if (mListLuckyCard.size() > 0) {
										mLvPullLuckCard.removeHeaderView(mLayHead);
									}
								}

							}
						}
					}

					@Override
					public void onFail() {

					}

					@Override
					public void onError(ErrorBean errorBean) {

					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onStop() {
					}
				});
	}

}
