/*
 * Hosts two pages of FragmentConsultLookdoctor in a ViewPager, one built with true and one with
 * false, which the user switches by two title tabs or by swiping. Tab taps move the pager, and the
 * page-change listener restyles both tabs from the selected index, so the tab look follows the
 * pager after each page change. The right title text opens the filter screen with isDoctor set
 * when the user is logged in, and otherwise hands off to isLogined.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.adapter.MainFragmentAdapter;
import com.norsaza.luckmom.pregnant.application.BaseFrameActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.fragments.FragmentConsultLookdoctor;

import java.util.ArrayList;

/**
 * 类描述: 查看医生 - 页面
 */
public class ConsultLookDoctorActivity extends BaseFrameActivity{

    private ViewPager mViewPager;
    private FragmentConsultLookdoctor mDocListFragment;
    private FragmentConsultLookdoctor mMyDocFragment;
    private TextView mTxtTitleDocRecommend;
    private TextView mTxtTitleDocMy;
    private TextView mTxtFilter;

    private ArrayList<Fragment> mListFragment;
    private MainFragmentAdapter mFragmentAadapter;
    /**
     * Last selected page index, updated only in onPageSelected.
     */
    private int mIntCurrIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_consult_lookdoctor);
        createTitle();
        ViewUtils.inject(this);
        initViewPager();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        // The middle layout holds the two tab texts that are looked up right after initTitleView,
        // so those lookups need this title set up first.
        mBlnIsMiddleLayout = true;
        mStrTitleRight = getString(R.string.shaixuan_name);
        initTitleView();

        mTxtTitleDocRecommend = (TextView)findViewById(R.id.title_doctor_recommend);
        mTxtTitleDocMy = (TextView)findViewById(R.id.title_doctor_my);
        mTxtFilter = (TextView)findViewById(R.id.title_right_text);

        // Positions 0 and 1 match the order in which fragments are added to mListFragment.
        mTxtTitleDocRecommend.setOnClickListener(new MyOnClickListener(0));
        mTxtTitleDocMy.setOnClickListener(new MyOnClickListener(1));
        mTxtFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (LMApplication.getInstance().isLogin()) {
                    Intent lIntent = new Intent(ConsultLookDoctorActivity.this, ConsultShaiXuanActivity.class);
                    lIntent.putExtra("isDoctor", true);
                    startActivity(lIntent);
                } else {
                    isLogined(ConsultLookDoctorActivity.this);
                }

            }
        });
    }

    private void initViewPager(){
        mViewPager = (ViewPager)findViewById(R.id.vPager);
        mListFragment = new ArrayList<Fragment>();
        // Page 0 is built with true and page 1 with false; the list order decides which tab shows
        // which.
        mDocListFragment = new FragmentConsultLookdoctor(true);
        mMyDocFragment = new FragmentConsultLookdoctor(false);
        mListFragment.add(mDocListFragment);
        mListFragment.add(mMyDocFragment);
        mFragmentAadapter = new MainFragmentAdapter(mListFragment,getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAadapter);
        mViewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the starting tab look comes from
        // the layout, not from onPageSelected.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int mPosition=0;

        public MyOnClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(mPosition);
        }
    };

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int selectId) {

            mIntCurrIndex = selectId;
            if(mIntCurrIndex == 0){
                mTxtTitleDocRecommend.setTextColor(getResources().getColor(R.color.pink));
                mTxtTitleDocMy.setTextColor(getResources().getColor(R.color.white));
                mTxtTitleDocRecommend.setBackgroundResource(R.drawable.coupon_left_white_oval);
                mTxtTitleDocMy.setBackgroundResource(R.drawable.coupon_right_blue_oval);
            }

            if(mIntCurrIndex == 1){
                mTxtTitleDocRecommend.setTextColor(getResources().getColor(R.color.white));
                mTxtTitleDocMy.setTextColor(getResources().getColor(R.color.pink));
                mTxtTitleDocRecommend.setBackgroundResource(R.drawable.coupon_left_blue_oval);
                mTxtTitleDocMy.setBackgroundResource(R.drawable.coupon_right_white_oval);
            }

        }
    }
}
