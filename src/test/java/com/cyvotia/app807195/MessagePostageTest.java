/*
 * Exercises MessagePostageActivity. The send button is enabled only for non-blank text, and a
 * successful post reaches the server and empties the editor. A path the server rejects gives the
 * server-error notice, while a closed port gives the network-error notice. outcome() reads the
 * message of the latest alert dialog and is also used by LoginTest to wait for result dialogs.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app807195.messagepostage.MessagePostageActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessagePostageTest extends AppTestCase
{
    @Test
    public void typedTextIsPostedToTheSectionUrl() throws Exception
    {
        MessagePostageActivity activity = open(HOST + "/messages");
        EditText text = (EditText) activity.findViewById(R.id.message_postage_activity_text_editor);
        Button send = (Button) activity.findViewById(R.id.message_postage_activity_submission_button);

        // An empty editor at the start leaves the button disabled, and so does text of only
        // spaces.
        assertFalse(send.isEnabled());
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("See you at the harbour");
        assertTrue(send.isEnabled());

        send.performClick();
        waitFor(() -> outcome().equals(activity.getString(R.string.message_postage_activity_success_notification)));
        // The server received exactly the typed text, as one message.
        assertEquals(Collections.singletonList("See you at the harbour"), server.messages());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void aRejectedPostShowsTheServerErrorAndAnUnreachableHostTheNetworkError() throws Exception
    {
        // /nowhere is a path the server does not accept, which gives the server notice rather than
        // the network one.
        MessagePostageActivity rejected = post(HOST + "/nowhere");
        waitFor(() -> outcome().equals(rejected.getString(R.string.message_postage_activity_server_error_notification)));

        // Nothing listens on this port, so the connection fails and the network notice shows.
        MessagePostageActivity unreachable = post(LoginTest.closedPortUrl("/messages"));
        waitFor(() -> outcome().equals(unreachable.getString(R.string.message_postage_activity_network_error_notification)));
        // Neither failing post left a message on the server.
        assertTrue(server.messages().isEmpty());
    }

    private static MessagePostageActivity open(String url)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class).putExtra(UiExtra.URL, url);
        return Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
    }

    private static MessagePostageActivity post(String url)
    {
        MessagePostageActivity activity = open(url);
        ((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).setText("Hello");
        activity.findViewById(R.id.message_postage_activity_submission_button).performClick();
        return activity;
    }

    /** The message of the latest alert dialog; the progress dialog counts too, so waits name the outcome. */
    static String outcome()
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog, or a dialog without a message, gives "", so wait conditions compare against a
        // string and never meet null.
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }
}
