/*
 * Opens MapViewActivity with lat, long and caption extras and checks the map's centre and first
 * overlay, then tests the find-address menu item with FixedGeocoder standing in for every
 * Geocoder. Before each click the test sets FixedGeocoder's static fields, and the shadow records
 * the coordinates it was asked about, so the test can check which point was looked up. An empty
 * list, an IOException and a null answer must each still count as handled and must start no
 * activity.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app807195.activity.MapViewActivity;
import com.cyvotia.app807195.map.MapOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Installs FixedGeocoder for every Geocoder created during this class's tests.
 */
@Config(shadows = MapTest.FixedGeocoder.class)
public class MapTest extends AppTestCase
{
    @Test
    public void mapCentresOnThePointAndFindAddressOpensTheAddressInAMapsApp() throws Exception
    {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("lat", "53.5461").putExtra("long", "9.9661").putExtra("caption", "Harbour festival");
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, open).setup().get();
        MapView view = (MapView) map.findViewById(R.id.feed_map_view);
        GeoPoint centre = view.getMapCenter();
        // Degrees become microdegrees: 53.5461 × 1,000,000 = 53,546,100, and a delta of 1 allows
        // for rounding of the double.
        assertEquals(53546100, centre.getLatitudeE6(), 1);
        assertEquals(9966100, centre.getLongitudeE6(), 1);
        assertTrue(view.getOverlays().get(0) instanceof MapOverlay);

        Address address = new Address(Locale.US);
        address.setFeatureName("Old Harbour");
        address.setLocality("Hamburg");
        // The fields are static, so each case sets them before its click.
        FixedGeocoder.addresses = Collections.singletonList(address);
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        assertEquals(53.5461, FixedGeocoder.latitude, 0);
        assertEquals(9.9661, FixedGeocoder.longitude, 0);
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The feature name and locality joined by a space become the query of a geo URI that has
        // 0,0 as its point.
        assertEquals("geo:0,0?q=Old Harbour Hamburg", geo.getDataString());

        // No address found, or no geocoder reachable: the item is handled and nothing opens.
        FixedGeocoder.addresses = Collections.emptyList();
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        FixedGeocoder.addresses = null;
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        FixedGeocoder.noBackend = true;
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        // The geo intent was already taken off the queue above, so null here means none of the
        // three failing look-ups started anything.
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /**
     * Answers reverse look-ups with the given addresses; null makes the look-up fail, and with no
     * backend the answer is null, as on a device without a geocoder service.
     */
    @Implements(Geocoder.class)
    public static class FixedGeocoder
    {
        static List<Address> addresses;
        static double latitude;
        static double longitude;
        static boolean noBackend;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException
        {
            latitude = lat;
            longitude = lon;
            if (noBackend)
                return null;
            if (addresses == null)
                throw new IOException("no geocoder");
            return addresses;
        }
    }
}
