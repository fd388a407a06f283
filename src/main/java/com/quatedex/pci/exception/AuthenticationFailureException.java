/*
 * Signals failed authentication; adds nothing to InvokeServiceException.
 */
package com.quatedex.pci.exception;

/**
 * 认证失败
 */
public class AuthenticationFailureException extends InvokeServiceException {
	private static final long serialVersionUID = 1L;
}
