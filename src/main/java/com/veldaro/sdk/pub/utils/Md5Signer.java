/*
 * Builds a signature from a channel ID, a time and an IMEI: the fields are joined with a fixed
 * suffix, an 8-character window is cut out, and its MD5 is returned as lowercase hex encoded into
 * bytes.
 */
package com.veldaro.sdk.pub.utils;

import java.security.MessageDigest;

public class Md5Signer {
	public static byte[] md5Signature(String channelID, int time, String imei) {

		StringBuffer stringBuffer = new StringBuffer();

		if (channelID != null) {
			stringBuffer.append(channelID);
		}
		stringBuffer.append(time);
		stringBuffer.append(imei);

		String plainText = stringBuffer.append("mMcShCsTr").toString();

		// The suffix alone is 9 characters, so the window [1, 9) always fits. For example,
		// channelID null, time 5 and imei "7" give "57" plus the suffix, and the leading "5" is
		// dropped.
		int startIndex = 1;
		int endIndex = startIndex + 8;
		plainText = plainText.substring(startIndex, endIndex);

		return md5Hex(plainText.getBytes()).getBytes();
	}

	private static final String md5Hex(byte[] bytes) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String md5String = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte md5[] = md.digest();
			int length = md5.length;
			char hexChars[] = new char[length * 2];
			int k = 0;
			for (int i = 0; i < length; i++) {
				byte digestByte = md5[i];
				// The high nibble comes before the low one, and masking with 0xf undoes sign
				// extension of negative bytes.
				hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
				hexChars[k++] = hexDigits[digestByte & 0xf];
			}
			md5String = new String(hexChars);
		} catch (Exception e) {
			// A null result here means MD5 could not be computed.
			md5String = null;
		}
		return md5String;
	}
}
