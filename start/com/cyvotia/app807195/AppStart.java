/*
 * A JUnit class run by Robolectric. It starts a StubServer on port 18807 serving stubs/server/data
 * before the application exists, then launches MainActivity with a launcher intent and pumps the
 * main looper until the feed list has rows or 30 seconds pass. It then prints the title, the
 * status text and, for each row on screen, its texts and visible icons. Last, it draws the decor
 * view at the w360dp-h640dp configuration into a bitmap and saves it as a PNG.
 */
package com.cyvotia.app807195;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app807195.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app the way its user does, not a test: the stub server on this machine, then (through
 * Robolectric) CyvoTiaApplication and MainActivity as the launcher would. Waits for the home
 * section, prints what the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart
{
    /**
     * Static so the class-level start and stop methods can share it.
     */
    private static StubServer server;

    /** Runs before Robolectric creates the application, so the live config can be fetched. */
    @BeforeClass
    public static void startServer() throws Exception
    {
        // The data folder is a relative path, so it is resolved against the working directory.
        server = new StubServer(18807, new File("stubs/server/data"));
        server.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @Test
    public void start() throws Exception
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.feedview);

        // The loop ends early once the adapter has at least one row; if it never does, the run
        // goes on after 30 s without failing.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (list.getAdapter() == null || list.getAdapter().getCount() == 0))
        {
            // Robolectric does not run main-looper tasks on its own while the test thread sleeps,
            // so each pass runs whatever the loading threads have posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Gives the thumbnails a moment to arrive from the image cache.
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("Title:  " + text(activity.findViewById(R.id.titletext)));
        System.out.println("Status: " + text(activity.findViewById(R.id.slider_text)));
        // getChildCount counts only rows laid out on screen, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            System.out.println("Row " + (i + 1) + ": " + text(row.findViewById(R.id.entryTitle))
                    + " | " + text(row.findViewById(R.id.entryDescription))
                    + " | " + text(row.findViewById(R.id.authorName))
                    + " | " + text(row.findViewById(R.id.pubDate))
                    + (shown(row, R.id.entryAudioIcon) ? " | audio" : "")
                    + (shown(row, R.id.entryMovieIcon) ? " | video" : "")
                    + (shown(row, R.id.entryGeoIcon) ? " | map" : "")
                    + (shown(row, R.id.entryIcon) ? " | thumbnail" : ""));
        }

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative and the target folder must exist, or FileOutputStream throws.
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static String text(View view)
    {
        // A missing view (null) or a view that is not a TextView prints as empty.
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
    }

    private static boolean shown(View row, int id)
    {
        View view = row.findViewById(id);
        // A missing view counts as not shown, and both INVISIBLE and GONE count as hidden.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
