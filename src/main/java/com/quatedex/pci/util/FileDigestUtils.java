/*
 * Streams a file through a MessageDigest in 4096-byte chunks and returns lowercase hex, two digits
 * per byte. MD5 therefore gives 32 characters. Memory use stays the same whatever the file size.
 */
package com.quatedex.pci.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要工具
 */
public class FileDigestUtils {

	/**
	 * 计算文件摘要
	 * @param path 文件路径
	 * @param algorithm 算法，如MD5
	 * @return 小写十六进制的摘要
	 */
	public static String getHash(String path, String algorithm) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		InputStream in = new FileInputStream(path);
		try {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				md.update(b, 0, n);
			}
		} finally {
			// finally closes the stream even when a read throws.
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte d : md.digest()) {
			sb.append(String.format("%02x", d));
		}
		return sb.toString();
	}
}
