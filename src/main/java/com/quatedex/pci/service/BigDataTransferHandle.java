/*
 * Uploads a sub-task's input stream to an FTP server, taking connection details from the given
 * FtpInfo and the remote name from the task's extra attributes, and returns the status the FTP
 * helper reports.
 */
package com.quatedex.pci.service;

import com.quatedex.node.ftpclient.constants.TransferStatus;
import com.quatedex.node.ftpclient.domain.FtpTransferInfo;
import com.quatedex.node.ftpclient.domain.TransferProcess;
import com.quatedex.node.ftpclient.utils.FtpFileTransferHandleHelper;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.StringTools;

import java.io.InputStream;

public class BigDataTransferHandle {
	
	/**
	 * 文件传输
	 * @param ftpInfo
	 * @param subTask
	 * @param inStream
	 * @param tp
	 * @return
	 */
	public static TransferStatus transferFile(FtpInfo ftpInfo, SubTask subTask, InputStream inStream, TransferProcess tp) {
		// A caller may pass no progress tracker; a fresh one is made so the helper always gets
		// one.
		if (tp == null) {
			tp = new TransferProcess();
		}
		String[] fileInfo = (String[]) subTask.getExtraAttr().get("FileInfo");
	    FtpTransferInfo fti = new FtpTransferInfo(ftpInfo.getFtpUser(), ftpInfo.getFtpPassword(),  ftpInfo.getFtpIp(),
	        Integer.parseInt(ftpInfo.getFtpPort()));
	    // The remote name joins the third FileInfo entry with the task ID as SubTask pads it to 32
	    // characters, so FileInfo must hold at least three entries.
	    return FtpFileTransferHandleHelper.fileUpload(fti, inStream,  StringTools.joinString(fileInfo[2], subTask.getTaskID()), tp);
	}

}
