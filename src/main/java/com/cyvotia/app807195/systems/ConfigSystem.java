/*
 * Loads the two configurations the other systems read: the singleton system config and the app
 * config. The app config is read first from the bundled config.json asset. When
 * config.live.enabled is on (default true), a live loader then uses the local host and build id
 * and replaces the local result.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.config.AssetJSONConfigLoader;
import com.cyvotia.app807195.config.LiveJSONConfigLoader;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.net.FallbackDownloader;
import com.cyvotia.app807195.net.HttpClientDownloader;
import com.cyvotia.app807195.net.URLDownloader;

public class ConfigSystem extends BaseSystem
{
    private FallbackDownloader downloader;
    private AppConfig appConfig;
    private SystemConfig sysConfig;

    @Override 
    protected synchronized boolean doOnCreate (Context context)
        throws Exception
    {
      // Skipped when both configs are already present. doOnDestroy nulls them, so a later create
      // reloads.
      if (null == appConfig || null == sysConfig)
      {
        sysConfig = SystemConfig.getInstance (); 

        sysConfig.init (context);
        
        AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader ("config.json");
        appConfig = localLoader.loadConfig (context);

        if (sysConfig.getBooleanProperty ("config.live.enabled", true))
        {
          String host = appConfig.getCyvotiaHost ();
          String buildID = appConfig.getBuildID ();

          LiveJSONConfigLoader loader = new LiveJSONConfigLoader ("config.json", host, buildID);
          loader.init (context);

          downloader = new FallbackDownloader (new HttpClientDownloader (context), new
              URLDownloader (context));

          downloader.init (context);

          loader.setDownloader (downloader);
          // Set to -1 when config.max.life is unset.
          loader.setMaxLifeMinutes (sysConfig.getLongProperty ("config.max.life", -1));
          appConfig = loader.loadConfig (context);
        }
      }

      return true;
    }

    @Override
    protected void doOnDestroy (Context context)
        throws Exception
    {
      // After this, getAppConfig and getSysConfig return null until the next create.
      sysConfig = null;
      appConfig = null;

      // The downloader is only assigned when the live path ran.
      if (null != downloader)
        downloader.destroy (context);
    } 

    public final AppConfig getAppConfig ()
    {
      return appConfig;
    }

    public final SystemConfig getSysConfig ()
    {
      return sysConfig;
    }
}
