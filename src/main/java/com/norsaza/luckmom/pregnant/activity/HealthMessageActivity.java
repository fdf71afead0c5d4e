/*
 * Shows and edits two parts of the logged-in user's health record: pregnancy details and past
 * medical history, each on its own tab. onCreate loads both parts through cached POST requests.
 * Their onReadCache callbacks fill a display bean (mPregnantMessageResult, mLifeResult) and copy
 * its fields into a parallel save bean (mPregnantMessageSaveResult, mSaveLifeResult). Each row
 * click opens a picker activity under its own request code, and onActivityResult writes the picked
 * value into the row's TextView and into the save bean (for the glucose test, into both beans).
 * The title's save text posts the visible tab, while go_back compares the display and save beans
 * by toString to decide whether to offer saving before closing.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LifeMessageBean;
import com.norsaza.luckmom.pregnant.bean.PregnantMesssageBean;
import com.norsaza.luckmom.pregnant.bean.TSBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds on BaseActivity, whose title fields, mApplication, showLoad/hideLoad and go_back are set
 * or overridden here.
 */
public class HealthMessageActivity extends BaseActivity {

	private static final String TAG = "HealthMessageActivity";

	/**
	 * Content pane of the pregnancy tab; a tab click shows one of mLayPregnantMessage and
	 * mLayLifeMessage and hides the other.
	 */
	@ViewInject(R.id.health_layout_pregnant_message)
	private LinearLayout mLayPregnantMessage;

	@ViewInject(R.id.health_layout_life_message)
	private LinearLayout mLayLifeMessage;

	/**
	 * Underlines under the two tab titles; after either tab click exactly one of them is VISIBLE.
	 */
	@ViewInject(R.id.health_tv_pregnant_line)
	private TextView mTxtPregLine;

	@ViewInject(R.id.health_tv_life_line)
	private TextView mTxtLifeLine;

	@ViewInject(R.id.health_tv_pregnant)
	private TextView mTxtPregnant;

	@ViewInject(R.id.health_tv_life)
	private TextView mTxtLife;

	// 记录是从哪个界面点击跳转上次月经时间的界面
	private static int FROM_HEALTH_LAST = 0;
	/**
	 * Chooses what the title's save text posts: true sends pregnancy data, false sends history; it
	 * starts true and changes only on tab clicks.
	 */
	private boolean isPregnantMessage = true;

	/**
	 * Login info read in onCreate; its user id keys both loads and the pregnancy save, and
	 * sendPregHealthDatas updates its stage and weeks before storing it again.
	 */
	private UserInfoBean mUserInfo;

	/**
	 * Numeric option codes returned by the picker screens (the stage code is also set from the
	 * loaded record); the save bean sends these codes while the TextViews hold the matching
	 * labels.
	 */
	private int mIntStateContentNum;
	private int mIntFoetuContentNum;
	private int mIntIngraTypeNum;
	private int mIntBloodTypeNum;
	private int mIntRhNum;

	// 保存最后一次末次月经时间
	private String mStrLastmensDate;

	/**
	 * Hold the parsed server arrays; only element 0 is ever used as the record.
	 */
	private List<PregnantMesssageBean> mListPregnantMessage;
	private List<LifeMessageBean> mListLifeMessage;

	// 怀孕信息
	@ViewInject(R.id.heath_tv_pregnant_state)
	private TextView mTxtPregnantState;
	@ViewInject(R.id.health_tv_last_menstruation)
	private TextView mTxtLastMenstruation;
	@ViewInject(R.id.health_tv_foetu_num)
	private TextView mTxtFoetuNum;
	@ViewInject(R.id.health_tv_ingravidation_type)
	private TextView mTxtIngravidationType;
	@ViewInject(R.id.health_tv_blood_type)
	private TextView mTxtBloodType;
	@ViewInject(R.id.health_tv_rh)
	private TextView mTxtRh;
	/**
	 * Shows pre-pregnancy BMI, either computed in initPregData from weight and height or taken as
	 * the string returned by the BMI screen.
	 */
	@ViewInject(R.id.health_tv_bmi_tv)
	private TextView mTxtBeforeBmi;
	@ViewInject(R.id.health_tv_pregnant_count)
	private TextView mTxtPregnantCount;
	@ViewInject(R.id.health_tv_delivery_count)
	private TextView mTxtDeliveryCount;

	/**
	 * The first bean is the record as loaded, the second collects values to send; both are created
	 * in onCreate so OnClick and go_back can use them before any load arrives.
	 */
	private PregnantMesssageBean mPregnantMessageResult;
	private PregnantMesssageBean mPregnantMessageSaveResult;

	// 既往病例
	@ViewInject(R.id.health_tv_pregnant_history)
	private TextView mTxtPregnantHistory;
	@ViewInject(R.id.health_tv_family_history)
	private TextView mTxtFamilyHistory;
	@ViewInject(R.id.health_tv_personal_history)
	private TextView mTxtPersonalHistory;

	/**
	 * Loaded history record and the history values to send; compared by toString in go_back.
	 */
	private LifeMessageBean mLifeResult;
	private LifeMessageBean mSaveLifeResult;
	/**
	 * Raw comma-separated codes from the three history pickers, read again in the success callback
	 * of sendLifeHealthDatas.
	 */
	private String mStrPregHistoryValue;
	private String mStrFamilyHistoryValue;
	private String mStrPersonalHistoryValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_message);

		// ViewUtils.inject fills the @ViewInject fields, so it has to run before any code touches
		// those views.
		createTitle();
		ViewUtils.inject(this);

		// Beans and lists exist before the requests start because the request callbacks, OnClick
		// and go_back dereference them.
		this.mLifeResult = new LifeMessageBean();
		this.mSaveLifeResult = new LifeMessageBean();
		this.mPregnantMessageResult = new PregnantMesssageBean();
		this.mPregnantMessageSaveResult = new PregnantMesssageBean();
		mListPregnantMessage = new ArrayList<PregnantMesssageBean>();
		mListLifeMessage = new ArrayList<LifeMessageBean>();

		// mUserInfo is dereferenced at once by both requests, so a stored login is a precondition
		// of this screen.
		mApplication = (LMApplication) getApplication();
		mUserInfo = mApplication.getLoginInfo();
		requestHealthPregnantDatas();
		requestHealthLifeDatas();
	}

	/**
	 * Sets up BaseActivity's title bar with a back action and a right-hand save text; tapping that
	 * text reaches OnClick as R.id.title_right_text.
	 */
	@Override
	public void createTitle() {

		this.mBlnTitleGoBack = true;
		this.mStrTitleRight = this.getString(R.string.save);
		initTitleView();
	}

	/**
	 * 初始化怀孕数据
	 * 
	 * @param jsonresult
	 */
	private void initPregData(PregnantMesssageBean jsonresult) {
		// Maps each numeric code in the record to a label and fills the pregnancy rows; a code
		// outside its array's range shows empty text instead of throwing; a null record changes
		// nothing.
		if (jsonresult != null) {
			// 怀孕阶段
			int state = jsonresult.getPregnant_stage();
			// Remembered so the stage picker can be opened with the current index.
			mIntStateContentNum = state;
			// Indexes 0 and 3 hold a single space, so they display as blank; stage 4 shows the
			// pregnancy-term label, which OnClick compares against to allow editing the date and
			// foetus rows.
			String[] stateArray = { " ", this.getString(R.string.ly_non_yunchan_term),
					this.getString(R.string.ly_preparation_pregnant_term), " ", this.getString(R.string.ly_pregnant_term) };
			mTxtPregnantState.setText((state >= 0 && state <= 4) ? stateArray[state] : "");
			// 末次月经时间
			if (!StringUtils.isEmpty(jsonresult.getLast_menstruation()) && !"0000-00-00".equals(jsonresult.getLast_menstruation())) {
				// Only a non-empty value other than the all-zero placeholder date is shown;
				// otherwise the row is cleared.
				mTxtLastMenstruation.setText(jsonresult.getLast_menstruation());
			} else {
				mTxtLastMenstruation.setText("");
			}
			// 胎儿数目
			int foetu = jsonresult.getFoetu_num();
			String[] foetuArray = { " ", this.getString(R.string.ly_single_births), this.getString(R.string.ly_twin),
					this.getString(R.string.ly_multiple_births) };
			// Index 0 is blank; 1 to 3 map to the three birth labels, and any other code shows
			// empty text.
			mTxtFoetuNum.setText((foetu >= 0 && foetu <= 3) ? foetuArray[foetu] : "");
			// 怀孕方式
			int ingravidationType = jsonresult.getIngravidation_type();
			String[] ingravidationTypeArray = { " ", this.getString(R.string.ly_natural),
					this.getString(R.string.ly_Artificial), this.getString(R.string.ly_tube) };
			mTxtIngravidationType.setText((ingravidationType >= 0 && ingravidationType <= 3) ? ingravidationTypeArray[ingravidationType] : "");
			// 血型
			int bloodType = jsonresult.getBlood_type();
			// Codes 1 to 4 map to the ABO letters and 5 to the "other" label.
			String[] bloodTypeArray = { " ", "A", "B", "AB", "O", this.getString(R.string.ly_other) };
			mTxtBloodType.setText((bloodType >= 0 && bloodType <= 5) ? bloodTypeArray[bloodType] : "");
			// Rh
			int blood_rh = jsonresult.getBlood_rh();
			// Unlike the other arrays, index 0 here is a real label, so both 0 and 1 display text.
			String[] blood_rhArray = { this.getString(R.string.ly_negative), this.getString(R.string.ly_positive) };
			mTxtRh.setText((blood_rh >= 0 && blood_rh <= 1) ? blood_rhArray[blood_rh] : "");
			// 孕产次数值或者为0的时候显示否

			String pregCount = jsonresult.getPregnant_count();
			String deliveryCount = jsonresult.getDelivery_count();
			// A missing count or "0" shows the "no" label; for example "2" shows "2" and "0" shows
			// the "no" text.
			if (!StringUtils.isEmpty(pregCount) && !"0".equals(pregCount)) {
				mTxtPregnantCount.setText(jsonresult.getPregnant_count());
			} else {
				mTxtPregnantCount.setText(R.string.ly_no);
			}
			if (!StringUtils.isEmpty(deliveryCount) && !"0".equals(deliveryCount)) {
				mTxtDeliveryCount.setText(jsonresult.getDelivery_count());
			} else {
				mTxtDeliveryCount.setText(R.string.ly_no);
			}
			// Height is cast to int only for the zero test, so any height below 1 is skipped and
			// the BMI row keeps its old text. The factor 10000 turns a height in centimetres into
			// square metres: weight 60 and height 160 give 600000 / 160 / 160 = 23.4375, shown as
			// 23.44 after HALF_UP rounding to two places.
			if ((int) jsonresult.getHeight() != 0) {
				float bmi = jsonresult.getWeight_beforepreg() * 10000.0F / jsonresult.getHeight() / jsonresult.getHeight();
				BigDecimal mData = new BigDecimal(bmi).setScale(2, BigDecimal.ROUND_HALF_UP);
				mTxtBeforeBmi.setText(mData.toString());
			}
		}
	}

	/**
	 * 初始化病例情况
	 * 
	 * @param jsonresult
	 */
	private void initLifeData(LifeMessageBean jsonresult) {
		// Each history field is a comma-separated list of indexes into a string-array resource,
		// turned into labels joined by commas; for example "0, 2" becomes label 0 + "," + label 2.
		// A null field leaves its row untouched and an empty one clears it.
		if (jsonresult != null) {
			/* 怀孕史 */
			Resources res = getResources();
			String[] pregString = res.getStringArray(R.array.ly_pregnant_history);
			if (jsonresult.getPregnant_history() != null) {
				if (!"".equals(jsonresult.getPregnant_history())) {
					// A non-number or an index past the array end throws inside this try and is
					// swallowed, so the row keeps whatever it showed before.
					try {
						String[] PregArray = jsonresult.getPregnant_history().split(",");
						String PregStr = "";
						for (int i = 0; i < PregArray.length; i++) {
							int d = Integer.valueOf(PregArray[i].trim());
							// The first label is added bare and later ones with a leading comma,
							// so no separator trails the text.
							PregStr = PregStr + ("".equals(PregStr) ? pregString[d] : "," + pregString[d]);
						}
						mTxtPregnantHistory.setText(PregStr);
					} catch (Exception e) {
					}
				} else {
					mTxtPregnantHistory.setText("");
				}
			}

			/*个人史*/

			String[] personalString = res.getStringArray(R.array.ly_pregnant_private_dease);

			// Same decoding as the pregnancy history, against the personal disease array.
			if (jsonresult.getPrivate_dease() != null) {
				if (!"".equals(jsonresult.getPrivate_dease())) {
					try {
						String[] privaArray = jsonresult.getPrivate_dease().split(",");
						String privaStr = "";

						for (int i = 0; i < privaArray.length; i++) {
							int d = Integer.valueOf(privaArray[i].trim());
							privaStr = privaStr + ("".equals(privaStr) ? personalString[d] : "," + personalString[d]);
						}
						mTxtPersonalHistory.setText(privaStr);
					} catch (Exception e) {
					}
				} else
					mTxtPersonalHistory.setText("");
			}

			/* 家族史 */
			String[] familyString = res.getStringArray(R.array.ly_famil_dease);
			// Same decoding again, against the family disease array.
			if (jsonresult.getFamil_dease() != null) {
				if (!"".equals(jsonresult.getFamil_dease())) {
					try {
						String[] famArray = jsonresult.getFamil_dease().split(",");
						String famStr = "";
						for (int i = 0; i < famArray.length; i++) {
							int d = Integer.valueOf(famArray[i].trim());
							famStr = famStr + ("".equals(famStr) ? familyString[d] : "," + familyString[d]);
						}
						mTxtFamilyHistory.setText(famStr);
					} catch (Exception e) {
					}
				} else
					mTxtFamilyHistory.setText("");
			}
		}
	}

	/**
	 * One xUtils click handler bound to every listed view id. Tab ids switch panes, row ids open
	 * picker screens with startActivityForResult under request codes that onActivityResult
	 * matches, and the title's right text saves the visible tab.
	 */
	@OnClick({ R.id.health_tv_pregnant, R.id.health_tv_life, R.id.health_layoutR_pregnant_stage, R.id.health_layoutR_last_menstruation,
			R.id.health_layoutR_foetu_num, R.id.health_layoutR_bmi, R.id.health_layoutR_ingravidation_type, R.id.health_layoutR_pregnant_count,
			R.id.health_layoutR_delivery_count, R.id.health_layoutR_blood_type, R.id.health_layoutR_rh, R.id.health_layoutR_75g_ts,
			R.id.health_layoutR_pregnant_history, R.id.health_layoutR_family_history, R.id.health_layoutR_personal_history, R.id.title_right_text })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.health_tv_pregnant:
			mLayPregnantMessage.setVisibility(View.VISIBLE);
			mLayLifeMessage.setVisibility(View.GONE);
			mTxtPregLine.setVisibility(View.VISIBLE);
			mTxtLifeLine.setVisibility(View.GONE);
			// The active tab title gets the highlight colour (255,107,129) and the other a dark
			// grey (51,51,51).
			mTxtPregnant.setTextColor(Color.rgb(255, 107, 129));
			mTxtLife.setTextColor(Color.rgb(51, 51, 51));
			// Records the visible tab so the save text posts the matching data.
			isPregnantMessage = true;
			break;

		case R.id.health_tv_life:
			mLayLifeMessage.setVisibility(View.VISIBLE);
			mTxtLifeLine.setVisibility(View.VISIBLE);
			mTxtPregLine.setVisibility(View.GONE);
			mLayPregnantMessage.setVisibility(View.GONE);
			mTxtLife.setTextColor(Color.rgb(255, 107, 129));
			mTxtPregnant.setTextColor(Color.rgb(51, 51, 51));
			isPregnantMessage = false;
			break;

		case R.id.health_layoutR_pregnant_stage:
			// Passes both the shown label and its index so the picker can preselect the current
			// choice.
			Intent state_intent = new Intent(this, HealthPregnantStateActivity.class);
			state_intent.putExtra("stateChoose", mTxtPregnantState.getText().toString());
			state_intent.putExtra("stateNumChoose", mIntStateContentNum);
			startActivityForResult(state_intent, 1);
			break;

		case R.id.health_layoutR_last_menstruation:
			// The menstruation date can be edited only while the stage row shows the
			// pregnancy-term label; for any other stage the click does nothing.
			if (this.getString(R.string.ly_pregnant_term).equals(mTxtPregnantState.getText().toString())) {
				Intent mens_intent = new Intent(this, HomeLastMenstruationActivity.class);
				mens_intent.putExtra("from", FROM_HEALTH_LAST);
				mens_intent.putExtra("preg_last", mTxtLastMenstruation.getText().toString());
				startActivityForResult(mens_intent, 2);
			}
			break;

		case R.id.health_layoutR_foetu_num:
			// Same stage check as the date row: the foetus picker opens only in the pregnancy-term
			// stage.
			if (this.getString(R.string.ly_pregnant_term).equals(mTxtPregnantState.getText().toString())) {
				Intent foetu_intent = new Intent(this, HealthFoetuNumActivity.class);
				foetu_intent.putExtra("foetumChoose", mTxtFoetuNum.getText().toString());
				startActivityForResult(foetu_intent, 3);
			}
			break;

		case R.id.health_layoutR_bmi:
			// Request code 111 is handled in onActivityResult without a result-code check; only a
			// "bmi" extra matters.
			Intent BMIIntent = new Intent(this, HealthMsgBMI.class);
			startActivityForResult(BMIIntent, 111);
			break;

		case R.id.health_layoutR_ingravidation_type:
			Intent ingra_intent = new Intent(this, HealthIngraTypeActivity.class);
			ingra_intent.putExtra("ingraChoose", mTxtIngravidationType.getText().toString());
			startActivityForResult(ingra_intent, 4);
			break;

		case R.id.health_layoutR_pregnant_count:
			// HealthMessageBaseActivity serves several pickers and "flag" selects which one: 4
			// pregnancy count here, 5 delivery count, and 1, 2, 3 for the three history lists.
			Intent pregcountIntent = new Intent(this, HealthMessageBaseActivity.class);
			pregcountIntent.putExtra("flag", 4);
			// The value passed comes from the loaded record; a null or empty count is sent as the
			// "no" label.
			String pregTimeValues = mPregnantMessageResult.getPregnant_count();
			if ("".equals(pregTimeValues) || pregTimeValues == null) {
				pregcountIntent.putExtra("pregTimeValue", getString(R.string.ly_no));
			} else {
				pregcountIntent.putExtra("pregTimeValue", mPregnantMessageResult.getPregnant_count());
			}
			LYLog.i(TAG, "点击跳转怀孕次数的怀孕次数为" + mPregnantMessageResult.getPregnant_count());
			startActivityForResult(pregcountIntent, 7);
			break;

		case R.id.health_layoutR_delivery_count:
			Intent delicountIntent = new Intent(this, HealthMessageBaseActivity.class);
			delicountIntent.putExtra("flag", 5);
			if (StringUtils.isEmpty(mPregnantMessageResult.getDelivery_count())) {
				delicountIntent.putExtra("deliTimeValue", getString(R.string.ly_no));
			} else {
				delicountIntent.putExtra("deliTimeValue", mPregnantMessageResult.getDelivery_count());
			}
			startActivityForResult(delicountIntent, 8);
			break;

		case R.id.health_layoutR_blood_type:
			Intent blood_intent = new Intent(this, HealthBloodTypeActivity.class);
			blood_intent.putExtra("bloodChoose", mTxtBloodType.getText().toString());
			startActivityForResult(blood_intent, 5);
			break;
		case R.id.health_layoutR_rh:
			Intent intentRh = new Intent(this, HealthRhActivity.class);
			intentRh.putExtra("rh", mTxtRh.getText().toString());
			startActivityForResult(intentRh, 18);
			break;
		case R.id.health_layoutR_75g_ts:
			// Builds a TSBean from the loaded glucose-test strings; null or empty readings are not
			// set and keep TSBean's defaults.
			TSBean mTs = new TSBean();
			if (mPregnantMessageResult != null) {
				mTs.setPregnant_week(mPregnantMessageResult.getDiabetes75gweek());
				if (mPregnantMessageResult.getDiabetes75g0h() != null && !mPregnantMessageResult.getDiabetes75g0h().equals("")) {
					mTs.setTs_0h(Double.valueOf(mPregnantMessageResult.getDiabetes75g0h()));
				}
				if (mPregnantMessageResult.getDiabetes75g1h() != null && !mPregnantMessageResult.getDiabetes75g1h().equals("")) {
					mTs.setTs_1h(Double.valueOf(mPregnantMessageResult.getDiabetes75g1h()));
				}
				if (mPregnantMessageResult.getDiabetes75g2h() != null && !mPregnantMessageResult.getDiabetes75g2h().equals("")) {
					mTs.setTs_2h(Double.valueOf(mPregnantMessageResult.getDiabetes75g2h()));
				}
			}
			Intent intentLimosis = new Intent(this, Health75gTsActivity.class);

			Bundle bundle = new Bundle();
			// The bean travels inside a nested Bundle under "bundle" and "bean", and
			// onActivityResult unpacks it the same way for request 25.
			bundle.putSerializable("bean", mTs);
			intentLimosis.putExtra("bundle", bundle);
			startActivityForResult(intentLimosis, 25);
			break;
		case R.id.health_layoutR_pregnant_history:
			Intent pregHistoryIntent = new Intent(this, HealthMessageBaseActivity.class);
			pregHistoryIntent.putExtra("flag", 1);
			// The raw comma-separated index string is passed, not the displayed labels; flags 2
			// and 3 below do the same for family and personal history.
			pregHistoryIntent.putExtra("pregValues", mLifeResult.getPregnant_history());
			startActivityForResult(pregHistoryIntent, 9);
			break;
		case R.id.health_layoutR_family_history:
			Intent familyHistoryIntent = new Intent(this, HealthMessageBaseActivity.class);
			familyHistoryIntent.putExtra("flag", 2);
			familyHistoryIntent.putExtra("familyValues", mLifeResult.getFamil_dease());
			startActivityForResult(familyHistoryIntent, 10);
			break;
		case R.id.health_layoutR_personal_history:
			Intent personalHistoryIntent = new Intent(this, HealthMessageBaseActivity.class);
			personalHistoryIntent.putExtra("flag", 3);
			personalHistoryIntent.putExtra("privateValues", mLifeResult.getPrivate_dease());
			startActivityForResult(personalHistoryIntent, 11);
			break;
		case R.id.title_right_text:
			// The save text posts only the tab that is showing at the moment.
			if (isPregnantMessage == true) {
				this.sendPregHealthDatas();
			} else {
				this.sendLifeHealthDatas();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles each picker result by request code. Most pickers report success with result code
	 * 666, the glucose screen with -1 (Activity.RESULT_OK), and the BMI result is taken whatever
	 * the code; a null data intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {

			// 怀孕阶段
			if (requestCode == 1 && resultCode == 666) {
				String stateContent = data.getStringExtra("stateContent");
				// 显示的是第几行选项
				mIntStateContentNum = data.getIntExtra("stateContentNum", 1);
				if (!StringUtils.isEmpty(stateContent)) {
					mPregnantMessageSaveResult.setPregnant_stage(mIntStateContentNum);
					mTxtPregnantState.setText(stateContent);
				} else {
					mTxtPregnantState.setText("");
				}
			}
			// 末次月经时间
			if (requestCode == 2 && resultCode == 666) {
				mStrLastmensDate = data.getStringExtra("lastmensDate");
				if (!StringUtils.isEmpty(mStrLastmensDate)) {
					mPregnantMessageSaveResult.setLast_menstruation(mStrLastmensDate);
					mTxtLastMenstruation.setText(mStrLastmensDate);
				} else {
					mTxtLastMenstruation.setText("");
				}
			}
			// 胎儿数目
			if (requestCode == 3 && resultCode == 666) {
				String foetuContent = data.getStringExtra("foetuContent");
				mIntFoetuContentNum = data.getIntExtra("foetuContentNum", 1);
				if (!StringUtils.isEmpty(foetuContent)) {
					mPregnantMessageSaveResult.setFoetu_num(mIntFoetuContentNum);
					mTxtFoetuNum.setText(foetuContent);
				} else {
					mTxtFoetuNum.setText("");
				}
			}
			// 怀孕方式
			if (requestCode == 4 && resultCode == 666) {
				String ingraType = data.getStringExtra("ingraType");
				mIntIngraTypeNum = data.getIntExtra("ingraTypeNum", 1);
				if (!StringUtils.isEmpty(ingraType)) {
					mPregnantMessageSaveResult.setIngravidation_type(mIntIngraTypeNum);
					mTxtIngravidationType.setText(ingraType);
				} else {
					mTxtIngravidationType.setText("");
				}
			}
			// 怀孕次数
			if (requestCode == 7 && resultCode == 666) {
				String pregTimeName = data.getStringExtra("mname");// 用于显示所选的怀孕次数
				String pregTimeValue = data.getStringExtra("mvalue");// 用于保存所选的怀孕次数
				// Display name and saved value arrive as separate extras; an empty value keeps the
				// previous count in the save bean while the row shows the returned name or blank.
				// Delivery count below works the same way.
				if (!StringUtils.isEmpty(pregTimeValue)) {
					mPregnantMessageSaveResult.setPregnant_count(pregTimeValue);
				}
				mTxtPregnantCount.setText(StringUtils.isEmpty(pregTimeName) ? "" : pregTimeName);
			}
			// 分娩次数
			if (requestCode == 8 && resultCode == 666) {
				String deliTimeName = data.getStringExtra("mname");
				String deliTimeValue = data.getStringExtra("mvalue");
				if (!StringUtils.isEmpty(deliTimeValue)) {
					mPregnantMessageSaveResult.setDelivery_count(deliTimeValue);
				}
				mTxtDeliveryCount.setText(StringUtils.isEmpty(deliTimeName) ? "" : deliTimeName);
			}
			// 血型
			if (requestCode == 5 && resultCode == 666) {
				String bloodType = data.getStringExtra("bloodType");
				mIntBloodTypeNum = data.getIntExtra("bloodTypeNum", 1);
				// Blood type and Rh are written to the save bean even when the returned label is
				// empty, with index 1 if the extra is missing.
				mPregnantMessageSaveResult.setBlood_type(mIntBloodTypeNum);
				mTxtBloodType.setText(StringUtils.isEmpty(bloodType) ? "" : bloodType);
			}
			// RH
			if (18 == requestCode && 666 == resultCode) {
				String rh = data.getStringExtra("rh");
				mIntRhNum = data.getIntExtra("rhNum", 1);
				mPregnantMessageSaveResult.setBlood_rh(mIntRhNum);
				mTxtRh.setText(StringUtils.isEmpty(rh) ? "" : rh);
			}

			// 75gts
			if (25 == requestCode && -1 == resultCode) {
				Bundle bundle = data.getBundleExtra("bundle");
				TSBean mTs = bundle == null ? null : (TSBean) bundle.getSerializable("bean");
				if (mTs != null) {
					Log.i(TAG, "hello=====" + mTs.getPregnant_week() + "," + mTs.getTs_0h() + "," + mTs.getTs_1h() + "," + mTs.getTs_2h());
					mPregnantMessageSaveResult.setDiabetes75gweek(mTs.getPregnant_week());
					mPregnantMessageSaveResult.setDiabetes75g0h(String.valueOf(mTs.getTs_0h()));
					mPregnantMessageSaveResult.setDiabetes75g1h(String.valueOf(mTs.getTs_1h()));
					mPregnantMessageSaveResult.setDiabetes75g2h(String.valueOf(mTs.getTs_2h()));

					mPregnantMessageResult.setDiabetes75gweek(mTs.getPregnant_week());
					mPregnantMessageResult.setDiabetes75g0h(String.valueOf(mTs.getTs_0h()));
					mPregnantMessageResult.setDiabetes75g1h(String.valueOf(mTs.getTs_1h()));
					mPregnantMessageResult.setDiabetes75g2h(String.valueOf(mTs.getTs_2h()));
				}
			}
			// 怀孕史
			if (requestCode == 9 && resultCode == 666) {
				String mStrPregHistorylName = data.getStringExtra("mname");
				mStrPregHistoryValue = data.getStringExtra("mvalue");
				// A null value leaves the save bean unchanged, while an empty string is stored and
				// clears that history on save; the family and personal blocks below do the same.
				if (mStrPregHistoryValue != null)
					mSaveLifeResult.setPregnant_history(mStrPregHistoryValue);
				mTxtPregnantHistory.setText(mStrPregHistorylName == null ? "" : mStrPregHistorylName);
			}
			// 家族史
			if (requestCode == 10 && resultCode == 666) {
				String mStrFamilyHistorylName = data.getStringExtra("mname");
				mStrFamilyHistoryValue = data.getStringExtra("mvalue");
				if (mStrFamilyHistoryValue != null)
					mSaveLifeResult.setFamil_dease(mStrFamilyHistoryValue);
				mTxtFamilyHistory.setText(mStrFamilyHistorylName == null ? "" : mStrFamilyHistorylName);
			}
			// 个人史
			if (requestCode == 11 && resultCode == 666) {
				String mStrPersonalHistorylName = data.getStringExtra("mname");
				mStrPersonalHistoryValue = data.getStringExtra("mvalue");
				if (mStrPersonalHistoryValue != null)
					mSaveLifeResult.setPrivate_dease(mStrPersonalHistoryValue);
				mTxtPersonalHistory.setText(mStrPersonalHistorylName == null ? "" : mStrPersonalHistorylName);
			}
			// 自身bmi
			if (requestCode == 111) {
				if (data != null && data.hasExtra("bmi")) {
					mTxtBeforeBmi.setText(data.getStringExtra("bmi"));
					mPregnantMessageSaveResult.setBmi(Float.valueOf(data.getStringExtra("bmi")));
				}

			}
		}
	}

	/**
	 * 请求怀孕数据
	 */
	private void requestHealthPregnantDatas() {
		// Posts the user id with caching enabled; only onReadCache applies data, while
		// onResultSuccess and onFail do nothing.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(mUserInfo.getUser_id())));
		ApiClient.postHaveCache(true, this, "http://api.example/users/get_pregnant", list, new NetWorkLisner() {

			// onStart and onStop wrap each request in BaseActivity's loading indicator; the other
			// requests below do the same.
			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				showLoad();
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
			}

			@Override
			public void onFail() {
			}

			@Override
			public void onReadCache(String cacheStr, boolean gotCache) {
				if (gotCache) {
					Gson gson = new Gson();
					// The text is parsed to a JsonElement first so a JSON null is skipped before
					// mapping to a list of records.
					JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
					if (!js.isJsonNull()) {
						List<PregnantMesssageBean> prelist = gson.fromJson(js, new TypeToken<List<PregnantMesssageBean>>() {
						}.getType());
						// clear then addAll replaces the shared list's contents instead of
						// appending.
						mListPregnantMessage.clear();
						mListPregnantMessage.addAll(prelist);

						if (mListPregnantMessage != null && mListPregnantMessage.size() > 0) {
							// Only the first record is used.
							mPregnantMessageResult = mListPregnantMessage.get(0);

							// Copies the record into the save bean field by field: numeric fields
							// as they are, string fields only when non-empty, so an empty server
							// value leaves the save bean's existing value in place.
							mPregnantMessageSaveResult.setBlood_rh(mPregnantMessageResult.getBlood_rh());
							mPregnantMessageSaveResult.setBlood_type(mPregnantMessageResult.getBlood_type());
							mPregnantMessageSaveResult.setBoby_time(mPregnantMessageResult.getBoby_time());
							mPregnantMessageSaveResult.setIngravidation_type(mPregnantMessageResult.getIngravidation_type());
							mPregnantMessageSaveResult.setPregnant_stage(mPregnantMessageResult.getPregnant_stage());
							mPregnantMessageSaveResult.setFoetu_num(mPregnantMessageResult.getFoetu_num());
							mPregnantMessageSaveResult.setWeight_beforepreg(mPregnantMessageResult.getWeight_beforepreg());
							mPregnantMessageSaveResult.setHeight(mPregnantMessageResult.getHeight());
							mPregnantMessageSaveResult.setBmi(mPregnantMessageResult.getBmi());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getDelivery_count()))
								mPregnantMessageSaveResult.setDelivery_count(mPregnantMessageResult.getDelivery_count());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getPregnant_count()))
								mPregnantMessageSaveResult.setPregnant_count(mPregnantMessageResult.getPregnant_count());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getLast_menstruation()))
								mPregnantMessageSaveResult.setLast_menstruation(mPregnantMessageResult.getLast_menstruation());

							if (!StringUtils.isEmpty(mPregnantMessageResult.getFile_sn()))
								mPregnantMessageSaveResult.setFile_sn(mPregnantMessageResult.getFile_sn());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getDelivery_date()))
								mPregnantMessageSaveResult.setDelivery_date(mPregnantMessageResult.getDelivery_date());

							mPregnantMessageSaveResult.setDiabetes75gweek(mPregnantMessageResult.getDiabetes75gweek());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getDiabetes75g0h()))
								mPregnantMessageSaveResult.setDiabetes75g0h(mPregnantMessageResult.getDiabetes75g0h());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getDiabetes75g1h()))
								mPregnantMessageSaveResult.setDiabetes75g1h(mPregnantMessageResult.getDiabetes75g1h());
							if (!StringUtils.isEmpty(mPregnantMessageResult.getDiabetes75g2h()))
								mPregnantMessageSaveResult.setDiabetes75g2h(mPregnantMessageResult.getDiabetes75g2h());
						}

						// Called even when the list was empty, in which case the record held
						// before is drawn again.
						initPregData(mPregnantMessageResult);
					}
				}
			}
		});
	}

	/**
	 * 请求病例情况
	 */
	private void requestHealthLifeDatas() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(mUserInfo.getUser_id())));
		// Same cached request pattern as the pregnancy load, for the history record.
		ApiClient.postHaveCache(true, this, "http://api.example/users/get_condition", list, new NetWorkLisner() {

			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				showLoad();
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {

			}

			@Override
			public void onFail() {

			}

			@Override
			public void onReadCache(String cacheStr, boolean gotCache) {
				if (gotCache) {
					Gson gson = new Gson();
					JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
					if (!js.isJsonNull()) {
						// Unlike the pregnancy load, the parsed list replaces the field itself.
						mListLifeMessage = gson.fromJson(js, new TypeToken<List<LifeMessageBean>>() {
						}.getType());
						if (mListLifeMessage != null && mListLifeMessage.size() > 0) {
							mLifeResult = mListLifeMessage.get(0);

							// Null fields are skipped, so only history values the server sent are
							// copied into the save bean.
							if (mLifeResult.getFamil_dease() != null) {
								mSaveLifeResult.setFamil_dease(mLifeResult.getFamil_dease());
							}
							if (mLifeResult.getPrivate_dease() != null) {
								mSaveLifeResult.setPrivate_dease(mLifeResult.getPrivate_dease());
							}
							if (mLifeResult.getPregnant_history() != null) {
								mSaveLifeResult.setPregnant_history(mLifeResult.getPregnant_history());
							}

						}
						// Called even when the list was empty, redrawing the record held before.
						initLifeData(mLifeResult);
					}
				}
			}

		});
	}

	/**
	 * 发送怀孕数据
	 */
	private void sendPregHealthDatas() {
		// Sends each save-bean field as a form value; numbers go through String.valueOf, strings
		// are passed as they are.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(mUserInfo.getUser_id())));
		list.add(new BasicNameValuePair("pregnant_stage", String.valueOf(mPregnantMessageSaveResult.getPregnant_stage())));
		list.add(new BasicNameValuePair("last_menstruation", mPregnantMessageSaveResult.getLast_menstruation()));
		list.add(new BasicNameValuePair("foetu_num", String.valueOf(mPregnantMessageSaveResult.getFoetu_num())));
		list.add(new BasicNameValuePair("ingravidation_type", String.valueOf(mPregnantMessageSaveResult.getIngravidation_type())));
		list.add(new BasicNameValuePair("pregnant_count", mPregnantMessageSaveResult.getPregnant_count()));
		list.add(new BasicNameValuePair("delivery_count", mPregnantMessageSaveResult.getDelivery_count()));
		list.add(new BasicNameValuePair("blood_type", String.valueOf(mPregnantMessageSaveResult.getBlood_type())));
		list.add(new BasicNameValuePair("blood_rh", String.valueOf(mPregnantMessageSaveResult.getBlood_rh())));
		// 75gtsdata
		list.add(new BasicNameValuePair("diabetes75g0h", mPregnantMessageSaveResult.getDiabetes75g0h()));
		list.add(new BasicNameValuePair("diabetes75g1h", mPregnantMessageSaveResult.getDiabetes75g1h()));
		list.add(new BasicNameValuePair("diabetes75g2h", mPregnantMessageSaveResult.getDiabetes75g2h()));
		list.add(new BasicNameValuePair("diabetes75gweek", String.valueOf(mPregnantMessageSaveResult.getDiabetes75gweek())));

		// Posted without the cache flag; a non-null response updates the stored login info and
		// closes the screen.
		ApiClient.postNormal(this, "http://api.example/users/modify_pregnant", list, new NetWorkLisner() {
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
				Gson gson = new Gson();
				if (!responseData.isJsonNull()) {
					List<PregnantMesssageBean> l_list = gson.fromJson(responseData, new TypeToken<List<PregnantMesssageBean>>() {
					}.getType());
					mListPregnantMessage.clear();
					mListPregnantMessage.addAll(l_list);
					if (mListPregnantMessage != null && mListPregnantMessage.size() > 0) {
						mPregnantMessageResult = mListPregnantMessage.get(0);
						if (mPregnantMessageResult != null) {
							// 更新保存的登录信息
							mUserInfo.setPregnant_stage(mPregnantMessageResult.getPregnant_stage());
							// Weeks are recomputed only when a date was picked during this visit,
							// and then the server's date replaces the picked one. The DateUtils
							// day count plus one is rounded up to whole weeks: 14 becomes 15 days
							// and ceil(15 / 7.0) = 3.
							if (!StringUtils.isEmpty(mStrLastmensDate)) {
								mStrLastmensDate = mPregnantMessageResult.getLast_menstruation();
								Date menstruationDate = StringUtils.toDate2(mStrLastmensDate);
								Date currentDay = StringUtils.toDate2(mPregnantMessageResult.getCurrent_date());
								int days = DateUtils.nDaysBetweenTwoDate(menstruationDate, currentDay) + 1;
								int weeks = (int) Math.ceil(days / 7.0);
								mUserInfo.setWeeks(String.valueOf(weeks));
							}
							// Written back to the application so other screens see the new stage
							// and weeks.
							mApplication.saveLoginInfo(mUserInfo);
						}
					}
					// finish runs for any non-null response, even an empty list.
					finish();
				}

			}

			// Failures keep the screen open: onFail shows a generic failure toast and onError
			// shows the server's error_info.
			@Override
			public void onFail() {
				CommonUtils.toastMsg(getApplicationContext(), getString(R.string.ly_info_save_fail));
			}

			@Override
			public void onError(ErrorBean errorBean) {
				CommonUtils.toastMsg(HealthMessageActivity.this, errorBean.getError_info());
			}

		});

	}

	/**
	 * 发送病例数据
	 */
	private void sendLifeHealthDatas() {
		// Takes the user from the application singleton instead of mUserInfo.
		UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
		// Sends the raw comma-separated index strings held in the save bean.
		list.add(new BasicNameValuePair("pregnant_history", mSaveLifeResult.getPregnant_history()));
		list.add(new BasicNameValuePair("famil_dease", mSaveLifeResult.getFamil_dease()));
		list.add(new BasicNameValuePair("private_dease", mSaveLifeResult.getPrivate_dease()));

		ApiClient.postNormal(this, "http://api.example/users/modify_condition", list, new NetWorkLisner() {
			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				showLoad();
			}

			// Closes the screen once the server accepts the history.
			@Override
			public void onResultSuccess(JsonElement bizdata) {
				LifeMessageBean l_lifemessage = new LifeMessageBean();
				l_lifemessage.setPregnant_history(mStrPregHistoryValue);
				l_lifemessage.setFamil_dease(mStrFamilyHistoryValue);
				l_lifemessage.setPrivate_dease(mStrPersonalHistoryValue);
				finish();

			}

			@Override
			public void onFail() {
				CommonUtils.toastMsg(getApplicationContext(), getString(R.string.ly_info_save_fail));

			}

			@Override
			public void onError(ErrorBean errorBean) {
				CommonUtils.toastMsg(HealthMessageActivity.this, errorBean.getError_info());
			}

		});

	}

	/**
	 * 判断是否有修改过信息再提交，修改过给提示再提交，没有的话直接finish界面
	 */
	@Override
	public void go_back(View view) {
		// Compares each loaded bean with its save bean through toString: only pregnancy changed
		// gives flag 1, only history changed flag 2, both flag 3; with neither changed the screen
		// just closes.
		String title = "";
		String msg = "";
		int flag = 0;
		if (!mPregnantMessageResult.toString().equals(mPregnantMessageSaveResult.toString())
				&& mLifeResult.toString().equals(mSaveLifeResult.toString())) {
			title = getString(R.string.ly_prompt);
			msg = getString(R.string.ly_save_pregnant_info);
			flag = 1;
			showMyDialog(title, msg, flag);
		} else if (!mLifeResult.toString().equals(mSaveLifeResult.toString())
				&& mPregnantMessageResult.toString().equals(mPregnantMessageSaveResult.toString())) {
			title = getString(R.string.ly_prompt);
			msg = getString(R.string.ly_save_sick_info);
			flag = 2;
			showMyDialog(title, msg, flag);
		} else if (!mPregnantMessageResult.toString().equals(mPregnantMessageSaveResult.toString())
				&& !mLifeResult.toString().equals(mSaveLifeResult.toString())) {
			title = getString(R.string.ly_prompt);
			msg = getString(R.string.ly_save_preg_and_sick);
			flag = 3;
			showMyDialog(title, msg, flag);
		} else {
			finish();
		}
	}

	/**
	 * Confirm sends the data chosen by flag and leaves closing to each request's success callback;
	 * cancel discards the edits by finishing at once.
	 */
	private void showMyDialog(String title, String msg, final int flag) {
		new AlertDialog(this).builder().setTitle(title).setMsg(msg).setPositiveButton(getString(R.string.ly_ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (flag) {
				case 1:
					sendPregHealthDatas();
					break;
				case 2:
					sendLifeHealthDatas();
					break;
				// Flag 3 starts both posts one after the other, and each success callback calls
				// finish.
				case 3:
					sendPregHealthDatas();
					sendLifeHealthDatas();
					break;

				default:
					break;
				}

			}
		}).setNegativeButton(getString(R.string.ly_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}
}
