/*
 * WheelView calls this on each registered listener only when its current index actually changes,
 * passing the old and new index.
 */
package com.quavibex.luckymom.wheelview;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
