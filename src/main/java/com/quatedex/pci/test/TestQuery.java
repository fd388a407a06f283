/*
 * Sends one Query request whose body is read from a fixed file and prints the task ID that comes
 * back. testQueyTask gets the send task from TaskFactory, wraps the file text in a SubTask, adds a
 * clone to a list and passes it with a Parameter to the operator overload that takes ip and port
 * first and a task ID string last.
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

public class TestQuery {
	
	public static void main(String[] args) {
        try {
			TestQuery test = new TestQuery();
			System.out.println(test.testQueyTask());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String testQueyTask() throws InvokeServiceException{
		// getSendTask, not getSendReceiveTask as in the other senders, supplies the task used
		// here.
		ISendReceiveTask sendTask=TaskFactory.getInstance().getSendTask();
		List taskList = new ArrayList();
		SubTask task = new SubTask();
		String bodyStr = readFile("c:/query.xml.qqfw");
		task.setTaskType(MessageType.MSG_REQUEST);
		task.setSenderID("C44-66000001");
		task.setReceiverID("S10-10001248");
		task.setInvalidation("20150931000000");
		task.setTaskName("Query");
		// getBytes() encodes with the platform default charset; an unreadable file gives an empty
		// body, since readFile returns "".
		task.setTaskBody(bodyStr.getBytes());
		taskList.add(task.clone());
		Parameter parameter = new Parameter();
        parameter.setCommand(MessageType.COMMAND_SEND);
        parameter.setMessageType(MessageType.MSG_REQUEST);
        parameter.setSendId("C44-66000001");
        parameter.setUserName("testuser4");
        parameter.setUserCardId("123456789012345678");
        parameter.setUserName("Query");
        parameter.setUserUnit("010000");
        parameter.setVersion("02");
        parameter.setNodeIndex("0");
        parameter.setIsPush("0");
        parameter.setIsAsync("0");//串行传输
        
        String ip = "192.168.7.131";
        String port = "8686";
        String taskId = sendTask.operator(ip, port, taskList, parameter, "task00000000000000000000000000id");
        return taskId;
	}
	
	/**
	 * Each line is trimmed and appended without a separator. An IOException is printed, and "" is
	 * returned unless it came after the content was stored.
	 */
	private String readFile(String fileName){
        String message="";
        try{
            FileReader fr = new FileReader(fileName);
            BufferedReader input = new BufferedReader(fr);
            StringBuffer sb = new StringBuffer();
            String messageTemp;
            while ((messageTemp = input.readLine()) != null) {
                sb.append(messageTemp.trim());
            }
            message=sb.toString();
            fr.close();
            input.close();
        }catch(IOException e){
        	e.printStackTrace();
        }
        return message;
    }

}
