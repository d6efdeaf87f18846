/*
 * Drawable whose colour, alpha and colour filter all live in one anti-aliased Paint; draw fills
 * the current bounds using the radius for both corner axes. setRadius and setColor ask for a
 * redraw.
 */
package com.sylelix.epodroznik.android.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour and rounded corners.
 */
public class RoundedRectangleDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;

	public void setRadius(float radius) {
		this.radius = radius;
		invalidateSelf();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Rounded corners leave the corners of the bounds uncovered, so the drawable is never
		// reported as opaque.
		return PixelFormat.TRANSLUCENT;
	}
}
