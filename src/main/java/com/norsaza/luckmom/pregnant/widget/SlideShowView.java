/*
 * Shows a paged row of full-size images with a row of dots below that marks the current page. The
 * pager adapter and the dot row both read mListImage, so each change to that list must be followed
 * by notifyDataSetChanged and updateDots to keep pages and dots in step. setImageUrls replaces
 * every page with images loaded from URLs. setDefaultFirstBackground only creates the first page
 * if the list is empty, or re-images the existing first page.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.LMApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示图片，下方的圆点标出当前页
 */
public class SlideShowView extends FrameLayout {

	/**
	 * One view per page; its size is both the page count and the dot count.
	 */
	private final List<ImageView> mListImage = new ArrayList<ImageView>();
	private final ViewPager mViewPager;
	private final LinearLayout mLayDots;

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mLayDots = (LinearLayout) findViewById(R.id.dotLayout);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mListImage.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// Tells the pager whether a view it holds is still a page: views dropped by the
				// clear in setImageUrls are not found, get POSITION_NONE, and are removed by the
				// pager.
				int index = mListImage.indexOf(object);
				return index >= 0 ? index : POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mListImage.get(position));
				return mListImage.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The current item changed, so the focused dot must move.
				updateDots();
			}
		});
	}

	/** 第一张图（默认的本地图片） */
	public void setDefaultFirstBackground(int resId) {
		if (mListImage.isEmpty()) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			mListImage.add(image);
			// Needed only when the page was just added; an existing first page is re-imaged in
			// place without changing the count.
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		mListImage.get(0).setImageResource(resId);
		updateDots();
	}

	/** 轮播图（服务器的图片地址） */
	public void setImageUrls(List<String> urls) {
		mListImage.clear();
		for (String url : urls) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			LMApplication.getInstance().mBitmapLoader.loadImage(image, url, R.drawable.banner_consult);
			mListImage.add(image);
		}
		// Must follow the rebuild so getCount reports the new size; an empty URL list leaves no
		// pages and no dots.
		mViewPager.getAdapter().notifyDataSetChanged();
		updateDots();
	}

	private void updateDots() {
		mLayDots.removeAllViews();
		for (int i = 0; i < mListImage.size(); i++) {
			ImageView dot = new ImageView(getContext());
			// The dot at the pager's current item gets the focus drawable; with three pages on
			// page 1 the dots read blur, focus, blur.
			dot.setImageResource(i == mViewPager.getCurrentItem() ? R.drawable.dot_focus : R.drawable.dot_blur);
			// Padding is given in raw pixels, not dp.
			dot.setPadding(4, 0, 4, 0);
			mLayDots.addView(dot);
		}
	}
}
