// Stand-in for the Google Maps v1 SDK: base class of map.MapOverlay, drawn by MapView.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Concrete in this stub, unlike the Google Maps add-on, whose Overlay is abstract and cannot be
 * created directly.
 */
public class Overlay {

	/**
	 * Draws nothing; subclasses paint over the map here.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
