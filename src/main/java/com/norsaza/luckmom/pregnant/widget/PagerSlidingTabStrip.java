/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager. setViewPager builds one
 * TextView per page from the adapter's titles and registers this strip as the pager's page change
 * listener. The scroll callbacks store the current page and the drag fraction. onDraw uses them to
 * draw a pink bar under the current tab, sliding toward the next one. onPageSelected recolors the
 * tabs and scrolls the strip toward the selected tab's left edge.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;

/**
 * ViewPager 的标签栏：每页一个标签（文字取 getPageTitle），点标签翻页，底部指示条跟随翻页滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mLayTabs;
	private final Paint mPaint = new Paint();
	private final int mIntIndicatorHeight;
	private ViewPager mViewPager;
	private int mIntCurrent;
	private float mFltOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		mLayTabs = new LinearLayout(context);
		addView(mLayTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPaint.setColor(getResources().getColor(R.color.pink));
		mIntIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/** 按 ViewPager 的页重建标签（标题里的数字变了也调用它） */
	public void setViewPager(ViewPager pager) {
		mViewPager = pager;
		// setOnPageChangeListener replaces any listener set before, so this strip is the one that
		// hears page changes.
		pager.setOnPageChangeListener(this);
		// Old tabs are cleared, so a second call rebuilds the row rather than adding to it.
		mLayTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setBackgroundResource(R.drawable.background_tab);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Weight 1 lets the tabs share leftover width, and fillViewport stretches the row to
			// at least the view's width.
			mLayTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Applies colors and the bar position for the page already showing.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mIntCurrent = position;
		mFltOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mIntCurrent = position;
		mFltOffset = 0;
		for (int i = 0; i < mLayTabs.getChildCount(); i++) {
			((TextView) mLayTabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.pink : R.color.lightblack));
		}
		if (position < mLayTabs.getChildCount()) {
			smoothScrollTo(mLayTabs.getChildAt(position).getLeft(), 0);
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tab at the stored page, e.g. before setViewPager, no bar is drawn.
		if (mIntCurrent >= mLayTabs.getChildCount()) {
			return;
		}
		View tab = mLayTabs.getChildAt(mIntCurrent);
		float left = tab.getLeft(), right = tab.getRight();
		// While a page is dragged the bar slides part of the way toward the next tab.
		if (mFltOffset > 0 && mIntCurrent + 1 < mLayTabs.getChildCount()) {
			View next = mLayTabs.getChildAt(mIntCurrent + 1);
			// Example: offset 0.25 puts the left edge a quarter of the way from this tab's left to
			// the next tab's left.
			left += (next.getLeft() - left) * mFltOffset;
			right += (next.getRight() - right) * mFltOffset;
		}
		canvas.drawRect(left, getHeight() - mIntIndicatorHeight, right, getHeight(), mPaint);
	}
}
