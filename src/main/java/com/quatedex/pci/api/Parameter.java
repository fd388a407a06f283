/*
 * Carries a caller's request settings as eleven string fields with plain getters and setters.
 * Nothing is checked or given a default here, so a field that is never set stays null. Every value
 * is passed on exactly as the caller set it, including an empty string such as the empty pkiId
 * that BigDataJobTest uses.
 */
package com.quatedex.pci.api;

/**
 * 调用参数
 * 
 * <p>任务调用者提供的请求参数，HttpPIEECaller用它构造报文包头。
 */
public class Parameter {
	private String command;
	private String messageType;
	private String sendId;
	private String userName;
	private String userCardId;
	private String userUnit;
	private String version;
	private String nodeIndex;
	/**
	 * Kept as text, not a boolean. AsyncReceiveTest sets "1" when the result should go to the
	 * receive service, and NodeJobsTest sets "0".
	 */
	private String isPush;
	/**
	 * Also kept as text; the tests in this document always set "0".
	 */
	private String isAsync;
	private String pkiId;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCardId() {
		return userCardId;
	}

	public void setUserCardId(String userCardId) {
		this.userCardId = userCardId;
	}

	public String getUserUnit() {
		return userUnit;
	}

	public void setUserUnit(String userUnit) {
		this.userUnit = userUnit;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The head's node index is taken from racNum in the config, so this value is not sent.
	 */
	public void setNodeIndex(String nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	public String getIsPush() {
		return isPush;
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}

	public String getIsAsync() {
		return isAsync;
	}

	public void setIsAsync(String isAsync) {
		this.isAsync = isAsync;
	}

	public String getPkiId() {
		return pkiId;
	}

	public void setPkiId(String pkiId) {
		this.pkiId = pkiId;
	}
}
