/*
 * Probes once, by reflection at class load, whether Context declares getExternalFilesDir(String),
 * and exposes the answer as a static flag.
 */
package com.cyvotia.app807195.storage;

public class StorageApiWrapper {
	private static boolean isGetExternalFilesDirMethodAvailable = false;

	static {
		try {
			Class<?> contextClass = Class.forName("android.content.Context");
			contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
			isGetExternalFilesDirMethodAvailable = true;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			// No such method
		}
	}
	
	/**
	 * The body is empty. Calling it only forces the class, and so the probe, to initialize early.
	 */
	public static void prepare() {		
	}
	
	public static boolean isGetExternalFilesDirAvailable() {
		return isGetExternalFilesDirMethodAvailable;
	}
}
