/*
 * Shared base for the app's Robolectric tests. A stub HTTP server on port 18807 serves files from
 * a temporary directory, refilled from stubs/server/data before the class and after every test, so
 * edits made through serve or liveConfig never carry over. Subclasses edit the config with
 * liveConfig before launching, start MainActivity with startMain, and use waitFor to let loader
 * threads and the main looper finish. Teardown destroys the ORM, config and manager systems in
 * that order, so each test gets a new SystemManager.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvotia.app807195.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs on the port the bundled config names, serving a
 * fresh copy of stubs/server/data for every test; after each test the app's systems are torn down
 * as MainActivity.onDestroy does, so the next test starts from a new SystemManager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    /**
     * Must match the port restartServer passes to StubServer.
     */
    protected static final String HOST = "http://localhost:18807";
    protected static final String NEWS = HOST + "/feeds/news.xml";
    protected static final String PHOTOS = HOST + "/feeds/photos.xml";
    /**
     * This path is relative, so tests must run with the module directory as the working directory.
     */
    private static final Path SOURCE = new File("stubs/server/data").toPath();

    protected static StubServer server;
    protected static Path data;

    /** Runs before Robolectric creates CyvoTiaApplication, which fetches the live config. */
    @BeforeClass
    public static void startServer() throws Exception
    {
        // A new temporary directory for each test class, which copyData fills.
        data = Files.createTempDirectory("stub-data");
        copyData();
        restartServer();
    }

    /** Starts the stub server again after a test stopped it. */
    protected static void restartServer() throws Exception
    {
        server = new StubServer(18807, data.toFile());
        server.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @After
    public void tearDownSystems() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().getORMSystem().onDestroy(app);
        SystemManager.getInstance().getConfigSystem().onDestroy(app);
        SystemManager.getInstance().onDestroy(app);
        // Refilling after teardown undoes any serve or liveConfig edit the test made.
        copyData();
    }

    private static void copyData() throws Exception
    {
        try (Stream<Path> old = Files.walk(data))
        {
            // Reverse order puts files before their directories, so each directory is empty when
            // it is deleted. The data root itself is kept.
            old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(data)).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> files = Files.walk(SOURCE))
        {
            // Files.walk yields a directory before its contents, so createDirectories always runs
            // before files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator)
            {
                // For example, stubs/server/data/feeds/news.xml maps to feeds/news.xml under data.
                Path target = data.resolve(SOURCE.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Replaces a file the stub server serves, e.g. "feeds/news.xml". */
    protected static void serve(String path, String content) throws Exception
    {
        // Overwrites the whole file; its parent directory must already exist.
        Files.write(data.resolve(path), content.getBytes(StandardCharsets.UTF_8));
    }

    protected static String served(String path) throws Exception
    {
        return new String(Files.readAllBytes(data.resolve(path)), StandardCharsets.UTF_8);
    }

    /**
     * Edits the live config the stub server hands out and drops the loaded one, so the next
     * SystemManager.onCreate (MainActivity's) loads the edited config.
     */
    protected static void liveConfig(UnaryOperator<JSONObject> edit) throws Exception
    {
        String path = "config/807195-1/config.json";
        serve(path, edit.apply(new JSONObject(served(path))).toString());
        // Dropping the loaded config is what makes the edit take effect on the next start, not
        // only after the next teardown.
        SystemManager.getInstance().getConfigSystem().onDestroy(RuntimeEnvironment.getApplication());
    }

    protected static MainActivity startMain()
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is on screen when returned.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // The deadline is wall-clock time. Each round checks the condition, fails once 20 s have
        // passed, drains the main looper, then sleeps 20 ms so background threads can post their
        // results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds, so callbacks it queued also run before the
        // caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
