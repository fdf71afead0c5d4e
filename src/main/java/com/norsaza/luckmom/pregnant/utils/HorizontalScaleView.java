/*
 * Turns dragging and flinging into a selected value between mFltStart and mFltEnd on a horizontal
 * ruler. A value maps to a pixel offset from the ruler's start through toPixels. Drag moves, fling
 * steps from the OverScroller and setScaleSelectValue all go back through setValue, which redraws
 * and tells the listener. onDraw draws only the ticks that fit either side of the fixed center
 * line, shifted by the current value's offset. The listener also supplies the long-tick labels, so
 * it is consulted on every draw.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.quavibex.luckymom.R;

/**
 * 水平刻度尺：拖动刻度选值，中间的竖线指向当前值。每个小刻度代表 every_unit，每 10 个小刻度一个长刻度并标注
 * getValueText 的文字。范围 start..end 可在布局里设置（ScaleView 属性），也可由 setScaleStart/setScaleEnd 设置。
 */
public class HorizontalScaleView extends View {

	/** The same listener, named through this class by the older record screens. */
	public interface OnScaleValueListener extends com.norsaza.luckmom.pregnant.utils.OnScaleValueListener {
	}

	private float mFltStart;
	private float mFltEnd;
	/**
	 * Value per small tick; with mFltSpace pixels between ticks, one pixel of drag moves the value
	 * by mFltUnit / mFltSpace.
	 */
	private final float mFltUnit;
	private final float mFltSpace;
	private float mFltValue;
	/**
	 * X of the previous touch event, so each move adds only the distance since the last one.
	 */
	private float mFltLastX;
	private com.norsaza.luckmom.pregnant.utils.OnScaleValueListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Flings run in pixel space, from 0 at mFltStart to toPixels(mFltEnd).
	 */
	private final OverScroller mScroller;
	private final int mIntMinFling;
	private VelocityTracker mVelocityTracker;

	public HorizontalScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
		mFltStart = a.getFloat(R.styleable.ScaleView_start, 0);
		mFltEnd = a.getFloat(R.styleable.ScaleView_end, 200);
		mFltUnit = a.getFloat(R.styleable.ScaleView_every_unit, 1);
		mFltSpace = a.getDimension(R.styleable.ScaleView_scale_space, 8 * density);
		a.recycle();
		mPaint.setTextSize(12 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new OverScroller(context);
		mIntMinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setScaleStart(float start) {
		mFltStart = start;
		invalidate();
	}

	public void setScaleEnd(float end) {
		mFltEnd = end;
		invalidate();
	}

	public void setScaleDefault(float value) {
		setScaleSelectValue(value);
	}

	public void setScaleSelectValue(float value) {
		// Stops a running fling, which would otherwise overwrite this value on the next
		// computeScroll.
		mScroller.forceFinished(true);
		setValue(value);
	}

	/** The listener hears the current value at once, so its label starts in step with the ruler. */
	public void setOnScaleChangeListener(com.norsaza.luckmom.pregnant.utils.OnScaleValueListener listener) {
		mListener = listener;
		listener.onValueChange(mFltValue);
	}

	private void setValue(float value) {
		mFltValue = value;
		invalidate();
		if (mListener != null) {
			mListener.onValueChange(value);
		}
	}

	/** Pixels from the start of the ruler to value. */
	private float toPixels(float value) {
		return (value - mFltStart) / mFltUnit * mFltSpace;
	}

	private void scrollToPixels(float px) {
		// Example: start 0, unit 0.5, space 8: 40 px gives 0 + 40 / 8 * 0.5 = 2.5, then clamped to
		// start..end.
		setValue(Math.max(mFltStart, Math.min(mFltEnd, mFltStart + px / mFltSpace * mFltUnit)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		int height = getHeight();
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(2);
		// Example: width 400, space 8, unit 1, value 60: centerX 200 and halfTicks 25, so ticks 35
		// through 85 are drawn, trimmed to start..end.
		float halfTicks = centerX / mFltSpace;
		int first = (int) Math.ceil(Math.max(mFltStart, mFltValue - halfTicks * mFltUnit) / mFltUnit);
		int last = (int) Math.floor(Math.min(mFltEnd, mFltValue + halfTicks * mFltUnit) / mFltUnit);
		for (int i = first; i <= last; i++) {
			// Rounded to thousandths so that 70 ticks of 0.1 give 7.0, not 6.9999.
			float value = Math.round(i * mFltUnit * 1000) / 1000f;
			float x = centerX + toPixels(value) - toPixels(mFltValue);
			// Long ticks fall on multiples of ten units counted from zero, not from mFltStart.
			boolean isLong = i % 10 == 0;
			canvas.drawLine(x, 0, x, height * (isLong ? 0.45f : 0.25f), mPaint);
			if (isLong) {
				canvas.drawText(mListener != null ? mListener.getValueText(value) : String.valueOf((int) value),
						x, height * 0.8f, mPaint);
			}
		}
		mPaint.setColor(getResources().getColor(R.color.pink));
		mPaint.setStrokeWidth(4);
		canvas.drawLine(centerX, 0, centerX, height * 0.55f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mFltLastX = event.getX();
				// Keeps a surrounding ScrollView from taking the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging left makes the offset grow, so the value rises as the ruler slides left
				// under the center line.
				scrollToPixels(toPixels(mFltValue) + mFltLastX - event.getX());
				mFltLastX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				// Negated for the same reason: a leftward fling raises the value.
				int velocity = -(int) mVelocityTracker.getXVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				if (Math.abs(velocity) > mIntMinFling) {
					mScroller.fling((int) toPixels(mFltValue), 0, velocity, 0, 0, (int) toPixels(mFltEnd), 0, 0);
					postInvalidateOnAnimation();
				}
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each animation frame maps the scroller's pixel back to a value, so the listener
			// hears every step of the fling.
			scrollToPixels(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}
}
