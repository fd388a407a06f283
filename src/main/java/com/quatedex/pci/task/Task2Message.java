/*
 * Splits a SubTask into SubMessages for sending, making one set of messages per receiver, each
 * carrying the task's padded header fields. A body longer than the configured unit size is cut
 * into numbered parts that share one message ID. A body that fits goes out as part 1 of 1.
 * Message2Task reverses this by joining parts by ID and sequence.
 */
package com.quatedex.pci.task;

import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.IDGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务到消息的转化,将任务划分为多个子消息,可直接被其他类调用
 */
public class Task2Message {
  
  /**
   * Read once when the class loads; the setting is in kilobytes, so a value of 64 gives 65536
   * bytes.
   */
  public static final int unitSize=Integer.parseInt(ConfigCache.getInstance().getBean().getReportUnitSize())*1024;


/**
 * 对任务划分子消息
 * @param subTask SubTask
 * @return List
 */
  public List task2Message(SubTask subTask) {

    ArrayList messageList = new ArrayList();
    ArrayList receiverIDList = subTask.getReceiverIDList();
    // With no receivers, one empty receiver ID is added. Because this is the task's own list, the
    // task keeps that entry afterwards.
    if(receiverIDList.size()==0){
      receiverIDList.add("");
    }

    // 获取发送者ID
    String senderID = subTask.getSenderID();
    String messageID=null;
    SubMessage subMessage = null;
    String receiverID=null;

    // 获取消息ID类
    IDGenerator idGenerator = IDGenerator.getInstance(senderID);

    // 处理一个或多个接收者
    for (int i=0;i<receiverIDList.size();i++) {
      receiverID = (String) receiverIDList.get(i);
      // A body of exactly unitSize bytes is not split, since the test is strictly greater.
      if (subTask.getTaskBody().length > unitSize) {
        // message分包问题
        // 生成messageID
        messageID = idGenerator.getNextId();
        // With 1024-byte units, a 2500-byte body gives 3 parts: 1024, 1024 and 452; an exact
        // multiple such as 2048 gives 2 parts.
        int packNumber = (subTask.getTaskBody().length + unitSize - 1) / unitSize;
        byte[] messageBody = null;
        for (int j = 1; j <= packNumber; j++) {
          // 对每一个分包生成新消息
          subMessage = createNewMessage(subTask);
          // 设置报文信息
          subMessage.setMessageId(messageID);
          subMessage.setReceiverID(receiverID);
          subMessage.setMessagePackNum("" + packNumber);
          subMessage.setMessageSeq("" + j);
          // TaskMessNum carries the receiver count, not the part count.
          subMessage.setTaskMessNum("" + receiverIDList.size());

          // 分包处理任务体
          if (j < packNumber) {
            messageBody = new byte[unitSize];
          }
          else {
            // The last part takes whatever remains after the full-size parts.
            messageBody = new byte[subTask.getTaskBody().length - unitSize * (packNumber - 1)];
          }
          // Part j starts at offset unitSize*(j-1). For example, part 3 of a 2500-byte body with
          // 1024-byte units copies 452 bytes from offset 2048.
          System.arraycopy(subTask.getTaskBody(), unitSize * (j - 1), messageBody, 0, messageBody.length);
          subMessage.setMessageBody(messageBody);

          messageList.add(subMessage);
        }
        messageBody = null;
      }
      else {
        subMessage = createNewMessage(subTask);
        // 生成messageID
        messageID = idGenerator.getNextId();

        // 设置报文信息,不分包设为1
        subMessage.setMessageId(messageID);
        subMessage.setReceiverID(receiverID);
        subMessage.setMessagePackNum("1");
        subMessage.setMessageSeq("1");
        subMessage.setTaskMessNum("" + receiverIDList.size());
        subMessage.setMessageBody(subTask.getTaskBody());
        messageList.add(subMessage);
      }
    }
    return messageList;
  }

  /**
   * 创建新的子消息体并复制子消息头信息
   * @param subTask SubTask
   * @return SubMessage
   */
    private SubMessage createNewMessage(SubTask subTask){
        // Fields come from the task's getters, so they arrive padded; the source message ID is
        // always left empty.
        SubMessage subMessage=new SubMessage();
        subMessage.setCommand(subTask.getCommand());
        subMessage.setMessageType(subTask.getTaskType());

        subMessage.setSrcTaskId( subTask.getSrcTaskID());
        subMessage.setSrcMessageID( "");
        subMessage.setRequestId( subTask.getSrcRequesterID());
        subMessage.setSendID( subTask.getSenderID());

        subMessage.setPriority( subTask.getPriority());
        subMessage.setIsACKRequired( subTask.getIsACK());
        subMessage.setInvalidation( subTask.getInvalidation());
        subMessage.setSendTime( subTask.getSentTime());
        subMessage.setTaskId( subTask.getTaskID());
        subMessage.setTaskInfo( subTask.getTaskName());
        return subMessage;
   }
}
