/*
 * Shows one of five fixed option lists in a ListView, picked by the int "flag" extra, and returns
 * the user's choice to the screen that started it. onCreate binds views and reads the flag, then
 * adaptHistoryDatas marks the entries named in the matching string extra and attaches a click
 * listener. Flags 1 to 3 allow several checked entries, while flags 4 and 5 allow only one. The
 * title's right button calls onClick, which joins the checked entries' names and codes with commas
 * and puts them in the result. The five lists and mIntHealthFlag are the state shared between
 * these steps.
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
import com.norsaza.luckmom.pregnant.adapter.HealthMessageBaseAdapter;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.bean.HealthMessageBaseBean;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthMessageBaseActivity extends BaseActivity{
	
	@ViewInject(R.id.health_base_lv)
	private ListView mLvHealth;
	
	private HealthMessageBaseAdapter mAdapter;
	/**
	 * Each entry's code is its 1-based position, so code n sits at index n-1; adaptHistoryDatas
	 * relies on this when it turns codes back into indexes, and reordering entries would check the
	 * wrong items.
	 */
	private List<HealthMessageBaseBean> mListPreg = new ArrayList<HealthMessageBaseBean>(){{
		add(new HealthMessageBaseBean("妊高症史","1",false));//1
		add(new HealthMessageBaseBean("妊娠期糖尿病史","2",false));//2
		add(new HealthMessageBaseBean("巨大儿分娩史","3",false));//3
		add(new HealthMessageBaseBean("早产史","4",false));//4
		add(new HealthMessageBaseBean("染色体异常患儿史","5",false));//5
		add(new HealthMessageBaseBean("剖宫产史","6",false));//6
		add(new HealthMessageBaseBean("不孕史","7",false));//7
		add(new HealthMessageBaseBean("自然流产史","8",false));//8
		add(new HealthMessageBaseBean("人流史","9",false));//9
		add(new HealthMessageBaseBean("畸形胎儿分娩史  ","10",false));//10
		add(new HealthMessageBaseBean("胎死宫内史","11",false));//11
		add(new HealthMessageBaseBean("宫外孕史","12",false));//12
	}};
	
	/**
	 * Uses the same rule as the list above: code n is at index n-1.
	 */
	private List<HealthMessageBaseBean> mListFamily = new ArrayList<HealthMessageBaseBean>(){{
		add(new HealthMessageBaseBean("高血压","1",false));//1
		add(new HealthMessageBaseBean("糖尿病","2",false));//2
		add(new HealthMessageBaseBean("甲状腺","3",false));//3
		add(new HealthMessageBaseBean("肿瘤","4",false));//4
	}};
	
	/**
	 * Codes run from 1 to 41 in list order, and the code-to-index mapping depends on that order.
	 */
	private List<HealthMessageBaseBean> mListPersonal = new ArrayList<HealthMessageBaseBean>(){{
		add(new HealthMessageBaseBean("慢性高血压","1",false));//1
		add(new HealthMessageBaseBean("I型糖尿病","2",false));//2
		add(new HealthMessageBaseBean("II型糖尿病","3",false));//3
		add(new HealthMessageBaseBean("肾病","4",false));//4
		add(new HealthMessageBaseBean("脂肪肝","5",false));//5
		add(new HealthMessageBaseBean("肝病","6",false));//6
		add(new HealthMessageBaseBean("甲亢","7",false));//7
		add(new HealthMessageBaseBean("胆结石","8",false));//8
		add(new HealthMessageBaseBean("肾结石","9",false));//9
		add(new HealthMessageBaseBean("尿道炎","10",false));//10
		add(new HealthMessageBaseBean("甲减","11",false));//11
		add(new HealthMessageBaseBean("亚临床甲减","12",false));//12
		add(new HealthMessageBaseBean("哮喘","13",false));//13
		add(new HealthMessageBaseBean("心脏病","14",false));//14
		add(new HealthMessageBaseBean("系统性红斑狼疮","15",false));//15
		add(new HealthMessageBaseBean("再生障碍性贫血","16",false));//16
		add(new HealthMessageBaseBean("特发性血小板减少性紫癜","17",false));//17
		add(new HealthMessageBaseBean("胆囊炎","18",false));//18
		add(new HealthMessageBaseBean("胰腺炎","19",false));//19
		add(new HealthMessageBaseBean("炎症性肠病","20",false));//20
		add(new HealthMessageBaseBean("便秘","21",false));//21
		add(new HealthMessageBaseBean("乳腺病","22",false));//22
		add(new HealthMessageBaseBean("过敏性疾病","23",false));//23
		add(new HealthMessageBaseBean("癫痫","24",false));//24
		add(new HealthMessageBaseBean("自身免疫病","25",false));//25
		add(new HealthMessageBaseBean("血液病","26",false));//26
		add(new HealthMessageBaseBean("牙龈炎","27",false));//27
		add(new HealthMessageBaseBean("男方染色体异常","28",false));//28
		add(new HealthMessageBaseBean("女方染色体异常","29",false));//29
		add(new HealthMessageBaseBean("子宫肌瘤","30",false));//30
		add(new HealthMessageBaseBean("子宫畸形","31",false));//31
		add(new HealthMessageBaseBean("霉菌性阴道炎","32",false));//32
		add(new HealthMessageBaseBean("滴虫性阴道炎","33",false));//33
		add(new HealthMessageBaseBean("细菌性阴道病","34",false));//34
		add(new HealthMessageBaseBean("梅毒","35",false));//35
		add(new HealthMessageBaseBean("淋病","36",false));//36
		add(new HealthMessageBaseBean("卵巢囊肿","37",false));//37
		add(new HealthMessageBaseBean("宫颈内口松弛","38",false));//38
		add(new HealthMessageBaseBean("肌瘤剔除术史","39",false));//39
		add(new HealthMessageBaseBean("卵巢囊肿手术史","40",false));//40
		add(new HealthMessageBaseBean("多囊卵巢综合征史","41",false));//41
	}};
	
	/**
	 * Unlike the history lists, each code equals its index, with "0" at index 0, so a count read
	 * from the intent is used directly as a list position.
	 */
	private List<HealthMessageBaseBean> mListPregTime = new ArrayList<HealthMessageBaseBean>(){{
		add(new HealthMessageBaseBean("无","0",false));
		add(new HealthMessageBaseBean("1","1",false));
		add(new HealthMessageBaseBean("2","2",false));
		add(new HealthMessageBaseBean("3","3",false));
		add(new HealthMessageBaseBean("4","4",false));
		add(new HealthMessageBaseBean("5","5",false));
		add(new HealthMessageBaseBean("6","6",false));
		add(new HealthMessageBaseBean("7","7",false));
		add(new HealthMessageBaseBean("8","8",false));
		add(new HealthMessageBaseBean("9","9",false));
		add(new HealthMessageBaseBean("10","10",false));
		add(new HealthMessageBaseBean("11","11",false));
		add(new HealthMessageBaseBean("12","12",false));
		add(new HealthMessageBaseBean("13","13",false));
		add(new HealthMessageBaseBean("14","14",false));
		add(new HealthMessageBaseBean("15","15",false));
		add(new HealthMessageBaseBean("16","16",false));
		add(new HealthMessageBaseBean("17","17",false));
		add(new HealthMessageBaseBean("18","18",false));
		add(new HealthMessageBaseBean("19","19",false));
		add(new HealthMessageBaseBean("20","20",false));
	}};
	
	/**
	 * Uses the same index-equals-code layout as mListPregTime, with counts from 0 to 10.
	 */
	private List<HealthMessageBaseBean> mListDeliTime = new ArrayList<HealthMessageBaseBean>(){{
		add(new HealthMessageBaseBean("无","0",false));
		add(new HealthMessageBaseBean("1","1",false));
		add(new HealthMessageBaseBean("2","2",false));
		add(new HealthMessageBaseBean("3","3",false));
		add(new HealthMessageBaseBean("4","4",false));
		add(new HealthMessageBaseBean("5","5",false));
		add(new HealthMessageBaseBean("6","6",false));
		add(new HealthMessageBaseBean("7","7",false));
		add(new HealthMessageBaseBean("8","8",false));
		add(new HealthMessageBaseBean("9","9",false));
		add(new HealthMessageBaseBean("10","10",false));
	}};
	
	/** 列表类型 1:孕产史 2:家族史 3:个人病史 4:孕次 5:产次 */
	private int mIntHealthFlag = 1;
	/**
	 * Holds no list until onClick sets it, and it then points at one of the five lists above
	 * rather than a copy.
	 */
	private List<HealthMessageBaseBean> mListHealthMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject so the annotated ListView can be found in
		// it.
		setContentView(R.layout.activity_healthmessagebase);
		createTitle();
		ViewUtils.inject(this);
		// Defaults to 1 when the extra is absent. adaptHistoryDatas runs after injection, so
		// mLvHealth is already bound when it is used.
		mIntHealthFlag = getIntent().getIntExtra("flag", 1);
		adaptHistoryDatas();
	}
	
	@Override
	public void createTitle() {
		// These fields are set before initTitleView so that the title is built with a back action
		// and a right-hand "sure" text, whose click is handled by onClick.
		mBlnTitleGoBack = true;
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
	}
	
	/**
	 * Only the branch whose number equals mIntHealthFlag runs, so at most one list is bound. Each
	 * branch marks the entries stored in its extra, sets a fresh adapter and installs a listener
	 * that edits the same list in place.
	 */
	private void adaptHistoryDatas(){
		if(mIntHealthFlag ==1){
			String pregValues = getIntent().getStringExtra("pregValues");
			if(!StringUtils.isEmpty(pregValues)){
				// For example, "2,4" checks indexes 1 and 3. Pieces that StringUtils.isNumber
				// rejects are skipped, so stray text between commas is ignored.
				String[] pregValue = pregValues.split(",");
	    		for (int i = 0; i < pregValue.length; i++) {
					if(StringUtils.isNumber(pregValue[i])){
					    mListPreg.get(Integer.valueOf(pregValue[i])-1).setChecked(true);
					}
		    	 }
			}
		    mAdapter = new HealthMessageBaseAdapter(mListPreg,this);
		    mLvHealth.setAdapter(mAdapter);
		    mLvHealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,
		    				final int position, long id) {
		    			// Setting a new adapter scrolls a ListView back to the top. Saving the
		    			// list state before the swap and restoring it afterwards keeps the tapped
		    			// row where it was.
		    			Parcelable listState = mLvHealth.onSaveInstanceState();
		    			// Toggling lets several entries be checked at once. A second tap on an
		    			// entry clears it.
		    			mListPreg.get(position).setChecked(!mListPreg.get(position).isChecked());
		    			mAdapter = new HealthMessageBaseAdapter(mListPreg,HealthMessageBaseActivity.this);
						mLvHealth.setAdapter(mAdapter);
						mLvHealth.onRestoreInstanceState(listState);
		    		}
		     });
		}
		
		// Follows the flag 1 branch, but reads "familyValues" and uses the four-entry list.
		if(mIntHealthFlag ==2){
			String familyValues = getIntent().getStringExtra("familyValues");
			if(!StringUtils.isEmpty(familyValues)){
				String[] familyValue = familyValues.split(",");
	    		for (int i = 0; i < familyValue.length; i++) {
					if(StringUtils.isNumber(familyValue[i])){
						// For example, a code of "3" checks index 2.
						mListFamily.get(Integer.valueOf(familyValue[i])-1).setChecked(true);
					}
		    	 }
			}
			mAdapter = new HealthMessageBaseAdapter(mListFamily,this);
		    mLvHealth.setAdapter(mAdapter);
		    mLvHealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,
		    				final int position, long id) {
		    			Parcelable listState = mLvHealth.onSaveInstanceState();
		    			mListFamily.get(position).setChecked(!mListFamily.get(position).isChecked());
		    			mAdapter = new HealthMessageBaseAdapter(mListFamily,HealthMessageBaseActivity.this);
						mLvHealth.setAdapter(mAdapter);
						mLvHealth.onRestoreInstanceState(listState);
		    		}
		     });
		}
		
		// Follows the same pattern with the "privateValues" extra and the 41-entry list.
		if(mIntHealthFlag ==3){
			String privateValues = getIntent().getStringExtra("privateValues");
			if(!StringUtils.isEmpty(privateValues)){
				String[] privateValue = privateValues.split(",");
	    		for (int i = 0; i < privateValue.length; i++) {
	    			if(StringUtils.isNumber(privateValue[i])){
	    				mListPersonal.get(Integer.valueOf(privateValue[i])-1).setChecked(true);
	    			}
		    	 }
			}
			mAdapter = new HealthMessageBaseAdapter(mListPersonal,this);
		    mLvHealth.setAdapter(mAdapter);
		    mLvHealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,
		    				final int position, long id) {
		    			Parcelable listState = mLvHealth.onSaveInstanceState();
		    			mListPersonal.get(position).setChecked(!mListPersonal.get(position).isChecked());
		    			mAdapter = new HealthMessageBaseAdapter(mListPersonal,HealthMessageBaseActivity.this);
						mLvHealth.setAdapter(mAdapter);
						mLvHealth.onRestoreInstanceState(listState);
		    		}
		     });
		}
		
		// Single-choice count: the extra holds one value rather than a comma list.
		if(mIntHealthFlag ==4){
			String pregTimeValue = getIntent().getStringExtra("pregTimeValue");
			int position = 0;
			if(getString(R.string.ly_no).equals(pregTimeValue)){
				position = 0;
			}else if(StringUtils.isNumber(pregTimeValue)){
				// For example, "3" gives position 3, which is the entry labelled "3", because
				// codes equal indexes in this list.
				position = Integer.valueOf(pregTimeValue);
			}
			
			if(StringUtils.isNumber(pregTimeValue)){
				 // Every entry is cleared before one is set, so exactly one stays checked.
				 for(int i = 0; i < mListPregTime.size() ; i++){
					 mListPregTime.get(i).setChecked(false);
				 }
				 mListPregTime.get(position).setChecked(true);
			}
			
			mAdapter = new HealthMessageBaseAdapter(mListPregTime,this);
		    mLvHealth.setAdapter(mAdapter);
		    mLvHealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,
		    				final int position, long id) {
		    			Parcelable listState = mLvHealth.onSaveInstanceState();
		    			// Clearing every entry before checking the tapped row turns the list into
		    			// a single choice: the previous choice is dropped.
		    			for(int i = 0; i < mListPregTime.size() ; i++){
						 	mListPregTime.get(i).setChecked(false);
						}
		    			mListPregTime.get(position).setChecked(true);
		    			mAdapter = new HealthMessageBaseAdapter(mListPregTime,HealthMessageBaseActivity.this);
						mLvHealth.setAdapter(mAdapter);
						mLvHealth.onRestoreInstanceState(listState);
		    		}
		     });
		}
		
		// Follows the flag 4 branch, but reads "deliTimeValue" and uses the 0 to 10 list.
		if(mIntHealthFlag ==5){
			String deliTimeValue = getIntent().getStringExtra("deliTimeValue");
			int position = 0;
			if(getString(R.string.ly_no).equals(deliTimeValue)){
				position = 0;
			}else if(StringUtils.isNumber(deliTimeValue)){
				position = Integer.valueOf(deliTimeValue);
			}
			if(StringUtils.isNumber(deliTimeValue)){
				for(int i = 0; i < mListDeliTime.size() ; i++){
					mListDeliTime.get(i).setChecked(false);
				}
				// For example, "0" checks the first entry, the "无" row.
				mListDeliTime.get(position).setChecked(true);
			}
			mAdapter = new HealthMessageBaseAdapter(mListDeliTime,this);
		    mLvHealth.setAdapter(mAdapter);
		    mLvHealth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,
		    				final int position, long id) {
		    			Parcelable listState = mLvHealth.onSaveInstanceState();
		    			// This is the same single-choice reset as in the flag 4 listener.
		    			for(int i = 0; i < mListDeliTime.size() ; i++){
							mListDeliTime.get(i).setChecked(false);
						}
		    			mListDeliTime.get(position).setChecked(true);
		    			mAdapter = new HealthMessageBaseAdapter(mListDeliTime,HealthMessageBaseActivity.this);
						mLvHealth.setAdapter(mAdapter);
						mLvHealth.onRestoreInstanceState(listState);
		    		}
		     });
		}
	}
	
	/**
	 * xUtils binds this method to the title's right text through the annotation, so no listener is
	 * set by hand.
	 */
	@OnClick({R.id.title_right_text})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_text:
				// The switch uses the same flag as adaptHistoryDatas, so the list read here is the
				// one the user edited.
				switch (mIntHealthFlag) {
				case 1:
					mListHealthMessage = mListPreg;
					break;
				case 2:
					mListHealthMessage = mListFamily;
					break;
				case 3:
					mListHealthMessage = mListPersonal;
					break;
				case 4:
					mListHealthMessage = mListPregTime;
					break;
				case 5:
					mListHealthMessage = mListDeliTime;
					break;
				}
				
				String strGetName = "";
				String strGetValue = "";
				// The flag keeps a comma from being placed before the first checked entry. If
				// nothing is checked, both strings stay empty.
				boolean isNotFirst = false;
				for(int j = 0; j < mListHealthMessage.size(); j++){
					 HealthMessageBaseBean mBaseBean = mListHealthMessage.get(j);
					 if(mBaseBean.isChecked()){
						 String strName = mBaseBean.getStringName();
						 String strValue = mBaseBean.getStringvalue();
						 if(isNotFirst){
							 // For example, if family codes 2 and 4 are checked, strGetValue ends
							 // as "2,4", and strGetName holds the two labels joined the same way.
							 // This is the same comma-separated code format that adaptHistoryDatas
							 // parses.
							 strGetName = strGetName + "," + strName;
							 strGetValue = strGetValue + "," + strValue;
						 }else{
							 strGetName = strName;
							 strGetValue = strValue;
							 isNotFirst = true;
						 }
					 }
				 }
				Intent lIntent = new Intent();
				lIntent.putExtra("mname", strGetName);
				lIntent.putExtra("mvalue", strGetValue);
				// The result carries the joined labels under "mname" and the joined codes under
				// "mvalue", with result code 666. finish then closes the screen.
				setResult(666, lIntent);
				finish();
			break;
		}
	}

}
