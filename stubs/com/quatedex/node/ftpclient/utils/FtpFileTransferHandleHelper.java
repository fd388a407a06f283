/*
 * Stand-in for the maker's FTP client library (com.quatedex.node.ftpclient), which can't be had:
 * uploads a stream to an FTP server through commons-net's FTPClient.
 */
package com.quatedex.node.ftpclient.utils;

import com.quatedex.node.ftpclient.constants.TransferStatus;
import com.quatedex.node.ftpclient.domain.FtpTransferInfo;
import com.quatedex.node.ftpclient.domain.TransferProcess;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpFileTransferHandleHelper {

	/**
	 * Stores the whole stream under remoteName in the login folder, then closes the stream.
	 */
	public static TransferStatus fileUpload(FtpTransferInfo info, InputStream stream, String remoteName,
			TransferProcess process) {
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(info.getIp(), info.getPort());
			if (!ftp.login(info.getUser(), info.getPassword())) {
				return TransferStatus.LOGIN_FAILED;
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			boolean stored = ftp.storeFile(remoteName, stream);
			ftp.logout();
			return stored ? TransferStatus.TRANSFER_SUCCESS : TransferStatus.TRANSFER_FAILED;
		} catch (IOException e) {
			return TransferStatus.TRANSFER_FAILED;
		} finally {
			try {
				stream.close();
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			} catch (IOException e) {
			}
		}
	}
}
