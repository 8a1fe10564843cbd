/*
 * Checks how sessions are reported to the server's /analytics/ paths. A first start sends one
 * new-user hit and one open-session hit. An open session that cannot be sent is kept as a
 * session_open file in the app's files folder and goes out on the next session start. Counts are
 * measured as differences from server.hits taken before each action, because senders from other
 * tests also hit the server; the @Before hook waits until they stop.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvotia.app807195.systems.SessionSystem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionTrackingTest extends AppTestCase
{
    private static final String NEW_USER = "/analytics/log_application_new_user";
    private static final String OPEN = "/analytics/log_application_session";

    /** Session senders of earlier tests may still be sending; waits until the server is quiet. */
    @Before
    public void waitForEarlierSenders() throws Exception
    {
        int last;
        do
        {
            // Samples the hit count every 300 ms and stops once two samples agree, meaning no hit
            // arrived during the last interval.
            last = server.hits("/analytics/");
            Thread.sleep(300);
        }
        while (server.hits("/analytics/") != last);
    }

    @Test
    public void firstStartSendsOneNewDownloadAndOneOpenSession() throws Exception
    {
        int newUsers = server.hits(NEW_USER);
        int opens = server.hits(OPEN);
        startMain();
        // The open session is queued last, so once its record is gone everything before it was sent.
        waitFor(() -> server.hits(OPEN) > opens && !hasOpenSessionFile());

        assertEquals(1, server.hits(NEW_USER) - newUsers);
        assertEquals(1, server.hits(OPEN) - opens);
    }

    @Test
    public void aSessionThatCannotBeSentIsKeptAndSentOnTheNextSessionStart() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        server.stop();
        try
        {
            startMain();
            SessionSystem sessions = SystemManager.getInstance().getSessionSystem();
            // An empty queue means the sender has taken every session; with the server down, the
            // open one fails and is kept as a file.
            waitFor(() -> sessions.getSessionQueueSize() == 0);
            // Lets the sender finish its last, failing, attempt.
            Thread.sleep(300);
            assertTrue(hasOpenSessionFile());
        }
        finally
        {
            restartServer();
        }

        int opens = server.hits(OPEN);
        // Within 10 seconds of the last start no new session opens: only the kept one is sent.
        SystemManager.getInstance().getSessionSystem().onSessionStart(app);
        // The kept file is removed once its session is sent.
        waitFor(() -> !hasOpenSessionFile());
        assertEquals(1, server.hits(OPEN) - opens);
    }

    private static boolean hasOpenSessionFile()
    {
        // Any file whose name starts with session_open counts; list() returns names only.
        for (String name : RuntimeEnvironment.getApplication().getFilesDir().list())
            if (name.startsWith("session_open"))
                return true;
        return false;
    }
}
