/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a plain View holding a controller and a list of overlays. It draws no map tiles;
 * onDraw lets each overlay draw its markers, and a tap goes to the overlays, last added first.
 */
public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<ItemizedOverlay<? extends OverlayItem>> overlays = new ArrayList<ItemizedOverlay<? extends OverlayItem>>();
	private boolean builtInZoomControls;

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

	/** Only kept: the stand-in shows no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ItemizedOverlay<? extends OverlayItem> overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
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
