/*
 * Launches EmptyActivity without extras and checks that its test text view shows the app name
 * string.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyvotia.app807195.activity.EmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmptyActivityTest extends AppTestCase
{
    @Test
    public void testScreenShowsTheTestLayout()
    {
        EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        TextView text = (TextView) screen.findViewById(R.id.test_textview);
        assertEquals(screen.getString(R.string.app_name), text.getText().toString());
    }
}
