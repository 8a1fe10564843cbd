/*
 * Produces MD5 hex digests using one shared static MessageDigest, which is created at class load
 * and retried on first use if that failed.
 */
package com.cyvotia.app807195.util;

import com.cyvotia.app807195.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	static MessageDigest md = null;

	static {
		try {
			 md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}

	public static String getMd5Hash(String input) {
		// If MD5 is unavailable, the input itself is returned.
		String md5 = input;
		try {
			if(md == null)
				md = MessageDigest.getInstance("MD5");


			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so the loop
			// pads to 32 digits.
			BigInteger number = new BigInteger(1,messageDigest);
			md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = "0" + md5;
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}

		return md5;
	}
}
