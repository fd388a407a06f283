/*
 * Null-tolerant string helpers: a blank check, removing a given char from both ends, and padding
 * on either side without cutting.
 */
package com.quatedex.pci.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 是否为null或空白串
	 */
	public static boolean isNullBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 去掉两端的字符c；null原样返回
	 */
	public static String trim(String s, char c) {
		if (s == null) {
			return null;
		}
		int begin = 0;
		int end = s.length();
		while (begin < end && s.charAt(begin) == c) {
			begin++;
		}
		// end > begin keeps the two loops from overlapping, so trim("000", '0') gives "" rather
		// than failing.
		while (end > begin && s.charAt(end - 1) == c) {
			end--;
		}
		return s.substring(begin, end);
	}

	/**
	 * 用字符c补足n位，left为true时补在左边；超过n位时不截取，null按空串处理
	 */
	public static String pad(String s, int n, char c, boolean left) {
		// A string already n or more long comes back as it is; for example pad("7", 3, '0', true)
		// gives "007".
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < n) {
			if (left) {
				sb.insert(0, c);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
