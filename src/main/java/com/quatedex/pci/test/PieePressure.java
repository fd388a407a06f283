/*
 * Sends one request message, read once from a fixed XML file, to a receiver through the
 * send-and-receive task obtained from TaskFactory. The static initializer fills the shared message
 * field before any call to sendTasks, so every send in this JVM reuses the same text. If reading
 * fails, the exception is printed and message keeps its empty value. sendTasks wraps that text in
 * a SubTask, puts a clone of it in a list and hands the list to operator together with a Parameter
 * describing the request.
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
import java.util.ArrayList;

public class PieePressure {
	static final String senderID = "C00-00001085";
    static final String ip = "10.2.122.152";
    static final String port = "8086";
    static final String receiverID = "S00-00000042";
    static final String taskName = "test";
    static final String fileName = "D:/devuser/Workspace/PCI2.0/src/Query.xml";
    
    
    /**
     * Shared by every sendTasks call; it stays empty when the read in the static block fails.
     */
    static String message="";
    static{
    	try {
    		message = readFile(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    }
    //	主动发起请求
	public static String sendTasks(String senderID,String ip,String port,String receiverID,String taskName) throws Exception{
		ISendReceiveTask sendReceiveTask=TaskFactory.getInstance().getSendReceiveTask();
		SubTask subTask=new SubTask();
		String taskID=null;
	 	ArrayList subTaskList=new ArrayList();
	 	String taskType=MessageType.MSG_REQUEST;		
		String invalidation="20120931000000"; 
    	byte[] bytes=null;
    	
		String textContent ="";

    	textContent = message;
    	// getBytes() with no charset encodes with the platform default, so the bytes sent depend
    	// on the JVM's settings.
    	bytes=textContent.getBytes();
	 	try{
	 		Parameter parameter = new Parameter();
			parameter.setCommand(MessageType.COMMAND_SEND);
			parameter.setMessageType(MessageType.MSG_REQUEST);
			parameter.setSendId(senderID);
			parameter.setUserName("testuser1");
			parameter.setUserUnit("010000000000");
			parameter.setVersion("02");
			parameter.setNodeIndex("1");
			parameter.setIsPush("0");
			parameter.setIsAsync("0");
		    	
		    subTask.setSenderID(senderID);
		    subTask.setReceiverID(receiverID); 
		    subTask.setTaskType(taskType);
			subTask.setInvalidation(invalidation);
			subTask.setTaskName(taskName);
			subTask.setTaskBody(bytes);
			// operator takes a list of sub-tasks; this send puts exactly one in it.
			subTaskList.add(subTask.clone());
			
			// An InvokeServiceException reaches the caller.
			taskID = sendReceiveTask.operator(subTaskList, ip, port, parameter);
			
	        }catch(InvokeServiceException e){
	      	  throw e;
	        }
        return taskID;
	 }
	 
	 /**
	  * Trims each line and joins the lines with no separator, so "  <a>" and " <b/>" become
	  * "<a><b/>". Any exception is printed, and "" is returned when it happens before the content
	  * is stored.
	  */
	 private static String readFile(String fileName) throws Exception{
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
	}
}
