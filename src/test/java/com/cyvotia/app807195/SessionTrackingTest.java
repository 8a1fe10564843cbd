package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SessionTrackingTest extends AppTestCase
{
    private static final String NEW_USER = "/analytics/log_application_new_user";
    private static final String OPEN = "/analytics/log_application_session";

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
            waitFor(() -> logs("Recording session of type [OPEN]") == 1 && logs("Failed to record session") == logs("Recording session"));
            assertTrue(hasOpenSessionFile());
        }
        finally
        {
            restartServer();
        }

        int opens = server.hits(OPEN);
        // Within 10 seconds of the last start no new session opens: only the kept one is sent.
        SystemManager.getInstance().getSessionSystem().onSessionStart(app);
        waitFor(() -> !hasOpenSessionFile());
        assertEquals(1, server.hits(OPEN) - opens);
    }

    private static boolean hasOpenSessionFile()
    {
        String[] names = RuntimeEnvironment.getApplication().getFilesDir().list();
        for (String name : names)
            if (name.startsWith("session_open"))
                return true;
        return false;
    }

    private static long logs(String prefix)
    {
        return ShadowLog.getLogsForTag("CyvoTia").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }
}
