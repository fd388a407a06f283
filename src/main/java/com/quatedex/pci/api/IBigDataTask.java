package com.quatedex.pci.api;

import com.quatedex.node.ftpclient.domain.TransferProcess;
import com.quatedex.pci.exception.InvokeServiceException;

import java.io.InputStream;
import java.util.List;

/**
 * 
 * 大数据通信任务接口。 使用该接口完成大数据的通信需要以下操作：
 * (1),调用getTransferFileTask()实例化传送文件任务实现类对象; 参考：{@link TaskFactory}
 * (2)生成需要发送或需要接收的子任务列表;
 * (3),准备好子任务列表后,调用operator方法；
 * 
 */
public interface IBigDataTask {
	/**
	 * This has the same value as PIEE_CONTEXT_PATH in AbstractSendReceiveTask. The ip/port
	 * operator takes six arguments and the URL operator five, so a call cannot land on the wrong
	 * form by argument types. The taskId form is the only one whose id comes from the caller.
	 */
	public static final String NODE_CONTEXT_PATH = "/busnode";

	/**
	 * 操作方法
	 * 
	 * @param subTaskList  需要传输的子任务列表  
	 * @param ip  接入节点的IP地址  
	 * @param port   接入节点端口
	 * @param parameter  参数
	 * @param stream   读取文件的传输流
	 * @param transferProcess   文件的传输百分比
	 * @return   服务器端返回的字符串 
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String ip, String port,
			Parameter parameter, InputStream stream,
			TransferProcess transferProcess) throws InvokeServiceException;

	/**
	 * 操作方法
	 * 
	 * @param subTaskList 子任务列表
	 * @param dsbUrl DSB的路径地址
	 * @param parameter 参数
	 * @param stream 要传输的流文件消息
	 * @param transferProcess 文件传输百分比
	 * @return 服务器返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String dsbUrl,
			Parameter parameter, InputStream stream,
			TransferProcess transferProcess) throws InvokeServiceException;

	/**
	 * 操作方法
	 * 
	 * @param subTaskList  子任务列表 
	 * @param dsbUrl  DSB的路径地址
	 * @param parameter  参数
	 * @param stream  要传送的流文件消息
	 * @param transferProcess  文件传输百分比
	 * @param taskId  任务id
	 * @return  服务器返回字符串
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String dsbUrl, Parameter parameter,
			InputStream stream, TransferProcess transferProcess, String taskId)
			throws InvokeServiceException;

}
