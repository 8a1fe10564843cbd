/*
 * Full-screen map with one marker at the coordinates from the "lat" and "long" extras, using
 * "caption" as the marker's title and snippet. onCreate parses the strings, converts degrees to
 * microdegrees for GeoPoint, centres and zooms the map, and adds a MapOverlay holding the item.
 * The find-address menu item reverse-geocodes the saved coordinates and passes the first address
 * to a geo: intent. A result with request code GOOGLE_MAP_VIEW finishes this activity.
 * isRouteDisplayed reports that no route is shown.
 */
package com.cyvotia.app807195.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.map.MapOverlay;
import com.cyvotia.app807195.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{
    /**
     * The request code that onActivityResult answers by finishing the activity.
     */
    public static final int GOOGLE_MAP_VIEW = 9000;
    /**
     * Kept in degrees because the geocoder in the menu needs the unscaled values.
     */
    private double originalLong;
    private double originalLat;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView for the feature request to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feed_map_view);  // Load the View
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);

        String longStr = this.getIntent().getExtras().getString("long");
        String latStr = this.getIntent().getExtras().getString("lat");
        String caption = this.getIntent().getExtras().getString("caption");

        // A missing extra makes parseDouble throw NullPointerException, and a malformed one
        // NumberFormatException. Neither is caught here.
        originalLong = Double.parseDouble(longStr);
        originalLat = Double.parseDouble(latStr);

        // Scales to microdegrees, and intValue truncates toward zero. For example, 12.5 becomes
        // 12500000 and -3.25 becomes -3250000.
        Double lng = originalLong * 1E6;
        Double lat = originalLat * 1E6;

        // GeoPoint takes latitude first, then longitude.
        GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());

        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay = new MapOverlay(drawable);

        OverlayItem overlayitem = new OverlayItem(point, caption, caption);

        mapView.getController().animateTo(point);
        // Spans are in microdegrees, so 10000 asks for about 0.01 degrees of latitude and of
        // longitude.
        mapView.getController().zoomToSpan(10000, 10000);

        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts false so items other than find-address are passed up unhandled.
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.mnu_find_address:
            {
                Geocoder coder = new Geocoder(this, Locale.getDefault());
                try
                {
                    // Asks for at most one address. The geocoder can throw IOException when no
                    // service is reachable, and answers null on a device without a backend.
                    List<Address> addresses = coder.getFromLocation(originalLat, originalLong, 1);

                    if (addresses != null && addresses.size() > 0)
                    {
                        Address addr = addresses.get(0);

                        // Queries the external map by address text built from the first result,
                        // not by coordinates.
                        String url = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
                        Uri geoUri = Uri.parse(url);
                        Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
                        startActivity(mapCall);
                    }
                }
                catch (IOException ex)
                {
                    ErrorHandler.handleException(ex);
                }
                // The item counts as handled even when no address was found or the lookup threw.
                result = true;
                break;
            }
            default:
            {
                break;
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case GOOGLE_MAP_VIEW:
            {
                this.finish();
                break;
            }
        }
    }

}
