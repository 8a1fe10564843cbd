/*
 * Holds a coarse connection state, seeded from airplane mode at creation and changed afterwards
 * only through setConnectionState.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {
	public enum State {
		CONNECTED, AIRPLANE_MODE
	}

	/**
	 * CONNECTED until creation. It is a stored value and is not re-read from the device on each
	 * get.
	 */
	private State connectionState = State.CONNECTED;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		if(ConnectionUtils.isAirplaneModeOn(context)) {
			connectionState = State.AIRPLANE_MODE;
		} else {
			connectionState = State.CONNECTED;
		}
		
		return true;
	}

	public final State getConnectionState() {
		return connectionState;
	}

	public final void setConnectionState(State connectionState) {
		this.connectionState = connectionState;
	}
}
