/*
 * Checks that the connection system's state follows airplane mode, both when the state is read at
 * creation and after ACTION_AIRPLANE_MODE_CHANGED broadcasts.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cyvotia.app807195.systems.ConnectionSystem.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConnectivityTest extends AppTestCase
{
    @Test
    public void connectionStateFollowsAirplaneMode() throws Exception
    {
        // Already on at start: the state is read when the system is created.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The setting is written before startMain, so the system sees airplane mode on from the
        // start.
        startMain();
        assertEquals(State.AIRPLANE_MODE, state());

        airplaneMode(false);
        assertEquals(State.CONNECTED, state());
        airplaneMode(true);
        assertEquals(State.AIRPLANE_MODE, state());
    }

    private static void airplaneMode(boolean on)
    {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        // The setting is written before the broadcast so a receiver that reads Settings sees the
        // new value. Idling the main looper delivers the broadcast before the state is read.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static State state()
    {
        return SystemManager.getInstance().getConnectionSystem().getConnectionState();
    }
}
