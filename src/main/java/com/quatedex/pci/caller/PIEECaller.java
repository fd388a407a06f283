package com.quatedex.pci.caller;

import com.quatedex.pci.api.Parameter;

import java.util.List;

/**
 * PIEE客户端的调用接口
 */
public interface PIEECaller {
	/**
	 * 提交文件，返回结果的List。
	 * @param msgUnits 一个请求的列表。里面包括一个或多个SubMessage
	 * @param messageHead 加密请求的头部信息。用于填充PIEE系统中的pkiId等值。
	 * @return 返回结果列表：一个或多个SubMessage对象
	 * @throws Exception
	 */
	List write(List msgUnits, Parameter messageHead) throws Exception;
	/**
	 * 更新，返回结果的List。
	 * @param msgUnits 一个请求的列表。里面包括一个或多个SubMessage
	 * @param messageHead 加密请求的头部信息。用于填充PIEE系统中的pkiId等值。
	 * @return 返回结果信息列表：一个或多个SubMessage对象
	 * @throws Exception
	 */
	List read(List msgUnits, Parameter messageHead)throws Exception;

}
