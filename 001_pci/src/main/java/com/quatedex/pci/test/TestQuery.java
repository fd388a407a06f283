/*
 * Sends one query request through the send task from TaskFactory and prints the task id that comes
 * back. testQueyTask reads the request body from a local XML file, wraps it in a single SubTask,
 * fills a Parameter with sender, user and protocol fields, then passes both to
 * ISendReceiveTask.operator along with a host and port.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.ISendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**查询测试
 *
 */
public class TestQuery {
	
	/**测试的主函数*/
	public static void main(String[] args) {
		// Any exception from building or sending the task, including InvokeServiceException, is
		// printed here and does not end the program with an error status.
		try {
			TestQuery test = new TestQuery();
			System.out.println(test.testQueyTask());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**测试查询*/
	@SuppressWarnings("unchecked")
	public String testQueyTask() throws InvokeServiceException {

		ISendReceiveTask sendTask = TaskFactory.getInstance().getSendTask();
		List taskList = new ArrayList();
		SubTask task = new SubTask();
		// readFile returns "" when the file can't be read, so the request is still sent, with an
		// empty body.
		String bodyStr = readFile("c:/query.xml");
		task.setTaskType(MessageType.MSG_REQUEST);
		task.setSenderID("C00-10000733");
		task.setReceiverID("S10-10001248");
		task.setInvalidation("20150931000000");
		task.setTaskName("Query");
		// getBytes() with no charset argument encodes the body with the platform default charset.
		task.setTaskBody(bodyStr.getBytes());
		// The list holds the object returned by clone(), not task itself.
		taskList.add(task.clone());

		Parameter parameter = new Parameter();
		parameter.setCommand("1001");
		parameter.setMessageType(MessageType.MSG_REQUEST);
		parameter.setSendId("C00-10000733");
		parameter.setUserName("testuser");
		parameter.setUserCardId("000000000000000000");
		parameter.setUserName("Query");
		parameter.setUserUnit("010000");
		parameter.setVersion("02");
		parameter.setNodeIndex("0");
		parameter.setIsPush("0");
		parameter.setIsAsync("0");
		// The returned task id is this method's result and is what main prints.
		String taskId = sendTask.operator(taskList,"192.168.4.249","8585",parameter);
		return taskId;
	}

	/**
	 * 读文件操作
	 * @param fileName
	 * @return
	 */
	private String readFile(String fileName) {
		FileReader fr;
		// Stays "" unless the whole file is read; an IOException part way through discards the
		// lines already read.
		String message = "";
        try {
            fr = new FileReader(fileName);
            BufferedReader input = new BufferedReader(fr);  
            String messageTemp;  
            StringBuffer sb = new StringBuffer();
            while ((messageTemp = input.readLine()) != null){ 
                // Each line is trimmed and appended with no separator, so "<a>\n  <b/>\n</a>"
                // becomes "<a><b/></a>", and line breaks and indentation are dropped.
                sb.append(messageTemp.trim());
            }
            message = sb.toString();
            fr.close();
            input.close();
        }catch (IOException e) {
            e.printStackTrace();  
        }  
        return message;  
	}
}
