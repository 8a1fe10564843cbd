/*
 * Shows a one-button error alert over the given activity, with the button caption taken from the
 * app's string resources.
 */
package com.cyvotia.app807195.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyvotia.app807195.R;

public final class DialogUtils {

	/**
	 * Shows the message at once in a dialog whose single button only dismisses it.
	 */
	public static final void errorDialog(Activity activity, String message) {
		// show() builds and displays the dialog at once, so call this on the main thread.
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(activity.getString(R.string.outcome_dialog_single_button_caption),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
			.show();
	}
}
