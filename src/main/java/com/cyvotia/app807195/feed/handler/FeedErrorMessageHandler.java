/*
 * Shows a general feed failure. The error text gets the description of the "result" code from the
 * message, and the slider text gets a fixed heading. The progress indicator is swapped for the
 * refresh button, and the error view is opened with the "view" and "section" values from the
 * message.
 */
package com.cyvotia.app807195.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {
	

	public void handleMessage(BaseActivity activity, Message message) {
		TextView txt = (TextView) activity.findViewById(R.id.slider_text);
		TextView error = (TextView) activity.findViewById(R.id.error_text);
		// A missing "result" key reads as 0 through Bundle.getInt.
		int resultCode = message.getData().getInt("result");
		int viewId = message.getData().getInt("view");
		String section = message.getData().getString("section");
		String resultDescription = Result.getResultDescription(activity, resultCode);
		error.setText(resultDescription);
		txt.setText("Aw Snap!");

		View imgRefresh = activity.findViewById(R.id.slider_refresh);
		View imgProgress = activity.findViewById(R.id.slider_progress);
		imgProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
	}

}
