/*
 * Submits a query whose body is the text of a fixed condition file and waits for the answer by
 * polling. main calls send, which gets a task ID from sendTask and then asks receiveTask for the
 * reply every 800 ms. The first non-null reply is returned, and after more than Max_Timeout whole
 * seconds the loop gives up with null. main prints whatever send returned, or an empty string when
 * send throws.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.impl.TaskInvokeAdapter;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.task.SubTask;

import java.io.IOException;

public class TestHuMurongProblem2 {
	// 主动请求最大等待秒数
	private static int Max_Timeout = 10;

	/** 查询报文中的senderID */
	private String senderID = "C00-00002280";
	private String ip = "192.168.2.66";
	private String port = "8585";
	private String serviceID = "S10-10000941";
	/** PageQuery中的DataObjectCode */
	private String dataObjectCode = "A901";
	/** 需要返回的项，用逗号(",")隔开 */
	private String requiredItems = "XM,SFZH";
	/** 排序字段,若空则置为(String[])null */
	private String[] sortItems = null;	

	public static void main(String[] args) {		
		TestHuMurongProblem2 testHuMurongProblem2 = new TestHuMurongProblem2();

		String receiveXml = "";

		try {
			receiveXml = testHuMurongProblem2.send("", "", "", "");
		} catch (InvokeServiceException e) {
			e.printStackTrace();
		}

		System.out.println(receiveXml);
	}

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
				// With integer division, 10999 ms still gives 10 and keeps polling, while 11000 ms
				// gives 11 and ends the wait.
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
		 // getSendString throws on a read error, so nothing is sent.
		 byte[] sendMsg = getSendString().getBytes();// 请求消息体
		subTask.setTaskBody(sendMsg);
		subTask.setInvalidation("20130726104643");
		// The returned task ID is the key that receiveTask passes as srcTaskID to fetch this
		// query's reply.
		taskId = TaskInvokeAdapter.sendTask(subTask, ip, port);
		return taskId;
	}

	/**
	 * Never throws InvokeServiceException: it prints the error and returns null, so send keeps
	 * polling.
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

	private String getSendString() throws InvokeServiceException {
		// The file content is sent as is, encoded by getBytes() in sendTask with the platform
		// default charset.
		String filePath = "d:\\sampleuser\\sampleuserQueryCondition3.txt";		
		String s = null;
		try {
			s = FileUtils.readFile(filePath);
		} catch (IOException e) {
			throw new InvokeServiceException(e);
		}
		System.out.println(s);
		// Prints and returns the raw file content.
		return s;
	}

}
