/*
 * Uploads one local file through the big-data transfer task from TaskFactory and prints the task
 * id returned. testTransferFileTask describes the file in a single SubTask whose extra attributes
 * carry its name, size and digest. It then builds a Parameter for a big-data message and passes
 * the task list, together with an open stream over the same file, to IBigDataTask.operator. main
 * runs it on a fixed Windows path.
 */
package com.quatedex.pci.test;

import com.quatedex.pci.api.IBigDataTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.FileDigestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**文件传输测试
 */
public class TestTransferFile {

	public static void main(String[] args) {
		try {
			TestTransferFile test = new TestTransferFile();
			System.out.println(test.testTransferFileTask("c:\\1k.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**测试大文件上传*/
	public String testTransferFileTask(String filePath) throws Exception {
		IBigDataTask fileTask = TaskFactory.getInstance().getTransferFileTask();
		List taskList = new ArrayList();
		SubTask task = new SubTask();
		task.setTaskType(MessageType.MSG_BIG_DATA);
		task.setSenderID("C00-10000733");
		task.setReceiverID("S10-10001248");
		task.setInvalidation("20150931000000");
		task.setTaskName("transmitBigData");
		Map extraAttr = new HashMap();
		// The array has a fixed order: file name, length in bytes, digest.
		String[] fileInfo = new String[3];
		// Takes the text after the last backslash, so "c:\\1k.txt" gives "1k.txt"; with no
		// backslash lastIndexOf returns -1, the index becomes 0 and the whole path is kept.
		fileInfo[0] = filePath.substring(filePath.lastIndexOf("\\") + 1);
		// File.length() returns 0 for a missing file, so the size becomes "0" here rather than an
		// error.
		fileInfo[1] = new File(filePath).length() + "";
		// The digest uses the "MD5" algorithm name and reads the file separately from the stream
		// passed to operator below.
		fileInfo[2] = FileDigestUtils.getHash(filePath, "MD5");
		// Stored under the key "FileInfo" as the three-element String array.
		extraAttr.put("FileInfo", fileInfo);
		task.setExtraAttr(extraAttr);
		taskList.add(task.clone());
		
		Parameter parameter = new Parameter();
		parameter.setCommand("1001");
		parameter.setMessageType(MessageType.MSG_BIG_DATA);
		parameter.setSendId("C00-10000733");
		parameter.setUserName("testuser");
		parameter.setUserCardId("000000000000000000");
		parameter.setUserName("transmitBigData");
		parameter.setUserUnit("010000");
		parameter.setVersion("02");
		parameter.setNodeIndex("0");
		parameter.setIsPush("0");
		parameter.setIsAsync("0");
		parameter.setPkiId("");
		// The file contents go as a FileInputStream opened here; the final argument is null.
		String taskId = fileTask.operator(taskList,"192.168.4.249","8585",parameter,new FileInputStream(new File(filePath)),null);
		
		return taskId;
	}
	
	/**
	 * 读文件操作
	 * @param fileName
	 * @return
	 */
	private String readFile(String fileName) {
		FileReader fr;
		String message = "";
        try {
            fr = new FileReader(fileName);
            BufferedReader input = new BufferedReader(fr);  
            String messageTemp;  
            StringBuffer sb = new StringBuffer();
            while ((messageTemp = input.readLine()) != null){ 
                // Lines are trimmed and joined with no separator, so line breaks are lost; the
                // result is "" if reading fails.
                sb.append(messageTemp.trim());
            }
            message = sb.toString();
            fr.close();
            input.close();
        }catch (IOException e) {
            e.printStackTrace();  
        }  
        return message;  
	}
}
