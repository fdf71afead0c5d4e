package com.norsaza.luckmom.pregnant.utils;

/**
 * 刻度尺（HorizontalScaleView）的回调
 */
public interface OnScaleValueListener {

	/** Label drawn under a long tick for its value. */
	String getValueText(float value);

	/** The selected value changed: dragged, flung, or set by the caller. */
	void onValueChange(float value);
}
