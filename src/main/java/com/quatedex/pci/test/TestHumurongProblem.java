/*
 * Builds a PageQuery request message in XML and can send it and poll for the reply, but main only
 * runs testReadResultFile, which parses a saved result file and prints its first sub-message body.
 * getSendString fills the message from the dataObjectCode, requiredItems and sortItems fields plus
 * a timestamp. sendTask sends it as UTF-8, and send polls receiveTask every 800 ms until a reply
 * arrives or Max_Timeout whole seconds pass.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.impl.TaskInvokeAdapter;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.task.SubTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TestHumurongProblem {
	// 主动请求最大等待秒数
	private static int Max_Timeout = 10;

	/** 查询报文中的senderID */
	private String senderID = "C00-10000077";
	private String ip = "192.168.6.54";
	private String port = "8585";
	private String serviceID = "S10-10000200";
	/** PageQuery中的DataObjectCode */
	private String dataObjectCode = "A901";
	/** 需要返回的项，用逗号(",")隔开 */
	private String requiredItems = "XM,SFZH";
	/** 排序字段,若空则置为(String[])null */
	private String[] sortItems = null;

	public static void main(String[] args) {
		TestHumurongProblem testHumurongProblem = new TestHumurongProblem();
		System.out.println("-------other test-------");
		try {
			String s = testHumurongProblem.testReadResultFile();
			System.out.println(s);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first non-null reply; a failed or empty poll is printed or ignored, and polling
	 * continues.
	 */
	private String send(String strCondition, String userCardId, String userName, String userDept)
			throws InvokeServiceException {
		/** 查询返回的xml */
		String responseStr = null;

		String taskId;
		taskId = sendTask(strCondition, userCardId, userName, userDept);
		long start = System.currentTimeMillis();
		while (true) {
			try {
				Thread.sleep(800);
				try {
					responseStr = receiveTask(taskId);
					if (responseStr != null) {
						return responseStr;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				long end = System.currentTimeMillis();
				long time = end - start;
				// time / 1000 drops the remainder, so the wait ends only after 11000 ms, not
				// 10000.
				if (time / 1000 > Max_Timeout) {
					return responseStr;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private String sendTask(String condition, String userCardId, String userName, String userDept)
			throws InvokeServiceException {
		String taskId = null;
		SubTask subTask = new SubTask();
		subTask.setSenderID(senderID);
		subTask.setReceiverID(serviceID);
		subTask.setTaskName("sendQuery");
		// Encoded as UTF-8, as the generated XML declares.
		byte[] sendMsg = getSendString().getBytes(StandardCharsets.UTF_8);// 请求消息体
		subTask.setTaskBody(sendMsg);
		subTask.setInvalidation("20130726104643");
		taskId = TaskInvokeAdapter.sendTask(subTask, ip, port);
		return taskId;
	}

	/**
	 * Builds a SubTask holding only the sender ID and the original task ID; errors are printed and
	 * give null.
	 */
	private String receiveTask(String srcTaskId) {
		String responseMsg = null;
		SubTask subTask = new SubTask();
		subTask.setSenderID(senderID);
		subTask.setSrcTaskID(srcTaskId);
		try {
			responseMsg = TaskInvokeAdapter.receiveTask(subTask, ip, port);
		} catch (InvokeServiceException e) {
			e.printStackTrace();
		}

		return responseMsg;
	}

	private String getSendString() {
		StringBuffer sb = new StringBuffer();
		Timestamp stamp = new Timestamp(System.currentTimeMillis());
		// SSSS pads milliseconds to four digits, so 45 ms prints as 0045 and the timestamp has 18
		// digits.
		DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		String tsStr = sdf.format(stamp);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<RBSPMessage>");
		sb.append("<Version>02</Version>");
		sb.append("<SenderID>");
		sb.append(senderID);
		sb.append("</SenderID>");
		sb.append("<TimeStamp>");
		sb.append(tsStr);
		sb.append("</TimeStamp>");
		sb.append("<Validity>0</Validity>");
		sb.append(
				"<Security><Signature Algorithm=\" \"/><CheckCode Algorithm=\" \"/><Encrypt Algorithm=\"DES\"/></Security>");
		sb.append("<Method>");
		sb.append("<EndUser>");
		sb.append("<UserName>");
		sb.append("testuser3");
		sb.append("</UserName>");
		sb.append("<UserIDCard>");
		sb.append("111111111111111111");
		sb.append("</UserIDCard>");
		sb.append("<UserDept>");
		sb.append("010000000000");
		sb.append("</UserDept>");
		sb.append("<UserCertID>");
		sb.append("");
		sb.append("</UserCertID>");
		sb.append("</EndUser>");
		sb.append("<Name>PageQuery</Name>");
		// Each Item pairs a Name with a typed Value; string items hold one Data element.
		sb.append("<Items><Item><Name>DataObjectCode</Name><Value Type=\"string\"><Data>");
		sb.append(dataObjectCode);
		sb.append("</Data></Value></Item>");
		sb.append("<Item><Name>Condition</Name><Value Type=\"string\"><Data>");
		sb.append("(XM like '尹%')");
		sb.append("</Data></Value></Item>");
		sb.append("<Item><Name>RequiredItems</Name><Value Type=\"arrayOf_string\"><Row>");
		// Each comma-separated name gets its own Data element inside one Row: "XM,SFZH" yields
		// <Data>XM</Data><Data>SFZH</Data>.
		String strr[] = requiredItems.split(",");
		for (int n = 0; n < strr.length; n++) {
			sb.append("<Data>");
			sb.append(strr[n]);
			sb.append("</Data>");
		}
		sb.append("</Row></Value></Item>");
		sb.append("<Item><Name>SortItems</Name><Value Type=\"arrayOf_string\"><Row>");
		// A null or empty sortItems still writes one empty Data element, so the SortItems Row is
		// never empty.
		if (sortItems != null && sortItems.length > 0) {
			for (int t = 0; t < sortItems.length; t++) {
				sb.append("<Data>");
				sb.append(sortItems[t]);
				sb.append("</Data>");
			}
		} else {
			sb.append("<Data></Data>");
		}
		sb.append("</Row></Value></Item>");
		// Fixed paging asks for page 1 with 30 rows per page.
		sb.append("<Item><Name>InfoCodeMode</Name><Value Type=\"string\"><Data>0</Data></Value></Item>");
		sb.append("<Item><Name>RowsPerPage</Name><Value Type=\"int\"><Data>30</Data></Value></Item>");
		sb.append("<Item><Name>PageNum</Name><Value Type=\"int\"><Data>1</Data></Value></Item>");
		sb.append("</Items></Method></RBSPMessage>");
		System.out.println("请求服务报文:\n" + sb.toString());
		return sb.toString();
	}

	/**
	 * Reads the whole file, prints it as UTF-8, parses it with PackMessageHandler and returns the
	 * body of child 0. Any exception after the stream opens is printed and gives null. A missing
	 * file throws FileNotFoundException before the try, so the finally block does not run in that
	 * case.
	 */
	public String testReadResultFile() throws java.io.FileNotFoundException {
		File f = new File("D:\\S10-00003374.dat");
		FileInputStream fs = new FileInputStream(f);
		try {
			// The buffer is sized by available() and filled by a single read call.
			byte[] bu = new byte[fs.available()];
			fs.read(bu);
			System.out.println("zzzzz");
			System.out.println(new String(bu, "utf-8"));
			System.out.println("yyyyy");
			PackMessageHandler handler = new PackMessageHandler(bu);
			// Parsing runs here, before getChild(0) reads the first sub-message.
			handler.tranparse();
			SubMessage cm = handler.getChild(0);
			// Message types starting with 02 or 05 only print a note here; the body of child 0 is
			// returned in every case.
			if (cm.getMessageType().startsWith("02") || cm.getMessageType().startsWith("05")) {
				// The stream is closed here and again, on every path, in the finally block.
				fs.close();
				System.out.println("createErrorXml");
			}
			return cm.getMessageBody();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			System.out.println("finally");
			try {
				fs.close();
			} catch (IOException e) {
			}
		}
	}

}
