/*
 * Keeps only a bound flag. doBindService and doUnbindService just flip it and never start or stop
 * the service, which must be started elsewhere.
 */
package com.cyvotia.app807195.media.audio;

/**
 * Controls the running AudioService without a Context. While bound, each call goes to the
 * service instance running at that moment; unbound, or with no service running, calls do nothing.
 */
public class AudioServiceClient {

	private boolean bound = false;

	public void doBindService() {
		bound = true;
	}

	public void doUnbindService() {
		bound = false;
	}

	/**
	 * Returns false, playing nothing, when there is no service to play through.
	 */
	public boolean play(String url) {
		AudioService service = getService();
		if (service != null) {
			service.play(url);
		}
		return service != null;
	}

	public void release() {
		AudioService service = getService();
		if (service != null) {
			service.release();
		}
	}

	private AudioService getService() {
		// The instance is read on every call rather than stored, so a service recreated after
		// being destroyed is picked up.
		return bound ? AudioService.instance : null;
	}
}
