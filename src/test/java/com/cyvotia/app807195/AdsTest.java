/*
 * Robolectric tests of the ad banner the main screen shows for each ad type in the live config.
 * Each case restarts the app's systems with a new type and starts MainActivity. It then checks the
 * ad marker, the ad view MainActivity keeps in its adView field, and the bottom margin the content
 * flipper keeps for the banner. The custom case drives the web ad's WebViewClient by hand to
 * simulate a failure, a late page finish and a link tap.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.ads.custom.CustomAdViewFactory;
import com.cyvotia.app807195.phonegap.PhoneGapTabActivity;
import com.cyvotia.app807195.util.DisplayUtils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTestCase
{
    @Test
    public void debugBannerIsShownAndTheContentMakesRoomForIt() throws Exception
    {
        MainActivity main = startWithAd("debug");
        LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);

        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(1, marker.getChildCount());
        assertTrue(marker.getChildAt(0) instanceof ImageView);
        // With the debug banner shown, the content keeps its layout margin and adds
        // DisplayUtils.getDIP(50) for the banner.
        assertEquals(dip48() + DisplayUtils.getDIP(50), margin(main));
    }

    @Test
    public void customFailureHidesTheMarkerAdUponScriptsTheProxyAndMillennialIsAPlainView() throws Exception
    {
        MainActivity main = startWithAd("custom");
        WebView custom = ReflectionHelpers.getField(main, "adView");
        LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
        // The custom type loads CustomAdViewFactory.CUSTOM_AD_URL into the WebView held in adView.
        assertEquals(CustomAdViewFactory.CUSTOM_AD_URL, shadowOf(custom).getLastLoadedUrl());
        // Shown first, so that the failure visibly hides it.
        marker.setVisibility(View.VISIBLE);
        shadowOf(custom).getWebViewClient().onReceivedError(custom, -2, "offline", CustomAdViewFactory.CUSTOM_AD_URL);
        assertEquals(View.GONE, marker.getVisibility());
        // Only the first outcome counts: a later finish adds no ad.
        shadowOf(custom).getWebViewClient().onPageFinished(custom, CustomAdViewFactory.CUSTOM_AD_URL);
        assertEquals(0, marker.getChildCount());
        // No ad was added, so only the layout's 48dip margin remains, with nothing extra for a
        // banner.
        assertEquals(dip48(), margin(main));
        // A link no installed app handles leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. A true
        // result means the client consumed the link instead of letting the WebView navigate.
        assertTrue(shadowOf(custom).getWebViewClient().shouldOverrideUrlLoading(custom, "offer:spring-sale"));
        // The tab screen's ad never loaded, so it has no parent; the screen still closes.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), PhoneGapTabActivity.class).putExtra("section", "About");
        // setup() followed by destroy() runs the whole lifecycle; the case passes as long as
        // destroy does not throw.
        Robolectric.buildActivity(PhoneGapTabActivity.class, tab).setup().destroy();

        WebView adUpon = ReflectionHelpers.getField(startWithAd("adupon"), "adView");
        // The adupon type loads HTML whose script tag points at the stub server's mproxy path;
        // only that src prefix is checked.
        assertTrue(shadowOf(adUpon).getLastLoadDataWithBaseURL().data.contains("<script src=\"" + HOST + "/mproxy/j/1/1/0/w.320/h.50/"));

        View millennial = ReflectionHelpers.getField(startWithAd("millennial"), "adView");
        // The millennial type yields a plain View: exactly the View class, not a subclass.
        assertSame(View.class, millennial.getClass());
    }

    /** Restarts the app's systems with the ad type set in the live config. */
    private static MainActivity startWithAd(String type) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The ORM system and the manager are torn down before the config is edited, so startMain
        // builds a fresh SystemManager that loads the new type.
        SystemManager.getInstance().getORMSystem().onDestroy(app);
        SystemManager.getInstance().onDestroy(app);
        liveConfig(c ->
        {
            try
            {
                // Only ads.type changes and the rest of the served config is kept. JSONException
                // is checked, so the lambda rethrows it unchecked.
                c.getJSONObject("ads").put("type", type);
                return c;
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
        });
        return startMain();
    }

    /** The content's bottom margin as the layout sets it. */
    private static int dip48()
    {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 48 * 1.5 + 0.5 =
        // 72.5, which truncates to 72.
        return (int) (48 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int margin(MainActivity main)
    {
        // The cast assumes the flipper's parent gives it margin layout params.
        return ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
    }
}
