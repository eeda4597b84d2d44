/*
 * A FrameLayout that paints DrawShadowHelper's top shadow over its children each time it draws
 * them.
 */
package com.daltalin.quickpai.business.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class FrameLayoutWithShadow extends FrameLayout {
	public FrameLayoutWithShadow(Context context) {
		super(context);
	}

	public FrameLayoutWithShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutWithShadow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void dispatchDraw(Canvas canvas) {
		try {
			
			// Children are drawn first so the shadow band lands on top of them; swapping the two
			// calls would hide it under the children.
			super.dispatchDraw(canvas);
			DrawShadowHelper.drawShadow(canvas);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FullSizeImageCache.class.getName());
		}
	}
}
