/*
 * Base for feed providers, turning a downloaded stream into a Feed with the injected FeedReader
 * and storing it in a FeedProviderResult. Subclasses decide only where the download is written and
 * whether that file is removed afterward.
 */
package com.cyvotia.app807195.feed.provider;

import android.content.Context;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.feed.FeedReader;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.provider.IProvidable;
import com.cyvotia.app807195.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider <P extends IProvidable>  extends UrlDataProvider<Feed,P,FeedProviderResult> {
	private FeedReader reader;
	
	public FeedProvider(FeedReader reader, IDownloader downloader) {
		super(downloader);
		this.reader = reader;
	}
	
	@Override
	public void loadFromStream(Context context, FeedProviderResult result,
			P u, InputStream inputStream) throws Exception {
		
		// The reader gets the source URL along with the stream. A parse failure throws before
		// either setter runs, so the result is neither filled nor marked successful.
		Feed f = reader.read(u.getUrl(), inputStream);
		
		result.setData(f);
		result.setResult(Result.RESULT_SUCCESS);
	}

	@Override
	public FeedProviderResult createResult() {
		// Each request gets a fresh result whose feed stays null until loadFromStream fills it.
		return new FeedProviderResult();
	}
	
	public FeedReader getReader() {
		return reader;
	}
}
