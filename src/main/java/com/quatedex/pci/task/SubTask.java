/*
 * Holds one sub-task's header fields, body and extra attributes. Setters store raw values, while
 * each header getter pads its value with spaces to a fixed width. The widths are 4 for command and
 * type, 32 for task IDs and name, 12 for requester and sender, 1 for priority and ACK, 13 for
 * invalidation, and 14 for sent time. Task2Message copies these padded values into message
 * headers.
 */
package com.quatedex.pci.task;

import com.quatedex.pci.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 组成任务的每个子任务
 */
public class SubTask implements Cloneable {

    public SubTask() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void SubTask(byte[] subtask) throws IOException {
    }

    String command = "";
    String taskType = "";
    String taskID = "";
    String srcTaskID = "";
    String srcRequesterID = "";
    String senderID = "";
    /**
     * 数组多个接收者
     */
    ArrayList receiverIDs = new ArrayList();
    String priority = "";
    String isACK = "";
    String invalidation = "";
    String sentTime = "";
    String taskName = "";
    byte[] taskBody;

    // 任务扩展属性
    Map<String,Object> extraAttr = new HashMap<String,Object>();

   
    public void setCommand(String strCommand) {
        // The raw value is stored; padding happens only in the getter.
        command = strCommand;
    }

    public Map<String,Object> getExtraAttr() {
		return extraAttr;
	}

	public void setExtraAttr(Map<String,Object> extraAttr) {
		this.extraAttr = extraAttr;
	}

	public String getCommand() {
        return StringUtils.pad(command, 4, ' ', false);
    }

    public void setTaskType(String strTaskType) {
        taskType = strTaskType;
    }

    public String getTaskType() {
        return StringUtils.pad(taskType, 4, ' ', false);
    }

    public void setTaskID(String strTaskID) {
        taskID = strTaskID;
    }

    public String getTaskID() {
        return StringUtils.pad(taskID, 32, ' ', false);
    }

    public void setSrcTaskID(String strSrcTaskID) {
        srcTaskID = strSrcTaskID;
    }

    public String getSrcTaskID() {
        return StringUtils.pad(srcTaskID, 32, ' ', false);
    }

    public void setSrcRequesterID(String strSrcRequesterID) {
        srcRequesterID = strSrcRequesterID;
    }

    public String getSrcRequesterID() {
        return StringUtils.pad(srcRequesterID, 12, ' ', false);
    }

    public void setSenderID(String strSenderID) {
        senderID = strSenderID;
    }

    public String getSenderID() {
        return StringUtils.pad(senderID, 12, ' ', false);
    }

    /**
     * Each call appends another receiver instead of replacing one, so a task for several receivers
     * gets one call per receiver.
     */
    public void setReceiverID(String receiverID) {
        receiverIDs.add(StringUtils.pad(receiverID, 12, ' ', false));
    }

    public ArrayList getReceiverIDList() {
        return receiverIDs;
    }

    public void setPriority(String strPriority) {
        priority = strPriority;
    }

    public String getPriority() {
        return StringUtils.pad(priority, 1, ' ', false);
    }

    public void setIsACK(String strIsACK) {
        isACK = strIsACK;
    }

    public String getIsACK() {
        return StringUtils.pad(isACK, 1, ' ', false);
    }

    public void setInvalidation(String strInvalidation) {
        invalidation = strInvalidation;
    }

    public String getInvalidation() {
        return StringUtils.pad(invalidation, 13, ' ', false);
    }

    public void setSentTime(String strSentTime) {
        sentTime = strSentTime;
    }

    public String getSentTime() {
        return StringUtils.pad(sentTime, 14, ' ', false);
    }

    public void setTaskName(String strTaskName) {
        taskName = strTaskName;
    }

    public String getTaskName() {
        return StringUtils.pad(taskName, 32, ' ', false);
    }



    /**
     * The array is kept as given, not copied, so later changes to it by the caller show in the
     * task.
     */
    public void setTaskBody(byte[] bTaskBody) {
        taskBody = bTaskBody;
    }

    public byte[] getTaskBody() {
        return taskBody;
    }

    private void jbInit() throws Exception {}

    /**
     * 采用clone生成新的实体
     * @return Object
     */
    @Override
    public Object clone() {
        SubTask o = null;
        try {
            o = (SubTask) super.clone();
        }
        catch (Exception e) {
            throw new IllegalStateException("Clone 出错!" + e.toString());
        }
        return o;
    }

}
