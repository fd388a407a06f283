/*
 * Stand-in for the maker's FTP client library (com.quatedex.node.ftpclient), which can't be had:
 * DES (ECB, PKCS5 padding, base64 text) with a key of the stand-in's own, used for the FTP password
 * that the stand-in node sends.
 */
package com.quatedex.node.ftpclient.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDES {
	private static final byte[] KEY = "pcistub1".getBytes(StandardCharsets.US_ASCII);

	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decode(String text) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("DES处理出错：" + e.getMessage(), e);
		}
	}
}
