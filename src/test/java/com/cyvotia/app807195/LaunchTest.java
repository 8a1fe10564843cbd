/*
 * Checks where the launch screen gets its configuration: from the host's live config, then from
 * the copy kept on disk, then from the bundled config. Tearing down the config system forces the
 * next start to load the configuration again.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app807195.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase
{
    @Test
    public void launcherShowsLiveTitleSectionsAndHomeSection() throws Exception
    {
        MainActivity main = startMain();
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 4);

        assertEquals("CyvoTia Live", title(main));
        assertEquals(4, ((ListView) main.findViewById(R.id.section_list)).getAdapter().getCount());
        assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
        assertEquals(R.id.feedview, SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView().getId());
    }

    @Test
    public void withoutTheHostTheKeptLiveCopyThenTheBundledConfigIsUsed() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // With the server stopped, the title can only come from the kept live copy.
        server.stop();
        try
        {
            SystemManager.getInstance().getConfigSystem().onDestroy(app);
            assertEquals("CyvoTia Live", title(startMain()));

            // Once the kept copy is deleted, the bundled configuration's title is shown.
            SystemManager.getInstance().onDestroy(app);
            SystemManager.getInstance().getConfigSystem().onDestroy(app);
            assertTrue(new File(app.getFilesDir(), "live_config.json").delete());
            assertEquals("CyvoTia", title(startMain()));
        }
        finally
        {
            // The server restarts in finally so later tests still have a host.
            restartServer();
        }
    }

    private static String title(MainActivity main)
    {
        return ((TextView) main.findViewById(R.id.titletext)).getText().toString();
    }
}
