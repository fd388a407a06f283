/*
 * Static helpers that wrap a single SubTask into a one-element list holding its clone and pass it
 * to the TaskFactory's receive or send task, together with a synchronous, non-push Parameter of
 * version "02". The task type is set on the caller's SubTask before cloning, so both the clone and
 * the Parameter's message type carry it.
 */
package com.quatedex.pci.api.impl;

import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class TaskInvokeAdapter {
	private static final String VERSION = "02";
	/**
	 * Marks the caller's task as a response, which also changes the object the caller holds.
	 */
	public static String receiveTask(SubTask subTask,String ip,String port) throws InvokeServiceException{
		subTask.setTaskType(MessageType.MSG_RESPONSE);
		ArrayList subTaskList = new ArrayList();
		subTaskList.add(subTask.clone());
		return
			TaskFactory.getInstance().
				getReceiveTask().
					operator(subTaskList, ip, port, makeParameterOfReceive(subTask));
	}
	
	private static Parameter makeParameterOfReceive(SubTask subTask){
		Parameter parameter = new Parameter();
		parameter.setCommand(MessageType.COMMAND_RECEIVE);//接收任务
		parameter.setMessageType(subTask.getTaskType());//响应
		parameter.setVersion(VERSION);//02
		parameter.setSendId(subTask.getSenderID());
		parameter.setIsAsync("0");//是否是异步访问 , 默认同步
		parameter.setIsPush("0");//是否是push   , 默认非push
		parameter.setPkiId("");
		return parameter;
	}
	
	/**
	 * Differs from makeParameterOfReceive only in the command; the message type is read from the
	 * task type that sendTask sets just before.
	 */
	private static Parameter makeParameterOfSend(SubTask subTask){
		Parameter parameter = new Parameter();
		parameter.setCommand(MessageType.COMMAND_SEND);//发送任务
		parameter.setMessageType(subTask.getTaskType());//请求
		parameter.setVersion(VERSION);//02
		parameter.setSendId(subTask.getSenderID());
		parameter.setIsAsync("0");//是否是异步访问 , 默认同步
		parameter.setIsPush("0");//是否是push  , 默认非push
		parameter.setPkiId("");
		return parameter;
	}
	/***
	 * 调用发送服务之前，若未设定失效时间，
	 * 则按当前时间设定默认失效时间。
	 *
	 */
	public static String sendTask(SubTask subTask,String ip,String port) throws InvokeServiceException{
		// The task type and any default expiry are written to the caller's object before it is
		// cloned.
		subTask.setTaskType(MessageType.MSG_REQUEST);
		// If no expiry is set, it defaults to one year from now.
		if(subTask.getInvalidation() == null || "".equals(subTask.getInvalidation())){
			subTask.setInvalidation(DateUtils.add(DateUtils.getCurrTimeStr(1), 1, Calendar.YEAR, 1));
		}
		ArrayList subTaskList = new ArrayList();
		subTaskList.add(subTask.clone());
		return TaskFactory.getInstance().
			getSendTask().
				operator(subTaskList, ip, port, makeParameterOfSend(subTask));
	}
	
	
}
