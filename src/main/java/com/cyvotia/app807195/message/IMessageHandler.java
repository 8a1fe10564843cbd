/*
 * Each implementation gets the target activity along with the message and returns nothing, so any
 * outcome goes through the activity.
 */
package com.cyvotia.app807195.message;

import android.os.Message;

import com.cyvotia.app807195.activity.BaseActivity;

/**
 * Handles one kind of UI thread message; MessageSystem picks the handler by Message.what.
 */
public interface IMessageHandler {
	public void handleMessage(BaseActivity activity, Message message);
}
