/*
 * Screen with a text box and a send button. A click builds a MessagePostageAsyncTask for the
 * current text and shows a blocking progress dialog; the task's callback then replaces it with an
 * outcome dialog. The url comes from the intent on first creation and from the saved bundle after
 * recreation. The dialogs go through the managed showDialog and onCreateDialog pair, with
 * outcomeNotification as the state shared between the callback and the dialog builder.
 */
package com.cyvotia.app807195.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app807195.IOperationCallback;
import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.UiExtra;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.util.ConnectionUtils;

import java.security.InvalidParameterException;

/**
 * Posts the typed text to the section URL given in the UiExtra.URL extra, then tells the outcome
 * in a dialog.
 */
public class MessagePostageActivity extends BaseActivity
{
	/**
	 * Ids for the managed dialogs; onCreateDialog returns null for any other id.
	 */
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int OUTCOME_DIALOG_ID = 1;

	private String url;
	private boolean allowUntrustedSslCertificates;
	private EditText textEditor;
	private Button submissionButton;
	private String outcomeNotification;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// A null bundle means a fresh start. After recreation the intent is not read again; the
		// url saved in onSaveInstanceState is used instead.
		if (savedInstanceState == null)
		{
			Intent receivedIntent = getIntent();

			if (receivedIntent.hasExtra(UiExtra.URL))
			{
				this.url = receivedIntent.getStringExtra(UiExtra.URL);
			}
			else
			{
				throw new InvalidParameterException();
			}
		}
		else
		{
			this.url = savedInstanceState.getString(UiExtra.URL);
		}

		// Catches both a null from the bundle and an extra that is empty or only spaces.
		if (this.url == null || this.url.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}


		// The flag is read once here, so a config change has no effect until the screen is created
		// again.
		this.allowUntrustedSslCertificates = SystemManager.getInstance()
				.getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();

		setContentView(R.layout.message_postage_activity);

		this.textEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
		this.submissionButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

		this.textEditor.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Do nothing
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// Do nothing
			}

			public void afterTextChanged(Editable s)
			{
				// Text of only spaces keeps the button disabled, matching the task constructor,
				// which throws on blank text.
				submissionButton.setEnabled(s.toString().trim().length() != 0);
			}
		});


		this.submissionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IOperationCallback callback = new IOperationCallback()
				{

					public void onOperationSucceeded()
					{
						// The box is cleared only on success, so a failed message can be sent
						// again unchanged.
						MessagePostageActivity.this.textEditor.setText("");
						showOutcomeDialog(getString(R.string.message_postage_activity_success_notification));
					}

					public void onOperationFailed(int errorCode)
					{
						showOutcomeDialog(convertToNotification(errorCode));
					}
				};

				// Shown before the task starts, and removed in showOutcomeDialog when the callback
				// arrives.
				showDialog(PROGRESS_DIALOG_ID);

				String message = textEditor.getText().toString();

				MessagePostageAsyncTask task = new MessagePostageAsyncTask(url, message, callback);

				if (allowUntrustedSslCertificates)
				{
					// Set before execute, because doInBackground uses whatever client the field
					// holds at that point.
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}

				task.execute();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putString(UiExtra.URL, this.url);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;

		switch (id)
		{
			case PROGRESS_DIALOG_ID:
				ProgressDialog progressDlg = new ProgressDialog(this);
				progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);

				dlg = progressDlg;

				break;

			case OUTCOME_DIALOG_ID:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false)
						.setMessage(this.outcomeNotification)
						.setNeutralButton(
								getString(R.string.outcome_dialog_single_button_caption),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.dismiss();
									}
								});

				dlg = builder.create();

				break;
		}

		return dlg;
	}

	/**
	 * The outcome dialog is removed before it is shown, so it is rebuilt with this notification.
	 */
	private void showOutcomeDialog(String notification)
	{
		this.outcomeNotification = notification;
		// removeDialog dismisses the progress dialog and drops it, so the next send builds a fresh
		// one.
		removeDialog(PROGRESS_DIALOG_ID);
		removeDialog(OUTCOME_DIALOG_ID);
		showDialog(OUTCOME_DIALOG_ID);
	}

	private String convertToNotification(int errorCode)
	{
		String notification;

		// GENERAL_ERROR_CODE and any unknown code fall to the general notification.
		switch (errorCode)
		{
			case MessagePostageAsyncTask.SERVER_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_server_error_notification);
				break;

			case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_network_error_notification);
				break;

			case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;

			default:
				notification = getString(R.string.message_postage_activity_general_error_notification);
				break;
		}

		return notification;
	}
}
