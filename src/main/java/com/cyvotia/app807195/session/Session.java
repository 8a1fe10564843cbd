/*
 * Timed analytics session kept in internal storage: start and stop stamp millisecond times,
 * serialize writes those times and the session type into the shared string map, and deserialize
 * reads them back. Subclasses add their own keys to the same map and override shouldSend to decide
 * whether the session is still sent.
 */
package com.cyvotia.app807195.session;

import android.content.Context;

import com.cyvotia.app807195.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
	/**
	 * Both times use -1 to mean not set, both here and after deserializing a map without the key.
	 */
	private long startTimeMS = -1;
	private long endTimeMS = -1;
	private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;

	/**
	 * Holds subclass keys as well; serialize writes its own three keys into this same map and
	 * returns it.
	 */
	protected final Map<String, String> data = new HashMap<String, String>();

    protected Session(String fileName) {
        super(fileName);
    }

    public Session(String fileName, SessionType sessionType) {
        // Persisted files get the "session_" prefix, which SessionQueue.restore uses through
        // SessionFileFilter to find them again.
        super(fileName, "session_");
        this.sessionType = sessionType;
    }

    public Session(SessionType sessionType) {
        // The file name is the lower-cased type plus the current millis, e.g. OPEN at 1000 gives
        // "open1000".
        this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
    }
	
	public Map<String, String> serialize(Context context) {
		data.put("startTimeMS", String.valueOf(startTimeMS));
		data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());
		return data;
	}

	public void deserialize(Context context, Map<String, String> data) {
		// Values come from the map passed in, not from the data field; a missing key gives -1 and
		// a non-numeric value throws NumberFormatException.
		startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS"));
		endTimeMS = data.get("endTimeMS") == null ? -1 : Long.parseLong(data.get("endTimeMS"));
        String type = data.get("sessionType");
        if(type != null) {
            // An unknown type name falls back to OPEN, so a restored session is still sent to the
            // open URL.
            try { sessionType = SessionType.valueOf(type); } catch (Exception e) { e.printStackTrace(); sessionType = SessionType.OPEN; } 
        }
	}

	/**
	 * Base Session class keeps track of start and end time.  This is based on milliseconds
	 */
	public final long getStartTimeMS() {
		return startTimeMS;
	}

	/**
	 * Base Session class keeps track of start and end time.  This is based on milliseconds
	 */
	public final long getEndTimeMS() {
		return endTimeMS;
	}

	public void start() {
		startTimeMS = System.currentTimeMillis();
		// Clears any earlier end time, so getEndTimeMS stays -1 until stop is called.
		endTimeMS = -1;
		running = true;
	}

	public void stop() {
		endTimeMS = System.currentTimeMillis();
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean shouldSend() {
		return true;
	}

    public SessionType getSessionType() {
        return sessionType;
    }
}
