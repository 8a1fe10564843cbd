/*
 * Starts the background AudioService when created and stops it on request.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app807195.media.audio.AudioService;

public class AudioSystem extends BaseSystem {

	private Intent audioServiceIntent = null;
	private Context context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}

	public final void stopAudioService() {
		// Before creation, context is null and the call does nothing. Afterwards it stops the
		// service using the Context that was passed to onCreate.
		if(context != null) {
			context.stopService(audioServiceIntent);
		}
	}
}
