/*
 * Lets the user pick pre-pregnancy weight and height on two horizontal rulers, pre-filled from the
 * server, then saves them on confirm and returns a computed BMI to the caller. onCreate builds the
 * title, whose right button triggers the save, wires the rulers, then requests stored values. Only
 * the cached-response callback fills the rulers. The two TextViews hold the current ruler values
 * and are the single source for both the save request and the BMI arithmetic.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.utils.OnScaleValueListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthMsgBMI extends BaseActivity {

	/** 验孕时体重  */
	private TextView mTxtWeight;
	/** 身高  */
	private TextView mTxtHeight;
	
	/**
	 * 检孕时体重的选择器
	 */
	private HorizontalScaleView mWeightRuler;
	/**
	 * 验孕时的  身高的选择器 
	 */
	private HorizontalScaleView mHeightRuler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi);
		createTitle();
		initView();
		initRequest();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.ly_pregnant_bmi);
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
		mVTitleRight.setOnClickListener(new SureRequest());
	}
	
	private void initView(){
		mTxtWeight = (TextView) findViewById(R.id.record_pressure_tv_show);
		mTxtHeight = (TextView) findViewById(R.id.record_pressure_show2);
		mWeightRuler = (HorizontalScaleView)findViewById(R.id.record_weight_scaleview_bmi);
        mHeightRuler = (HorizontalScaleView)findViewById(R.id.record_weight_scaleview2_bmi);
        // Starting positions that stay in place when the server has no positive stored value.
        mWeightRuler.setScaleDefault(55);
        mHeightRuler.setScaleDefault(155);
        mWeightRuler.setOnScaleChangeListener(new OnScaleValueListener() {
			@Override
			public String getValueText(float scaleValue) {
				// Tick labels show whole numbers only, while the weight text keeps one decimal.
				return String.valueOf((int)scaleValue);
			}
			@Override
			public void onValueChange(float scaleValue) {
				// Rounds to one decimal: 55.37 gives round(553.7) = 554, shown as 55.4. This text
				// is later sent as weight_beforepreg.
				mTxtWeight.setText(String.valueOf(Math.round(scaleValue * 10)/ 10.0));
			}
		});
        mHeightRuler.setOnScaleChangeListener(new OnScaleValueListener() {
			@Override
			public String getValueText(float scaleValue) {
				return String.valueOf((int)scaleValue);
			}
			@Override
			public void onValueChange(float scaleValue) {
				// Height is truncated to a whole number, so 155.8 is shown and later sent as 155.
				mTxtHeight.setText(""+(int)scaleValue);
			}
		});
	}
	
	private  void initRequest(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id",String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
		// The first argument turns the cache on. Stored values are applied only in onReadCache,
		// and onResultSuccess leaves the rulers untouched.
		ApiClient.postHaveCache(true, this, "http://api.example/users/get_bmi", list, new NetWorkLisner() {

			@Override
			public void onStart() {
			}
			@Override
			public void onStop() {

			}
			@Override
			public void onResultSuccess(JsonElement bizdata) {
			}
			@Override
			public void onFail() {
			}
			@Override
			public void onReadCache(String str,boolean success) {
				if (success) {
					Gson gson=new Gson();
					JsonElement js = gson.fromJson(str, JsonElement.class);
					if(!js.isJsonNull()){
						String json = gson.toJson(js);
						try {
							JSONObject jobj = new JSONObject(json);
							// Weight is read as a string. A missing key yields an empty string,
							// which Float.valueOf rejects, and the catch below leaves the ruler at
							// its default.
							String weight = jobj.optString("weight_beforepreg");
							int height = jobj.optInt("height");
							try {
								// Zero or negative stored weights are skipped, so the default of
								// 55 stays.
								if(Float.valueOf(weight)>0){
									mWeightRuler.setScaleSelectValue(Float.valueOf(weight));
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// optInt gives 0 when height is missing, so the ruler keeps 155.
							if(height>0){
								mHeightRuler.setScaleSelectValue(height);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	/**
	 * 	点击确定
	 */
	private class SureRequest implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id",String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
			// Both values come from the TextViews, so they match what the rulers last reported.
			list.add(new BasicNameValuePair("weight_beforepreg",mTxtWeight.getText().toString()));
			list.add(new BasicNameValuePair("height",mTxtHeight.getText().toString()));
			ApiClient.postNormal(HealthMsgBMI.this, "http://api.example/users/modify_bmi", list, new NetWorkLisner() {
				
				@Override
				public void onStart() {
				}
				@Override
				public void onStop() {
				}
				@Override
				public void onResultSuccess(JsonElement bizdata) {
					//记录体重、身高
					float weight  = Float.valueOf(mTxtWeight.getText()+"");
					float height = Float.valueOf(mTxtHeight.getText()+"");
					// Weight in kg and height in cm: 10000 * w / h / h equals w / (h/100)^2. For
					// 55 and 155 this is 550000 / 24025 ≈ 22.8928.
					float div = (width*weight/height/height);
					// Rounded half-up to two decimals, so 22.8928 becomes "22.89" in the "bmi"
					// extra.
					BigDecimal mData = new BigDecimal(div).setScale(2, BigDecimal.ROUND_HALF_UP);
					Intent l_Intent = new Intent();
					l_Intent.putExtra("bmi", mData.toString());
					// The caller picks the result code: a "from" extra equal to "yes" gets 831,
					// and anything else, including a missing extra, gets 111.
					if("yes".equals(getIntent().getStringExtra("from"))){
						setResult(831, l_Intent);
						finish();
					}else{
						setResult(111, l_Intent);
						finish();
					}
				}
				
				@Override
				public void onFail() {
				}
			});
		}
		  /**
		   * Turns cm² into m² in the BMI formula, since there are 100 cm to a metre, squared.
		   */
		  private static final float width = 10000;   
	}

}
