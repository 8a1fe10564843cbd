package com.cyvotia.app807195.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the session files, whose names start with "session_".
 */
public class SessionFileFilter implements FileFilter {
	public boolean accept(File file) {
		return file.getName().startsWith("session_");
	}
}
