package com.quatedex.pci.message;

import com.quatedex.pci.exception.MessageParseException;

import java.io.IOException;

/**
 * 报文处理接口：组装（transact）与解析（tranparse）
 */
public interface IMessageHandler {
	/**
	 * 组装报文
	 * @return 报文字节
	 * @throws IOException
	 */
	public byte[] transact() throws IOException;

	/**
	 * 解析报文
	 * @throws MessageParseException
	 */
	public void tranparse() throws MessageParseException;
}
