/*
 * Sends one query whose body is read from a fixed file and polls for its reply. main prints the
 * reply, null on timeout, or an empty string if send throws. send calls sendTask to submit the
 * body, then calls receiveTask every 800 ms with the returned task ID until a reply is non-null or
 * the wait passes Max_Timeout seconds. Both calls use the same senderID, ip and port fields, so
 * the reply is requested as the sender of the query.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.impl.TaskInvokeAdapter;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.task.SubTask;

import java.io.IOException;

public class TestHeshijieProblem {
	// 主动请求最大等待秒数
	private static int Max_Timeout = 10;

	/** 查询报文中的senderID */
	private String senderID = "C00-10000267";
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
		TestHeshijieProblem testHeshijieProblem = new TestHeshijieProblem();
		
        String receiveXml = "";
        
        try {
			receiveXml = testHeshijieProblem.send("", "", "", "");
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
				// Whole seconds are compared, so the loop stops only once 11000 ms have passed. At
				// 800 ms per sleep that is about fourteen polls, and the null responseStr is
				// returned.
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
		// If the file cannot be read, getSendString throws and nothing is sent.
		byte[] sendMsg = getSendString().getBytes();// 请求消息体
		SubTask subTask = new SubTask();
		subTask.setSenderID(senderID);
		subTask.setReceiverID(serviceID);
		subTask.setTaskName("sendQuery");
		subTask.setTaskBody(sendMsg);
		subTask.setInvalidation("20130726104643");
		taskId = TaskInvokeAdapter.sendTask(subTask, ip, port);
		return taskId;
	}

	/**
	 * Errors are printed and turned into null, so a failed poll looks the same as a reply that is
	 * not ready.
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

	/**
	 * An IOException becomes an InvokeServiceException, so sendTask and send need to declare only
	 * that one type.
	 */
	private String getSendString() throws InvokeServiceException {
		String filePath = "d:\\query.xml";		
		String s = null;
		try {
			s = FileUtils.readFile(filePath);
		} catch (IOException e) {
			throw new InvokeServiceException(e);
		}
		System.out.println(s);
		return s;
	}

}
