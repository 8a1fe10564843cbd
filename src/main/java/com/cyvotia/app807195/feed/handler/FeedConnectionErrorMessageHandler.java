/*
 * Shows the no-connection state after a feed load fails for lack of network. It writes one fixed
 * message into both the slider text and the error text, and swaps the progress indicator for the
 * refresh button. It then switches to the error view, passing the list view id and section read
 * from the message.
 */
package com.cyvotia.app807195.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {
	
	public void handleMessage(BaseActivity activity, Message message) {
		TextView txt = (TextView) activity.findViewById(R.id.slider_text);
		TextView error = (TextView) activity.findViewById(R.id.error_text);
		int viewId = message.getData().getInt("view");
		String section = message.getData().getString("section");
		String resultDescription = "No Internet Connection";
		error.setText(resultDescription);
		txt.setText(resultDescription);

		View imgRefresh = activity.findViewById(R.id.slider_refresh);
		View imgProgress = activity.findViewById(R.id.slider_progress);
		imgProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
	}

}
