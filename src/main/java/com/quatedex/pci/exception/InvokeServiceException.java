package com.quatedex.pci.exception;

/**
 * 用于服务发现和调用过程中的异常 <br>
 * 携带异常码和异常描述信息。<br>
 */
public class InvokeServiceException extends Exception {
	/**
	 * 异常码
	 */
	private String _errorCode;
	/**
	 * 异常的描述信息
	 */
	private String _errorMessage;
	/**
	 * 序列化索引
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造消息为<code>null</code>的异常实例
	 */
	public InvokeServiceException() {
		// Both the error code and the description stay null.
		super();
	}

	/**
	 * 构造以异常码为消息的异常实例
	 * 
	 * @param errorCode
	 *            异常码
	 */
	public InvokeServiceException(String errorCode) {
		super(errorCode);
		_errorCode = errorCode;
	}

	/**
	 * 构造非空消息的异常实例
	 * 
	 * @param errorCode
	 *            异常码
	 * @param errorMessage
	 *            异常描述
	 */
	public InvokeServiceException(String errorCode, String errorMessage) {
		// The message has the form "code:description", while the two fields keep the parts
		// separately.
		super(errorCode + ":" + errorMessage);
		_errorCode = errorCode;
		_errorMessage = errorMessage;
	}

	/**
	 * 构造非空消息的异常实例
	 * 
	 * @param errorCode
	 *            异常码
	 * @param errorMessage
	 *            异常描述
	 * @param cause
	 *            异常原因，<code>null</code>为未知异常或者不存在异常
	 */
	public InvokeServiceException(String errorCode, String errorMessage, Throwable cause) {
		super(errorCode + ":" + errorMessage, cause);
		_errorCode = errorCode;
		_errorMessage = errorMessage;
	}

	/**
	 * 构造以异常码为消息、带异常原因的异常实例
	 * 
	 * @param errorCode
	 *            异常码
	 * @param cause
	 *            异常原因，<code>null</code>为未知异常或者不存在异常
	 */
	public InvokeServiceException(String errorCode, Throwable cause) {
		// The error description stays null.
		super(errorCode, cause);
		_errorCode = errorCode;
	}

	/**
	 * 构造消息对象为原始的异常类消息（读取其<code>getMessage()</code>），异常码为<code>null</code>
	 * 
	 * @param cause
	 *            异常原因，<code>null</code>为未知异常或者不存在异常
	 */
	public InvokeServiceException(Throwable cause) {
		// The error code stays null, so getErrorCode returns null for exceptions built this way.
		super(cause);
	}

	/**
	 * 获取异常的错误码
	 * 
	 * @return 错误码
	 */
	public String getErrorCode() {
		return _errorCode;
	}

	/**
	 * 获取异常详细描述消息
	 * 
	 * @return 错误详细描述
	 */
	public String getErrorMessage() {
		return _errorMessage;
	}
}
