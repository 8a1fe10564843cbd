/*
 * Static helpers used before network work and when judging responses, plus a factory for an Apache
 * HttpClient whose https scheme skips certificate and host name checks. None of them keeps state;
 * each reads the platform service or setting again on every call.
 */
package com.cyvotia.app807195.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ConnectionUtils {

	/**
	 * True only when there is an active network and it is connected.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(Context context) {
		// A missing setting defaults to 0 and so reads as off; any nonzero value counts as on.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Any 2xx status counts as success.
	 */
	public static final boolean verifyRawResponseSuccess(int status) {
		// For example, 204 passes while 199 and 300 fail, so 3xx redirects do not count as
		// success.
		return status >= 200 && status < 300;
	}

	/**
	 * A client whose https scheme trusts every certificate and accepts any host name.
	 * The SSLSocketFactory used is the one android-all ships (it shadows HttpClient 4.5's on the
	 * class path and in the Robolectric sandbox), so it is built from a trust-all SSLContext rather
	 * than a TrustStrategy, which only HttpClient 4.5's class accepts.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		// Both check methods return without throwing, which is what makes every chain accepted. An
		// empty issuer array is returned rather than null.
		TrustManager trustAll = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};

		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom take the provider defaults; only the trust
			// manager is custom.
			sslContext.init(null, new TrustManager[] { trustAll }, null);
		} catch (GeneralSecurityException e) {
			// GeneralSecurityException is checked, so it is rethrown unchecked and callers have
			// nothing to declare.
			throw new IllegalStateException(e);
		}

		SSLSocketFactory sslFactory = new SSLSocketFactory(sslContext.getSocketFactory());
		sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

		DefaultHttpClient client = new DefaultHttpClient();
		// The default registry already has http; this replaces its https scheme.
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sslFactory, 443));
		return client;
	}
}
