/*
 * Listens on a TCP port for pushed result messages and stores them in a cache. The constructor
 * picks the cache and port from configuration, binds the server socket and creates the thread
 * pool. service() then loops on accept and hands each connection to a Handler, which splits the
 * stream into framed messages and passes each to a ParsePackMessage task that decodes it and
 * inserts it into the cache. stopService() clears the loop flag, shuts the pool down and closes
 * the socket.
 */
package com.quatedex.pci.api.asyn;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.quatedex.pci.cache.ICache;
import com.quatedex.pci.cache.impl.DataBaseCache;
import com.quatedex.pci.cache.impl.EhCache;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.util.ConfigCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * 异步消息接收启动类
 * 
 * 接收推送的消息
 * 
 * 
 */
public class AsynReceiveService {

	
	private PooledExecutor pool;
	/**
	 * Read when the object is built; a non-numeric setting makes the constructor fail with
	 * NumberFormatException.
	 */
	private int POOL_SIZE=Integer.parseInt(ConfigCache.getInstance().getBean().getThreadSize());
	private Logger log=Logger.getLogger("normallog");
	private int port=4321;
	private ServerSocket serverSocket;
	/**
	 * Kept as the result store when the configured cache class cannot be created.
	 */
	private ICache icache=new DataBaseCache();
	/**
	 * 获得icache
	 * @return
	 */
	public ICache getIcache() {
		return icache;
	}
	public AsynReceiveService() throws IOException{
		String cache=ConfigCache.getInstance().getBean().getClassName();
		String adress=ConfigCache.getInstance().getBean().getAdress();
		String strategy=ConfigCache.getInstance().getBean().getStrategy();
		// When adress is "1", strategy overrides the configured class name: "1" gives
		// DataBaseCache, "2" gives FileCache, and anything else gives EhCache.
		if ("1".equals(adress)){
		if ("1".equals(strategy)){
			cache="com.quatedex.pci.cache.impl.DataBaseCache";
		}else if ("2".equals(strategy)){
			cache="com.quatedex.pci.cache.impl.FileCache";
		}else {
			cache="com.quatedex.pci.cache.impl.EhCache";
		}
		}
		try{
		if (cache.endsWith("EhCache")){
		icache=EhCache.getInstance();
		}else{
		// Reflection needs a public no-argument constructor and a class implementing ICache.
		icache=(ICache)Class.forName(cache).newInstance();
		}
	}catch (Exception ex){
		log.error("实例化保存结果的实例出错，将使用默认的内嵌数据库保存结果:"+ex.getMessage());
	}
	
	try{
		// A missing or non-numeric port leaves the default 4321.
		port= Integer.parseInt(ConfigCache.getInstance().getBean().getServerPort()) ;
	}catch (Exception ex){
		log.error("读取PCI监听端口出错，将使用默认的4321端口");
	}
	serverSocket= new ServerSocket(port);
	pool=new PooledExecutor(POOL_SIZE);
	log.info("接收请求结果的服务器启动！！！");	
	}
	/*
	 * 循环控制标志
	 * 用于结束循环
	 */
	private volatile boolean loop=true;
	/**
	 * 结束服务
	 */
	public void stopService(){
		loop=false;
		pool.shutdownNow();
		// service() waits in accept() until the socket is closed
		try{
			serverSocket.close();
		}catch (IOException ex){
			log.error("关闭ServerSocket出错:" + ex.getMessage());
		}
	}
	/**
	 * 服务线程
	 */
	public void service(){
		while (loop){
			try{
				// Blocks until a client connects; once stopService closes the socket this throws,
				// the error is logged, and the cleared flag ends the loop.
				Socket socket=serverSocket.accept();
				pool.execute(new Handler(socket,icache));
			}catch (Exception e){				
				log.error("接收结果出错："+e.getMessage());
			}
		}
		try{
			serverSocket.close();
			}catch (Exception ex){
			log.error("关闭ServerSocket出错:" + ex.getMessage());
			}
		serverSocket=null;

	}
	private final class Handler implements Runnable{

		private Logger log = Logger.getLogger("normallog");
		private ICache cache;
		private Socket socket;
		public Handler(Socket socket, ICache cache) {
			this.socket=socket;
			this.cache=cache;
		}
		public void run() {
			
			log.debug("New connection accepted " + socket.getInetAddress() + ":" + socket.getLocalPort());
			BufferedReader br = null;
			try {
				
				br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String length="";
				String flag="";
				// Each message is framed by a length line, which is only logged, and a delimiter
				// line; the lines after it are joined without breaks until a line equal to the
				// delimiter ends the message.
				length=br.readLine();
				flag=br.readLine();
				log.debug("开始接收报文，大小:"+length+"字节");
				StringBuffer sb=new StringBuffer();
				String temp="";
				while ((temp=br.readLine())!=null){					
					if (temp.equals(flag)){
						// Parsing runs on another pool thread so this connection keeps reading the
						// next frame.
						pool.execute(new ParsePackMessage(sb.toString(),icache));
						length=br.readLine();
						flag=br.readLine();
						log.debug("开始接收报文，大小:"+length+"字节");
						sb=new StringBuffer();
					}else{
						sb.append(temp);
					}					
				}
				log.debug("连接关闭" + socket.getInetAddress() + ":" + socket.getLocalPort());
				
			} catch (Exception e) {
				log.error("接收结果线程出错："+e.getMessage());
			}finally{
				if (br!=null){
					try{
					br.close();
					}catch (Exception ee){
						
					}
				}
				if (socket!=null){
					try{
					socket.close();
					}catch (Exception ee){
						
					}
				}
				br = null;
				socket = null;
			}
		}

	}
	private final class ParsePackMessage implements Runnable{
		private Logger log=Logger.getLogger("normallog");
		private String s;
		private ICache cache;
		public  ParsePackMessage(String s,ICache cache){
			this.s=s;
			this.cache=cache;
		}
		public void run() {
			
			try{
				byte[] b=Base64.getMimeDecoder().decode(s); 
				PackMessageHandler msgHandler=new PackMessageHandler(b);
				msgHandler.tranparse();
				SubMessage sm=msgHandler.getChild(0);
				// Stored under the first child's source task id and send id.
				cache.insert(sm.getSrcTaskId(), sm.getSendID(), msgHandler);
			}catch (Exception ex){
				log.error("解析、保存接收到的报文出错："+ex.getMessage());
			}
		}
		
	}

}
