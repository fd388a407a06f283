/*
 * Signals a badly formed message; adds nothing to InvokeServiceException.
 */
package com.quatedex.pci.exception;

/**
 * 消息格式错误
 */
public class MessageFormatException extends InvokeServiceException {
	private static final long serialVersionUID = 1L;
}
