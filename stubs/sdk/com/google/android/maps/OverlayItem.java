// Stand-in for the Google Maps v1 SDK: the marker item activity.MapViewActivity adds to map.MapOverlay.
package com.google.android.maps;

public class OverlayItem {

	/**
	 * The stand-in map draws its one marker at its centre, so the point and texts are not kept.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
	}
}
