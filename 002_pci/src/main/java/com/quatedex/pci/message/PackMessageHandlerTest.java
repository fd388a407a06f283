package com.quatedex.pci.message;

import com.quatedex.pci.exception.MessageParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Parses a message read from a local text file and prints the command field of the parsed head.
 */
public class PackMessageHandlerTest extends TestCase {

	/**
	 * Joins the file's lines with no separator, because readLine drops the line breaks.
	 */
	public String readBtMessage() throws IOException {
		File file = new File("D:/exampleuser/Document/设计文档/报文格式/btMessage2.txt");
		FileReader fileReader = new FileReader(file);
		BufferedReader bReader = new BufferedReader(fileReader);
		StringBuffer sb = new StringBuffer();
		String tempStr = null;

		while ((tempStr = bReader.readLine()) != null) {
			sb.append(tempStr);
		}

		return sb.toString();
	}

	public void testParseHead() throws IOException, MessageParseException {
		// The message is encoded as UTF-8, the same charset the handlers use to decode the header.
		PackMessageHandler msgHandler = new PackMessageHandler(readBtMessage().getBytes("UTF-8"));
		msgHandler.tranparse();
		PackMessageHead head = msgHandler.getHead();
		System.out.println(head.getCommand());
	}
}
