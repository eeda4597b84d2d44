/*
 * Draws a 10-pixel shadow band across the top of a canvas's clip area, using one shared gradient
 * Paint that setupShadowPaint creates on first use and reuses afterwards.
 */
package com.daltalin.quickpai.business.common;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class DrawShadowHelper {
	static final int SHADOW_HEIGHT = 10;
	static Paint mPaint = null;

	public static void drawShadow(Canvas c) {
		setupShadowPaint();
		Rect r = c.getClipBounds();
		r.set(r.left, r.top, r.right, r.top + SHADOW_HEIGHT);
		c.drawRect(r, mPaint);
	}

	static void setupShadowPaint() {
		try {
			if (mPaint == null) {
				mPaint = new Paint();
				// The gradient runs vertically from semi-transparent black at y 0 to transparent
				// at y 10; CLAMP keeps the end colours beyond that range.
				mPaint.setShader(new LinearGradient(0, 0, 0, SHADOW_HEIGHT,
						0x99000000, 0x00000000, Shader.TileMode.CLAMP));
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DrawShadowHelper.class.getName());
		}
	}
}
