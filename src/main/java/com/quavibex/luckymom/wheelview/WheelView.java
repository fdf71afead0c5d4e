/*
 * Draws labels from a WheelAdapter in rows of itemHeight, with the current item centred between
 * two grey lines. Touches go through a GestureDetector into scroll, which adds drags and flings to
 * scrollOffset. scroll turns each whole row of offset into a setCurrentItem call, which notifies
 * the listeners. When the finger lifts, the offset is cleared, so the wheel snaps to the current
 * item. In cyclic mode indices wrap modulo the item count; otherwise they are clamped to the ends.
 */
package com.quavibex.luckymom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项和上下各两项，上下拖动或快速滑动换项，松手后停在整项上。
 */
public class WheelView extends View {

	/**
	 * Five rows are measured, but onDraw also paints one extra row on each side, so a row that is
	 * partly scrolled in still fills the edge.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final GestureDetector detector;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** 相对当前项的拖动距离，正值表示内容上移 */
	private float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// With 18sp text, each row is twice the text height.
		itemHeight = (int) (paint.getTextSize() * 2);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// GestureDetector only passes on the later scroll and fling events if onDown returns
			// true.
			public boolean onDown(MotionEvent e) {
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so it is positive when the
				// finger moves up. That matches scrollOffset, where positive means the content
				// moves up.
				scroll(distanceY);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Fling velocity is in pixels per second and positive downward, so it is negated
				// and divided by ten to give a one-off jump. An upward fling at -3000 px/s moves
				// the content 300 px, with no animation.
				scroll(-velocityY / 10);
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The old index is clamped into the new range. With no items, min gives -1 and max then
		// gives 0.
		currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Wrapping keeps negative indices in range: with a count of 10, -1 becomes 9 and 12
		// becomes 2.
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void scroll(float dy) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollOffset += dy;
		int steps = Math.round(scrollOffset / itemHeight);
		// Example with rows of 100 px and item 8 of 10, not cyclic: an offset of 160 rounds to 2
		// steps, but the target is clamped to 9, so moved is 1. The offset drops to 60 and is then
		// limited to 50 below, so the wheel never drags more than half a row past either end.
		int moved = cyclic ? steps : Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)) - currentItem;
		scrollOffset -= moved * itemHeight;
		if (!cyclic) {
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
		}
		setCurrentItem(currentItem + moved);
		// This redraws even when no whole row was crossed, because the offset itself has changed.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking the vertical drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// This runs after the detector, so a fling delivered with ACTION_UP has already moved
			// the item before the offset is cleared and the wheel snaps.
			scrollOffset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits four digits at the text size, plus padding. resolveSize respects an exact
		// or at-most width from the parent.
		int width = (int) (paint.measureText("0000") + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With VISIBLE_ITEMS 5, i runs from -3 to 3. The count > 0 test guards against a modulo by
		// zero.
		for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// ascent is negative, so subtracting half of descent plus ascent shifts the baseline
			// and centres the glyphs vertically on y.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
