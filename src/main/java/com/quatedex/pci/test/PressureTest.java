package com.quatedex.pci.test;

import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.api.impl.TaskProcess;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 *发送、接收处理
 *压力测试.
 */
public class PressureTest {

	/**
	 * Parameters for sending; asynchronous sending is always off here.
	 */
	private Parameter getParameter(String sendId,String nodeIndex,String isPush){
		Parameter parameter = new Parameter();
		parameter.setVersion("02");
		parameter.setSendId(sendId);
		parameter.setIsPush(isPush);
		parameter.setNodeIndex(nodeIndex);
		//是否是异步发送
		parameter.setIsAsync("0");
		return parameter;
	}
	/**
	 * Minimal parameters for receive calls: version and sender only.
	 */
	private Parameter getParameter(String sendId){
		Parameter parameter = new Parameter();
		parameter.setVersion("02");
		parameter.setSendId(sendId);
		return parameter;
	}


	/**
	 * 发送
	 *
	 * @param ip String
	 * @param port String
	 * @param sendId String
	 * @param receiveId String
	 * @param message String
	 * @param nodeIndex String
	 * @param isPush String
	 * @return String
	 */
	private String send(String ip,String port,String sendId,String receiveId,String message,String nodeIndex,String isPush){
		Parameter parameter = this.getParameter(sendId,nodeIndex,isPush);
		parameter.setCommand(MessageType.COMMAND_SEND);
		//请求消息类型
		parameter.setMessageType(MessageType.MSG_REQUEST);

		SubTask subTask = new SubTask();
		List subTaskList = new ArrayList();
		String taskID = null;
		try{
			subTask.setSenderID(sendId);
			subTask.setInvalidation("20120931000000");
			subTask.setReceiverID(receiveId);

			subTask.setTaskType(MessageType.MSG_REQUEST);
			//任务名称
			subTask.setTaskName("query");
			//任务数据
			try {
				// Body is encoded as UTF-8, unlike the file-based senders that use the default
				// charset.
				subTask.setTaskBody(message.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			subTaskList.add(subTask.clone());
			//返回的任务ID
			taskID = TaskFactory.getInstance().getSendTask().operator(subTaskList,ip,port,parameter);
		}catch(InvokeServiceException e){
			e.printStackTrace();
		}
		return taskID;
	}

	/**
	 * 接收
	 *
	 * @param ip String
	 * @param port String
	 * @param sendId String
	 * @param taskId String
	 * @param messageType String
	 * @return String
	 */
	private String receive(String ip,String port,String sendId,String taskId,String messageType){
		Parameter parameter = this.getParameter(sendId);
		parameter.setCommand(MessageType.COMMAND_RECEIVE);
		parameter.setMessageType(messageType);

		SubTask subTask = new SubTask();
		List subTaskList = new ArrayList();
		String returnedBody = null;
		try{
			subTask.setSenderID(sendId);
			subTask.setTaskType(messageType);
			subTask.setSrcTaskID(taskId);

			// Receive request identifies the earlier task by its source task ID.
			subTaskList.add(subTask);
			//返回报文体
			returnedBody = TaskFactory.getInstance().getReceiveTask().operator(subTaskList,ip,port,parameter);
		}catch(InvokeServiceException e){
			e.printStackTrace();
		}
		return returnedBody;
	}

	/**
	 * 测试，压力测试
	 *
	 * @param retryTimes int
	 * @param ip String
	 * @param port String
	 * @param sendId String
	 * @param receiveId String
	 * @param message String
	 * @param nodeIndex String
	 * @param isPush String
	 * @param messageType String
	 * @return String "000"成功，"999"失败
	 * @throws Exception
	 */
	public String test(int retryTimes,String ip,String port,String sendId,String receiveId,String message,String nodeIndex,String isPush,String messageType) throws Exception{
		// In push mode the background receiver must be started before sending so the reply is not
		// missed.
		if("1".equals(isPush)){
			TaskProcess.startReceive();
		}
		String taskId = this.send(ip,port,sendId,receiveId,message,nodeIndex,isPush);
		for(int i = 0;i<retryTimes;i++){
			String responseData= null;
			if("1".equals(isPush)){
				responseData = TaskProcess.get(taskId,receiveId);
			}else{
				responseData = this.receive(ip,port,sendId,taskId,messageType);
			}
			// Any non-null response counts as success, including an empty body.
			if(responseData!=null){
				return "000";
			}
			// Polls about every 0.8 s; 120 retries give roughly 96 s before failing.
			Thread.sleep(800);
		}
		return "999";
	}


	/**
	 * 测试
	 *
	 * @param args String[]
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception{
		int retryTimes = 120;
		String ip = "127.0.0.1";
		String port = "8585";
		String sendId = "C00-00001085";
		String receiveId = "S10-00006807";
		String nodeIndex = "1";
		String isPush = "0";
		String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RBSPMessage><Version></Version><SenderID>C00-00001085</SenderID><TimeStamp></TimeStamp><Validity></Validity><Security><Signature Algorithm=\"des\"/><CheckCode Algorithm=\" \"/><Encrypt></Encrypt></Security><Method><EndUser><UserName>张三</UserName><UserIDCard>350426123456789</UserIDCard><UserDept>01101</UserDept><UserCertID>1111111</UserCertID></EndUser><Name>Query</Name><Items><Item><Name>DataObjectCode</Name><Value Type=\"string\"><Data>A001</Data></Value></Item><Item><Name>Condition</Name><Value Type=\"string\"><Data>XM='李四'</Data></Value></Item><Item><Name>RequiredItems</Name><Value Type=\"arrayOf_string\"><Row><Data>XM</Data><Data>SFZH</Data><Data>XB</Data></Row></Value></Item></Items></Method></RBSPMessage>";
		PressureTest pTest = new PressureTest();
		// The receive calls ask for the response.
		String result = pTest.test(retryTimes,ip,port,sendId,receiveId,message,nodeIndex,isPush,MessageType.MSG_RESPONSE);
		System.out.println(result);
	}

}
