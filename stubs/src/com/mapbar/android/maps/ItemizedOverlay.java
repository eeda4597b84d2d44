/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a layer of items. populate() reads the items through size() and createItem(int) into
 * a list; draw places each item's marker (or the default marker) at its projected point, and a tap
 * on a marker calls onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the bottom centre of the drawable is its anchor point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker != null) {
			int width = marker.getIntrinsicWidth();
			int height = marker.getIntrinsicHeight();
			marker.setBounds(-width / 2, -height, width - width / 2, 0);
		}
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	/** The stand-in marks no item as focused. */
	public void setFocus(Item item) {
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			Point point = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(point.x, point.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** Finds the front-most item whose marker covers the tapped pixel. */
	boolean onTap(Point tap, MapView mapView) {
		Projection projection = mapView.getProjection();
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = markerOf(items.get(i));
			if (marker == null) {
				continue;
			}
			Point point = projection.toPixels(items.get(i).getPoint(), null);
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(point.x, point.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker();
		return marker != null ? marker : defaultMarker;
	}
}
