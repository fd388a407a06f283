/*
 * Joins its arguments in order; a null part is added as the text "null".
 */
package com.quatedex.pci.util;

/**
 * 字符串拼接工具
 */
public class StringTools {

	public static String joinString(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
