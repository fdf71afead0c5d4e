/*
 * A GridView measured with an almost unbounded AT_MOST height, so it reports the full height of
 * all its rows inside a scrolling parent.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的网格：按全部行的高度测量，不再自己滚动
 */
public class MyMesureGridView extends GridView {

	public MyMesureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
