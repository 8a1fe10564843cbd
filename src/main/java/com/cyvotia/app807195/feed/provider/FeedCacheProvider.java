/*
 * Feed provider for cached feed references, downloading into the file each reference names and
 * reporting false for removal after download, so that file stays on disk.
 */
package com.cyvotia.app807195.feed.provider;

import android.content.Context;

import com.cyvotia.app807195.feed.FeedReader;
import com.cyvotia.app807195.feed.cache.CacheFeedRef;
import com.cyvotia.app807195.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

	public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
		super(reader,downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, CacheFeedRef u) {
		// The target path comes from the reference itself rather than being derived from the URL.
		return u.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}

}
