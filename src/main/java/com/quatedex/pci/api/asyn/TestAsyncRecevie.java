/*
 * Builds the receive service and runs its blocking accept loop on a new thread.
 */
package com.quatedex.pci.api.asyn;

/**
 * 
 * 测试异步接收功能
 * 
 * 
 */

public class TestAsyncRecevie {
public static void main(String[] args) throws Exception {
	final AsynReceiveService as =new AsynReceiveService();
	//在新线程中启动接收服务
	Thread t=new Thread(new Runnable(){
		public void run() {
			as.service();			
		}		
	});
	t.start();
	
}
}
