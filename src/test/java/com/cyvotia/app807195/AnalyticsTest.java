/*
 * Checks that a launcher start of MainActivity opens a Flurry session carrying app metadata and
 * initialises Crittercism with the config's keys. It also checks that ErrorHandler reports
 * exceptions to Flurry only while that session is open. FlurryAgent and Crittercism record calls
 * in static state, which the test clears first and reads back.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.error.ErrorHandler;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsTest extends AppTestCase
{
    @Test
    public void mainScreenRunsAFlurrySessionWithAppMetadataAndReportsErrorsDuringIt() throws Exception
    {
        // The stand-ins keep static state across tests.
        FlurryAgent.getLoggedEvents().clear();
        FlurryAgent.getErrors().clear();
        // Nulls reset the recorded init arguments and metadata, so the later asserts see only what
        // this launch records.
        Crittercism.init(null, null, null, null);
        Crittercism.setMetadata(null);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();

        Map<String, String> metadata = new HashMap<String, String>();
        metadata.put("APP_ID", "807195");
        metadata.put("BUILD_ID", "807195-1");
        metadata.put("USER_ID", "cyvotia");
        metadata.put("Display name", "CyvoTia Live");
        metadata.put("Revision", "1.0");
        // The expected session key, keys and metadata are those in the served config for app
        // 807195.
        assertEquals("cyvotia-flurry", FlurryAgent.getSessionKey());
        // Starting logs exactly one event, SESSION, with the metadata map as its parameters.
        assertEquals(1, FlurryAgent.getLoggedEvents().size());
        assertEquals("SESSION", FlurryAgent.getLoggedEvents().get(0).getKey());
        assertEquals(metadata, FlurryAgent.getLoggedEvents().get(0).getValue());
        assertArrayEquals(new String[] { "cyvotia-crittercism", "cyvotia-key", "cyvotia-secret" }, Crittercism.getInitArgs());
        for (Map.Entry<String, String> e : metadata.entrySet())
            assertEquals(e.getValue(), Crittercism.getMetadata().getString(e.getKey()));

        // Loader threads of earlier tests may report errors too, so only this test's are counted.
        ErrorHandler.handleException(new IllegalStateException("feed broke"));
        assertEquals(1, reported("feed broke"));
        // Pausing and stopping ends the Flurry session and leaves no session key.
        main.pause().stop();
        assertNull(FlurryAgent.getSessionKey());
        // Outside a session errors are only logged.
        ErrorHandler.handleException(new IllegalStateException("after stop"));
        assertEquals(0, reported("after stop"));
    }

    private static long reported(String message)
    {
        // An error is counted by its message at index 0 and the exception's simple class name at
        // index 2 of each recorded entry.
        return FlurryAgent.getErrors().stream()
                .filter(e -> e[0].equals(message) && e[2].equals("IllegalStateException")).count();
    }
}
