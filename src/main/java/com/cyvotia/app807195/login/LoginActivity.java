/*
 * Login screen. It takes a server URL from the launching Intent or from saved state, gathers a
 * username and password, and sends them through a LoginAsyncTask. The callback either opens
 * MainActivity and finishes this screen, or stores the error code and shows a failure dialog.
 * Dialogs use the managed showDialog/removeDialog API: onCreateDialog builds them and reads
 * errorCode, so errorCode must be set before the failure dialog is shown.
 */
package com.cyvotia.app807195.login;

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
import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
	/**
	 * Ids for the managed dialogs that onCreateDialog switches on.
	 */
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;

	private String url;
	private boolean allowUntrustedSslCertificates;
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	/**
	 * Set by the failure callback just before the failure dialog is built. convertToNotification
	 * turns it into the dialog's message.
	 */
	private int errorCode;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// A fresh launch must carry the URL extra. A recreated activity reads the URL that
		// onSaveInstanceState stored under the same key.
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

		// A URL that is present but blank, such as "  ", is rejected the same way as a missing
		// one.
		if (this.url == null || this.url.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}


		this.allowUntrustedSslCertificates = SystemManager.getInstance()
				.getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();

		setContentView(R.layout.login_activity);

		this.usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		this.passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		this.submissionButton = (Button) findViewById(R.id.login_activity_submission_button);

		// One shared watcher re-checks both fields after any edit to either, so the button tracks
		// the combined state.
		TextWatcher watcher = new TextWatcher()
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
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();

				// A value of only spaces counts as empty once trimmed, so "  " leaves the button
				// disabled.
				if (username == null || username.trim().length() == 0 || password == null
						|| password.trim().length() == 0)
				{
					submissionButton.setEnabled(false);
				}
				else
				{
					submissionButton.setEnabled(true);
				}
			}
		};

		this.usernameField.addTextChangedListener(watcher);
		this.passwordField.addTextChangedListener(watcher);


		this.submissionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IOperationCallback callback = new IOperationCallback()
				{

					// Opens MainActivity and finishes the login screen, so Back does not return
					// here.
					public void onOperationSucceeded()
					{
						Intent i = new Intent(LoginActivity.this, MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(i);
						finish();

						// Called after finish so the closing transition also runs without
						// animation, to match the NO_ANIMATION flag on the opening intent.
						overridePendingTransition(0, 0);
					}

					public void onOperationFailed(int errorCode)
					{
						// Only a credentials failure clears the password. Other failures keep both
						// fields for a retry.
						if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE)
						{
							LoginActivity.this.passwordField.setText("");
						}

						LoginActivity.this.errorCode = errorCode;
						removeDialog(PROGRESS_DIALOG_ID);
						// Built anew, so its message tells this failure's cause.
						removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};

				// Shown before the task starts. Only the failure callback removes it; on success
				// it goes away with the finished activity.
				showDialog(PROGRESS_DIALOG_ID);

				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();

				LoginAsyncTask task = new LoginAsyncTask(url, username, password, callback);

				// When the app config allows it, the task's default client is swapped for one that
				// accepts any SSL certificate. This must happen before execute.
				if (allowUntrustedSslCertificates)
				{
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}

				// Runs doInBackground off the UI thread. The callback above is then invoked from
				// onPostExecute on the UI thread.
				task.execute();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Keeps the URL across recreation, so onCreate takes its savedInstanceState branch instead
		// of reading the intent.
		outState.putString(UiExtra.URL, this.url);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Stays null for ids other than the two handled below.
		Dialog dlg = null;

		switch (id)
		{
			case PROGRESS_DIALOG_ID:
				ProgressDialog progressDlg = new ProgressDialog(this);
				progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				// Not cancelable, so the user cannot dismiss it while the request runs.
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);

				dlg = progressDlg;

				break;

			case FAILURE_OUTCOME_DIALOG_ID:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The message is fixed when the dialog is built, which is why the callback removes
				// any previous instance before showing it.
				builder.setCancelable(false)
						.setMessage(convertToNotification(this.errorCode))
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
	 * Turns a LoginAsyncTask error code into a string resource. Any unlisted value, including the
	 * field's default 0, gets the general error text.
	 */
	private String convertToNotification(int errorCode)
	{
		String notification;

		switch (errorCode)
		{
			case LoginAsyncTask.SERVER_ERROR_CODE:
				notification = getString(R.string.login_activity_server_error_notification);
				break;

			case LoginAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.login_activity_network_error_notification);
				break;

			case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
				notification = getString(R.string.login_activity_invalid_credentials_error_notification);
				break;

			case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.login_activity_secure_connection_error_notification);
				break;

			default:
				notification = getString(R.string.login_activity_general_error_notification);
				break;
		}

		return notification;
	}
}
