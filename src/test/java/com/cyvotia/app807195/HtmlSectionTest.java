/*
 * Checks the HTML sections: picking About in the drawer starts the PhoneGap activity with the
 * section name, which loads that section's page bundled in the assets. The tab variant shows the
 * section title beside the drawer, and picking a drawer position returns that position as its
 * result code and finishes.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.phonegap.PhoneGapActivity;
import com.cyvotia.app807195.phonegap.PhoneGapTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HtmlSectionTest extends AppTestCase
{
    /** md5 of "About". */
    private static final String PAGE = "www/8f7f4c1ce7a4f933663d10543562b096/index.html";

    @Test
    public void aboutFromTheDrawerShowsItsBundledPage() throws Exception
    {
        MainActivity main = startMain();
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneGapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("About", open.getStringExtra("section"));

        PhoneGapActivity html = Robolectric.buildActivity(PhoneGapActivity.class, open).setup().get();
        // The page's WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/" + PAGE, shadowOf(page).getLastLoadedUrl());
        // Opening the asset proves the page is bundled, since open throws when the file is
        // missing.
        html.getAssets().open(PAGE).close();
    }

    @Test
    public void tabScreenShowsTheSectionBesideTheDrawerAndReturnsThePickedPosition() throws Exception
    {
        startMain();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhoneGapTabActivity.class).putExtra("section", "About");
        PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, open).setup().get();
        assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
        assertEquals("PhoneGapActivityGroup", tab.getTabHost().getCurrentTabTag());
        ListView sections = (ListView) tab.findViewById(R.id.section_list);
        assertEquals(4, sections.getAdapter().getCount());

        // The picked position, 3, becomes the result code.
        sections.performItemClick(null, 3, 3);
        assertEquals(3, shadowOf(tab).getResultCode());
        assertTrue(tab.isFinishing());
    }
}
