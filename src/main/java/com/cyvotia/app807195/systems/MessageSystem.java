/*
 * Routes messages for the main UI thread to handlers chosen by the message's what code. doOnCreate
 * builds one feed adapter and one album adapter, each with its own load callback, and registers
 * handlers that share those adapters under fixed integer codes. handleMessage looks up msg.what
 * and passes the current activity and message to the matching handler. Before doOnCreate has run,
 * or for a code with no entry, handleMessage returns false.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.album.AlbumAdapter;
import com.cyvotia.app807195.album.callback.AlbumLoadCallBack;
import com.cyvotia.app807195.feed.FeedAdapter;
import com.cyvotia.app807195.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app807195.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app807195.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app807195.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app807195.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app807195.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app807195.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * Handle messages that associate with the main UI thread.
 */
public class MessageSystem extends BaseSystem {
	private Map<Integer, IMessageHandler> handlers;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// Each create builds a new map, so handlers from an earlier create are dropped rather than
		// merged.
		this.handlers = new TreeMap<Integer, IMessageHandler>();

		// create the thumbnail loader
		ThumbnailLoadCallBack thumbnailCallback = new ThumbnailLoadCallBack(context);

		AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(context);

		// Each adapter is shared by its load handler and its refresh handler, so a refresh acts on
		// the same adapter that the load filled.
		FeedAdapter feed = new FeedAdapter(context, thumbnailCallback);
		AlbumAdapter albums = new AlbumAdapter(context, albumCallback);

		// message codes mapped to their handlers
		handlers.put(10001, new FeedLoadMessageHandler(context, feed, R.id.feedview));
		handlers.put(10003, new FeedLoadMessageHandler(context, albums, R.id.albumview));
		handlers.put(10004, new FeedListRefreshHandler(feed));
		handlers.put(10005, new FeedListRefreshHandler(albums));
		handlers.put(10006, new FeedErrorMessageHandler());
		handlers.put(10007, new FeedReloadErrorMessageHandler());
		handlers.put(10008, new FeedConnectionErrorMessageHandler());

		return true;
	}

	/**
	 * Handle a message from a handler.
	 * 
	 * @param activity
	 *            the activity running
	 * @param msg
	 *            the message
	 * @return <code>true</code> if the message was handled, <code>false</code> otherwise
	 */
	public final boolean handleMessage(BaseActivity activity, Message msg) {
		if (null != handlers) {
			// msg.what is autoboxed for the lookup; a code with no entry, such as 10002, gives
			// null.
			IMessageHandler handler = handlers.get(msg.what);
			if (null != handler) {
				handler.handleMessage(activity, msg);
				// True only means a handler was found and called, not that it succeeded.
				return true;
			}
		}
		return false;
	}

}
