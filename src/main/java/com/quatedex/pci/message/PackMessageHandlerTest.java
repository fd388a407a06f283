/*
 * Reads a message text file from a fixed absolute path, encodes it as UTF-8 bytes, hands them to
 * PackMessageHandler, calls tranparse before getHead, and prints the head's command.
 */
package com.quatedex.pci.message;

import com.quatedex.pci.exception.MessageParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import junit.framework.TestCase;

public class PackMessageHandlerTest extends TestCase {

	/**
	 * Joins the file's lines with no separator, because readLine drops the line breaks. The file is
	 * read as UTF-8.
	 */
	public String readBtMessage() throws IOException {
		File file = new File("D:/exampleuser/Document/设计文档/报文格式/btMessage2.txt");
		BufferedReader bReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		StringBuffer sb = new StringBuffer();
		String tempStr = null;

		try {
			while ((tempStr = bReader.readLine()) != null) {
				sb.append(tempStr);
			}
		} finally {
			// Closing in finally releases the file even when readLine throws.
			bReader.close();
		}

		return sb.toString();
	}

	/**
	 * Passes whenever parsing throws nothing; the command is printed, not compared.
	 */
	public void testParseHead() throws IOException, MessageParseException {
		// Re-encoding as UTF-8 matches the charset used to read the file.
		PackMessageHandler msgHandler = new PackMessageHandler(readBtMessage().getBytes("UTF-8"));
		msgHandler.tranparse();
		PackMessageHead head = msgHandler.getHead();
		System.out.println(head.getCommand());
	}
}
