package com.quatedex.pci.api;

import com.quatedex.pci.exception.InvokeServiceException;

import java.util.List;

/**
 * 发送接收任务接口
 * 
 * 使用该接口完成一次发送或接收任务需要以下操作：
 * (1),调用getSendReceiveTask()实例化发送接收类任务实现类对象;
 *    或调用getReceiveTask()实例化接收类任务实现类对象;
 *    或调用getSendTask()实例化发送类任务实现类对象;
 *    或调用getPushTask()实例化推送类任务实现类对象
 * (2)生成需要发送或需要接收的子任务列表;
 * (3),准备好子任务列表后,调用operator(subTaskList, ip, port, parameter)
 *    方法
 * 
 * 
 */
public interface ISendReceiveTask {
	/**
	 * Task type codes are plain strings, so compare them with equals, not ==. The four values must
	 * stay distinct, because a type is told apart only by its code. As compile-time constants they
	 * are inlined into callers, so changing a value means rebuilding those callers.
	 */
	public static final String SEND_TYPE = "1";
	public static final String RECEIVE_TYPE = "2";
	public static final String PUSH_TYPE = "3";
	/**
	 * Unlike send, receive and push, no TaskFactory getter is named after this type.
	 */
	public static final String ACCESSTOKEN_TYPE = "4";
	
	/**
	 * 发送接收任务的操作方法，由该方法完成整个发送接收流程操作
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @param ip
	 *            接入节点IP
	 * @param port
	 *            接入节点端口
	 * @param parameter
	 *            参数
	 * @return 服务器端返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String ip, String port,
			Parameter parameter) throws InvokeServiceException;
	/**
	 * 发送接收任务的操作方法，由该方法完成整个发送接收流程操作
	 * 
	 * @param dsbUrl 
	 * 		DSB的URL，通过DSB进行通信        
	 * @param subTaskList
	 *            子任务列表
	 * @param parameter
	 *            参数
	 * @return 服务器端返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(String dsbUrl, List subTaskList,
			Parameter parameter) throws InvokeServiceException;
	/**
	 * 发送接收任务的操作方法，由该方法完成整个发送接收流程操作
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @param ip
	 *            接入节点IP
	 * @param port
	 *            接入节点端口
	 * @param parameter
	 *            参数
	 * @param context
	 *            URL的上下文路径
	 * @return 服务器端返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String ip, String port,
			Parameter parameter, String context) throws InvokeServiceException;

	/**
	 * 发送接收任务的操作方法，由该方法完成整个发送接收流程操作
	 * 
	 * @param dsbUrl
	 *            dsbUrl 直接传递DSB目标路径地址，通过DSB进行通信        
	 * @param subTaskList
	 *            子任务列表
	 * @param parameter
	 *            参数
	 * @param taskId
	 *            任务ID
	 * @return 服务器端返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(String dsbUrl, List subTaskList,
			Parameter parameter, String taskId) throws InvokeServiceException;
	/**
	 * 发送接收任务的操作方法，由该方法完成整个发送接收流程操作
	 * 
	 * @param ip
	 *            接入节点IP
	 * @param port
	 *            接入节点端口
	 * @param subTaskList
	 *            子任务列表
	 * @param parameter
	 *            参数
	 * @param taskId
	 *            任务ID
	 * @return 服务器端返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(String ip, String port, List subTaskList,
			Parameter parameter, String taskId) throws InvokeServiceException;
}
