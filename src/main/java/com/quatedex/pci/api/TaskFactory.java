/*
 * Hands out task objects through one lazily created shared factory; each getter builds a new
 * BigDataTask, SendTask, ReceiveTask, SendReceiveTask or PushTask and keeps it in a field that the
 * next call of that kind overwrites.
 */
package com.quatedex.pci.api;

import com.quatedex.pci.api.impl.BigDataTask;
import com.quatedex.pci.api.impl.PushTask;
import com.quatedex.pci.api.impl.ReceiveTask;
import com.quatedex.pci.api.impl.SendReceiveTask;
import com.quatedex.pci.api.impl.SendTask;

/**  
 * 任务实现类的工厂类
 * 
 * <p>该工厂类使用单例模式，可以获得ISendReceiveTask接口实现类的四种实例引用（发送、接收、发送接收、推送），使用者根据业务的需要创建实现类对象。
 * 另外，可以获得完成大数据通信处理的IBigDataTask实现类对象的实例引用。
 * 
 */
public class TaskFactory {
	private static TaskFactory factory;
	private ISendReceiveTask task;
	private IBigDataTask fileTask;

	private TaskFactory() {
	}

	/**
	 * Synchronized so concurrent first calls create only one factory.
	 */
	public static synchronized TaskFactory getInstance() {
		if (factory == null) {
			factory = new TaskFactory();
		}
		return factory;
	}

	public IBigDataTask getTransferFileTask() {
		fileTask = new BigDataTask();
		return fileTask;
	}

	public ISendReceiveTask getSendTask() {
		task = new SendTask();
		return task;
	}

	public ISendReceiveTask getReceiveTask() {
		task = new ReceiveTask();
		return task;
	}

	public ISendReceiveTask getSendReceiveTask() {
		task = new SendReceiveTask();
		return task;
	}
	public ISendReceiveTask getPushTask(){
		task=new PushTask();
		return task;
	}
}
