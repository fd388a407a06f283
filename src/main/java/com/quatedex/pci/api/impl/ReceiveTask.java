/*
 * Polls a node for pending data. The first sub-task is rewritten into a receive request and read
 * through the receive endpoint. The first returned task's body is then decoded as UTF-8 text and
 * returned. The result is null when the node has nothing, and an exception is thrown when the
 * first returned task is not a response.
 */
package com.quatedex.pci.api.impl;

import com.quatedex.pci.api.AbstractSendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.caller.impl.HttpPIEECaller;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.Message2Task;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.VerifyHandleUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收数据类，用于接收调用方节点的数据。<br/> <p>示例：</p><pre>* {@code 
 * ReceiveTask receiveTask=new ReceiveTask();
 * ......
 * SubTask subTask=new SubTask();
 * ......
 * List<SubTask> subTaskList=new ArrayList<SubTask>();
 * subTaskList.add(subTask);
 * receiveTask.process(subTaskList,ip,"8080",parameter);
 * }</pre>
 */

public class ReceiveTask extends AbstractSendReceiveTask{


	/**
	 * Only the first sub-task is used, and it is changed in place: its ID is cleared, its command
	 * becomes COMMAND_RECEIVE, its type 0000 and its body a single space byte, so the caller's
	 * object is altered.
	 */
	public String process(List subTaskList,String ip,String port,Parameter parameter) throws InvokeServiceException{
		SubTask subTask=(SubTask)subTaskList.get(0);
		Task2Message t2m=new Task2Message();
		Message2Task m2t=new Message2Task();
	    VerifyHandleUtils.verifyUserInfo(parameter.getUserCardId(),parameter.getUserUnit());
		
		ArrayList  subMessageList=new ArrayList();
		subTask.setTaskID("");
        subTask.setCommand(MessageType.COMMAND_RECEIVE);
        subTask.setTaskType("0000");
        subTask.setTaskBody(" ".getBytes());
        subMessageList=(ArrayList)t2m.task2Message(subTask);
		
        HttpPIEECaller pieecaller=getCaller(ip,port,RECEIVE_TYPE);
		ArrayList  messageList=null;
		try {
			messageList = (ArrayList)pieecaller.read(subMessageList,parameter);
			pieecaller.setUrl(null);
		} catch (IOException e) {             
            throw new InvokeServiceException(e);
        }
		// An empty reply list means nothing is waiting and yields null rather than an error.
		if(messageList.size()==0){
			return null;
		}
        ArrayList taskList=(ArrayList)m2t.message2Task(messageList);
        
        // Only the first returned task is read; a type other than MSG_RESPONSE is thrown as the
        // error code.
        SubTask tempTask=(SubTask)taskList.get(0);
        String taskType=tempTask.getTaskType();
        if (!MessageType.MSG_RESPONSE.equals(taskType)){
        	throw new InvokeServiceException(taskType);
        }
        
        String responseBody=null;
        try {
        	// Java always supports UTF-8, so the catch branch, which would leave null, is not
        	// expected to run.
        	responseBody=new String(tempTask.getTaskBody(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		return responseBody;
	}

	@Override
	public String process(List subTaskList, String ip, String port,
			Parameter parameter, String taskId) throws InvokeServiceException {
		//TODO：没有具体实现，默认其调用process(List subTaskList,String ip,String port,Parameter parameter)接口
		return process(subTaskList,ip,port,parameter);
	}

	

}
