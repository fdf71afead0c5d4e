/*
 * Clips the image's drawing to a circle centred in the view, so whatever the ImageView would draw
 * appears round.
 */
package com.norsaza.luckmom.pregnant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像、日记筛选按钮）：圆角半径取短边的一半
 */
public class RoundCornerImageView extends ImageView {

	private final Path mPath = new Path();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side: a 200x120 view gets radius 60, so the circle touches the top and
		// bottom edges.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
