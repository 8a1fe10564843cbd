/*
 * Wires crash reporting and usage analytics into the app lifecycle. Creation loads the Flurry id
 * and initializes Crittercism with keys and app metadata from config. onStart opens a Flurry
 * session and logs a SESSION event, and onStop closes it. validSession marks the span between
 * those two calls, and error reports go out only inside that span and only while flurry.enabled is
 * on.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

	private static final AnalyticsSystem instance = new AnalyticsSystem();

	public static final AnalyticsSystem getInstance() {
		return instance;
	}

	private String flurryId = null;
	private boolean validSession = false;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		getFlurryId(); // Load the Flurry id from config
		initCrittercism(context);
		return true;
	}
	
	protected void initCrittercism(Context context) {
		String id = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.id");

		String key = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.key");

		String secret = SystemManager.getInstance().getConfigSystem()
				.getSysConfig().getProperty("crittercism.secret");
		
		Crittercism.init(context.getApplicationContext(), id, key, secret);

		try {
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem()
					.getAppConfig();

			int appId = appConfig.getAppID();

			// Metadata is attached only for a positive app id. Any failure while building it goes
			// to ErrorHandler rather than aborting creation.
			if (appId > 0) {
				JSONObject params = new JSONObject();
				
				params.put("APP_ID", String.valueOf(appId));
				params.put("BUILD_ID", appConfig.getBuildID());
				params.put("USER_ID", appConfig.getUser());
				params.put("Display name", appConfig.getAppName());			
				params.put("Revision", appConfig.getVersion());
	
				Crittercism.setMetadata(params);
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
			
	}

	public final void reportError(Throwable e) {
		if (isEnabled() && validSession) {
			String id = e.getMessage();
			// A null message falls back to the exception's simple class name, for example
			// NullPointerException.
			id = id == null ? e.getClass().getSimpleName() : id;
			FlurryAgent.onError(id, ErrorUtils.stackTraceToString(e, 255),
					e.getClass().getSimpleName());
		}
	}
	
	public void recordAppSession() {
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		int appId = appConfig.getAppID();

		// Uses the same positive-id rule and keys as the Crittercism metadata, so both services
		// see matching fields.
		if (appId > 0) {
			Map<String, String> params = new HashMap<String, String>();

			params.put("APP_ID", String.valueOf(appId));
			params.put("BUILD_ID", appConfig.getBuildID());
			params.put("USER_ID", appConfig.getUser());	
			params.put("Display name", appConfig.getAppName());			
			params.put("Revision", appConfig.getVersion());

			FlurryAgent.logEvent("SESSION", params);
		}
	}

	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);

		if (isEnabled()) {
			LogSystem.getLogger().info("Flurry start session");
			// 10 * 1000 = 10,000 ms, passed to Flurry's session-continuation setting.
			FlurryAgent.setContinueSessionMillis(10 * 1000);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			// Set last, so reportError and onStop act only after a session has actually been
			// started.
			validSession = true;
		}
	}

	@Override
	public void onStop(Context context) throws Exception {
		super.onStop(context);
		
		// Guarded by validSession, so a stop without a matching start does not end a session.
		if (isEnabled() && validSession) {
			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			validSession = false;
		}
	}

	// Application specific, read from the system config
	private final String getFlurryId() {
		// Cached only once the value is non-null, so a missing property is read again on every
		// call.
		if (flurryId == null) {
			flurryId = SystemManager.getInstance().getConfigSystem()
					.getSysConfig().getProperty("flurry.id");
		}

		return flurryId;
	}

	// Application specific!
	private final boolean isEnabled() {
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem()
				.getSysConfig();
		// A null system config, as before ConfigSystem is created or after it is destroyed, turns
		// analytics off. A missing key counts as on.
		return sysConfig != null ? sysConfig.getBooleanProperty(
				"flurry.enabled", true) : false;
	}
}
