/*
 * Passes its context and attributes straight to the grid class of the same name that it extends,
 * adding no behaviour of its own, so layouts naming this class get that grid.
 */
package com.quavibex.luckymom.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 老版本的同名网格：与主版本的 MyMesureGridView 相同（按全部行的高度测量，不自己滚动）
 */
public class MyMesureGridView extends com.norsaza.luckmom.pregnant.widget.MyMesureGridView {

	public MyMesureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
