/*
 * Filters by file name alone, with case-sensitive matching: "session_42" and
 * "session_download.tmp" pass, while "session_download" and "Session_42" do not.
 */
package com.cyvotia.app807195.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the session files, whose names start with "session_", except the new-download record:
 * NewDownload keeps that file as its sent mark, so it is not queued again as a plain session.
 */
public class SessionFileFilter implements FileFilter {
	public boolean accept(File file) {
		return file.getName().startsWith("session_") && !file.getName().equals("session_download");
	}
}
