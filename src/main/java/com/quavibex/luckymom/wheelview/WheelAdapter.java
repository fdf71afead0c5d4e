/*
 * Supplies the item count and the label for each index, which WheelView reads to clamp or wrap its
 * index and to draw its rows.
 */
package com.quavibex.luckymom.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
