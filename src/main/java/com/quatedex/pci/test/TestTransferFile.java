/*
 * Sends one local file through the big-data transfer task and returns the task id. The method
 * builds a single SubTask with sender, receiver, expiry and task name, then attaches a
 * four-element FileInfo array under its extra attributes. It fills a Parameter with the send
 * command and caller details. It obtains the transfer task from TaskFactory and passes it the task
 * list, node address, parameters and an open stream of the file. main runs this against a fixed
 * path and prints the id returned by operator.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.IBigDataTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.FileDigestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestTransferFile {

	public static void main(String[] args) {
		try {
			TestTransferFile test=new TestTransferFile();
			System.out.println(test.testTransferFileTask("c:\\1k.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String testTransferFileTask(String filePath) throws Exception {

		IBigDataTask fileTask = TaskFactory.getInstance().getTransferFileTask();
		List taskList = new ArrayList();

		SubTask task = new SubTask();
		task.setTaskType(MessageType.MSG_BIG_DATA);
		task.setSenderID("C44-00000007");
		task.setReceiverID("S44-00000025");
		task.setInvalidation("20150931000000");
		task.setTaskName("transmitBigData");

		// file name, size, MD5 digest and fingerprint text
		Map extraAttr = new HashMap();
		String[] fileInfo = new String[4];
		// Takes the text after the last backslash, so "c:\\1k.txt" gives "1k.txt"; a path with no
		// backslash gives lastIndexOf -1, +1 = 0, and the whole string.
		fileInfo[0] = filePath.substring(filePath.lastIndexOf("\\") + 1);
		// File.length returns 0 when the file does not exist, so a missing file is reported as
		// size "0" rather than failing here.
		fileInfo[1] = new File(filePath).length() + "";
		fileInfo[2] = FileDigestUtils.getHash(filePath, "MD5");
		fileInfo[3] = "指纹信息";
		extraAttr.put("FileInfo", fileInfo);
		task.setExtraAttr(extraAttr);

		taskList.add(task.clone());

		Parameter parameter = new Parameter();
		parameter.setCommand(MessageType.COMMAND_SEND);
		parameter.setMessageType(MessageType.MSG_BIG_DATA);
		parameter.setSendId("C44-00000007");
		parameter.setUserName("testuser");
		parameter.setUserCardId("000000000000000000");
		parameter.setUserName("transmitBigData");
		parameter.setUserUnit("010000");
		parameter.setVersion("02");
		parameter.setNodeIndex("0");
		parameter.setIsPush("0");
		parameter.setIsAsync("0");
		parameter.setPkiId("");

		// operator receives the list, the node URL, the parameters, the file contents as a stream,
		// null, and a fixed id string; whatever it returns is the result of this method.
		String taskId = fileTask.operator(taskList, "http://203.0.113.10:8686/node", parameter,
				new FileInputStream(new File(filePath)), null, "task00000000000000000000000000id");

		return taskId;
	}

	/**
	 * Reads a text file line by line, trims each line and joins the lines with no separator, so "
	 * a \n b " becomes "ab". On an IOException it prints the trace and returns the empty string it
	 * started with.
	 */
	private String readFile(String fileName) {
		String message = "";
		FileReader fr;
		try {
			fr = new FileReader(fileName);
			BufferedReader input = new BufferedReader(fr);
			StringBuffer sb = new StringBuffer();
			for (;;) {
				String messageTemp = input.readLine();
				if (messageTemp == null) {
					break;
				}
				sb.append(messageTemp.trim());
			}
			message = sb.toString();
			fr.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}
}
