/*
 * A plain EditText for chat input; it adds no behavior beyond the inherited constructor.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框。工程里没有表情图片，所以输入的文字原样显示（见 FaceTextUtils）。
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
