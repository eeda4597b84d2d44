/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps), which no package registry serves.
 * It keeps only the members that this project calls and draws no map.
 */
package com.mapbar.android.maps;

/**
 * Stand-in: keeps the zoom level and the centre of its MapView.
 */
public class MapController {
	/**
	 * The stand-in's zoom range; a level outside it is clamped. Level 13 shows the world on 256
	 * pixels and each level doubles the scale, so level 25, where the app's map screens end (21,
	 * then four steps in), shows about 9 km on a view 320 pixels wide, and level 30 a street.
	 */
	static final int MIN_ZOOM = 13;
	static final int MAX_ZOOM = 30;

	private final MapView mapView;
	private int zoom = MIN_ZOOM;
	private GeoPoint center = new GeoPoint(0, 0);

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return zoom;
	}

	public boolean zoomIn() {
		if (zoom >= MAX_ZOOM) {
			return false;
		}
		setZoom(zoom + 1);
		return true;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	/** The stand-in moves at once; there is no animation. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	int getZoom() {
		return zoom;
	}

	GeoPoint getCenter() {
		return center;
	}
}
