/*
 * Holds one packet head: twelve text fields, plus the total length and the count of the
 * sub-messages. Setters store values untouched. Each text getter runs ByteUtil.StringWork, so the
 * width is applied when the value is read, not when it is set. For example, version "2" reads back
 * as "2 " and a 40-character user name keeps its first 32 characters. The two int fields are
 * returned exactly as stored, with no width applied.
 */
package com.quatedex.pci.message;

import com.quatedex.pci.util.ByteUtil;

/**
 * 报文包头
 * 
 * <p>Each getter gives its field at the fixed width that PackMessageHandler.parseMsgHeader reads back,
 * cut or padded with spaces; an unset field is all spaces. The twelve fields make 135 characters.
 */
public class PackMessageHead {
	private String version; // 版本号，2位
	private String sendId; // 发送方ID，12位
	private String licence; // 许可证，16位
	private String pkiId; // PKI证书ID，32位
	private String cardId; // 用户身份证号，18位
	private String userName; // 用户名，32位
	private String userUnit; // 用户单位，12位
	private String command; // 命令字，4位
	private String messageType; // 报文类型，4位
	private String nodeIndex; // 节点号，1位
	private String isPush; // 是否推送，1位
	private String isAsync; // 是否异步，1位
	/**
	 * Returned as a raw int. Any fixed-width formatting of this number happens outside this class.
	 */
	private int mesgLength; // 子消息总长度
	private int mesgNum; // 子消息个数

	public String getVersion() {
		return ByteUtil.StringWork(version, 2, " ");
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSendId() {
		// The test sender "C00-00001085" fills all 12 places exactly, with no padding.
		return ByteUtil.StringWork(sendId, 12, " ");
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getLicence() {
		return ByteUtil.StringWork(licence, 16, " ");
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getPkiId() {
		return ByteUtil.StringWork(pkiId, 32, " ");
	}

	public void setPkiId(String pkiId) {
		this.pkiId = pkiId;
	}

	public String getCardId() {
		// An 18-character value such as "000000000000000000" passes through unchanged.
		return ByteUtil.StringWork(cardId, 18, " ");
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getUserName() {
		// Widths count Java chars, not bytes. If the head is later encoded, a Chinese name of 10
		// chars takes more than 10 bytes in UTF-8.
		return ByteUtil.StringWork(userName, 32, " ");
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserUnit() {
		return ByteUtil.StringWork(userUnit, 12, " ");
	}

	public void setUserUnit(String userUnit) {
		this.userUnit = userUnit;
	}

	public String getCommand() {
		return ByteUtil.StringWork(command, 4, " ");
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getMessageType() {
		return ByteUtil.StringWork(messageType, 4, " ");
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getNodeIndex() {
		// Only the first char survives; "12" reads back as "1".
		return ByteUtil.StringWork(nodeIndex, 1, " ");
	}

	public void setNodeIndex(String nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	public String getIsPush() {
		return ByteUtil.StringWork(isPush, 1, " ");
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}

	public String getIsAsync() {
		return ByteUtil.StringWork(isAsync, 1, " ");
	}

	public void setIsAsync(String isAsync) {
		this.isAsync = isAsync;
	}

	public int getMesgLength() {
		return mesgLength;
	}

	public void setMesgLength(int mesgLength) {
		this.mesgLength = mesgLength;
	}

	public int getMesgNum() {
		return mesgNum;
	}

	public void setMesgNum(int mesgNum) {
		this.mesgNum = mesgNum;
	}
}
