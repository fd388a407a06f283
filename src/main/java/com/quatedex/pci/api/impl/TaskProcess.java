/*
 * Static entry point for task traffic: it starts and stops one background AsynReceiveService
 * thread, reads and deletes the results that service caches, and forwards send, receive,
 * send-and-receive and push calls to the tasks handed out by TaskFactory. The service and its
 * started flag are static and shared by all callers. get and clear reach the cache through the
 * service created by startReceive, so startReceive must have run first.
 */
package com.quatedex.pci.api.impl;

import com.quatedex.pci.api.ISendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.api.asyn.AsynReceiveService;
import com.quatedex.pci.cache.ICache;
import com.quatedex.pci.exception.AuthenticationFailureException;
import com.quatedex.pci.exception.FluxLimitException;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.exception.MessageFormatException;
import com.quatedex.pci.exception.MessageTooLargeException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.task.Message2Task;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.ConfigCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TaskProcess {
	private static Logger log = Logger.getLogger("normallog");
	/***
	 * 异步服务
	 */
	private static AsynReceiveService as;
	
	/***
	 * 是否启动了异步服务
	 */	
	private static boolean isService = false;
	private static  int readTimeout = 30*1000;
	/***
	 * 启动异步服务
	 */
		
	public static synchronized void startReceive() throws Exception{
		if(isService )
		{//表示已经启动了
			return;
		}
		as = new AsynReceiveService();
		Thread t = new Thread(new Runnable(){
			public void run(){
				as.service();
			}
		});	
		readTimeout = Integer.parseInt(ConfigCache.getInstance().getBean().getReadTimeout());
		t.start();	
		isService = true;	
	}	
	/**
	 * The service object is kept after stopping, so get and clear still reach its cache.
	 */
	public static synchronized void stopReceive(){ 
		if(isService){
			as.stopService();
			isService = false;
		}
	}		
	/**
	 * Returns the body of the first task only, decoded with the platform default charset, or null
	 * when there is no cache or it holds nothing for this task and service ID.
	 */
	public static String get(String taskId,String serviceId) throws InvokeServiceException{	
		

		
		ICache icache = as.getIcache();
		if(icache == null){
			log.error("没有保存结果的实例");
			return null;
		}
		PackMessageHandler ph=null;
		// A failed query is logged and shows up below as an empty task list, as the file and
		// Ehcache stores report a result that has not arrived yet this way. A stored message
		// that does not parse is thrown with its cause.
		try{
			ph = icache.query(taskId,serviceId);
		}catch(Exception e){
			log.debug("读取结果出错：" + e.getMessage());
		}
			if(ph!=null)
			{
				try {
					ph.tranparse();
				} catch (Exception e) {					
					throw new InvokeServiceException(e);
				}
			}
			List taskList = new ArrayList();
			if(ph!=null && ph.getMsgList()!=null && ph.getMsgList().size()>0)
			{
				Message2Task m2t = new Message2Task();
				taskList = m2t.message2Task(ph.getMsgList());
			}
			
			// Nothing has arrived yet, so callers may poll.
			if(taskList.isEmpty()){
				return null;
			}
			SubTask tempTask = (SubTask)taskList.get(0);			
			String taskType = tempTask.getTaskType();
			// Only a response (0102) counts as success. Any other type is thrown as the error code.
			if(!MessageType.MSG_RESPONSE.equals(taskType)){				
				throw new InvokeServiceException(taskType);
			}		
			return new String (tempTask.getTaskBody());		
		

	}
	
	/**
	 * Collects the non-empty bodies in list order; a null or empty input yields an empty list,
	 * never null.
	 */
	public static List getBody(List taskList)
	{
		List resultList = new ArrayList();
		if(taskList!=null && taskList.size()>0)
		{
			for(int i=0;i<taskList.size();i++)
			{
				String result = new String(((SubTask)taskList.get(i)).getTaskBody());
				if(result!=null && !"".equals(result))
				{
					resultList.add(result);
				}
			}
			return resultList;
		}else
		{
			return resultList;
		}
		
	}
	
	/**
	 * Picks the narrowest delete the arguments allow: both IDs call delete(taskId, serviceId), a
	 * task ID alone calls delete(taskId), and with no task ID delete(minute) is called. Example:
	 * clear(null, "svc", 5) calls delete(5), since serviceId is ignored without a task ID.
	 */
	public static void clear(String taskId,String serviceId,int minute){
		ICache icache = as.getIcache();
		if(icache == null){
			return;
		}
		if(serviceId!=null && taskId!=null)
		{
			icache.delete(taskId,serviceId);
		}else if(taskId!=null)
		{
			icache.delete(taskId);
		}else
		{
			icache.delete(minute);
		}
			
	}
	
	public static String send(List subTaskList,String ip,String port,Parameter parameter)
	throws AuthenticationFailureException,MessageFormatException,MessageTooLargeException,FluxLimitException,Exception{
		
		ISendReceiveTask sendTask = TaskFactory.getInstance().getSendTask();
		return sendTask.operator(subTaskList, ip, port, parameter);
	}
	
	public static String receive(List subTaskList,String ip,String port,Parameter parameter) throws AuthenticationFailureException,
	MessageFormatException,MessageTooLargeException,FluxLimitException,Exception{
		ISendReceiveTask receiveTask = TaskFactory.getInstance().getReceiveTask();
		return receiveTask.operator(subTaskList, ip, port, parameter);
	}
	
	public static String sendAndReceive(List subTaskList,String ip,String port,Parameter parameter) throws AuthenticationFailureException,
	MessageFormatException,MessageTooLargeException,FluxLimitException,Exception{
		ISendReceiveTask sendAndReceiveTask = TaskFactory.getInstance().getSendReceiveTask();
		return sendAndReceiveTask.operator(subTaskList, ip, port, parameter);
	}
	
	
    /**
     * Overwrites command, message type, version and push flag on the caller's Parameter, so the
     * same object reads as a push response after this call; other fields are left as given.
     */
    public static String push(List subTaskList,String ip,String port,Parameter parameter)
      throws AuthenticationFailureException,MessageFormatException,MessageTooLargeException,FluxLimitException,Exception{
		
		ISendReceiveTask pushTask = TaskFactory.getInstance().getPushTask();
		parameter.setCommand(MessageType.COMMAND_SEND);
		parameter.setMessageType(MessageType.MSG_RESPONSE);
		parameter.setVersion("02");		
		parameter.setIsPush("1");
		return pushTask.operator(subTaskList, ip, port, parameter);
	}
}
