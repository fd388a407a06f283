/*
 * Checks a batch of push-notice tasks and signals failure by throwing InvokeServiceException,
 * keeping the same code in errorCode. check runs the size, sender-field and format checks in a
 * fixed order, so the first failure stops the rest; on success, errorCode is replaced by
 * AppAuthenticator's result. checkSendId separately parses the XML bodies for SenderID elements.
 * PUSH_BODY_LENGTH_LIMIT is computed once when the class loads, from the configured report size in
 * megabytes, so a non-numeric setting makes class initialisation fail.
 */
package com.quatedex.pci.check;

import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.ConfigCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 通报处理的检测程序。
 * 包括：
 *  检测通报内容有无超长
 *  检测通报的格式
 *  检测通报的senderID
 */
public class PushChecker {
	//对包体长度进行限制。从配置文件中得到报体的最大长度（单位M）。
	//out:PUSH_BODY_LENGTH_LIMIT 代表允许输入的最大值
	public static final int PUSH_BODY_LENGTH_LIMIT =Integer.parseInt(ConfigCache.getInstance().getBean().getReportSize())*1024*1024;
	public static final String NORMAL= "0000";	
	//文件大小
	private static final String OVER_MSG_SIZE= MessageType.NOTE_OVER_FLOW;
	//错误信息格式
	private static final String ERROR_MSG_FORMATE=MessageType.NOTE_ERROR_MESSAGE;
	//错误请求源，比如机构信息错误
	private static final String ERROR_REQUESTER_ID=MessageType.ERROR_REQUESTER_ID;
	/**
	 * Instance state holding the last code set; it is not reset when check starts.
	 */
	private String errorCode=NORMAL;

	/**
	 * 调用了其他函数
	out:设置了接收状态
	*/	
	public void check(List subTaskList,String senderID) 
	throws InvokeServiceException{
		// Each check throws at its first failing task, so the later checks run only when the
		// earlier ones pass.
		checkSize(subTaskList);
		checkTaskSenderID(subTaskList,senderID);
		checkFormat(subTaskList);
		checkTaskSenderID(subTaskList,senderID);

		// Reached only when no check has thrown.
		errorCode=AppAuthenticator.check(senderID);

	}		
	
/**
状态为接收失败的错误信息中有“通报原文大小大于限制”
限制为PUSH_BODY_LENGTH_LIMIT
 out:异常
 */
	public void checkSize(List subTaskList) 
	throws InvokeServiceException{
		SubTask subTask=null;
		//即使几个都存在超长的也先给一个错
		for(int i=0;i<subTaskList.size();i++){
			subTask=((SubTask)subTaskList.get(i));
			//当包体大于限制时抛出异常
			if(subTask.getTaskBody().length >PUSH_BODY_LENGTH_LIMIT){
				errorCode=OVER_MSG_SIZE;		
				throw  new InvokeServiceException(errorCode);
			}				
		}
	}	
	
	/**
 	in subTaskList
 	out:异常
 	状态为接收失败的错误信息中有“通报原文所述的senderID和筛选条件的值不一致”
	*/
	public void checkTaskSenderID(List subTaskList,String senderID)throws InvokeServiceException{
		SubTask subTask=null;
		for(int i=0;i<subTaskList.size();i++){
			subTask=((SubTask)subTaskList.get(i));
			// Ignores case; a task with a null sender field throws NullPointerException.
			if(!subTask.getSenderID().equalsIgnoreCase(senderID)){
				//如果归属于senderID列表中没有
				errorCode = ERROR_REQUESTER_ID;
				throw  new InvokeServiceException(errorCode);
			}
		}
	}
	
/**
 	in subTaskList
 	out:异常
 	检测内容格式,接收失败的错误信息中有“通报原文信息格式非法”
 */
	public void checkFormat(List subTaskList) throws InvokeServiceException{
		SubTask subTask=null;
		//从任务列表中取出一个个对应的message
		for(int i=0;i<subTaskList.size();i++){
			subTask=((SubTask)subTaskList.get(i));
			String s="";
			try{
				// UTF-8 is a charset every JVM must support, so this catch is not expected to run
				// in practice.
				s = new String(subTask.getTaskBody(),"UTF-8");
			}catch(UnsupportedEncodingException e){
				throw new InvokeServiceException(e);
			}
			// PushFormatChecker.check receives the decoded body text and returns false when the
			// format is not accepted.
			PushFormatChecker checker=new PushFormatChecker();
			boolean flag=checker.check(s);
			if(flag==false){
				errorCode = ERROR_MSG_FORMATE;
				throw  new InvokeServiceException(errorCode);
			}
			
		}
	}
	
/**
	 * 函数 checkSendId
 	in subTaskList
 	out:异常
	说明：检查报文中的SenderID是否都和给定的senderID一致。
 	状态为接收失败的错误信息中有“SenderID筛选条件错误或省间互通权限不足”
*/
	public void checkSendId(List subTaskList,String senderID )
	throws InvokeServiceException,DocumentException{

		// Parse errors reach the caller as DocumentException, not as InvokeServiceException.
		boolean flag=checkTaskMessageSenderID(subTaskList,senderID);			
		if(flag==false){
			errorCode = ERROR_REQUESTER_ID;
			throw  new InvokeServiceException(errorCode);
		}
	}
	/**
	 * 私有函数：	checkTaskMessageSenderID
in:	SubTask对应的报文和senderID
out:boolean
	 */
	private boolean checkTaskMessageSenderID(List subTaskList,String senderID)
	throws DocumentException{
		//正常给true
		boolean flag=true;
		SubTask subTask=null;
		//从任务列表中取出一个个对应的message
		byte[] message=null;
		for(int i=0;i<subTaskList.size();i++){
			subTask=((SubTask)subTaskList.get(i));
			message=subTask.getTaskBody();
			InputStream in=new ByteArrayInputStream(message);
			//用SAXReader读取message信息
			SAXReader reader = new SAXReader();
			//不解析外部实体
			try{
				// SAXException from setFeature is wrapped so the method only declares
				// DocumentException.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}catch(SAXException e){
				throw new DocumentException(e.getMessage(), e);
			}
			reader.setEncoding("UTF-8");
			Document doc = reader.read(in);
			//获得message对应的SenderID list
			List list=doc.getRootElement().elements("SenderID");
			for(Iterator it=list.listIterator();it.hasNext();){
				//只要有一个SenderID和原来不一样，就结束该循环。
				Element element=(Element)it.next();
				if(!(element.getText().trim().equalsIgnoreCase(senderID.trim()))){
					flag=false;
					//跳出for循环
					break;
				}
			}			
			//跳出for循环判断
			if(flag==false){
				return flag;
			}
		}		
		return flag;
	}
	

}
