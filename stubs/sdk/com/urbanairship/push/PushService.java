// Stand-in for the Urban Airship push SDK: base class of urbanairship.SafePushService. A plain
// service that only logs its start and end; it receives no pushes.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("PushService", "Push service started");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("PushService", "Push service destroyed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
