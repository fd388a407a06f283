/*
 * Stand-in for the maker's FTP client library (com.quatedex.node.ftpclient), which can't be had:
 * the transfer statuses that BigDataTask compares. The codes are the stand-in's own.
 */
package com.quatedex.node.ftpclient.constants;

public enum TransferStatus {
	TRANSFER_SUCCESS("0000", "传输成功"),
	FILE_EXISTED("0001", "文件已存在"),
	BREAKPOINT_RESUME_TRANSFER_SUCCESS("0002", "断点续传成功"),
	LOGIN_FAILED("9001", "FTP登录失败"),
	TRANSFER_FAILED("9002", "FTP传输失败");

	private final String code;
	private final String msg;

	TransferStatus(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
