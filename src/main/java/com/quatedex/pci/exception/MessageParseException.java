/*
 * Raised when a packet cannot be parsed. Because it is an IOException, any handler that catches
 * IOException also catches it.
 */
package com.quatedex.pci.exception;

import java.io.IOException;

/**
 * 报文解析异常；HttpPIEECaller的IOException也包括它
 */
public class MessageParseException extends IOException {
	private static final long serialVersionUID = 1L;

	public MessageParseException(String message) {
		super(message);
	}
}
