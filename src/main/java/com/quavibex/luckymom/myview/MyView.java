/*
 * Draws a light grey ring and, over it, a pink arc of pid degrees that starts at the top and runs
 * clockwise.
 */
package com.quavibex.luckymom.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 孕周表盘：灰色圆环上从顶部顺时针画出已过的角度（每孕周9度，40周一整圈）
 */
public class MyView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pid;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
	}

	/** 设置已过的角度 */
	public void setPid(int pid) {
		// Stores the angle only; the arc changes on the next draw.
		this.pid = pid;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by one stroke width keeps the thick stroke, which is centred on the oval's
		// edge, inside the view.
		float inset = paint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFEC407A);
		// -90 degrees is the top; pid 180 fills the right half of the ring.
		canvas.drawArc(oval, -90, pid, false, paint);
	}
}
