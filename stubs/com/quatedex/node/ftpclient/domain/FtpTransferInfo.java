/*
 * Stand-in for the maker's FTP client library (com.quatedex.node.ftpclient), which can't be had:
 * where and as whom an upload logs in.
 */
package com.quatedex.node.ftpclient.domain;

public class FtpTransferInfo {
	private final String user;
	private final String password;
	private final String ip;
	private final int port;

	public FtpTransferInfo(String user, String password, String ip, int port) {
		this.user = user;
		this.password = password;
		this.ip = ip;
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
