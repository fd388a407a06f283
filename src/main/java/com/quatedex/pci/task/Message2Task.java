/*
 * Rebuilds sub-tasks from received sub-messages. message2Task first merges parts that share a
 * message ID into one message, then turns each merged message into a SubTask. Merging consumes the
 * given list, removing each part as it is joined. It stops after a bounded number of passes, so
 * parts that never join stay in the caller's list and produce no task.
 */
package com.quatedex.pci.task;

import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 消息到任务转化,完成了消息到任务的整个转化过程,可在其他程序中直接使用
 */
public class Message2Task {
  public Message2Task() {
  }
  /**
   * 完成子消息列表到子任务列表的转化
   * @param subMessageList List
   * @return List
   */
  public List message2Task(List subMessageList){
      HashMap subMessageMap=this.messageUnit(subMessageList);
      List subTaskList =this.map2Task(subMessageMap);
    return subTaskList;
  }
  /**
   * 完成Map中子消息到子任务的转化
   * @param subMessageMap HashMap
   * @return List
   */
  private List map2Task(HashMap subMessageMap){
      ArrayList subTaskList=new ArrayList();
      SubTask subTask=null;
      SubMessage subMsg=null;
      String msgID="";
      // The result follows HashMap key order, not the order the messages arrived in.
      Set set=subMessageMap.keySet();
      Iterator itr=set.iterator();
      while(itr.hasNext()){
          msgID=(String) itr.next();
          subMsg=(SubMessage) subMessageMap.get(msgID);
          subTask=this.subMessageToTask(subMsg);
          subTaskList.add(subTask);
      }
    return subTaskList;
  }
  /**
   * 实现了子消息列表到Map子消息集合的转化,实现子消息列表中报文的重组合并
   * @param subMessageList List
   * @return HashMap
   */
  private HashMap messageUnit(List subMessageList){
      HashMap map=new HashMap();
      SubMessage subMsg=null;
      SubMessage subMsgTmp=null;
      int count=0;
      int listNum=subMessageList.size();
      // Each pass walks the remaining list, and parts out of order need more passes. For parts
      // with seq 3, 1, 2 of one ID, the first pass stores 1, the second joins 2, and the third
      // joins 3.
      while(!subMessageList.isEmpty()){
      for(int i=0;i<subMessageList.size();i++){
          subMsg=(SubMessage)subMessageList.get(i);
          String msgId=subMsg.getMessageId();
          // Parts without a message ID are not merged. Each is stored under a key built by string
          // concatenation, so pass 1 and index 2 give "msg12".
          if(msgId==null || msgId.trim().equals("")){
            map.put("msg"+count+i,subMsg);
            subMessageList.remove(i);
          }
          else{
            // An entry for an ID can only be opened by seq 1; later parts that arrive first stay
            // in the list for a later pass.
            if(map.get(msgId)== null){
              if(Integer.parseInt(subMsg.getMessageSeq().trim())==1){
                map.put(subMsg.getMessageId(), subMsg);
                subMessageList.remove(i);
              }
            }else{
              subMsgTmp=(SubMessage) map.get(msgId);
              if (Integer.parseInt(subMsg.getMessageSeq().trim()) ==
                  (Integer.parseInt(subMsgTmp.getMessageSeq().trim()) + 1)) {
                  // The bodies are joined as the bytes that were sent, since a part boundary may
                  // cut a multi-byte character.
                  byte[] newbyte = new byte[ subMsgTmp.getByteMessageBody().length + subMsg.getByteMessageBody().length];
                System.arraycopy(subMsgTmp.getByteMessageBody(), 0, newbyte, 0, subMsgTmp.getByteMessageBody().length);
                System.arraycopy(subMsg.getByteMessageBody(), 0, newbyte, subMsgTmp.getByteMessageBody().length, subMsg.getByteMessageBody().length);
                // The stored first part keeps its own header fields and takes the newer seq, so
                // the next part to join must follow this one.
                subMsgTmp.setMessageSeq(subMsg.getMessageSeq());
                subMsgTmp.setMessageBody(newbyte);
                map.put(subMsgTmp.getMessageId(), subMsgTmp);
                subMessageList.remove(i);
              }
            }
          }
      }
      count++;
      // Passes are capped at one more than the starting list size. Past that, what has been merged
      // so far is returned, and unmatched parts stay in the list.
      if(count>listNum){
        LogHelper.getLogger().error("并包不有完成,有不能合并的包--------------");
        return map;
      }
      }
      return map;
  }
/**
 * 对于子消息的整理
 * @param subMessage SubMessage
 * @return SubTask
 */
    private SubTask subMessageToTask(SubMessage subMessage) {
        // Header fields are copied into a new task; setReceiverID adds the receiver to the task's
        // list rather than replacing it.
        SubTask subTask = new SubTask();

        subTask.setCommand(subMessage.getCommand());
        subTask.setTaskType(subMessage.getMessageType());
        subTask.setTaskID(subMessage.getTaskId());
        subTask.setSrcTaskID(subMessage.getSrcTaskId());

        subTask.setSrcRequesterID(subMessage.getRequestId());
        subTask.setSenderID(subMessage.getSendID());
        subTask.setReceiverID(subMessage.getReceiverID());
        subTask.setPriority(subMessage.getPriority());

        subTask.setIsACK(subMessage.getIsACKRequired());
        subTask.setInvalidation(subMessage.getInvalidation());
        subTask.setSentTime(subMessage.getSendTime());
        subTask.setTaskName(subMessage.getTaskInfo());

        subTask.setTaskBody( subMessage.getByteMessageBody());
        return subTask;
    }
}
