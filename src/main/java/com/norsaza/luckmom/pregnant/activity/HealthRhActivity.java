/*
 * Lets the user choose an Rh factor, negative or positive, by marking one of two check boxes. On
 * confirm it returns the label under "rh" and a number (0 or 1) under "rhNum" with result code
 * 666. The incoming "rh" extra sets the initial mark; anything other than the negative label
 * leaves positive as the value.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

/**
 * @ClassName HealthRhActivity
 * @Description rh
 * 
 */
public class HealthRhActivity extends BaseActivity{
		@ViewInject(R.id.rh_cb_yin)
		private CheckBox mChkYin;
		@ViewInject(R.id.rh_cb_yang)
		private CheckBox mChkYang;
		/**
		 * Label returned under "rh". onCreate sets it to the positive label before initView can
		 * override it.
		 */
		private String mStrRh;
		/**
		 * 1 means positive and 0 means negative. Both defaults are positive; an incoming negative
		 * value sets both to negative before any tap.
		 */
		private int mIntRhNum = 1;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_rh);
			createTitle();
			mStrRh = getString(R.string.ly_positive);
			// Must run before initView, which touches the injected check boxes.
			ViewUtils.inject(this);
			initView();
		}
		
		@Override
		public void createTitle() {
			mBlnTitleGoBack = true;
			mStrTitleRight = getString(R.string.sure);
			initTitleView();
		}
		
		private void initView(){
			String strRhChoose = getIntent().getStringExtra("rh");
			if(!StringUtils.isEmpty(strRhChoose) && getString(R.string.ly_negative).equals(strRhChoose)){
				mChkYin.setVisibility(View.VISIBLE);
				mChkYang.setVisibility(View.GONE);
				mStrRh = getString(R.string.ly_negative);
				mIntRhNum = 0;
			}else if(getString(R.string.ly_positive).equals(strRhChoose)){
				mChkYang.setVisibility(View.VISIBLE);
				mChkYin.setVisibility(View.GONE);;
			}
		}
		@OnClick({
			R.id.rh_layoutR_yin,
			R.id.rh_layoutR_yang,
			R.id.title_right_text
			})
		public void onClick(View v){	
			switch(v.getId()){
				case R.id.rh_layoutR_yin:
					mChkYin.setVisibility(View.VISIBLE);
					mChkYang.setVisibility(View.GONE);
					mStrRh = getString(R.string.ly_negative);
					mIntRhNum = 0;
					break;
				case R.id.rh_layoutR_yang:
					mChkYang.setVisibility(View.VISIBLE);
					mChkYin.setVisibility(View.GONE);
					mStrRh = getString(R.string.ly_positive);
					mIntRhNum = 1;
					break;
				case R.id.title_right_text:
					// Returns the current values even if the user tapped nothing.
					Intent sureIntent = new Intent();
					sureIntent.putExtra("rh", mStrRh);
					sureIntent.putExtra("rhNum", mIntRhNum);
					setResult(666, sureIntent);
					finish();
					break;
			}
			
		}
}
