/*
 * Reads a whole file into a String using the platform's default charset.
 */
package com.quatedex.pci.test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件读取
 */
public class FileUtils {

	/**
	 * 读取文件的全部文本
	 */
	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)));
	}
}
