/*
 * Validates a list of sub-tasks, stamps each with a task ID, turns them into messages and writes
 * those messages one at a time through an HTTP caller, returning the ID once the last reply is a
 * success. Both process overloads take the same path: check runs the pre-send checks, setUserInfo
 * may fill user fields on the Parameter from the first task's XML body, and VerifyHandleUtils then
 * checks the card ID and unit. Task2Message expands each task into messages, and the write loop
 * stops early on a failing reply. The first overload draws a new ID per task from an IDGenerator
 * keyed by the sender; the second takes one caller-supplied ID, checked by checkTaskId, and gives
 * it to every task.
 */
package com.quatedex.pci.api.impl;

import com.quatedex.pci.api.AbstractSendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.caller.impl.HttpPIEECaller;
import com.quatedex.pci.check.AppAuthenticator;
import com.quatedex.pci.check.PrevCheck;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.IDGenerator;
import com.quatedex.pci.util.StringUtils;
import com.quatedex.pci.util.VerifyHandleUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Sends a task list through the HTTP caller and returns the task ID, throwing
 * InvokeServiceException with the first reply whose type is not "0303".
 */
public class SendTask extends AbstractSendReceiveTask {
	

	
	/**
	 * One checker per SendTask instance, used only by check.
	 */
	private PrevCheck prevCheck = new PrevCheck();
	
	
	/**
	 * Parses the XML body with dom4j; a parse failure is printed and null is returned, which
	 * setUserInfo turns into MessageType.PCI_ERROR_SEND_MESSAGE.
	 */
	private Document createDocument(String xml){
		Document newDoc =null;
		try {
			newDoc = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
		
			e.printStackTrace();
		}
		
		return newDoc;
	}
	
	/**
	 * Fills user fields from the task body only when card ID, user name, unit and PKI ID are all
	 * null or empty; if any one is set, the Parameter is left as given. When filling, the card ID
	 * comes from UserIDCard and the unit from UserDept, the name is fixed to "PCIUser" and the PKI
	 * ID becomes an empty string, so verifyUserInfo in process then checks values taken from the
	 * body.
	 */
	private void setUserInfo(String xml,Parameter parameter) throws InvokeServiceException{
		//为空的情况
		if( (parameter.getUserCardId()==null||"".equals(parameter.getUserCardId())) && 
				(parameter.getUserName()==null||"".equals(parameter.getUserName())))
		{
			
			if( (parameter.getUserUnit()==null||"".equals(parameter.getUserUnit())) &&
					(parameter.getPkiId()==null||"".equals(parameter.getPkiId())))
			{

				String userCardId,userUnit;
				// A body that does not parse is refused as a wrong message format. A missing
				// EndUser child node throws NullPointerException.
				Document newDoc = createDocument(xml);
				if(newDoc == null)
					throw new InvokeServiceException(MessageType.PCI_ERROR_SEND_MESSAGE);
				Element newRoot = newDoc.getRootElement();
				userCardId = newRoot.selectSingleNode("Method/EndUser/UserIDCard").getText();
			    newRoot.selectSingleNode("Method/EndUser/UserName").getText();
				userUnit = newRoot.selectSingleNode("Method/EndUser/UserDept").getText();				
				newRoot.selectSingleNode("Method/EndUser/UserCertID").getText();
				parameter.setUserCardId(userCardId);
				parameter.setUserName("PCIUser");
				parameter.setUserUnit(userUnit);
				parameter.setPkiId("");			
			}	


		}	
		
	}
	
	/**
	 * Generates a fresh ID per task and returns the last one. Example: three tasks get IDs A, B
	 * and C, any task whose source task ID is blank takes its own ID as source, and C is returned.
	 * The sender ID is read from the first task, so the list must hold at least one task. Check
	 * runs before the body is decoded or any ID is drawn, so a rejected list uses up no IDs.
	 */
	@Override
	public String process(List subTaskList, String ip, String port,
			Parameter parameter) throws InvokeServiceException {
		List backMesgList;
		String taskID;
		HttpPIEECaller httppieecaller;
		SubMessage subMessage;
		ArrayList messageList;
		String senderID=((SubTask) subTaskList.get(0)).getSenderID();
		int i;
		ArrayList subMessageList = new ArrayList();
		ArrayList tempList = null;
		SubTask subTask = null;			
		taskID = null;		
		subMessage=null;
		backMesgList=null;
		check(subTaskList,senderID);	
				
		Task2Message t2m = new Task2Message();	
		
		try {
			// The body bytes are decoded as UTF-8 before parsing; every Java runtime supports
			// UTF-8, so the catch does not run in practice.
			setUserInfo(new String(((SubTask) subTaskList.get(0)).getTaskBody(), "UTF-8"),parameter);
		} catch (UnsupportedEncodingException e1) {			
			e1.printStackTrace();
		}
		
		VerifyHandleUtils.verifyUserInfo(parameter.getUserCardId(), parameter.getUserUnit());
		IDGenerator idGenerator = IDGenerator.getInstance(((SubTask) subTaskList.get(0)).getSenderID());		
		//父→子任务处理：
		for (int i1 = 0;i1 < subTaskList.size();i1++){
			subTask = (SubTask)subTaskList.get(i1);
			taskID = idGenerator.getNextId();
			subTask.setTaskID(taskID);
			
			if(subTask.getSrcTaskID().trim().equals(""))
			{
				subTask.setSrcTaskID(taskID);
			}			
			subTask.setCommand(MessageType.COMMAND_SEND);			
			// One task can yield several messages; they are appended in task order, so the write
			// loop sends them in that order.
			tempList = (ArrayList)t2m.task2Message(subTask);
			for(int j=0;j<tempList.size();j++)
			{
				subMessageList.add(tempList.get(j));
			}
			
		}
		//发送
		// Both branches call getCaller with SEND_TYPE, so the message type does not change which
		// caller is used.
		if (MessageType.MSG_REVERSE_PROXY.equals(parameter.getMessageType())) 
		{//通过代理
			httppieecaller = getCaller(ip, port, SEND_TYPE);
		}else{
			httppieecaller = getCaller(ip, port, SEND_TYPE);
		}
		
		try{
			// Messages are written one per call; sending stops at the first reply that is not
			// "0303", and that reply is checked below.
			for(i = 0;i < subMessageList.size();i++){
				subMessage = (SubMessage)subMessageList.get(i);
				messageList = new ArrayList();
				messageList.add(subMessage);
				backMesgList = httppieecaller.write(messageList,parameter);
				if(!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(getReturnCode(backMesgList)))
					break;
			}		
			// Reached only when no write threw; an IOException skips it and is rethrown as
			// InvokeServiceException with code "9997".
			httppieecaller.setUrl(null);
		}catch(java.io.IOException e){
			throw new InvokeServiceException("9997", e);
		}
		
		// backMesgList holds the reply to the last message written, either the one that broke the
		// loop or the final one.
		String responseCode = getReturnCode(backMesgList);
		if(!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(responseCode))
			throw new InvokeServiceException(responseCode);
		return taskID;
	}
	
	/**
	 * A reply's code is the message type of its first message.
	 */
	private String getReturnCode(List returnMsgList){
		SubMessage subMessage = (SubMessage)returnMsgList.get(0);
		return subMessage.getMessageType();
	}
	
	
	/**
	 * Runs six checks in fixed order (integrity, size, format, task sender ID, send ID,
	 * application authentication) and throws the first code that is not PrevCheck.NORMAL, so later
	 * checks never see a list an earlier one rejected.
	 */
	private void check(List subTaskList,String senderID)
	throws InvokeServiceException{
		String errorCode = PrevCheck.NORMAL;
		errorCode = prevCheck.checkMessageIntegrity(subTaskList);
		if(!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode = prevCheck.sizeCheck(subTaskList);
		if(!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode = prevCheck.formatCheck(subTaskList);
		if(!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode = prevCheck.checkTaskSenderID(subTaskList,senderID);
		if(!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode = prevCheck.checkSendId(subTaskList,senderID);		
		if(!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode= AppAuthenticator.check(senderID);
		if(!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		
	}

	/**
	 * Same flow as the other overload, but taskId is validated first and every task gets that same
	 * ID; it is also the source ID for any task whose own is blank, and it is the value returned.
	 */
	@Override
	public String process(List subTaskList, String ip, String port, Parameter parameter,String taskId)
			throws InvokeServiceException {
	

		List backMesgList;
		HttpPIEECaller httppieecaller;
		SubMessage subMessage;
		ArrayList messageList;
		String senderID=((SubTask) subTaskList.get(0)).getSenderID();
		int i;
		ArrayList subMessageList = new ArrayList();
		ArrayList tempList = null;
		SubTask subTask = null;			
		subMessage=null;
		backMesgList=null;
		
		checkTaskId(taskId);
		check(subTaskList,senderID);	
				
		Task2Message t2m = new Task2Message();	
		
		try {
			setUserInfo(new String(((SubTask) subTaskList.get(0)).getTaskBody(), "UTF-8"),parameter);
		} catch (UnsupportedEncodingException e1) {			
			e1.printStackTrace();
		}
		
		VerifyHandleUtils.verifyUserInfo(parameter.getUserCardId(), parameter.getUserUnit());
		
		IDGenerator idGenerator = IDGenerator.getInstance(((SubTask) subTaskList.get(0)).getSenderID());		
		//父→子任务处理：		
		for (int i1 = 0;i1 < subTaskList.size();i1++){
			subTask = (SubTask)subTaskList.get(i1);	
			subTask.setTaskID(taskId);
			
			if(subTask.getSrcTaskID().trim().equals(""))
			{
				subTask.setSrcTaskID(taskId);
			}				
			subTask.setCommand(MessageType.COMMAND_SEND);
			tempList = (ArrayList)t2m.task2Message(subTask);
			for(int j=0;j<tempList.size();j++)
			{
				subMessageList.add(tempList.get(j));
			}
			
		}
		
		//发送
		if (MessageType.MSG_REVERSE_PROXY.equals(parameter.getMessageType())) 
		{//通过代理
			httppieecaller = getCaller(ip, port, SEND_TYPE);
		}else{
			httppieecaller = getCaller(ip, port, SEND_TYPE);
		}
		
		try{
			for(i = 0;i < subMessageList.size();i++){
				subMessage = (SubMessage)subMessageList.get(i);
				messageList = new ArrayList();
				messageList.add(subMessage);
				backMesgList = httppieecaller.write(messageList,parameter);
				if(!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(getReturnCode(backMesgList)))
					break;
			}		
			httppieecaller.setUrl(null);
		}catch(java.io.IOException e){
			throw new InvokeServiceException("9997", e);
		}
		
		String responseCode = getReturnCode(backMesgList);
		if(!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(responseCode))
			throw new InvokeServiceException(responseCode);
		return taskId;
	
	}

	/**
	 * Rejects a null or blank ID and any ID whose trimmed length is not 32; a 32-character ID with
	 * surrounding spaces passes, and the untrimmed value is what process stores.
	 */
	private void checkTaskId(String taskId) throws InvokeServiceException {
		if(StringUtils.isNullBlank(taskId) || taskId.trim().length() != 32){				
			throw new InvokeServiceException(MessageType.PCI_ERROR_TASKID);
		}
		
	}
}
