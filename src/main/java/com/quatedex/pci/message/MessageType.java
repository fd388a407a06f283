package com.quatedex.pci.message;

/**
 * 集中管理消息类型、状态、回执和命令等标识符常量。<br>
  */

public class MessageType {
	/** 消息类信息 01xx
	 * 
	 * MSGS<br>
	 *   0100，所有消息<br>
	 *   0101，请求消息<br> 
	 *   0102，应答消息<br>
	 *   0103，数据传送消息<br>
	 *   0141，大数据消息<br>
	 *   0161，反向代理机制命令
	 */
	public static final String[] MSGS = { "0100", "0101", "0102", "0103",
			"0141", "0151","0161" };
	
	/** 状态信息 
	 * VERIFYNOTES<br>
	 * 02xx系列，消息校验、解析异常和过期等状态<br>
	 */
	public static final String[] VERIFYNOTES = { "0200", "0201", "0202", "0203",
			"0204", "0205", "0206", "0207", "0208", "0209", "0210", "0211",
			"0212", "0213", "0214", "0215","0216","0217","0218","0219","0220","0221"};

	/** ACKS
	 * 03xx，反馈回执编号<br>
	 * 0301, 请求方收到请求的回执<br>
	 * 0302, 被请求方收到结果的回执<br>
	 * 0303/0304, 节点间同步/异步通信成功<br>
	 */
	public static final String[] ACKS = {"0301", "0302", "0303", "0304"};
	
	/**
	 * RECEIVES<br>
	 * 04xx,节点反馈信息，包括接收请求信息，接收结果信息
	 */
	public static final String[] RECEIVES = {"0401", "0402"};

	/** 操作系列相关信息
	 * 0500~0599，调用失败的信息
	 * FAILNOTES<br>
	 */
	public static final String[] FAILNOTES = {"0500","0501","0502","0503"};
	
	/** WAITNOTES
	 * 0600~0699,等待队列信息<br>
	 */
	public static final String[] WAITNOTES = {"0600","0601","0602","0603"};
	
	/**
	 * HTTPNOTES<br>
	 * 07xx,Http传送错误信息
	 */
	public static final String[] HTTPNOTES = {"0700","0701","0702"};
	
	/**
	 * PCI校验类错误, 60xx<br>
	 */
	public static final String[] PCI_VERIFYNOTES={"6000","6001","6002","6003","6004","6005","6999"};
	
	
	/** NULLREPORT <br>
	 * 09xx<br>
	 *   0909，结果返回为空<br>
	 */
	public static final String[] NULLREPORT = {"0909"};
	
	/** COMMANDS<br>
	 * 1001, 发送操作命令
	 * 1002, 接收操作命令
	 * 1003, 查询操作命令
	 */
	public static final String[] COMMANDS = {"1001","1002","1003"};
	
	/** BIGDATA_TRANSFER
	 * 14xx，大数据任务和传输状态<br>
	 */
	public static final String[] BIGDATA_TRANSFER = {"1401","1402","1403","1404","1441","1442","1443","1444","1445","1446"};
		
	/**
	 * 全部会话
	 */
	public static final String ALLS = "0000";
	
	/**
	 * 所有消息类型
	 */
	public static final String MSG_ALL = MessageType.MSGS[0];
	/**
	 * 请求消息类型
	 */
	public static final  String MSG_REQUEST=MessageType.MSGS[1];
	/**
	 * 应答消息类型 
	 */
	public static final  String MSG_RESPONSE=MessageType.MSGS[2];
	/**
	 * 数据传送消息类型
	 */
	public static final  String MSG_DATA=MessageType.MSGS[3];
	/**
	 * 大数据消息类型
	 */
	public static final String MSG_BIG_DATA = MessageType.MSGS[4];
	/**
	 * 反向代理机制命令
	 */
	public static final String MSG_REVERSE_PROXY = MessageType.MSGS[6];
	
	/**
	 * 所有状态信息
	 */
	public static final String NOTE_ALL = MessageType.VERIFYNOTES[0];
	/**
	 * 消息过期
	 */
	public static final String NOTE_EXPIRE_MSG = MessageType.VERIFYNOTES[1];
	/**
	 * 无法送达的消息
	 */
	public static final String NOTE_DEAD_MSG = MessageType.VERIFYNOTES[2];	
	/**
	 * 串行化消息过期
	 */
	public static final String NOTE_EXPIRE_SERIALIZE = MessageType.VERIFYNOTES[3];	
	/**
	 * 消息发送多次失败
	 */
	public static final String NOTE_RETRY_FAILURE = MessageType.VERIFYNOTES[4];
	/**
	 * 消息校验结果
	 */
	public static final String NOTE_VALIDA_MSG = MessageType.VERIFYNOTES[5];
	/**
	 * 超出线程池的线程数
	 */
	public static final String NOTE_OVER_THREAD = MessageType.VERIFYNOTES[6];
	/**
	 * 消息错误
	 */
	public static final String NOTE_ERROR_MESSAGE = MessageType.VERIFYNOTES[7];
	/**
	 * license错误
	 */
	public static final String NOTE_ERROR_LICENSE = MessageType.VERIFYNOTES[8];
	/**
	 * 消息溢出
	 */
	public static final String NOTE_OVER_FLOW = MessageType.VERIFYNOTES[9];
	/**
	 * 地址被禁用
	 */
	public static final String NOTE_IN_BLACKLIST = MessageType.VERIFYNOTES[10];
	/**
	 * 无效Soap消息
	 */
	public static final String NOTE_ERROR_SOAP = MessageType.VERIFYNOTES[11];
	/**
	 * 任务过期
	 */
	public static final String NOTE_EXPIRE_TASK = MessageType.VERIFYNOTES[12];
	/**
	 * 服务已经关闭
	 */
	public static final String NOTE_SERVICE_COLSE = MessageType.VERIFYNOTES[13];
	/**
	 * 无效的Router
	 */
	public static final String NOTE_ROUTER_INVALID = MessageType.VERIFYNOTES[14];
	/**
	 * 错误的请求者信息
	 */
	public static final String ERROR_REQUESTER_ID = MessageType.VERIFYNOTES[15];
	/**
	 * 结果推送失败
	 */
	public static final String SYN_RESULT_PUSH_FAIL = MessageType.VERIFYNOTES[16];
	/**
	 * 异步通信推送消息失败
	 */
	public static final String ASYN_MSG_PUSH_FAIL = MessageType.VERIFYNOTES[17];
	/**
	 * 版本错误
	 */
	public static final String NOTE_ERROR_VERSION =MessageType.VERIFYNOTES[18];
	
	/**
	 * 请求方收到请求的回执
	 */
	public static final String ACK_REQUEST_RECEIVE =MessageType.ACKS[0];
	/**
	 * 被请求方收到结果的回执
	 */
	public static final String ACK_RESPONSE_RECEIVE =MessageType.ACKS[1];
	/**
	 * 同步通信，节点间成功交换数据
	 */
	public static final String ACK_SYN_COMMUNICATE_SUCCESS =MessageType.ACKS[2];
	/**
	 * 异步通信节点间成功交换消息
	 */
	public static final String ACK_ASYN_COMMUNICATE_SUCCESS =MessageType.ACKS[3];
	/**
	 * 客户端收到结果的回执
	 */
	public static final String ACK_RESULT_RECIEVE_FROM_CLIENT =MessageType.RECEIVES[0];
	/**
	 * 服务器收到请求的回执
	 */
	public static final String ACK_REQUEST_RECEIVE_FROM_SERVER =MessageType.RECEIVES[1];
	
	/**
	 * 所有失败信息
	 */
	public static final String NOTE_ALL_INCLUDE_CALL =MessageType.FAILNOTES[0];
	/**
	 * 调用失败的错误码
	 */
	public static final String NOTE_WS_CALL_FAILURE =MessageType.FAILNOTES[1];
	/**
	 * 未及时返回结果的错误码
	 */
	public static final String NOTE_WS_CALL_TIMEOUT =MessageType.FAILNOTES[2];
	/**
	 * 返回数据超长的错误码
	 */
	public static final String NOTE_WS_RETURN_OVER_DATA =MessageType.FAILNOTES[3];
	
	/**
	 * 正常等待代码
	 */
	public static final String NOTE_WAITQUEUE =MessageType.WAITNOTES[0];
	/**
	 * 等待队列消息溢出
	 */
	public static final String NOTE_WAITQUEUE_FULL =MessageType.WAITNOTES[1];
	/**
	 * 等待队列没启动
	 */
	public static final String NOTE_WAITQUEUE_NORUN =MessageType.WAITNOTES[2];
	/**
	 * 不在任务缓存中
	 */
	public static final String NOTE_OUT_TASKCACHE =MessageType.WAITNOTES[3];
	
	/**
	 * HTTP连接失败
	 */
	public static final String NOTE_HTTP_CONNECT_FAILURE =MessageType.HTTPNOTES[1];
	/**
	 * HTTP连接超时
	 */
	public static final String NOTE_HTTP_CONNECT_TIMEOUT =MessageType.HTTPNOTES[2];
	
	/**
	 * 请求者ID错误
	 */
	public static final String PCI_ERROR_REQUESTER_ID =MessageType.PCI_VERIFYNOTES[1];
	/**
	 * 错误的PCI消息格式
	 */
	public static final String PCI_ERROR_SEND_MESSAGE =MessageType.PCI_VERIFYNOTES[2];
	/**
	 * 超出消息长度上限
	 */
	public static final String PCI_ERROR_MSG_OVER_SIZE =MessageType.PCI_VERIFYNOTES[3];
	/**
	 * 请求内容错误或缺失
	 */
	public static final String PCI_ERROR_PARAMETER =MessageType.PCI_VERIFYNOTES[4];
	/**
	 * 任务ID错误
	 */
	public static final String PCI_ERROR_TASKID =MessageType.PCI_VERIFYNOTES[5];
	/**
	 * 其他错误
	 */
	public static final String PCI_ERROR_OTHER =MessageType.PCI_VERIFYNOTES[6];
	
	/**
	 * 结果返回为空
	 */
	public static final String NOTE_NULL_REPORT =MessageType.NULLREPORT[0];
	/**
	 * 发送PCI关于发送操作命令
	 */
	public static final String COMMAND_SEND =MessageType.COMMANDS[0];
	/**
	 * 发送PCI关于接收操作命令
	 */
	public static final String COMMAND_RECEIVE =MessageType.COMMANDS[1];
	/**
	 * 发送PCI关于查询操作命令
	 */
	public static final String COMMAND_QUERY =MessageType.COMMANDS[2];
	/**
	 * 一个SPI报文的长度，50K<br>
	 */
	public static final int MESSAGE_LENGHT = 51200;
	/**
	 * 请求者版本不一致
	 */
	public static final String NOTE_ERROR_REQUESTER_VERSION =MessageType.VERIFYNOTES[19];
	/**
	 * 服务端版本号不一致
	 */
	public static final String NOTE_ERROR_SERVICE_VERSION =MessageType.VERIFYNOTES[20];
	/**
	 * 远程主机错误
	 */
	public static final String NOTE_ERROR_ROMOTEHOST =MessageType.VERIFYNOTES[21];
	/**
	 * 已经收到了请求信息
	 */
	public static final String BIGDATA_COMMAND_STATUS_RECEIVE_TASK =MessageType.BIGDATA_TRANSFER[0];
	/**
	 * 正在处理任务
	 */
	public static final String BIGDATA_COMMAND_STATUS_HANDLE_TASK =MessageType.BIGDATA_TRANSFER[1];
	/**
	 * 正在转发
	 */
	public static final String BIGDATA_COMMAND_STATUS_FORWARD_TASK =MessageType.BIGDATA_TRANSFER[2];
	/**
	 * 任务完成
	 */
	public static final String BIGDATA_COMMAND_STATUS_FINISHED_TASK =MessageType.BIGDATA_TRANSFER[3];
	/**
	 * 文件上传
	 */
	public static final String BIGDATA_TRANSFER_STATUS_FILE_UPLOAD =MessageType.BIGDATA_TRANSFER[4];
	/**
	 * 文件上传完成
	 */
	public static final String BIGDATA_TRANSFER_STATUS_UPLOAD_FINISHED =MessageType.BIGDATA_TRANSFER[5];
	/**
	 * 文件转发
	 */
	public static final String BIGDATA_TRANSFER_STATUS_FILE_FORWARD =MessageType.BIGDATA_TRANSFER[6];
	/**
	 * 文件转发完成
	 */
	public static final String BIGDATA_TRANSFER_STATUS_FORWARD_FINISHED =MessageType.BIGDATA_TRANSFER[7];
	/**
	 * 文件下载
	 */
	public static final String BIGDATA_TRANSFER_STATUS_FILE_DOWNLOAD =MessageType.BIGDATA_TRANSFER[8];
	/**
	 * 本地复制完成
	 */
	public static final String BIGDATA_TRANSFER_STATUS_LOCAL_COPY_FINISHED =MessageType.BIGDATA_TRANSFER[9];
	/**
	 * 没有FTP
	 */
	public static final String BIGDATA_HAS_NOT_FTP ="0240";
}
