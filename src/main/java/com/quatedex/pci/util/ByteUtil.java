/*
 * Provides fixed-width string helpers and byte-array slicing for packet fields. StringWork and
 * stringRightFil both pad on the right, but only StringWork also cuts to n. StrWork pads on the
 * left. Str2Int, Byte2String, BreakByte and StrWork are instance methods, so they need an object.
 */
package com.quatedex.pci.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 定长字段与字节处理工具
 */
public class ByteUtil {

	/**
	 * 定长处理：大于n位截取前n位，不够n位在右边补pad；null按空串处理
	 * @param s 原串
	 * @param n 位数
	 * @param pad 补位字符
	 * @return n位的串
	 */
	public static String StringWork(String s, int n, String pad) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < n) {
			// pad is appended whole, so a pad longer than one char can overshoot n; the substring
			// below cuts it back to n.
			sb.append(pad);
		}
		return sb.substring(0, n);
	}

	/**
	 * 数字定长：不够n位在左边补pad，如 StrWork("257", 10, "0") 得 "0000000257"
	 */
	public String StrWork(String s, int n, String pad) {
		// Unlike StringWork, a null s throws NullPointerException here, and an input longer than n
		// is kept whole.
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < n) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	/**
	 * 字符串转整数，不是数字时返回-1
	 */
	public int Str2Int(String s) {
		try {
			// trim lets " 42 " give 42. A null s throws NullPointerException instead of returning
			// -1.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 按UTF-8把字节数组的一段转为字符串
	 */
	public String Byte2String(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, StandardCharsets.UTF_8);
	}

	/**
	 * 截取字节数组的一段
	 * @throws IOException 截取范围超出数组
	 */
	public byte[] BreakByte(byte[] bytes, int offset, int length) throws IOException {
		// The range is checked before copying. For example, with 10 bytes, offset 8 and length 3
		// give 11 > 10, so this throws IOException.
		if (offset < 0 || length < 0 || offset + length > bytes.length) {
			throw new IOException("截取范围超出数组长度");
		}
		byte[] part = new byte[length];
		System.arraycopy(bytes, offset, part, 0, length);
		return part;
	}

	/**
	 * 不够n位在右边补fill，不截取
	 */
	public static String stringRightFil(String s, int n, String fill) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < n) {
			sb.append(fill);
		}
		return sb.toString();
	}
}
