/*
 * Serves the elements of an array to a wheel, using each element's toString as its label.
 */
package com.quavibex.luckymom.wheelview;

/**
 * 数组中的项
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// An index outside the array gives null instead of throwing.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}
}
