// Stand-in for the Google Maps v1 SDK: activity.MapViewActivity centres and zooms its MapView with it.
// It only records the centre on the view; nothing is fetched, zoomed or animated.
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
	 * The stand-in has no zoom, so the span is not kept.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
