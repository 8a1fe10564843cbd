/*
 * Joins the parts of an Android Address into one space-separated string for map lookups.
 */
package com.cyvotia.app807195.util;

import android.location.Address;

public final class GeoUtils {
	public static final String getAddressForMaps(Address address) {
		// Parts are added in order: feature name, address lines from index 0 to
		// getMaxAddressLineIndex inclusive, locality, admin area and country. Null parts are
		// skipped.
		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isNull(address.getFeatureName())) {
			builder.append(address.getFeatureName()).append(' ');
		}

		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtils.isNull(address.getAddressLine(i))) {
				builder.append(address.getAddressLine(i)).append(' ');
			}
		}

		if (!StringUtils.isNull(address.getLocality())) {
			builder.append(address.getLocality()).append(' ');
		}
		if (!StringUtils.isNull(address.getAdminArea())) {
			builder.append(address.getAdminArea()).append(' ');
		}
		if (!StringUtils.isNull(address.getCountryName())) {
			builder.append(address.getCountryName()).append(' ');
		}

		// trim removes the trailing space, and an address with no parts gives an empty string.
		return builder.toString().trim();
	}
}
