/*
 * Sends one request read from a file named by the caller and returns the task ID that the
 * send-and-receive task reports; main times that single call in milliseconds. sendTasks reads the
 * file, turns its text into the body of a SubTask, adds a clone to a list and calls operator with
 * a Parameter for a synchronous, non-push request.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.ISendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class Test {
	
	//	主动发起请求
	public String sendTasks(String senderID,String ip,String port,String receiverID,String taskName,String fileName) throws Exception{
		ISendReceiveTask sendReceiveTask=TaskFactory.getInstance().getSendReceiveTask();
		SubTask subTask=new SubTask();
		String taskId = "";
	 	ArrayList subTaskList=new ArrayList();
	 	// taskType is set on the SubTask, while the Parameter below carries its own message type.
	 	String taskType=MessageType.MSG_REQUEST;		
		String invalidation="20120931000000"; 
    	byte[] bytes=null;
    	
		String textContent ="";

    	// readFile returns an empty string when the file cannot be read, so the request then goes
    	// out with an empty body instead of failing here.
    	textContent = readFile(fileName);
    	bytes=textContent.getBytes();
	 	try{
	 		Parameter parameter = new Parameter();
			parameter.setCommand(MessageType.COMMAND_SEND);
			parameter.setMessageType(MessageType.MSG_REQUEST);
			parameter.setSendId(senderID);
			parameter.setUserName("testuser2");
			parameter.setUserUnit("350000");
			parameter.setVersion("02");
			parameter.setNodeIndex("0");
			parameter.setIsPush("0");
			parameter.setIsAsync("0");
		    	
		    subTask.setSenderID(senderID);
		    subTask.setReceiverID(receiverID); 
		    subTask.setTaskType(taskType);
			subTask.setInvalidation(invalidation);
			subTask.setTaskName(taskName);
			subTask.setTaskBody(bytes);
			subTaskList.add(subTask.clone());
			
			taskId = sendReceiveTask.operator(subTaskList, ip, port, parameter);
			
	        }catch(Exception e){
	      	  throw e;
	        }
        return taskId;
	 }
	
	/**
	 * Trims each line and joins the lines with no separator, so line breaks and indentation
	 * vanish: "<a>" followed by "  <b/>" becomes "<a><b/>".
	 */
	private  String readFile(String fileName) throws Exception{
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
        }catch(Exception e){
            System.out.println(e.toString());
        }
        return message;
	}
	
	public static void main(String[] args){
		String senderID = "C00-00001085";
	    String ip = "127.0.0.1";
	    String port = "8585";
	    String receiverIDList = "S10-00006807";
	    String taskName = "Query";
	    String fileName = "E:/北京备份_devuser/devuser/Workspace/PCI2.0/src/Query.xml";
        String taskId = null; 
	    try {
	    	// The elapsed time printed below covers reading the file as well as the send.
	    	long l1=System.currentTimeMillis();
			taskId = new Test().sendTasks(senderID, ip, port, receiverIDList, taskName,fileName);
			System.out.println(taskId);
			System.out.println("耗时："+(System.currentTimeMillis()-l1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
