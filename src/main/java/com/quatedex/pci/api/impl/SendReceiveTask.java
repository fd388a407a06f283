/*
 * Sends sub-tasks and then polls for their reply. After sendTask delivers the tasks to dsbUrl, a
 * query task whose source ID is the sent task ID is passed repeatedly to receiveTask. Polling
 * stops when it returns non-empty text or time runs out. Both process overloads run the same loop
 * and differ only in whether the task ID comes from the send or from the caller.
 */
package com.quatedex.pci.api.impl;

import com.quatedex.pci.api.AbstractSendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 发送接收的实现类，发送数据并接收回执数据。<br/> <p>示例：</p><pre>* {@code 
 * SendReceiveTask sendReceiveTask=new SendReceiveTask();
 * ......
 * SubTask subTask=new SubTask();
 * ......
 * List<SubTask> subTaskList=new ArrayList<SubTask>();
 * subTaskList.add(subTask);
 * sendReceiveTask.operator(subTaskList,ip,"8080",parameter);
 * }</pre>
 * <p>注意此接口有30s的超时时间
 */
public class SendReceiveTask extends AbstractSendReceiveTask {
	private static Logger  LOG = Logger.getLogger(SendReceiveTask.class);	
	
	/**
	 * Overall limit in seconds, multiplied by 1000 in the loop. The 30-second limit on empty polls
	 * normally ends the loop first, since that check runs less than a second before this one.
	 */
	private static int     Max_Timeout=100;
	/**
	 * Both helpers are reused across calls on this instance.
	 */
	private SendTask       sendTask=new SendTask();
	private ReceiveTask    receiveTask=new ReceiveTask();
	
	/**
	 * Returns the first non-empty reply text. Otherwise it returns the last null or empty result
	 * when 30 seconds of empty polls pass, the overall limit passes, or the thread is interrupted.
	 */
	public String process(List subTaskList,String ip,String port,Parameter parameter)throws InvokeServiceException{
	    String senderID=((SubTask)subTaskList.get(0)).getSenderID();
	    List  returnTaskList=new ArrayList();
	    
		// The ID returned by the send becomes the source task ID of every poll, so only replies to
		// this request are asked for.
		String taskId=sendTask.operator(dsbUrl,subTaskList,parameter);
		String  resultMsg=null;
		// One query task is reused for every poll; only the list holding it is rebuilt.
		SubTask subTask=new SubTask();
		Date dtCurrent;
		Date dtStart=new Date();
		long begin=System.currentTimeMillis();
		long end=0;
		while(true){
			returnTaskList=new ArrayList();
			dtCurrent=new Date();
			long timespan=dtCurrent.getTime()-dtStart.getTime();
			if (timespan>Max_Timeout*1000){
				return resultMsg;
			}
			subTask.setSenderID(senderID);
			subTask.setTaskType(MessageType.MSG_ALL);
			subTask.setSrcTaskID(taskId);
			returnTaskList.add(subTask);
			resultMsg=receiveTask.operator(dsbUrl,returnTaskList,parameter);
			// Each empty poll waits 800 ms before retrying. With instant calls, polls run at 0,
			// 800, 1600 ms and so on, and the one at 30400 ms is the last, about 39 in all.
			if(resultMsg==null||"".equals(resultMsg)){
				end=System.currentTimeMillis();
				if(end-begin>30*1000){
					return resultMsg;
				}
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					 e.printStackTrace();
					 // The interrupt flag is restored before giving up, so callers can still see
					 // it.
					 Thread.currentThread().interrupt();
					 return resultMsg;
				}
			}else{
				break;
			}
		}
		return resultMsg;
	}

	/**
	 * Same loop as the other overload, but the caller's taskID is sent and polled for instead of a
	 * generated one.
	 */
	public String process(List subTaskList, String ip, String port, Parameter parameter, String taskID) throws InvokeServiceException {
	    String senderID=((SubTask)subTaskList.get(0)).getSenderID();
	    List  returnTaskList=new ArrayList();
	    
	    sendTask.operator(dsbUrl,subTaskList,parameter,taskID);
	    String  resultMsg=null;
		SubTask subTask=new SubTask();
		Date dtCurrent;
		Date dtStart=new Date();
		long begin=System.currentTimeMillis();
		long end=0;
		while(true){
			returnTaskList=new ArrayList();
			dtCurrent=new Date();
			long timespan=dtCurrent.getTime()-dtStart.getTime();
			if (timespan>Max_Timeout*1000){
				return resultMsg;
			}
			subTask.setSenderID(senderID);
			subTask.setTaskType(MessageType.MSG_ALL);
			subTask.setSrcTaskID(taskID);
			returnTaskList.add(subTask);
			resultMsg=receiveTask.operator(dsbUrl,returnTaskList,parameter);
			if(resultMsg==null||"".equals(resultMsg)){
				end=System.currentTimeMillis();
				if(end-begin>30*1000){
					return resultMsg;
				}
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					 e.printStackTrace();
					 Thread.currentThread().interrupt();
					 return resultMsg;
				}
			}else{
				break;
			}
		}
		return resultMsg;
	}

	
	
	
	
	
}
