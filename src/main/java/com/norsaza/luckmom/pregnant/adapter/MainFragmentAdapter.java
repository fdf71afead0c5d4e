/*
 * Serves ViewPager pages from a fixed list of fragments: page i is the list's i-th fragment, and
 * the page count is the list's size.
 */
package com.norsaza.luckmom.pregnant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中Fragment的适配器
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mListFragment;

	public MainFragmentAdapter(List<Fragment> list, FragmentManager fm) {
		super(fm);
		mListFragment = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mListFragment.get(position);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}
}
