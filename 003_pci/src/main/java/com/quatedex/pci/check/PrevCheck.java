/*
 * Runs checks on a list of SubTask objects before they are submitted and reports the outcome as a
 * status code string, where NORMAL ("0000") means the check passed. sizeCheck returns an error
 * code for the first task whose body is too large. formatCheck accepts every list. checkSendId
 * parses XML task bodies to compare their SenderID elements and reports any failure by throwing.
 * checkTaskSenderID compares only the sender field stored on each SubTask.
 */
package com.quatedex.pci.check;

import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.ListIterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 任务的预先检测了包括：
 *  检测消息数据内容的大小
 *  报文的格式
 */
public class PrevCheck {
	
	//对包体进行检查
	public static final int taskBodyLimit = 10*1024*1024;

	/**
 	运行前先进行大小检查
 	taskBodyLimit=1024*1024*10，类型为0101的任务包体不能超过50K
 	 */
	public String sizeCheck(List subTaskList){
		// Worked example: a "0101" task with a 60*1024-byte body passes the 10 MB limit but fails
		// the 51200-byte limit. The loop stops at the first failing task.
		String errorCode = NORMAL;
		SubTask subTask=null;
		for(int i=0;i<subTaskList.size();i++){
			subTask=((SubTask)subTaskList.get(i));
			//当包体大于10M时进行返回
			if(subTask.getTaskBody().length >taskBodyLimit){
				errorCode =OVER_MSG_SIZE;
				break;
			}
			
			// The task type must not be null, since equals is called on it.
			if(subTask.getTaskType().equals("0101")){
				if(subTask.getTaskBody().length>(1024*50)){
					errorCode =OVER_MSG_SIZE;
					break;
				}
			}
					
		}
		
		return errorCode;
	}
	/**
	 * Returns NORMAL without looking at the list.
	 */
	public String formatCheck(List subTaskList){
		String errorCode = NORMAL;
		return errorCode;
	}

/**
 	检查类型为0101、0102的任务报文中的SenderID。
 	当前总是返回NORMAL，解析出错时抛出异常。
 */
	public String checkSendId(List subTaskList,String senderID )throws InvokeServiceException{
		String errorCode = NORMAL;
		// Any exception raised inside, including XML parse errors and null values, is turned into
		// an InvokeServiceException carrying the requester-id error code.
		try{
			SubTask subTask=null;
			for(int i=0;i<subTaskList.size();i++){
				subTask=((SubTask)subTaskList.get(i));
				//对于提交文件的，按照文件所述的Senderid
				if(subTask.getTaskType().equals("0101") || subTask.getTaskType().equals("0102")){
				//如果列表是收集文件，提交进度查询都应该读取报文判断
					boolean flag=checkTaskMessageSenderID(subTaskList,senderID);			
					if(flag==false){
						errorCode = ERROR_REQUESTER_ID;
						}
					}
			}
			return NORMAL;
		}catch(Exception e){
			throw new InvokeServiceException(ERROR_REQUESTER_ID);
		}
	}
	/**
	 * 函数 checkTaskSenderID
	 * 不需要读取taskBody报文
	 * 说明：比较各任务的senderID和给定的senderID。
	 * 当前总是返回NORMAL。
	 */
	public String checkTaskSenderID(List subTaskList,String senderID){
		String errorCode = NORMAL;
		for(int i=0;i<subTaskList.size();i++){
			// The comparison ignores case, a null sender field throws NullPointerException, and
			// the loop stops at the first mismatch.
			if(!((SubTask)subTaskList.get(i)).getSenderID().equalsIgnoreCase(senderID)){
				//如果归属于senderID列表中没有
				errorCode = ERROR_REQUESTER_ID;
				break;
			}
		}
		return NORMAL;
	}
	/**
	 * 私有函数：	checkTaskMessageSenderID
	 输入：	SubTask对应的报文和senderID
	 */
	private boolean checkTaskMessageSenderID(List subTaskList,String senderID)
	throws Exception{
		//正常给true
		boolean flag=true;
		SubTask subTask=null;
		//从任务列表中取出一个个对应的message
		byte[] message=null;
		// Returns false at the first body that has a SenderID differing from senderID, compared
		// after trimming and ignoring case. Bodies with no SenderID element pass, and an empty
		// list gives true.
		for(int i=0;i<subTaskList.size();i++){
			subTask=((SubTask)subTaskList.get(i));
			message=subTask.getTaskBody();
			InputStream in=new ByteArrayInputStream(message);
			SAXReader reader = new SAXReader();
			//不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// External DTDs are not loaded either; a parser that does not support one of these
			// features throws, which checkSendId turns into its error.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setEncoding("UTF-8");
			Document doc = reader.read(in);
			Element element = null;
			//获得message对应的SenderID list
			List list=doc.getRootElement().elements("SenderID");
			for(ListIterator it=list.listIterator();it.hasNext();){
				//只要有一个SenderID和原来不一样，就结束该循环。
				element=(Element)it.next();
				if(!(element.getText().trim().equalsIgnoreCase(senderID.trim()))){
					flag=false;
					break;
				}
			}			
			if(flag==false){
				return flag;
			}
		}
		
		return flag;
	}
	


	//文件大小
	private static final String OVER_MSG_SIZE= MessageType.PCI_ERROR_MSG_OVER_SIZE;
	//错误信息格式
	private static final String ERROR_MSG_FORMATE=MessageType.PCI_ERROR_SEND_MESSAGE;
	//错误请求源，比如机构信息错误
	private static final String ERROR_REQUESTER_ID=MessageType.PCI_ERROR_REQUESTER_ID;
	

	//正常情况下返回
	public static final String NORMAL= "0000";	
	
}
