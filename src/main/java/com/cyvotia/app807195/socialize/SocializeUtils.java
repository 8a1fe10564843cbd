/*
 * Sets up the Socialize library from the app config and forwards activity lifecycle calls to it.
 * init writes a private socialize.properties file with the consumer key, secret and optional
 * Facebook app id when the file is missing, then sets the same credentials and CyvoTiaEntityLoader
 * on the Socialize pre-init config. Each lifecycle wrapper runs init before the matching Socialize
 * call, so the config is in place first. insertActionBar attaches a Socialize action bar for one
 * feed entry, or falls back to inflating the given layout.
 */
package com.cyvotia.app807195.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {

    /**
     * init does its work only while this is false.
     */
    static boolean initialized = false;

    public static void init(Activity context) {
        if (!initialized) {
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            // Nothing is written or configured when there is no app config or Socialize is
            // disabled.
            if (appConfig != null && appConfig.isSocializeEnabled()) {
                // The properties file is written only when socialize.properties does not exist
                // yet; the pre-init config is set in every process.
                File file = context.getFileStreamPath("socialize.properties");
                if (!file.exists()) {
                    Properties props = new Properties();
                    props.put("socialize.consumer.key", appConfig.getSocializeConsumerKey());
                    props.put("socialize.consumer.secret", appConfig.getSocializeConsumerSecret());
                    // The Facebook id goes into the file only when it is non-empty.
                    if(!StringUtils.isEmpty(appConfig.getFacebookAppId())) {
                        props.put("facebook.app.id", appConfig.getFacebookAppId());    
                    }

                    FileOutputStream out = null;
                    try {
                        out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
                        props.store(out, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                //
                // programatically set the socialize credentials

                String socializeConsumerKey = appConfig.getSocializeConsumerKey();
                String socializeConsumerSecret = appConfig.getSocializeConsumerSecret();
                String fbId = appConfig.getFacebookAppId();

                SocializeConfig preInitConfig = ConfigUtils.getPreInitConfig();
                // Registers CyvoTiaEntityLoader, so Socialize opens entities through it.
                preInitConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
                preInitConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
                // Unlike the file, the Facebook id is set here even when it is empty or null.
                preInitConfig.setFacebookAppId(fbId);
            }
        }
    }

    public static void onCreate(Activity context, Bundle savedInstanceState) {
        // init runs before Socialize.onCreate so the credentials and entity loader are set when
        // Socialize starts.
        init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context) {
        init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context) {
        init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context) {
        init(context);
        Socialize.onDestroy(context);
    }

    /**
     * feedUrl goes into the entity metadata, which CyvoTiaEntityLoader later reads back as the
     * feed URL.
     */
    public View insertActionBar(Activity parent, int parentId, String feedUrl, String entryUrl, String entryName) {
        // Any exception in building the bar, including a null app config, is printed and leads to
        // the fallback view.
        try {
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            if (appConfig.isSocializeEnabled()) {

                // The entry URL is the entity key, the same value CyvoTiaEntityLoader looks up as
                // the entry.
                Entity entity = Entity.newInstance(entryUrl, entryName);
                entity.setMetaData(feedUrl);

                ActionBarOptions options = new ActionBarOptions();
                options.setAddScrollView(false);

                // A null listener is passed, so no action bar events are reported back here.
                return ActionBarUtils.showActionBar(parent, parentId, entity, options, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If there are issues, just show this.
        LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(parentId, null);

    }
}
