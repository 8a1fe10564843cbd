/*
 * Reports the outcome of a feed load to an activity by posting Android Messages to the activity's
 * message handler rather than touching views directly. onCompleteImmediate picks a message code
 * from the result code and packs the url, section and view ids into a Bundle. On success it then
 * posts a second, status-text message. onError posts the configured error code with a description
 * of the result. The Bundle keys are the contract with the feed handlers, which read "url",
 * "view", "section_view", "section", "result" and "text".
 */
package com.cyvotia.app807195.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {
	/**
	 * Starts false and is only ever set to true, so once cancel is called the callback stays
	 * cancelled for good.
	 */
	private boolean cancelled = false;
	private String url;
	private String section;
	private int listViewId;
	private int sectionViewId;
	private int errorMessage;
	private int loadedMessage;
	private BaseActivity source;
	private boolean recordHistory;

	public FeedLoadCallBack(BaseActivity source, String url, String section,
			int listViewId, int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory) {
		this.source		 	= source;
		this.section		= section;
		this.url			= url;
		this.listViewId		= listViewId;
		this.sectionViewId	= sectionViewId;
		this.loadedMessage	= loadedMessage;
		this.errorMessage	= errorMessage;
		this.recordHistory 	= recordHistory;
	}

	public final void cancel() {
		cancelled = true;
	}

	public void onCompleteImmediate(Feed feed, Integer resultCode) {
		if (!cancelled) {
			// Failure message by default, connection error message for the no-network result
			int msg = 10006;
			if (resultCode == Result.RESULT_FAIL_NO_CONNECTION) msg = 10008;
			// This test needs bit 0x01000000 set and bit 0x10000000 clear; any other
			// combination takes the failure branch.
			if ((resultCode & Result.MASK) == Result.SUCCESS){ //Indicator of success
			    msg = loadedMessage;
			} else {
				LogSystem.getLogger().warn("Feed load failed with error ["+Result.decode(resultCode)+"]");
				// Only failures touch the history system; a successful load leaves the history as
				// it is.
				if (recordHistory) {
					SystemManager.getInstance().getHistorySystem().popPrevious();
				}
			}

			Bundle data = new Bundle();
			data.putString("url", url);
			data.putString("section", section);
			data.putInt("view", listViewId);
			data.putInt("section_view", sectionViewId);
			// The raw result code travels with the message so a handler can turn it into a
			// description later.
			data.putInt("result", resultCode);
			Message message = new Message();
			message.setData(data);
			message.what = msg;
			source.getMessageHandler().sendMessage(message);
			// The status message goes out after the load message. Its text is the section name, or
			// the feed title when the section is empty.
			if ((resultCode & Result.MASK) == Result.SUCCESS) {
				Bundle messageData = new Bundle();
				String text = getFeedTitleText(feed);
				messageData.putString("text", text);
				Message statusMessage = new Message();
				statusMessage.setData(messageData);
				// Status text update
				statusMessage.what = 10099;
				source.getMessageHandler().sendMessage(statusMessage);
			}
		}
	}

	public void onCompleteUI(Feed feed, Integer resultCode) {
	}

	public void onMessage(String string) {
		if (!cancelled) {
			Bundle data = new Bundle();
			data.putString("text", string);
			Message message = new Message();
    		message.setData(data);
    		// Status text update
    		message.what = 10099;
    		source.getMessageHandler().sendMessage(message);
		}
	}

	public void onError(Exception e, Integer resultCode) {
		// onMessage checks the cancelled flag, but the error message built below is posted whether
		// or not the callback was cancelled.
		onMessage("Error");
		ErrorHandler.handleException(e);
		Message msg = new Message();
		msg.what = errorMessage;
		Bundle data = new Bundle();
		data.putString("text", Result.getResultDescription(source, resultCode));
		data.putInt("result", resultCode);
		// FeedErrorMessageHandler keeps "view" and "section" on the error page for its button.
		data.putInt("view", listViewId);
		data.putString("section", section);
		msg.setData(data);
		source.getMessageHandler().sendMessage(msg);
	}

	/**
	 * A non-empty section wins, so section "Sports" gives "Sports". A null or empty section falls
	 * back to feed.getTitle().
	 */
	private String getFeedTitleText(Feed feed) {
		String text;
		if (!StringUtils.isEmpty(section)) {
			text = section;
		} else {
			text = feed.getTitle();
		}
		return text;
	}


}
