package com.quatedex.pci.api;

import com.quatedex.pci.caller.impl.HttpPIEECaller;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.util.ConfigCache;

import java.util.List;

/**
 * 
 * 发送接收任务接口的抽象实现类
 * 
 * <p>该类为接口ISendReceiveTask的抽象实现类，封装了业务代码复用的部分，即解析配置文件中DSB位置信息的功能。
 * 其中由于接口中operator(subTaskList, ip,port, parameter)参数以及operator(ip,port, subTaskList, parameter,String taskId)参数中没有带以DSB的
 * 路径地址，因此需要在调用该类前通过PCI的配置文件设置以提供访问DSB的路径。
 *  该类依赖于ConfigCache工具类获取PCI配置信息的功能。
 *  
 * 
 */
public abstract class AbstractSendReceiveTask implements ISendReceiveTask {
	private static final String DSB_CONTEXT_PATH = "/dsb";
	private static final String PIEE_CONTEXT_PATH = "/busnode";
	/**
	 * Every operator overload writes this field, and getCaller reads it. It must be set before
	 * process runs. Two concurrent operator calls on one instance overwrite each other's URL.
	 */
	protected String dsbUrl;

	/**
	 * 操作方法
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @param ip
	 *            省级中心IP地址
	 * @param port
	 *            接入省级中心端口
	 * @param parameter
	 *            输入参数
	 * @return 操作的返回结果
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String ip, String port,
			Parameter parameter) throws InvokeServiceException {
		// The context comes from the configured destPath. The ip and port are passed on to process
		// as well.
		dsbUrl = getDsbUrl(ip, port, ConfigCache.getInstance().getBean()
				.getDestPath());
		return process(subTaskList, ip, port, parameter);
	}

	/**
	 * 操作方法，使用调用者指定的上下文路径代替配置中的DSB路径
	 * @param subTaskList  子任务列表
	 * @param ip  ip地址
	 * @param port   端口号
	 * @param parameter  参数
	 * @param context  URL的上下文路径
	 * @return
	 * @throws InvokeServiceException
	 */
	public String operator(List subTaskList, String ip, String port,
			Parameter parameter, String context) throws InvokeServiceException {
		// The caller's context replaces the configured destPath. Nothing else differs from the
		// four-argument form.
		dsbUrl = this.getDsbUrl(ip, port, context);
		return process(subTaskList, ip, port, parameter);
	}

	/**
	 * 获得上下文path路径
	 * @param ip  ip地址
	 * @param port  端口号
	 * @param contextPath  上下文路径
	 * @return
	 */
	private String getDsbUrl(String ip, String port, String contextPath) {
		if (port==null||port.trim().length()==0||port.equals("80")){
			return new StringBuilder("http://").append(ip).append(contextPath)
			.toString();
		}else{
			return new StringBuilder("http://").append(ip).append(":").append(
					port).append(contextPath).toString();			
		}
	}

	/**
	 * 操作方法
	 * 
	 * @param dsbUrl
	 *            DSB的路径地址
	 * @param subTaskList
	 *            子任务列表
	 * @param parameter
	 *            参数
	 * @return 操作返回结果
	 * @throws InvokeServiceException
	 */
	public String operator(String dsbUrl, List subTaskList, Parameter parameter)
			throws InvokeServiceException {
		// The URL is used exactly as given, so process receives empty strings for ip and port.
		this.dsbUrl = dsbUrl;
		return process(subTaskList, "", "", parameter);
	}

	/**
	 * 操作方法
	 * 
	 * @param dsbUrl
	 *            DSB的路径地址
	 * @param subTaskList
	 *            子任务列表
	 * @param parameter
	 *            参数
	 * @param taskId
	 *            任务ID
	 * @return 操作返回结果
	 * @throws InvokeServiceException
	 */
	public String operator(String dsbUrl, List subTaskList,
			Parameter parameter, String taskId) throws InvokeServiceException {
		this.dsbUrl = dsbUrl;
		return process(subTaskList, "", "", parameter, taskId);
	}

	/**
	 * 操作方法
	 * 
	 * @param ip
	 *            省级中心IP地址
	 * @param port
	 *            接入省级中心端口
	 * @param subTaskList
	 *            子任务列表
	 * @param parameter
	 *            输入参数
	 * @param taskId
	 *            任务ID
	 * @return 操作的返回结果
	 * @throws InvokeServiceException
	 */
	public String operator(String ip, String port, List subTaskList,
			Parameter parameter, String taskId) throws InvokeServiceException {
		// Here ip and port only build the URL. As in the dsbUrl forms, process gets empty ip and
		// port.
		dsbUrl = getDsbUrl(ip, port, ConfigCache.getInstance().getBean()
				.getDestPath());
		return process(subTaskList, "", "", parameter, taskId);
	}

	/**
	 * 处理方法
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @param ip
	 *            省级中心IP地址
	 * @param port
	 *            接入省级中心端口
	 * @param parameter
	 *            输入参数
	 * @return 处理返回结果
	 * @throws InvokeServiceException
	 */
	public abstract String process(List subTaskList, String ip, String port,
			Parameter parameter) throws InvokeServiceException;

	/**
	 * 处理方法
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @param ip
	 *            省级中心IP地址
	 * @param port
	 *            接入省级中心端口
	 * @param parameter
	 *            输入参数
	 * @param taskId
	 *            任务ID
	 * @return 处理的返回结果
	 * @throws InvokeServiceException
	 */
	public abstract String process(List subTaskList, String ip, String port,
			Parameter parameter, String taskId) throws InvokeServiceException;

	/**
	 * 获取PIEE调用器
	 * 
	 * @param ip
	 *            DSB中心IP
	 * @param port
	 *            DSB端口
	 * @param type
	 *            接口类型（发送[1]、接收[2]、推送[3]、获取AccessToken[4]）
	 * @return
	 */
	public HttpPIEECaller getCaller(String ip, String port, String type) {
		HttpPIEECaller pieecaller = new HttpPIEECaller();
		// A type that matches none of the four constants, including null, keeps this empty path,
		// so the caller posts to dsbUrl alone.
		String path = "";
		if (ISendReceiveTask.SEND_TYPE.equals(type)) {
			path = ConfigCache.getInstance().getBean().getThPath();
		} else if (ISendReceiveTask.RECEIVE_TYPE.equals(type)) {
			path = ConfigCache.getInstance().getBean().getDrPath();
		} else if (ISendReceiveTask.PUSH_TYPE.equals(type)) {
			path = ConfigCache.getInstance().getBean().getPushPath();
		} else if (ISendReceiveTask.ACCESSTOKEN_TYPE.equals(type)) {
			path = ConfigCache.getInstance().getBean().getAccessTokenPath();
		}
		pieecaller.setUrl(new StringBuilder(String.valueOf(dsbUrl)).append(path).toString()); // 加入DSB的交易处理器URL路径地址
		return pieecaller;
	}

}
