/*
 * Runs a command-line round trip: sendTask submits one query whose body comes from XmlFactory, and
 * main then polls receiveTask with the returned task ID until a reply arrives or the time limit
 * passes. The sender ID, receiver ID, ip and port fields are shared by both calls, so the reply is
 * fetched as the same sender that sent the request. If sending fails, the error is printed and
 * polling still runs with a null task ID.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.impl.TaskInvokeAdapter;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.task.SubTask;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class SendFramewrok {
    public static String senderId = "C00-10000195";
    public static String receiverId = "S10-10000375";
    public static String ip = "192.168.0.69";
    public static String port = "8585";

    public static void main(String[] args) {
        System.out.println("使用PCI发送报文测试");
        String taskId = null;
        try {
            taskId = sendTask();
        } catch (InvokeServiceException e1) {
            e1.printStackTrace();
        }
        String responseMsg = null;
        long start = System.currentTimeMillis();
        while (true) {
            try {
                Thread.sleep(2000);
                try {
                    responseMsg = receiveTask(taskId);
                    if (responseMsg != null) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long end = System.currentTimeMillis();
                long time = end - start;
                // Integer division makes the limit six whole seconds: 5999 ms gives 5 and keeps
                // polling, while 6000 ms gives 6 and stops, so with 2-second sleeps about three
                // polls happen.
                if (time / 1000 > 5) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        System.out.println(responseMsg);
        try {
            // On timeout responseMsg is still null, and so is s.
            String s = responseMsg == null ? null : new String(responseMsg.getBytes("GBK"), "GBK");
            System.out.println(s);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println("test over @ " + new Date());
    }

    private static String sendTask() throws InvokeServiceException {
        String taskId = null;    
        SubTask subTask = new SubTask();
        byte[] sendMsg = XmlFactory.createXmlForQueryForSingleSource(senderId);
        subTask.setSenderID(senderId);
        subTask.setReceiverID(receiverId);
        subTask.setTaskName("sendQuery");
        subTask.setTaskBody(sendMsg);
        subTask.setInvalidation("20140726104643");
        taskId = TaskInvokeAdapter.sendTask(subTask, ip, port);
        return taskId;
    }

    /**
     * Returns null both when no reply is ready and when the call throws, which keeps the loop in
     * main polling.
     */
    private static String receiveTask(String srcTaskId) {
        String responseMsg = null;
        SubTask subTask = new SubTask();
        subTask.setSenderID(senderId);
        subTask.setSrcTaskID(srcTaskId);        
        try {
            responseMsg = TaskInvokeAdapter.receiveTask(subTask, ip, port);
        } catch (InvokeServiceException e) {
            e.printStackTrace();
        }
        return responseMsg;
    }

}
