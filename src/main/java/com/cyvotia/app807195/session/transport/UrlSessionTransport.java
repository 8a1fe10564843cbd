/*
 * Sends a session as an HTTP GET to a configured analytics host. init must run first: it builds
 * the open and download URLs, each carrying the device id, app id, build id and an MD5 request
 * key, or turns sending off. send picks the URL by session type and returns false on a non-200
 * reply, which by the interface tells the caller to queue the session.
 */
package com.cyvotia.app807195.session.transport;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.session.ISessionTransport;
import com.cyvotia.app807195.session.Session;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.HashUtils;
import com.cyvotia.app807195.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {
    private String openUrl;
    private String downloadUrl;

    /**
     * Cleared by init when sessions are disabled or no host is set; send then does nothing and
     * reports success.
     */
    private boolean sendOk = true;

	public void init(Context context) {
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if (!SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) ||
                StringUtils.isNull(appConfig.getCyvotiaHost())) {
            // With sending off the URLs stay null, which send never reads in that state.
            sendOk = false;
        } else {
            // request key is the upper-case MD5 of secret + device id + app id
            final String secret = "YOUR_MD5_SECRET";
            String udid = appConfig.getDeviceID();
            int appid = appConfig.getAppID();
            String buildId = appConfig.getBuildID();
            String cryptoStr = secret + udid + appid;
            // The key is the hex MD5 of the concatenated string, upper-cased.
            String hash = HashUtils.getMd5Hash(cryptoStr).toUpperCase();
            // The URL is host + root path + query, e.g. host h, udid u, app 5, build b gives
            // h/analytics/log_application_new_user?udid=u&app=5&build=b&k=KEY when no root is
            // configured.
            downloadUrl = appConfig.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user") +
                    "?udid=" + udid +
                    "&app=" + appid +
                    "&build=" + buildId +
                    "&k=" + hash;
            openUrl = appConfig.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session") +
                    "?udid=" + udid +
                    "&app=" + appid +
                    "&build=" + buildId +
                    "&k=" + hash;
		}
	}

	public boolean send(Context context, Session session) throws Exception {
		// Stays true when sending is off, so the caller treats the session as sent and does not
		// queue it.
		boolean result = true;
		if(sendOk) {
			DefaultHttpClient httpclient = null;
			try {
				httpclient = new DefaultHttpClient();
				String url = openUrl;

                // Only DOWNLOAD uses the download URL; every other type goes to the open URL.
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                    default:
                        url = openUrl;
                        break;
                }
				LogSystem.getLogger().info("Calling session api [" + url  + "]");
                HttpGet httpget = new HttpGet(url);
				// Network errors are not caught here; they reach the caller after the finally
				// block runs.
				HttpResponse response = httpclient.execute(httpget);
				Integer statusCode = response.getStatusLine().getStatusCode();
				if(statusCode != HttpStatus.SC_OK) {
					LogSystem.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
					result = false;
				}
			} finally {
				// Shutting down the connection manager frees the per-call client's connections
				// whether or not the request succeeded.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
