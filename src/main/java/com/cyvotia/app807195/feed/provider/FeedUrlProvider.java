/*
 * Feed provider for plain URLs, downloading into app storage under a file named by the URL's MD5
 * hash and reporting that the file should be removed after download.
 */
package com.cyvotia.app807195.feed.provider;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.feed.FeedReader;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.provider.SimpleUrlProvidable;
import com.cyvotia.app807195.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

	public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
		super(reader,downloader);
	}
	
	@Override
	public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable u) {		
		String path = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
		// The hash gives a filename-safe name that is the same for each request of a given URL, so
		// repeated downloads of one feed write to the same path.
		String md5 = HashUtils.getMd5Hash(u.getUrl());
		// The system file separator joins the directory and hash, matching the platform's path
		// format.
		return new File(path + System.getProperty("file.separator") + md5);
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return true;
	}

}
