/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a plain layout holding a controller, a list of overlays and, when asked, zoom buttons.
 * It draws no map tiles; each overlay draws its markers under the buttons, and a tap elsewhere
 * goes to the overlays, last added first.
 */
public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<ItemizedOverlay<? extends OverlayItem>> overlays = new ArrayList<ItemizedOverlay<? extends OverlayItem>>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<ItemizedOverlay<? extends OverlayItem>> getOverlays() {
		return overlays;
	}

	/** Zoom buttons in the lower right corner: each press zooms one level out or in. */
	public void setBuiltInZoomControls(boolean on) {
		if (on) {
			ZoomControls zoom = new ZoomControls(getContext());
			zoom.setOnZoomOutClickListener(v -> controller.setZoom(controller.getZoom() - 1));
			zoom.setOnZoomInClickListener(v -> controller.zoomIn());
			addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (ItemizedOverlay<? extends OverlayItem> overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Point tap = new Point((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(tap, this)) {
					invalidate();
					return true;
				}
			}
		}
		return true;
	}
}
