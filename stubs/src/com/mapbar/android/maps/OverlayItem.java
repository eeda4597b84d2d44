/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in: one marker on the map, a point with a title, a snippet and an optional own marker
 * drawable (null means the overlay's default marker).
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public Drawable getMarker() {
		return marker;
	}
}
