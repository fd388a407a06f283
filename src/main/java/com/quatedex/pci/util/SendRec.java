/*
 * Moves raw bytes over an input and output stream supplied by the constructor or setters:
 * recieveByte drains the input to end of stream, SendByte writes the output in chunks of at most
 * MESSAGE_LENGHT bytes, and close shuts both streams. Each stream must be set before the method
 * that uses it is called.
 */
package com.quatedex.pci.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 数据传输处理类
 */
public class SendRec {
	
	private static final Logger log = Logger.getLogger(SendRec.class);
	
	/**
	 * Chunk size for SendByte, 51200 bytes.
	 */
	public static final int MESSAGE_LENGHT = 50 * 1024;

	public SendRec() {
	}

	private InputStream input = null;
	private OutputStream output = null;

	/**
	 * 构造函数 初始化输入输出流
	 * 
	 * @param input
	 *            输入流
	 * @param output
	 *            输出流
	 */
	public SendRec(InputStream input, OutputStream output) {
		this.input = input;
		this.output = output;
	}

	public void setInputStream(InputStream input) {
		this.input = input;
	}

	public void setOutputStream(OutputStream output) {
		this.output = output;
	}

	/**
	 * 接收数据方法，读取输入流直到结束
	 * 
	 * @return 接收到的字节数据
	 */
	public byte[] recieveByte() throws IOException {
		// Reads 4096-byte blocks and returns only when read reports -1, so the call waits until
		// the peer ends the stream; a stream that is already ended yields an empty array.
		ByteArrayOutputStream barray = new ByteArrayOutputStream();
		BufferedInputStream bInput = new BufferedInputStream(input);

		byte[] buffer = new byte[4096];
		int ch;
		while ((ch = bInput.read(buffer)) != -1) {
			barray.write(buffer, 0, ch);
		}
		barray.close();
		return barray.toByteArray();
	}

	/**
	 * 发送数据方法，按 MESSAGE_LENGHT 分块写出
	 * 
	 * @param btSend
	 *            byte[] 发送的字节流
	 * @return boolean 是否发送成功
	 */
	public boolean SendByte(byte[] btSend) {
		boolean blSend = false;
		try {
			if (btSend == null) {
				return blSend;
			}

			BufferedOutputStream bOut = new BufferedOutputStream(output);

			int length = btSend.length;
			int start = 0;
			// Example with 120000 bytes: writes of 51200, 51200 and 17600 bytes, and start
			// reaching 120000 ends the loop; an empty array writes zero bytes once and still
			// returns true.
			int offset = length >= MESSAGE_LENGHT ? MESSAGE_LENGHT : length;

			do {
				bOut.write(btSend, start, offset);
				start = start + offset;
				offset = length - start;
				offset = offset > MESSAGE_LENGHT ? MESSAGE_LENGHT : offset;

			} while (length > start);

			bOut.flush();
			blSend = true;

		} catch (IOException ex) {
			ex.printStackTrace();
			log.error("发送数据出错！出错信息："+ ex.toString());
			blSend = false;
		}
		return blSend;
	}

	/**
	 * 关闭输入、输出流
	 */
	public void close() {
		// Each stream has its own try, so a failure on input, such as a null stream, still lets
		// output be closed.
		try {
			input.close();
		} catch (Exception ex) {
			log.error("关闭输入、输出流出错! 出错信息:" + ex.toString());
		}
		try {
			output.close();
		} catch (Exception ex) {
			log.error("关闭输入、输出流出错! 出错信息:" + ex.toString());
		}
	}
}
