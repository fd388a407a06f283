/*
 * Plain holder for configuration values that ConfigCache.initConfig reads from config.properties.
 * Each value is kept as the raw string from the file, or null when the key is absent, so callers
 * must parse numbers and check for null themselves. The licence is the exception: it holds the
 * first line of request.crt rather than a property. racNum can also be replaced at runtime through
 * ConfigCache.setRacNum.
 */
package com.quatedex.pci.util;

public class PropertyBean {

	/**
	 * Filled from the key dest.path.
	 */
	private String destPath;
	/**
	 * The first line of request.crt, or "" when that resource is absent, empty or unreadable.
	 */
	private String licence;
	/**
	 * thPath, drPath, pushPath, fileHandlerPath, fileFingerPath and accessTokenPath come, in that
	 * order, from task_handler.path, data_receiver.path, push.path, file_handler.path,
	 * file_finger.path and access_token.path.
	 */
	private String thPath;
	private String drPath;
	private String pushPath;
	private String fileHandlerPath;
	private String fileFingerPath;
	private String accessTokenPath;

	/**
	 * These three fields come from the keys adress, strategy and className, each spelled exactly
	 * as the field name.
	 */
	private String adress;
	private String strategy;
	private String className;

	/**
	 * racNum, reportSize, reportUnitSize and threadSize come from the keys of the same names;
	 * reportSize is also printed to standard output when it is loaded.
	 */
	private String racNum;
	private String reportSize;
	private String reportUnitSize;
	private String threadSize;

	/**
	 * The five server fields come from the keys serverHandler, serverPort, serverNode,
	 * serverFileDir and serverFileExpired; the port is still a string here.
	 */
	private String serverHandler;
	private String serverPort;
	private String serverNode;
	private String serverFileDir;
	private String serverFileExpired;

	/**
	 * The timeouts come from the keys connectTimeout and readTimeout and are stored unparsed.
	 */
	private String connectTimeout;
	private String readTimeout;

	public String getThreadSize() {
		return threadSize;
	}

	public void setThreadSize(String threadSize) {
		this.threadSize = threadSize;
	}

	public String getServerHandler() {
		return serverHandler;
	}

	public void setServerHandler(String serverHandler) {
		this.serverHandler = serverHandler;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerNode() {
		return serverNode;
	}

	public void setServerNode(String serverNode) {
		this.serverNode = serverNode;
	}

	public String getServerFileDir() {
		return serverFileDir;
	}

	public void setServerFileDir(String serverFileDir) {
		this.serverFileDir = serverFileDir;
	}

	public String getServerFileExpired() {
		return serverFileExpired;
	}

	public void setServerFileExpired(String serverFileExpired) {
		this.serverFileExpired = serverFileExpired;
	}

	public String getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(String connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(String readTimeout) {
		this.readTimeout = readTimeout;
	}

	public String getReportSize() {
		return reportSize;
	}

	public void setReportSize(String reportSize) {
		this.reportSize = reportSize;
	}

	public String getReportUnitSize() {
		return reportUnitSize;
	}

	public void setReportUnitSize(String reportUnitSize) {
		this.reportUnitSize = reportUnitSize;
	}

	public String getRacNum() {
		return racNum;
	}

	public void setRacNum(String racNum) {
		this.racNum = racNum;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getThPath() {
		return thPath;
	}

	public void setThPath(String thPath) {
		this.thPath = thPath;
	}

	public String getDrPath() {
		return drPath;
	}

	public void setDrPath(String drPath) {
		this.drPath = drPath;
	}

	public String getPushPath() {
		return pushPath;
	}

	public void setPushPath(String pushPath) {
		this.pushPath = pushPath;
	}

	public String getFileHandlerPath() {
		return fileHandlerPath;
	}

	public void setFileHandlerPath(String fileHandlerPath) {
		this.fileHandlerPath = fileHandlerPath;
	}

	public String getAccessTokenPath() {
		return accessTokenPath;
	}

	public void setAccessTokenPath(String accessTokenPath) {
		this.accessTokenPath = accessTokenPath;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public String getFileFingerPath() {
		return fileFingerPath;
	}

	public void setFileFingerPath(String fileFingerPath) {
		this.fileFingerPath = fileFingerPath;
	}

}
