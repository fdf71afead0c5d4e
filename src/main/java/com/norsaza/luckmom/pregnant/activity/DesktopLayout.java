/*
 * Builds a vertical LinearLayout that wraps its content and holds one inflated copy of the chat
 * add-panel layout, all set up in the constructor.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavibex.luckymom.R;

/**
 * 对聊天界面下的表情顶下去
 * 
 * 
 */
public class DesktopLayout extends LinearLayout {

	public DesktopLayout(Context context) {
		super(context);
		// 1 is LinearLayout.VERTICAL.
		this.setOrientation(1);
		// 设置该view的布局参数
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 得到布局文件view
		 View view=LayoutInflater.from(context).inflate(R.layout.include_chat_add,null);
		//将得到的view的创建传递给该view
		this.addView(view);
	}
}
