/*
 * Handles a failed reload by swapping the progress indicator back to the refresh button. It then
 * shows an error dialog whose text is the "text" value of the message, which
 * FeedLoadCallBack.onError fills with the result description.
 */
package com.cyvotia.app807195.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.message.IMessageHandler;
import com.cyvotia.app807195.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {
	

	public void handleMessage(BaseActivity activity, Message message) {
		View imgRefresh = activity.findViewById(R.id.slider_refresh);
		View imgProgress = activity.findViewById(R.id.slider_progress);
		imgProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		String msg = message.getData().getString("text");
		DialogUtils.errorDialog(activity, msg);
	}

}
