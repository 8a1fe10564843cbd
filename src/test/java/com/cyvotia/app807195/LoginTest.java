/*
 * Drives LoginActivity in Robolectric against the test server at HOST. It checks when the submit
 * button is enabled, that good credentials start MainActivity and finish the login screen, and
 * that rejected credentials and an unreachable server each show their own notification. open
 * builds the screen with the URL extra, submit fills both fields and clicks, and dialog text is
 * read through MessagePostageTest.outcome. closedPortUrl is also used by MessagePostageTest to get
 * an address that nothing answers.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.login.LoginActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestCase
{
    @Test
    public void goodCredentialsOpenTheMainScreen() throws Exception
    {
        LoginActivity login = open(HOST + "/login");
        Button submit = (Button) login.findViewById(R.id.login_activity_submission_button);

        field(login, R.id.login_activity_username_field).setText("reader");
        // With only a username filled, the button stays disabled, so both fields are needed.
        assertFalse(submit.isEnabled());
        field(login, R.id.login_activity_password_field).setText("secret123");
        assertTrue(submit.isEnabled());
        // A username of just a space counts as empty and disables the button again.
        field(login, R.id.login_activity_username_field).setText(" ");
        assertFalse(submit.isEnabled());
        field(login, R.id.login_activity_username_field).setText("reader");

        submit.performClick();
        // The next screen is started asynchronously after the click, so the test waits until one
        // is queued; peek leaves it in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void badCredentialsClearThePasswordAndAnUnreachableServerIsANetworkError() throws Exception
    {
        LoginActivity login = submit(HOST + "/login", "reader", "wrong");
        waitFor(() -> MessagePostageTest.outcome().equals(login.getString(R.string.login_activity_invalid_credentials_error_notification)));
        // A rejected login clears only the password, and the screen stays open for another try.
        assertEquals("", field(login, R.id.login_activity_password_field).getText().toString());
        assertFalse(login.isFinishing());

        // Failing again on the same screen, now with the server unreachable, tells that cause.
        server.stop();
        try
        {
            field(login, R.id.login_activity_password_field).setText("secret123");
            login.findViewById(R.id.login_activity_submission_button).performClick();
            waitFor(() -> MessagePostageTest.outcome().equals(login.getString(R.string.login_activity_network_error_notification)));
        }
        finally
        {
            // Restarting in finally keeps the server up for later tests even if the wait above
            // fails.
            restartServer();
        }
        // After a network error the typed password is kept, unlike after rejected credentials.
        assertEquals("secret123", field(login, R.id.login_activity_password_field).getText().toString());
    }

    /** A URL on a localhost port nothing listens on. */
    static String closedPortUrl(String path) throws Exception
    {
        int port;
        // Port 0 asks the OS for any free port; closing the socket at the end of the try leaves
        // that port with no listener, so a connection to it is refused unless something else takes
        // it meanwhile.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        return "http://localhost:" + port + path;
    }

    private static LoginActivity open(String url)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(UiExtra.URL, url);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginActivity submit(String url, String username, String password)
    {
        LoginActivity login = open(url);
        field(login, R.id.login_activity_username_field).setText(username);
        field(login, R.id.login_activity_password_field).setText(password);
        login.findViewById(R.id.login_activity_submission_button).performClick();
        return login;
    }

    private static EditText field(LoginActivity login, int id)
    {
        return (EditText) login.findViewById(id);
    }
}
