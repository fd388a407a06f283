/*
 * Builds a fixed single-data-source query request for tests. Only the sender ID changes between
 * calls; the user, data object code, condition and requested columns are fixed samples.
 */
package com.quatedex.pci.test;

import java.nio.charset.StandardCharsets;

/**
 * 生成测试用的请求报文
 */
public class XmlFactory {

	/**
	 * 单数据源查询报文
	 * @param senderId 请求方ID
	 * @return UTF-8编码的报文
	 */
	public static byte[] createXmlForQueryForSingleSource(String senderId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RBSPMessage><Version></Version>");
		// senderId is inserted without XML escaping, so it must not contain characters such as <
		// or &.
		sb.append("<SenderID>").append(senderId).append("</SenderID>");
		sb.append("<TimeStamp></TimeStamp><Validity></Validity>");
		sb.append("<Security><Signature Algorithm=\"des\"/><CheckCode Algorithm=\" \"/><Encrypt></Encrypt></Security>");
		sb.append("<Method><EndUser><UserName>张三</UserName><UserIDCard>350426123456789</UserIDCard>");
		sb.append("<UserDept>01101</UserDept><UserCertID>1111111</UserCertID></EndUser><Name>Query</Name>");
		sb.append("<Items><Item><Name>DataObjectCode</Name><Value Type=\"string\"><Data>A001</Data></Value></Item>");
		sb.append("<Item><Name>Condition</Name><Value Type=\"string\"><Data>XM='李四'</Data></Value></Item>");
		sb.append("<Item><Name>RequiredItems</Name><Value Type=\"arrayOf_string\"><Row><Data>XM</Data><Data>SFZH</Data>");
		sb.append("<Data>XB</Data></Row></Value></Item></Items></Method></RBSPMessage>");
		// Encoded as UTF-8 to match the declared encoding; NodeJobsTest decodes it with UTF-8
		// again to get BODY.
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
