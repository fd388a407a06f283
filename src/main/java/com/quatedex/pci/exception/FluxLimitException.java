/*
 * Signals the traffic limit was exceeded; adds nothing to its parent.
 */
package com.quatedex.pci.exception;

/**
 * 超出流量限制
 */
public class FluxLimitException extends InvokeServiceException {
	private static final long serialVersionUID = 1L;
}
