// Stand-in for the Google Maps v1 SDK: activity.MapViewActivity centres and zooms its MapView with it.
// It only records the centre and span on the view; nothing is fetched or animated.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/**
	 * Spans are in microdegrees.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
		mapView.invalidate();
	}
}
