/*
 * Uploads large data files through a node. Each sub-task gets an ID and an XML request body
 * describing the file, and is split into messages. The tasks are then validated and announced with
 * a JSON fingerprint post, and their messages are posted one at a time to the node's file handler.
 * The last reply must carry ACTION 000 with FTP connection details, which go with the input stream
 * to BigDataTransferHandle for the actual transfer. Task IDs must be set before createXml and the
 * fingerprint post, since both read them. The ip/port overload only builds the URL and delegates.
 */
package com.quatedex.pci.api.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatedex.node.ftpclient.constants.TransferStatus;
import com.quatedex.node.ftpclient.domain.TransferProcess;
import com.quatedex.node.ftpclient.utils.EncryptDES;
import com.quatedex.pci.api.IBigDataTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.caller.impl.HttpPIEECaller;
import com.quatedex.pci.check.AppAuthenticator;
import com.quatedex.pci.check.PrevCheck;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.service.BigDataTransferHandle;
import com.quatedex.pci.service.FtpInfo;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.IDGenerator;
import com.quatedex.pci.util.StringTools;
import com.quatedex.pci.util.StringUtils;
import com.quatedex.pci.util.VerifyHandleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 大数据传输实现类，用于通过节点ftp上传大数据文件。<br/> <p>示例：</p><pre>* {@code 
 * BigDataTask bigDataTask=new BigDataTask();
 * ......
 * SubTask subTask=new SubTask();
 * ......
 * List<SubTask> subTaskList=new ArrayList<SubTask>();
 * subTaskList.add(subTask);
 * bigDataTask.operator(subTaskList,ip,"8080",parameter,input,transferProcess);
 * }</pre>
 */
public class BigDataTask implements IBigDataTask{
	
	private static Logger  LOG = Logger.getLogger(BigDataTask.class);	
	
	
	/**
	 * Shared by every call on this instance; check runs its first five checks through it.
	 */
	private PrevCheck prevCheck=new PrevCheck();
	
	/**
	 * Generates a fresh ID for each sub-task and returns the ID of the last one. The fingerprint
	 * post failing with any exception, or the message writes failing with an IOException, gives
	 * code 9997. A reply that is not a success acknowledgement throws its message type, and an FTP
	 * transfer that ends outside the three accepted states throws the transfer status code.
	 */
	public String operator(List subTaskList,String destUrl,Parameter parameter,InputStream input,TransferProcess transferProcess) throws InvokeServiceException{
		// The first sub-task's sender selects the ID generator and is the sender every task is
		// checked against.
		String senderID=((SubTask)subTaskList.get(0)).getSenderID();
		ArrayList  subMessageList=new ArrayList();
		ArrayList  tempList=null;
	
		SubTask subTask=null;
		String taskID=null;
		Task2Message t2m=new Task2Message();
		
		VerifyHandleUtils.verifyUserInfo(parameter.getUserCardId(),parameter.getUserUnit());
		
		IDGenerator idGenerator=IDGenerator.getInstance(((SubTask)subTaskList.get(0)).getSenderID());

		for(int i=0;i<subTaskList.size();i++){
	        subTask=(SubTask)subTaskList.get(i);
	        taskID=idGenerator.getNextId();
	        subTask.setTaskID(taskID);
	        // createXml writes the task ID into the file row, so the body must be built after
	        // setTaskID.
	        subTask.setTaskBody(createXml(subTask,parameter));
	        // A blank source task ID defaults to the new task ID, so a task with no source points
	        // back to itself.
	        if(subTask.getSrcTaskID().trim().equals("")){
	        	subTask.setSrcTaskID(taskID);	        	
	        }
	        subTask.setCommand(MessageType.COMMAND_SEND);
	        // Each task's messages are appended in order to one flat list that is sent after
	        // validation.
	        tempList=(ArrayList)t2m.task2Message(subTask);
	        for(int j=0;j<tempList.size();j++){
	        	subMessageList.add(tempList.get(j));
	        }	        
		 }   
		// Validation runs after the loop, so the checks see the IDs, commands and XML bodies just
		// set; the first failing check aborts before anything is sent.
		check(subTaskList,senderID);
		try{
			// The fingerprint post reads the first task's ID, so it has to follow ID assignment.
			sendFileFingerInfo(subTaskList,destUrl);
		}catch (Exception e){
			throw new InvokeServiceException("9997",e);
		}	
		ArrayList  messageList=null;
		SubMessage subMessage=null;
		List backMesgList=null;
		
		// Timing covers the message writes and the FTP transfer, but not the checks or the
		// fingerprint post.
		long st=System.currentTimeMillis();
		HttpPIEECaller nodeCaller=getCaller(destUrl);
		try {
			// Each message is written in its own one-element list, and backMesgList is overwritten
			// on every pass, so only the reply to the last message is parsed below.
			for(int i=0;i<subMessageList.size();i++){	
				subMessage=(SubMessage)subMessageList.get(i);				
				messageList=new ArrayList();
				messageList.add(subMessage);
		        backMesgList=nodeCaller.write(messageList,parameter);
			}
			nodeCaller.setUrl(null);
		} catch (IOException e) {             
            throw new InvokeServiceException("9997",e);
        }
        // The code compared next is the reply's message type, as set by parseReturnMessage, not
        // its ACTION value.
        FtpInfo resultInfo=parseReturnMessage(backMesgList);
        if (!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(resultInfo.getCode())){
        	throw new InvokeServiceException(resultInfo.getCode());
        }        
        SubTask task=(SubTask)subTaskList.get(0);
        // Only the first sub-task drives the FTP transfer of input; TRANSFER_SUCCESS, FILE_EXISTED
        // and BREAKPOINT_RESUME_TRANSFER_SUCCESS all count as success.
        TransferStatus transferStatus=BigDataTransferHandle.transferFile(resultInfo,task,input,transferProcess);
        if (transferStatus != TransferStatus.TRANSFER_SUCCESS&&transferStatus != TransferStatus.FILE_EXISTED&&transferStatus != TransferStatus.BREAKPOINT_RESUME_TRANSFER_SUCCESS) {
             throw new InvokeServiceException(transferStatus.getCode(), transferStatus.getMsg());
        }
        long ct=System.currentTimeMillis()-st;
        LOG.info("成功上传到Ftp耗时(ms)："+ct);
		// With several sub-tasks this is the ID of the last one in the list.
		return taskID;
	}

	/**
	 * 发送文件指纹信息
	 */
	private void sendFileFingerInfo(List subTaskList, String destUrl) throws UnsupportedEncodingException, IOException {
		// Posts a JSON object with TASK_ID and DATA_FINGER_PRINT, encoded as UTF-8, to destUrl
		// followed by the configured file finger path. The fingerprint is the fourth entry of the
		// first task's FileInfo array, so that array needs at least four entries.
		HttpPIEECaller pieecaller = new HttpPIEECaller();
		StringBuilder sb = new StringBuilder(destUrl);
		String path = ConfigCache.getInstance().getBean().getFileFingerPath();
		sb.append(path);
		pieecaller.setUrl(sb.toString());
		
        SubTask subTask=(SubTask)subTaskList.get(0);
        JSONObject jobj=new JSONObject();
        jobj.put("TASK_ID", subTask.getTaskID());
        
        String[] fileInfo=(String[])subTask.getExtraAttr().get("FileInfo");
        jobj.put("DATA_FINGER_PRINT", fileInfo[3]);
        pieecaller.operator(jobj.toJSONString().getBytes("utf-8"));
	}
	
	/**
	 * Builds the node URL from ip and port, then delegates to the destUrl overload, so task IDs
	 * are generated here too.
	 */
	public String operator(List subTaskList,String ip,String port,Parameter parameter,InputStream input,TransferProcess transferProcess) throws InvokeServiceException{
		String nodeUrl = getNodeUrl(ip,port);
		return operator(subTaskList,nodeUrl,parameter,input,transferProcess);
	}
	
	/**
	 * Reads only the first reply. A blank body and an ACTION other than 000 both mean no big-data
	 * component is attached, and both throw BIGDATA_HAS_NOT_FTP. The returned FtpInfo takes its
	 * code from the message type and its password from EncryptDES.decode of FTP_PASSWORD.
	 */
	private FtpInfo parseReturnMessage(List returnMsgList) throws InvokeServiceException{
		
		
		SubMessage subMessage=(SubMessage)returnMsgList.get(0);
		
		if(StringUtils.isNullBlank(subMessage.getMessageBody())){
			throw new InvokeServiceException(MessageType.BIGDATA_HAS_NOT_FTP,"总线未挂接大数据组件");
		}
		
		JSONObject jsonObj=JSONObject.parseObject(subMessage.getMessageBody());

		if(!jsonObj.getString("ACTION").equals("000")){
			throw new InvokeServiceException(MessageType.BIGDATA_HAS_NOT_FTP,"总线未挂接大数据组件");
		}
		
		FtpInfo ftpInfo=new FtpInfo();
		ftpInfo.setAction(jsonObj.getString("ACTION"));
		ftpInfo.setCode(subMessage.getMessageType());
		ftpInfo.setFtpIp(jsonObj.getString("FTP_IP"));
		ftpInfo.setFtpPort(jsonObj.getString("FTP_PORT"));
		ftpInfo.setFtpUser(jsonObj.getString("FTP_USER"));
		ftpInfo.setFtpPassword(EncryptDES.decode(jsonObj.getString("FTP_PASSWORD")));
		return ftpInfo;
	}

	
	/**
	 * Runs six checks in a fixed order and throws the first code that is not NORMAL: message
	 * integrity, size, format, task sender, send ID, then application authentication of the
	 * sender.
	 */
	private void check(List subTaskList,String senderID) throws InvokeServiceException{
		String errorCode=PrevCheck.NORMAL;
		errorCode=prevCheck.checkMessageIntegrity(subTaskList);
		if (!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode=prevCheck.sizeCheck(subTaskList);
		if (!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode=prevCheck.formatCheck(subTaskList);
		if (!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode=prevCheck.checkTaskSenderID(subTaskList,senderID);
		if (!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}	
		errorCode=prevCheck.checkSendId(subTaskList,senderID);
		if (!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}
		errorCode=AppAuthenticator.check(senderID);
		if (!PrevCheck.NORMAL.equals(errorCode)){
			throw new InvokeServiceException(errorCode);
		}		
        
	}
	
	/**
	 * Target of the message writes is destUrl followed by the configured file handler path,
	 * whereas the fingerprint post uses the file finger path.
	 */
	private HttpPIEECaller getCaller(String destUrl){
		HttpPIEECaller hc = new HttpPIEECaller();
		StringBuilder sb = new StringBuilder(destUrl);
		String path = ConfigCache.getInstance().getBean().getFileHandlerPath();
		sb.append(path);
		hc.setUrl(sb.toString());
		return hc;
	}

	/**
	 * A port that is null, blank or 80 is left out of the URL. Any other port, e.g. 8080, is
	 * inserted as :8080 after ip, before the configured dest path.
	 */
	private String getNodeUrl(String ip,String port){
		String url = null;
		if(port == null || port.trim().length() == 0 || port.equals("80")){
			url = StringTools.joinString("http://", ip ,ConfigCache.getInstance().getBean().getDestPath());
		}else{
			url = StringTools.joinString("http://", ip ,":",port,ConfigCache.getInstance().getBean().getDestPath());
		}
		return url;
	}
	

	/**
	 * Builds the RBSPMessage request body for one sub-task from parameter's user fields and the
	 * task's FileInfo. TimeStamp, Validity, Encrypt and the algorithm attributes are written
	 * empty.
	 */
	private byte[] createXml(SubTask subTask,Parameter parameter) {
		Document document = DocumentHelper.createDocument();
		 // 创建根节点
		Element root = document.addElement("RBSPMessage");

		// 添加根节点下的子节点
		root.addElement("Version").addText(parameter.getVersion());
		root.addElement("SenderID").addText(subTask.getSenderID());
		root.addElement("TimeStamp").addText("");
		root.addElement("Validity").addText("");
		Element security = root.addElement("Security");
		security.addElement("Signature").addAttribute("Algorithm", "");
		security.addElement("CheckCode").addAttribute("Algorithm", "");
		security.addElement("Encrypt").addText("");
		
		Element method = root.addElement("Method");
		Element endUser = method.addElement("EndUser");
		endUser.addElement("UserName").addText(parameter.getUserName());
		endUser.addElement("UserIDCard").addText(parameter.getUserCardId());
		endUser.addElement("UserDept").addText(parameter.getUserUnit());
		endUser.addElement("UserCertID").addText(parameter.getPkiId());
		method.addElement("Name").addText("TransmitBigData");
		Element items = method.addElement("Items");
		
		// FileInfo needs at least three entries here, and they become the first three Data values
		// of the row.
		String[] fileInfo = (String[])subTask.getExtraAttr().get("FileInfo");
		Element item = items.addElement("Item");
		item.addElement("Name").addText("FileInfo");
		Element itemValue = item.addElement("Value").addAttribute("Type", "arrayOf_string");
		
		Element row = itemValue.addElement("Row");
		for(int i=0;i<3;i++){
			row.addElement("Data").addText(fileInfo[i]);
		}
		// The fourth Data value joins the third FileInfo entry with the task ID; entries a, b, c
		// and task ID T give Data values a, b, c and cT.
		row.addElement("Data").addText(StringTools.joinString(fileInfo[2],subTask.getTaskID()));
	
		
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		
		try {
			// Output is pretty-printed and UTF-8 encoded. On an I/O error the stack trace is
			// printed and whatever was written so far is returned.
			OutputFormat outformat = OutputFormat.createPrettyPrint();
			outformat.setEncoding("UTF-8");
			XMLWriter writer = new XMLWriter(baos, outformat);
			writer.write(document);
			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * Same flow as the generating overload, except that every sub-task receives the caller's
	 * taskId, which is also the return value. checkTaskId rejects a bad ID before any work is
	 * done.
	 */
	public String operator(List subTaskList, String destUrl, Parameter parameter,
			InputStream input, TransferProcess transferProcess, String taskId)
			throws InvokeServiceException {
		checkTaskId(taskId);

		String senderID=((SubTask)subTaskList.get(0)).getSenderID();
		ArrayList  subMessageList=new ArrayList();
		ArrayList  tempList=null;
	
		SubTask subTask=null;
		Task2Message t2m=new Task2Message();
		
		VerifyHandleUtils.verifyUserInfo(parameter.getUserCardId(),parameter.getUserUnit());
		
		IDGenerator.getInstance(((SubTask)subTaskList.get(0)).getSenderID());

		for(int i=0;i<subTaskList.size();i++){
	        subTask=(SubTask)subTaskList.get(i);
	        subTask.setTaskID(taskId);
	        subTask.setTaskBody(createXml(subTask,parameter));
	        if(subTask.getSrcTaskID().trim().equals("")){
	        	subTask.setSrcTaskID(taskId);
	        }
	        subTask.setCommand(MessageType.COMMAND_SEND);
	        tempList=(ArrayList)t2m.task2Message(subTask);
	        for(int j=0;j<tempList.size();j++){
	        	subMessageList.add(tempList.get(j));
	        }
        }   
		check(subTaskList,senderID);
		try{
			sendFileFingerInfo(subTaskList,destUrl);
		}catch (Exception e){
			throw new InvokeServiceException("9997",e);
		}	
		ArrayList  messageList=null;
		SubMessage subMessage=null;
		List backMesgList=null;
		
		long st=System.currentTimeMillis();
		HttpPIEECaller nodeCaller=getCaller(destUrl);
		try {
			for(int i=0;i<subMessageList.size();i++){	
				subMessage=(SubMessage)subMessageList.get(i);				
				messageList=new ArrayList();
				messageList.add(subMessage);
		        backMesgList=nodeCaller.write(messageList,parameter);
			}
			nodeCaller.setUrl(null);
		} catch (IOException e) {             
            throw new InvokeServiceException("9997",e);
        }
        FtpInfo resultInfo=parseReturnMessage(backMesgList);
        if (!MessageType.ACK_SYN_COMMUNICATE_SUCCESS.equals(resultInfo.getCode())){
        	throw new InvokeServiceException(resultInfo.getCode());
        }
        
        SubTask task=(SubTask)subTaskList.get(0);
        TransferStatus transferStatus=BigDataTransferHandle.transferFile(resultInfo,task,input,transferProcess);
        if (transferStatus != TransferStatus.TRANSFER_SUCCESS&&transferStatus != TransferStatus.FILE_EXISTED&&transferStatus != TransferStatus.BREAKPOINT_RESUME_TRANSFER_SUCCESS) {
             throw new InvokeServiceException(transferStatus.getCode(), transferStatus.getMsg());
        }
        long ct=System.currentTimeMillis()-st;
        LOG.info("成功上传到Ftp耗时(ms)："+ct);
		return taskId;
	}

	/**
	 * A task ID must be non-blank and exactly 32 characters after trimming; for example, a
	 * 31-character value throws PCI_ERROR_TASKID.
	 */
	private void checkTaskId(String taskId) throws InvokeServiceException{
		if(StringUtils.isNullBlank(taskId) || (taskId.trim().length() != 32))
			throw new InvokeServiceException(MessageType.PCI_ERROR_TASKID);
	}
}
