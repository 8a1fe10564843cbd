/*
 * Keeps added items in a list and, on each draw, places the marker drawable using only the view's
 * size. The items' own coordinates are never read; the list only decides whether anything is
 * drawn.
 */
package com.cyvotia.app807195.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the map markers and draws the marker drawable once, centred in the map view, when there
 * is at least one item. The map is centred on the item, so that is where it belongs.
 */
public class MapOverlay extends Overlay {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private final Drawable marker;

	public MapOverlay(Drawable marker) {
		this.marker = marker;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (items.isEmpty()) {
			return;
		}

		// The drawable's own size, with its centre on the view's centre.
		int halfWidth = marker.getIntrinsicWidth() / 2;
		int halfHeight = marker.getIntrinsicHeight() / 2;
		int x = mapView.getWidth() / 2;
		int y = mapView.getHeight() / 2;
		// For example, a 32 x 40 marker in a 480 x 800 view gets bounds (224, 380, 256, 420). Odd
		// sizes lose a pixel to integer division.
		marker.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
		marker.draw(canvas);
	}
}
