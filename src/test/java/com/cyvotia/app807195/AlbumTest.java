/*
 * Robolectric tests of the photos section. Choosing it fills a thumbnail grid from the stub feed.
 * A tap starts AlbumImageActivity with the image URL, an id and the caption, and that screen flips
 * to the loaded image, or to an error child when the image can't be fetched. Loading happens off
 * the main thread, so the tests poll with waitFor.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app807195.activity.AlbumImageActivity;
import com.cyvotia.app807195.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlbumTest extends AppTestCase
{
    @Test
    public void photosSectionShowsThumbnailsAndATapOpensTheFullImageWithItsCaption() throws Exception
    {
        MainActivity main = startMain();
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
        // Row 1 of the section list is taken to be the photos section; the test then waits for the
        // stub feed's 3 entries.
        GridView grid = (GridView) main.findViewById(R.id.albumview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // The view system's flipper must show the grid, which proves the section actually switched
        // rather than just loading.
        assertSame(grid, SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView());

        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), open.getComponent().getClassName());
        // The extras come from the first grid entry in the stub data: its image URL, an id under
        // feed_url, and its caption.
        assertEquals(HOST + "/images/photo3.png", open.getStringExtra("url"));
        assertEquals("cyvotia-photo-3", open.getStringExtra("feed_url"));
        assertEquals("Evening light on the river", open.getStringExtra("caption"));

        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, open).setup().get();
        ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        // Child 0 is the loading state. The test waits until the flipper leaves it and then
        // expects child 1, the image.
        waitFor(() -> flipper.getDisplayedChild() != 0);
        assertEquals(1, flipper.getDisplayedChild());
        assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
        assertEquals("Evening light on the river", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
        // Socialize is off in the config: the layout is the whole content, with no bar above it.
        assertSame(flipper, ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void anImageThatCannotLoadShowsTheErrorChild() throws Exception
    {
        startMain();
        // The intent is built by hand with a URL the stub server has no file for; startMain runs
        // first only so the app's systems exist.
        Intent open = new Intent().putExtra("url", HOST + "/images/missing.png")
                .putExtra("feed_url", PHOTOS).putExtra("caption", "Gone");
        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, open).setup().get();
        ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        waitFor(() -> flipper.getDisplayedChild() != 0);
        // Child 2 is the error child shown after a failed load.
        assertEquals(2, flipper.getDisplayedChild());
    }
}
