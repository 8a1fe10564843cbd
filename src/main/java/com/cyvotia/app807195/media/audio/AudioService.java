/*
 * Background service that owns at most one MediaPlayer. Each play request releases the previous
 * player before building a new one, and onDestroy releases it as well. onBind returns null, so the
 * service cannot be bound, and callers reach it through the static instance field.
 */
package com.cyvotia.app807195.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cyvotia.app807195.UiExtra;
import com.cyvotia.app807195.error.ErrorHandler;

import java.io.IOException;

/**
 * Plays one audio URL at a time. AudioSystem starts it with a plain intent, which plays nothing;
 * a start intent with the UiExtra.URL extra plays that URL.
 */
public class AudioService extends Service {

	/**
	 * The running service, set in onCreate and cleared in onDestroy. AudioServiceClient reaches
	 * the service through it, since its callers have no Context to bind with.
	 */
	static AudioService instance;

	private MediaPlayer player;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(UiExtra.URL)) {
			play(intent.getStringExtra(UiExtra.URL));
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// until a new start request arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		release();
		instance = null;
		super.onDestroy();
	}

	/**
	 * Drops whatever plays, then prepares the URL in the background and starts it once prepared.
	 */
	void play(String url) {
		// Releasing first means a second play call never leaves two players sounding at once.
		release();

		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Playback begins only in this callback. prepareAsync returns at once, so play()
				// does not wait for the stream.
				mp.start();
			}
		});

		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * Stops playback and frees the player; does nothing when there is none.
	 */
	void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
