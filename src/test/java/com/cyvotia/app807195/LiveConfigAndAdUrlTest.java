/*
 * Checks how the live configuration loader uses its kept copy and the ad URL builder. A kept copy
 * younger than the maximum life is used without a request, while an older one is downloaded and
 * written again; the server's hit count shows which path ran. The ad URL encodes the sizes,
 * device, app id and name, and a random segment, and the IFRAME display type loads it straight
 * into a WebView.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.cyvotia.app807195.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app807195.ads.adupon.AdUponUrlBuilder;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.config.LiveJSONConfigLoader;
import com.cyvotia.app807195.net.HttpClientDownloader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LiveConfigAndAdUrlTest extends AppTestCase
{
    private static final String CONFIG = "/config/807195-1/config.json";

    @Test
    public void aKeptConfigYoungerThanMaxLifeIsUsedWithoutDownloading() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getFilesDir(), "live_config.json");
        // The kept copy equals the served config but has a different app name, so its use is
        // visible.
        Files.write(kept.toPath(), new JSONObject(served("config/807195-1/config.json")).put("appName", "Kept").toString().getBytes(StandardCharsets.UTF_8));
        int downloads = server.hits(CONFIG);

        assertEquals("Kept", load(app, 60).getAppName());
        assertEquals(downloads, server.hits(CONFIG));

        // Older than max life: downloaded again and kept anew.
        assertTrue(kept.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000));
        assertEquals("CyvoTia Live", load(app, 60).getAppName());
        assertEquals(downloads + 1, server.hits(CONFIG));
        assertEquals("CyvoTia Live", new JSONObject(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8)).getString("appName"));
    }

    @Test
    public void adUponUrlNamesProxyNetworkSiteSizeDeviceAndAppAndIframeTypeLoadsItDirectly() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        String url = new AdUponUrlBuilder().buildUrl(app);
        assertTrue(url, url.matches("http://localhost:18807/mproxy/j/1/1/0/w\\.320/h\\.50/d\\.[^/]+/mmn\\.[^/]+/rn\\.[0-9.E-]+/aid\\.807195/app\\.CyvoTia\\+Live/"));
        // The rn segment holds a random number, so two builds differ.
        assertNotEquals(url, new AdUponUrlBuilder().buildUrl(app));

        // The IFRAME display type makes the factory load the f-path URL directly into the view.
        SystemManager.getInstance().getConfigSystem().getAppConfig().setAdUponDisplayType("IFRAME");
        WebView adView = new WebView(app);
        new AdUponAdViewFactory().triggerAdUpdate(adView, null);
        assertTrue(shadowOf(adView).getLastLoadedUrl().startsWith(HOST + "/mproxy/f/1/1/0/w.320/h.50/"));
    }

    /**
     * The loader and downloader are both initialised before loadConfig; the downloader is
     * destroyed in finally to release its client.
     */
    private static AppConfig load(Application app, long maxLifeMinutes) throws Exception
    {
        LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", HOST, "807195-1");
        loader.init(app);
        HttpClientDownloader downloader = new HttpClientDownloader(app);
        downloader.init(app);
        loader.setDownloader(downloader);
        loader.setMaxLifeMinutes(maxLifeMinutes);
        try
        {
            return loader.loadConfig(app);
        }
        finally
        {
            downloader.destroy(app);
        }
    }
}
