// Stand-in for the Google Maps v1 SDK: the map in activity.MapViewActivity's layout. It holds its
// overlays and centre, and draws a plain background with the overlays on top; no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	// Set by MapController.
	GeoPoint center;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The stand-in has no zoom controls, so the flag is not kept.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * The live list; overlays added to it are drawn on the next draw.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Null until MapController.animateTo was called.
	 */
	public GeoPoint getMapCenter() {
		return center;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(229, 227, 223));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
