/*
 * Posts the username and password as a form to a login URL on a background thread. A success
 * status with a JSON body whose "authenticated" flag is true counts as success. Every failure path
 * sets errorCode, and onPostExecute reports the result to the callback on the UI thread. setClient
 * may replace the HTTP client, but only before execute is called.
 */
package com.cyvotia.app807195.login;

import android.os.AsyncTask;

import com.cyvotia.app807195.IOperationCallback;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.ConnectionUtils;
import com.cyvotia.app807195.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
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

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean>
{

	/**
	 * Error codes handed to onOperationFailed, which LoginActivity maps to messages. No failure
	 * path uses 0.
	 */
	public static final int SERVER_ERROR_CODE = 2;
	public static final int NETWORK_ERROR_CODE = 4;
	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	private final IOperationCallback callback;
	private final String url;
	private final String username;
	private final String password;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in sequence, so
	 * the read sees the value set by the failure path.
	 */
	private int errorCode;
	private HttpClient client;

	/**
	 * Blank values, such as "  ", are rejected just like nulls. The callback may be null;
	 * onPostExecute then reports nothing.
	 */
	public LoginAsyncTask(String url, String username, String password, IOperationCallback callback)
	{
		if (url == null || url.trim().length() == 0 || username == null
				|| username.trim().length() == 0 || password == null || password.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}

		// Default client, used unless setClient replaces it before execute.
		this.client = new DefaultHttpClient();

		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		Boolean didLoginSucceed;

		try
		{
			// Sent as an application/x-www-form-urlencoded body with fields "username" and
			// "password".
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", this.username));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));

			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			post.setEntity(entity);


			LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));

			HttpResponse response = this.client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();

			// Only when this status check passes is the response body read.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode))
			{
				LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));

				try
				{
					InputStream inStream = response.getEntity().getContent();
					// Expects a JSON object with a boolean "authenticated". For example,
					// {"authenticated":false} gives INVALID_CREDENTIALS_ERROR_CODE, while
					// {"authenticated":true} succeeds.
					boolean didAuthenticationSucceed = JSONUtils.read(inStream).getBoolean("authenticated");

					if (didAuthenticationSucceed)
					{
						didLoginSucceed = true;
						LogSystem.getLogger().debug("login succeeded");
					}
					else
					{
						didLoginSucceed = false;
						this.errorCode = INVALID_CREDENTIALS_ERROR_CODE;
						LogSystem.getLogger().debug("login failed due to invalid credentials");
					}
				}
				catch (IOException ignored)
				{
					didLoginSucceed = false;
					this.errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
				}
				catch (Exception ignored)
				{
					didLoginSucceed = false;
					this.errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
				}
			}
			else
			{
				didLoginSucceed = false;
				this.errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		}
		catch (ClientProtocolException e)
		{
			didLoginSucceed = false;
			this.errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		}
		catch (IOException e)
		{
			didLoginSucceed = false;

			// SSLException is also an IOException. It is split out so that certificate or
			// handshake failures show the secure-connection message.
			if (e instanceof SSLException)
			{
				this.errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			}
			else
			{
				this.errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		}

		// Every caught path assigns this before reaching here, so onPostExecute receives a
		// non-null value to unbox.
		return didLoginSucceed;
	}

	@Override
	protected void onPostExecute(Boolean didLoginSucceed)
	{
		// With a null callback the result is dropped silently.
		if (this.callback != null)
		{
			if (didLoginSucceed)
			{
				this.callback.onOperationSucceeded();
			}
			else
			{
				this.callback.onOperationFailed(this.errorCode);
			}
		}
	}

	/**
	 * Only takes effect when called before execute, because doInBackground reads the field when
	 * the request is sent.
	 */
	public void setClient(HttpClient client)
	{
		this.client = client;
	}

}
