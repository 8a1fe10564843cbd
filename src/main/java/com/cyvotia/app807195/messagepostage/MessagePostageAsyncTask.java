/*
 * Sends one message off the UI thread and reports back on it. doInBackground posts the form and
 * records an error code on failure. onPostExecute turns the Boolean into a call on the callback.
 * The errorCode field carries the failure reason from the worker thread to onPostExecute.
 */
package com.cyvotia.app807195.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app807195.IOperationCallback;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.ConnectionUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a message as the form field "message"; any 2xx answer counts as success.
 */
public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean>
{

	/**
	 * Codes passed to onOperationFailed; MessagePostageActivity maps each one to a notification.
	 */
	public static final int GENERAL_ERROR_CODE = 1;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	public static final int NETWORK_ERROR_CODE = 4;
	private final IOperationCallback callback;
	private final String url;
	private final String message;
	/**
	 * Left at 0 on success, and set on each failure path before the result is returned.
	 */
	private int errorCode;
	private HttpClient client;

	public MessagePostageAsyncTask(String url, String message, IOperationCallback callback)
	{
		// A blank url or message is rejected here, so the background work always has both.
		if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}

		// Default client, replaced when setClient is called before execute.
		this.client = new DefaultHttpClient();

		this.url = url;
		this.message = message;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		Boolean didPostageSucceed;

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("message", this.message));

			HttpPost post = new HttpPost(url);
			// UTF-8, since a message may hold any characters.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			post.setEntity(entity);


			LogSystem.getLogger().debug(String.format("started submitting a message through HTTP POST (URL=%s)", this.url));

			// Blocks the worker thread until a response arrives; its status code alone decides the
			// outcome.
			HttpResponse response = this.client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();

			if (ConnectionUtils.verifyRawResponseSuccess(statusCode))
			{
				didPostageSucceed = true;
				LogSystem.getLogger().debug(String.format("the message was successfully delivered (StatusCode=%s)", statusCode));
			}
			else
			{
				didPostageSucceed = false;
				this.errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("message postage failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		}
		catch (ClientProtocolException e)
		{
			// This catch comes before the IOException one because ClientProtocolException extends
			// IOException. A protocol error is reported as a network error.
			didPostageSucceed = false;
			this.errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
		}
		catch (IOException e)
		{
			didPostageSucceed = false;

			// SSLException is an IOException too, so handshake and certificate failures are split
			// out as the secure connection code.
			if (e instanceof SSLException)
			{
				this.errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
			}
			else
			{
				this.errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
			}
		}
		catch (Exception e)
		{
			// Anything else lands here, such as the IllegalArgumentException that HttpPost throws
			// for a malformed url.
			didPostageSucceed = false;
			this.errorCode = GENERAL_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("an unexpected exception occurred while sending a message: %s", e.getMessage()));
		}

		return didPostageSucceed;
	}

	@Override
	protected void onPostExecute(Boolean didPostageSucceed)
	{
		if (this.callback != null)
		{
			// Never null here, since every path in doInBackground assigns a value before
			// returning.
			if (didPostageSucceed)
			{
				this.callback.onOperationSucceeded();
			}
			else
			{
				this.callback.onOperationFailed(this.errorCode);
			}
		}
	}

	public void setClient(HttpClient client)
	{
		this.client = client;
	}

}
