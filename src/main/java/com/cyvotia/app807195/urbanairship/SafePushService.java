/*
 * Starts the push service only when configuration yields an Urban Airship key and secret. On start
 * it initializes the config system, reads both values, and returns early if either is empty.
 * Exceptions from config loading, from the start itself and from destroy are logged as warnings
 * rather than thrown.
 */
package com.cyvotia.app807195.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {

	@Override
	public void onStart(Intent intent, int startId) {
		String key = null;
		String secret = null;

		try {
			// Runs before getAppConfig, with this service as argument. Any failure here leaves key
			// and secret null, so the check below skips the start.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

			key = appConfig.getUrbanAirshipKey();
			secret = appConfig.getUrbanAirshipSecret();
		} catch (Exception e) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}

		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(secret)) {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
			return;
		}

		try {
			super.onStart(intent, startId);
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}
}
