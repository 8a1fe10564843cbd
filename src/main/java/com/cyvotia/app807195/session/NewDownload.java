/*
 * Download session that is sent only once: destroy marks it sent and saves it, after which
 * shouldSend returns false.
 */
package com.cyvotia.app807195.session;

import android.content.Context;

public class NewDownload extends Session {
	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}

	public boolean destroy(Context context) throws Exception {
        data.put("sent", "true");
        save(context);
		return false;
	}

	public boolean shouldSend() {
		return !data.containsKey("sent");
	}
}
