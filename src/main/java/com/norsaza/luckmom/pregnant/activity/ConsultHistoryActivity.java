/*
 * Shows consultation history as a tabbed pager with one list page per service status, each page a
 * ConsultHistoryWaitPayFragments built for that status. The adapter reads three parallel arrays by
 * the same position, so they must keep the same length and order. Each tab title is followed by a
 * count of stored notices of that page's type. The launching intent picks which page opens first.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseFrameActivity;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.fragments.ConsultHistoryWaitPayFragments;
import com.norsaza.luckmom.pregnant.widget.PagerSlidingTabStrip;

/**
 * 咨询记录：待支付、处理中、已完成、已取消四页(按 service_status)，标签上带未读提醒数，extra "page" 选开始的页
 */
public class ConsultHistoryActivity extends BaseFrameActivity {
	/**
	 * SERVICE_STATUS, TITLES and NOTICE_TYPES are all indexed by page position, and getCount uses
	 * SERVICE_STATUS.length, so a new page needs an entry in all three arrays.
	 */
	private static final int[] SERVICE_STATUS = { ConsultHistoryWaitPayFragments.SERVICE_STATUS_PRE_PAYMENT,
			ConsultHistoryWaitPayFragments.SERVICE_STATUS_PROCESS, ConsultHistoryWaitPayFragments.SERVICE_STATUS_COMPLETE,
			ConsultHistoryWaitPayFragments.SERVICE_STATUS_CANCEL };
	private static final int[] TITLES = { R.string.ly_pre_payment, R.string.ly_processing, R.string.ly_completed,
			R.string.ly_cancelled };
	// 各页的提醒类型：待应答支付、接受申请、服务完成、拒绝申请
	private static final String[] NOTICE_TYPES = { "17", "12", "14", "13" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_history);
		createTitle();
		final PagerSlidingTabStrip lTabs = (PagerSlidingTabStrip) findViewById(R.id.consult_tabs);
		final ViewPager lPager = (ViewPager) findViewById(R.id.pager);
		lPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each page gets its own status value plus the shared tab strip and pager.
				return new ConsultHistoryWaitPayFragments(SERVICE_STATUS[position], lTabs, lPager);
			}

			@Override
			public int getCount() {
				return SERVICE_STATUS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The count is the size of the list the user database returns for this page's
				// notice type. For example, 3 stored notices of type "12" make the second tab read
				// its title plus "(3)", while 0 shows the bare title.
				int lIntCount = UserSqlManager.getInstance().findWithBean(NOTICE_TYPES[position]).size();
				return getString(TITLES[position]) + (lIntCount > 0 ? "(" + lIntCount + ")" : "");
			}
		});
		// The "page" extra defaults to 0 when absent, and ConsultPayActivity passes 1. The current
		// item is set before the strip is bound to the pager.
		lPager.setCurrentItem(getIntent().getIntExtra("page", 0));
		lTabs.setViewPager(lPager);
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.consult_record);
		initTitleView();
	}
}
