/*
 * Serves the consecutive integers from minValue to maxValue, both inclusive, as wheel labels.
 */
package com.quavibex.luckymom.wheelview;

/**
 * min..max 的整数
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		// Both ends are included, so 1 and 12 give 12 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// With min 1 and max 12, index 0 gives "1", index 11 gives "12", and index 12 gives null.
		return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : null;
	}
}
