/*
 * Sends sub-tasks to a node's push endpoint in a single write. PushChecker validates the tasks
 * first. Each task then gets a fresh ID from its sender's generator and is turned into messages,
 * and all messages go out in one call. Success depends on the message type of the first reply.
 */
package com.quatedex.pci.api.impl;

import com.quatedex.pci.api.AbstractSendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.caller.impl.HttpPIEECaller;
import com.quatedex.pci.check.PushChecker;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.IDGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送发送类，用于发送需要进行推送的SubTask类型信息。<br/> <p>示例：</p><pre>* {@code 
 * PushTask pushTask=new PushTask();
 * ......
 * SubTask subTask=new SubTask();
 * ......
 * List<SubTask> subTaskList=new ArrayList<SubTask>();
 * subTaskList.add(subTask);
 * pushTask.process(subTaskList,ip,"8080",parameter);
 * }</pre>
 */
public class PushTask extends AbstractSendReceiveTask {

	/**
	 * Returns the ID of the last sub-task. Validation runs before IDs are assigned, so the checker
	 * sees the tasks as the caller built them. A first reply other than
	 * ACK_SYN_COMMUNICATE_SUCCESS is thrown with its type as the code.
	 */
	public String process(List subTaskList,String ip, String port,Parameter parameter)throws InvokeServiceException{
		
		String senderID=((SubTask)subTaskList.get(0)).getSenderID();
		String taskID = null;
		
		PushChecker pushChecker = new PushChecker();
		pushChecker.check(subTaskList,senderID);
		
		ArrayList  subMessageList=new ArrayList();
		SubTask subTask=null;
		Task2Message t2m=new Task2Message();
		
		IDGenerator idGenerator=IDGenerator.getInstance(senderID);

		for(int i=0;i<subTaskList.size();i++){
	        subTask=(SubTask)subTaskList.get(i);
	        taskID=idGenerator.getNextId();
	        subTask.setTaskID(taskID);
	        subTask.setCommand(MessageType.COMMAND_SEND);
	        ArrayList tempList=(ArrayList)t2m.task2Message(subTask);
			for (int j = 0; j < tempList.size(); j++) {
				subMessageList.add(tempList.get(j));
			}
		 }         

		// The inherited getCaller with PUSH_TYPE picks the push endpoint for ip and port; its URL
		// is cleared once the write returns.
		HttpPIEECaller httppieecaller = getCaller(ip,port,PUSH_TYPE);
		List backMesgList = new ArrayList();
		try {
			backMesgList = httppieecaller.write(subMessageList,parameter);
		} catch (IOException e) {             
            throw new InvokeServiceException(e);
        }
		httppieecaller.setUrl(null);
		String responseCode = getReturnCode(backMesgList);
		if (!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(responseCode)){
			throw new InvokeServiceException(responseCode);
		}
		return taskID;
	}

	/**
	 * Only the first reply counts, and its message type is the result code.
	 */
	private String getReturnCode(List returnMsgList){
		SubMessage subMessage = (SubMessage) returnMsgList.get(0);
		return subMessage.getMessageType();
	}

	/**
	 * The given taskId is not passed on, so the returned ID is always a generated one.
	 */
	@Override
	public String process(List subTaskList, String ip, String port,
			Parameter parameter, String taskId) throws InvokeServiceException {
		//TODO：默认不能用指定taskId的形式
		return process(subTaskList,ip,port,parameter);
	}







}
