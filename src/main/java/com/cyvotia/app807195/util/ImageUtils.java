/*
 * Bitmap helpers that scale to a box given in dp, resize to exact pixel sizes, and decode images
 * from files or streams. getAsThumbnail and resizeDIP convert dp to pixels using the device
 * density, then call resize, which scales with filtering.
 */
package com.cyvotia.app807195.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app807195.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail (Bitmap bmp, int widthInDIP, int heightInDIP) {
		float density = 1f;

		int actualWidth = bmp.getWidth();
		int actualHeight = bmp.getHeight();

		// Without display metrics, the density stays 1 and the bitmap's raw pixel size is used.
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics()!=null) {
			density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
			actualWidth = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());

			actualHeight = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
		}

		int desiredWidth = (int)Math.ceil(widthInDIP * density);
		int desiredHeight = (int)Math.ceil(heightInDIP * density);

		// The longer side keeps the box size and the shorter side is scaled by the aspect ratio,
		// while a square image fills the box. For example, a 200x100 image in a 50x50 dp box at
		// density 2 gives a ratio of 2 and a 100x50 result.
		float aspectRatio = (float)actualWidth / (float)actualHeight;

		if (actualWidth > actualHeight) {
			desiredHeight = (int) (desiredHeight / aspectRatio);
		} else if (actualHeight > actualWidth) {
			desiredWidth = (int) (desiredWidth * aspectRatio);
		}

		return resize(bmp, desiredWidth, desiredHeight);
	}

	public static final Bitmap resizeDIP(Bitmap bmp, int widthInDIP, int heightInDIP) {
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		return resize(bmp, (int)Math.ceil(widthInDIP * density), (int)Math.ceil(heightInDIP * density));
	}

	public static final Bitmap resize(Bitmap bmp, int widthInPX, int heightInPX) {
		return Bitmap.createScaledBitmap(bmp, widthInPX, heightInPX, true);
	}

	public static final Bitmap load (File file) throws IOException {
		InputStream in = null;
		Bitmap bmp = null;

		try {
			// A missing file returns null, and the stream is closed even if decoding throws.
			if (file.exists()) {
				in = new FileInputStream(file);
				bmp = ImageUtils.load(in);
			}
		} finally {
			if (in!=null) {
				in.close();
			}
		}

		return bmp;
	}

	public static final Bitmap load (InputStream in) {
		// decodeStream returns null when the data cannot be decoded.
		return BitmapFactory.decodeStream(in);
	}

}
