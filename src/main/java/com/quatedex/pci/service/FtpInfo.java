/*
 * Holds the FTP details a node returns: an action, a result code, and the host, port, user and
 * password, all as strings. ftpPort stays text, so it must be parsed before it is used to open a
 * connection. action can be set but is never read back through this class.
 */
package com.quatedex.pci.service;

/**
 * 节点返回的FTP服务器信息
 */
public class FtpInfo {
	private String action;
	private String code;
	private String ftpIp;
	private String ftpPort;
	private String ftpUser;
	private String ftpPassword;

	public void setAction(String action) {
		this.action = action;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFtpIp() {
		return ftpIp;
	}

	public void setFtpIp(String ftpIp) {
		this.ftpIp = ftpIp;
	}

	public String getFtpPort() {
		return ftpPort;
	}

	public void setFtpPort(String ftpPort) {
		this.ftpPort = ftpPort;
	}

	public String getFtpUser() {
		return ftpUser;
	}

	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}
}
