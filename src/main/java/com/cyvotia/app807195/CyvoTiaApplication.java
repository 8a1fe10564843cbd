/*
 * At app start, creates only the config system and reads the Urban Airship key and secret from its
 * AppConfig. When both are present, it sets production options and starts Airship, then turns push
 * on and logs the push id. If either is missing, it logs a warning and skips push setup. Any
 * exception is printed and swallowed, so app start goes on without push.
 */
package com.cyvotia.app807195;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // This must run before getAppConfig, because the key and secret come from the config
            // system; SystemManager.onCreate is not called here.
            SystemManager.getInstance().getConfigSystem().onCreate(this);
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            String key = config.getUrbanAirshipKey();
            String secret = config.getUrbanAirshipSecret();
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(secret)) {
                Log.w("CyvoTia", "No key or secret found to Urban Airship config");
                return;
            }

            AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
            // Every option field is set before takeOff, which receives them all at once.
            options.transport = "helium";
            options.productionAppKey = key;
            options.productionAppSecret = secret;
            options.iapEnabled = false;
            options.inProduction = true;

            UAirship.takeOff(this, options);

            //Enable push
            PushManager.enablePush();

            PushPreferences prefs = PushManager.shared().getPreferences();
            Log.i("CyvoTia", "UA App ID: " + prefs.getPushId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
