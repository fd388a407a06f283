/*
 * Signals a message over the size limit; adds nothing to its parent.
 */
package com.quatedex.pci.exception;

/**
 * 消息超长
 */
public class MessageTooLargeException extends InvokeServiceException {
	private static final long serialVersionUID = 1L;
}
