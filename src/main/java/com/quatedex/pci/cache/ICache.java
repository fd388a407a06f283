package com.quatedex.pci.cache;

import com.quatedex.pci.message.PackMessageHandler;

/**
 * 保存异步接收结果的缓存接口
 */
public interface ICache {
	/**
	 * 保存报文
	 * @param taskId 任务号
	 * @param serviceId 服务号
	 * @param ph 报文
	 */
	public void insert(String taskId, String serviceId, PackMessageHandler ph);

	/**
	 * 读取报文
	 * @param taskId 任务号
	 * @param serviceId 服务号
	 * @return 报文，没有时为null
	 * @throws Exception
	 */
	public PackMessageHandler query(String taskId, String serviceId) throws Exception;

	/**
	 * 删除指定分钟数以前的报文
	 */
	public void delete(int minute);

	/**
	 * 删除任务的全部报文
	 */
	public void delete(String taskId);

	/**
	 * 删除任务中指定服务的报文
	 */
	public void delete(String taskId, String serviceId);
}
