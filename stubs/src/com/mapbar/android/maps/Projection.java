/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

import android.graphics.Point;

/**
 * Stand-in: turns a GeoPoint into view pixels. The map centre sits in the middle of the view and
 * the scale is 256 * 2^(zoom - MIN_ZOOM) pixels per 360 degrees on both axes (no map projection).
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		MapController controller = mapView.getController();
		GeoPoint center = controller.getCenter();
		double pixelsPerE6 = 256.0 * Math.pow(2, controller.getZoom() - MapController.MIN_ZOOM) / 360E6;
		out.x = (int) (mapView.getWidth() / 2
				+ (in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
		out.y = (int) (mapView.getHeight() / 2
				- (in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
		return out;
	}
}
