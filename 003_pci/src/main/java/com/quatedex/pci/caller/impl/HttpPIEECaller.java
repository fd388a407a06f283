/*
 * Sends a batch of SubMessage requests to a PIEE service over HTTP and turns the reply into a
 * result list. getMsgByte builds a PackMessageHead from the caller's Parameter and from
 * configuration, stamps each SubMessage with the current time and packs everything with
 * PackMessageHandler.transact. operator posts those bytes to url and reads the whole response
 * body. write and read then parse the reply with tranparse and return getMsgList. The connection
 * and its streams live in instance fields for the length of one call, so concurrent calls on one
 * instance overwrite each other's state, and setUrl must be called before either method.
 */
package com.quatedex.pci.caller.impl;

import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.caller.PIEECaller;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.PackMessageHead;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.DataFormat;
import com.quatedex.pci.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *通过HTTP方式调用PIEE服务
 */
public class HttpPIEECaller implements PIEECaller {
	private static Logger logger=LogHelper.getLogger();
	private String url;

	/**
	 * Set at the start of each operator call and set back to null in its finally block once
	 * closed.
	 */
	private HttpURLConnection remoteConn;
	private OutputStream out;//向远程传输信息的输出流
	private DataInputStream in;//从远程返回数据信息的输入流
	private InputStream input;//公用的从远程获得响应信息的输入流
	public void setUrl(String url){
		this.url=url;
	}
	
	
	/**
	 * 提交文件，返回结果的List。
	 */
	public List write(List msgUnits, Parameter messageHead) throws IOException {
		// getMsgByte returns null for a null or empty request list, so no connection is opened in
		// that case.
		byte[] msgByte=getMsgByte(msgUnits, messageHead);
		//如果为空字节数组则返回null
		if(null == msgByte){
			return null;
		}
		//可以直接利用返回的字节数组解析为返回结果信息列表
		byte[] b=operator(msgByte);
		PackMessageHandler packMessageHandler=new PackMessageHandler(b);
		packMessageHandler.tranparse();
		// Decoded with the platform default charset and used only for the debug log line.
		String result = new String(b);
		logger.debug(new StringBuffer().append("发送请求，piee返回的结果是：").append(result).toString());
		return packMessageHandler.getMsgList();
	}
	
	

	/**
	 * 更新，返回结果的List。
	 */
	public List read(List msgUnits, Parameter messageHead) throws IOException {
		byte[] msgByte=getMsgByte(msgUnits, messageHead);
		//如果为空字节数组则返回null
		if(null == msgByte){
			return null;
		}
		PackMessageHandler spackMsg=new PackMessageHandler(operator(msgByte));
		spackMsg.tranparse();
		return spackMsg.getMsgList();
	}
	
	/**
	 * 业务调用。
	 * 使用HttpURLConnection把要提交PIEE的字节数组发送出去。得到的返回结果放在byte数组中,完成后把byte返回。
	 * @param msgByte 要发送的字节数组
	 * @return 返回的字节数组
	 */
	private byte[] operator(byte[] msgByte) throws IOException {
		byte[] data=null;
		try {
			// A new connection is opened for every call; a null or malformed url fails here with
			// an IOException.
			remoteConn=(HttpURLConnection)(new URL(url)).openConnection();
			
			//设置输入输出属性
			//URL连接可用于输入和/或输出
			remoteConn.setDoInput(true);
			remoteConn.setDoOutput(true);
			// Both timeouts are configured as strings in milliseconds; a non-numeric value throws
			// NumberFormatException, which is not caught by the IOException handler below.
			remoteConn.setConnectTimeout(Integer.parseInt(ConfigCache.getInstance().getBean().getConnectTimeout()));
			remoteConn.setReadTimeout(Integer.parseInt(ConfigCache.getInstance().getBean().getReadTimeout()));

			// With doOutput set, asking for the output stream turns the request into a POST.
			out=remoteConn.getOutputStream();
			
			//把字节信息按每次最多4096字节全部送到远程服务器
			int length=msgByte.length;
			int start=0;
			// Worked example: for 10000 bytes the loop writes 4096, 4096 and then 1808 bytes,
			// leaving start at 10000. Because it is a do-while, a zero-length array writes zero
			// bytes once and stops.
			int offset=length>=4096?4096:length;

			do{
				out.write(msgByte,start,offset);
				start=start+offset;
				offset=length-start;
				offset=offset>4096?4096:offset;
			}while(length>start);
			
			//用flush把缓存中的信息发送出去，然后关闭输出流
			out.flush();
			out.close();

		
			//从服务器得到返回的信息
			in = new DataInputStream(remoteConn.getInputStream());

			//定义字节数组用于存放返回的信息
			byte[] array=new byte[4096];
			int count=-1;
			
			//定义ByteArrayOutputStream存放返回信息
			ByteArrayOutputStream barray = new ByteArrayOutputStream();
	
			//把inputStream中的信息放到buffer字节数组里面
			while(-1!=(count=in.read(array))){//读取远端回执的内容到array
				barray.write(array,0,count);//在流里面保留array的长度为count内容为输入的数据
			}
			barray.close();//关闭到流里面保存数据的操作
			//把通过数组送到输入流的信息以字节数组的形式送出来
			data=barray.toByteArray();
			String result=new String(data);
		}catch(IOException ex){
			throw ex;
		}finally{
			// A failure while closing is only logged, so it neither replaces the returned data nor
			// hides an exception already thrown from the try block.
			try{
				if(null != out){
					out.close();
					out = null;
				}
				if(null != in){
					in.close();		
					in = null;
				}		    
				if(null != remoteConn){//关闭远端的链接
					remoteConn.disconnect();
					remoteConn = null;
				}
			}catch(IOException e){
				logger.warn("关闭远端连接异常",e);
			}
		}
		return data;
	}

	/**
	 * 把请求信息转变为字节数组
	 * @param msgUnits 请求列表
	 * @param messageHead 请求的头部信息
	 * @return 字节数组；请求列表为空时返回null
	 */
	private byte[] getMsgByte(List msgUnits, Parameter messageHead)
			throws IOException {
		//返回文件信息
		List messageInList=new ArrayList();
		//合法性进行判断
		if(null == msgUnits || 0 == msgUnits.size() ){
			return null;
		}
		Iterator it=null;
		SubMessage subMsg=null;
		byte[] tmpArray=null;
		
		PackMessageHandler spackMsg=new PackMessageHandler();
		PackMessageHead head=new PackMessageHead();
		//Parameter中信息全部到PackMessageHead
		head.setCardId(messageHead.getUserCardId());
		head.setCommand(messageHead.getCommand());
		// Licence and node index come from configuration and the user name is a fixed value; all
		// other header fields are copied from messageHead, which must not be null.
		head.setLicence(ConfigCache.getInstance().getBean().getLicence());
		head.setPkiId(messageHead.getPkiId());
		head.setMessageType(messageHead.getMessageType());
		head.setUserName("PCIUser");
		head.setUserUnit(messageHead.getUserUnit());
		head.setSendId(messageHead.getSendId());
		head.setVersion(messageHead.getVersion());
		head.setNodeIndex(ConfigCache.getInstance().getBean().getRacNum());	
		head.setIsPush(messageHead.getIsPush());	
		head.setIsAsync(messageHead.getIsAsync());
		spackMsg.setHead(head);	
		for(it=msgUnits.iterator();it.hasNext();){
			// Every element of msgUnits must be a SubMessage, otherwise the cast throws
			// ClassCastException.
			subMsg=(SubMessage)it.next();
			//对SubMessage设置发送的时间，
			subMsg.setSendTime(new DataFormat().getNowDataTime());
			//用spackMsg.add把SubMessage添加到spackMsg中
			spackMsg.add(subMsg);
		}
		//spackMessage按照PackMessageHandler中transact()打包，将SubMessage的内容放在tmpArray里面
		tmpArray=spackMsg.transact();
		
		return tmpArray;
	}
	

}
