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

		int startIndex = 1;
		int endIndex = startIndex + 8;
		plainText = plainText.substring(startIndex, endIndex);

		byte[] md5 = md5Hex(plainText.getBytes()).getBytes();
		return md5;
	}

	private static final String md5Hex(byte[] bytes) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String md5String = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte md5[] = md.digest();
			int length = md5.length;
			char digestBytes[] = new char[length * 2];
			int k = 0;
			for (int i = 0; i < length; i++) {
				byte byte0 = md5[i];
				digestBytes[k++] = hexDigits[byte0 >>> 4 & 0xf];
				digestBytes[k++] = hexDigits[byte0 & 0xf];
			}
			md5String = new String(digestBytes);
		} catch (Exception e) {
			md5String = null;
		}
		return md5String;
	}
}
