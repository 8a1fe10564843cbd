/*
 * Loads the app config through a chain of fallbacks: a fresh kept copy, then a download, then the
 * last kept copy of any age, then the bundled asset. Every source is parsed by
 * AssetJSONConfigLoader.parse. A downloaded body is written to the kept file only after it parses,
 * so that file always holds bytes that parsed when they were saved. The liveFile and downloader
 * fields are shared by all calls. When init or setDownloader was skipped, loadConfig fails with a
 * NullPointerException.
 */
package com.cyvotia.app807195.config;

import android.content.Context;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.JSONUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the app config from host + "/config/" + buildID + "/" + name. The last copy that
 * parsed is kept in the app's files as "live_" + name. Call init, setDownloader and
 * setMaxLifeMinutes before loadConfig.
 */
public class LiveJSONConfigLoader {

	private final String name;
	private final String host;
	private final String buildID;

	private IDownloader downloader;
	/**
	 * -1 downloads on every load; otherwise a kept copy younger than this is used as is.
	 */
	private long maxLifeMinutes = -1;
	private File liveFile;

	public LiveJSONConfigLoader(String name, String host, String buildID) {
		this.name = name;
		this.host = host;
		this.buildID = buildID;
	}

	public void init(Context context) {
		liveFile = new File(context.getFilesDir(), "live_" + name);
	}

	public void setDownloader(IDownloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	/**
	 * Never returns null: when the download fails or does not parse, the kept copy is returned,
	 * else the bundled asset of the same name. Throws only if that asset cannot be loaded.
	 */
	public AppConfig loadConfig(Context context) throws Exception {
		// Freshness is judged by the file's last-modified time. With maxLifeMinutes = 30 the limit
		// is 30 * 60 * 1000 = 1,800,000 ms, so a copy saved 20 minutes ago is returned with no
		// network call.
		if (maxLifeMinutes >= 0 && liveFile.exists()
				&& System.currentTimeMillis() - liveFile.lastModified() < maxLifeMinutes * 60 * 1000) {
			// A fresh copy that no longer parses does not fail the load; it falls through to the
			// download.
			AppConfig kept = loadLiveFile(context);
			if (kept != null) {
				return kept;
			}
		}

		String url = host + "/config/" + buildID + "/" + name;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The body is buffered in memory, so nothing reaches the kept file until the whole
		// response has parsed.
		int result = downloader.get(url, out, null);

		// Only the bits under Result.MASK are compared, so other bits set in the returned code do
		// not hide a success.
		if ((result & Result.MASK) == Result.SUCCESS) {
			byte[] data = out.toByteArray();
			AppConfig config = null;
			try {
				config = AssetJSONConfigLoader.parse(context, JSONUtils.read(new ByteArrayInputStream(data)));
			} catch (Exception e) {
				ErrorHandler.logSimpleException("Downloaded config from [" + url + "] did not parse", e);
			}

			if (config != null) {
				saveLiveFile(data);
				return config;
			}
		} else {
			LogSystem.getLogger().warn("Config download from [" + url + "] failed with [" + Result.decode(result) + "]");
		}

		// Reached after a failed or unparsable download. The kept copy is used here whatever its
		// age, even past maxLifeMinutes.
		AppConfig kept = loadLiveFile(context);
		if (kept != null) {
			return kept;
		}

		return new AssetJSONConfigLoader(name).loadConfig(context);
	}

	/**
	 * Returns null when there is no kept copy or it does not parse.
	 */
	private AppConfig loadLiveFile(Context context) {
		if (!liveFile.exists()) {
			return null;
		}

		InputStream in = null;
		try {
			in = new FileInputStream(liveFile);
			return AssetJSONConfigLoader.parse(context, JSONUtils.read(in));
		} catch (Exception e) {
			ErrorHandler.logSimpleException("Kept config [" + liveFile + "] did not parse", e);
			return null;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { ErrorHandler.logException(e); }
			}
		}
	}

	/**
	 * A failed write is only logged; the config just downloaded is still used.
	 */
	private void saveLiveFile(byte[] data) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(liveFile);
			out.write(data);
		} catch (IOException e) {
			ErrorHandler.logException(e);
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) { ErrorHandler.logException(e); }
			}
		}
	}
}
