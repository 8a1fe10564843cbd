/*
 * Keeps the platform LocationManager, which BaseSystem's create step fetches, and picks the newest
 * cached fix across the enabled providers.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location. It never requests updates, so the location is only as
 * fresh as whatever another app or the system last obtained.
 */
public class LocationSystem extends BaseSystem {
	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * Returns the most recent fix among the enabled providers, or null when there is none. A
	 * provider the app has no permission for is skipped.
	 */
	public final Location getLocation() {
		Location best = null;

		// Stays null until doOnCreate has run; until then getLocation returns null instead of
		// failing.
		if (locationManager != null) {
			for (String provider : locationManager.getProviders(true)) {
				Location location = null;
				try {
					location = locationManager.getLastKnownLocation(provider);
				} catch (SecurityException e) {
					// Permission is missing for this provider
				}
				// The newest fix wins by time: a network fix at 2000 ms replaces a gps fix at 1000
				// ms. On equal times the provider seen first is kept.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		}

		return best;
	}
}
