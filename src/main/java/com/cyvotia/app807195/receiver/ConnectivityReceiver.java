/*
 * Updates the shared connection state on each received broadcast: airplane mode on sets
 * AIRPLANE_MODE, anything else sets CONNECTED.
 */
package com.cyvotia.app807195.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.systems.ConnectionSystem;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionSystem cs = SystemManager.getInstance().getConnectionSystem();
		boolean airplane = ConnectionUtils.isAirplaneModeOn(context);
		if(airplane){
			LogSystem.getLogger().info("Airplane mode on");
			cs.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		} else {			 
			// CONNECTED is set whenever airplane mode is off, regardless of what the broadcast
			// carries.
			cs.setConnectionState(ConnectionSystem.State.CONNECTED);
		}		
	}

}
