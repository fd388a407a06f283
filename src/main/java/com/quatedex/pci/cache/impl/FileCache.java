/*
 * Keeps each message as a file serviceId.dat inside a directory named after its taskId, under the
 * root directory taken from the configuration. Every path is rebuilt from the configuration on
 * each call. Keyed operations first check with canonical paths that the task directory lies inside
 * the root and the file inside its task directory, so ids resolving elsewhere are refused. insert
 * never overwrites an existing file, and query reads a whole file into a new PackMessageHandler.
 * delete removes one file, a whole task directory, or files selected by ExpiredDataFilter.
 */
package com.quatedex.pci.cache.impl;

import com.quatedex.pci.cache.ICache;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.ExpiredDataFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 文件缓存报文实现中心类 目录结构如下（根目录取自配置）：
 * 
 * /根目录 |--------------------- /taskId | |----------------
 * /serviceId.dat | |--------------------- /taskId | |---------------- /serviceId.dat | ...
 */
public class FileCache implements ICache {

	private Logger log = Logger.getLogger("normallog");
	/**
	 * Chunk size used both when writing and when reading message files.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * 根据任务号获取文件存放的目录，完整路径
	 * 
	 * @param taskId
	 *            任务号
	 * @return 文件存放的目录的完整路径
	 */
	private String getTaskFileDir(String taskId) {
		StringBuffer sb = new StringBuffer();
		// The root is read from the configuration on every call, so later calls follow a changed
		// setting.
		String dir = ConfigCache.getInstance().getBean().getServerFileDir();
		sb.append(dir).append("/").append(taskId);
		return sb.toString();
	}

	/**
	 * 根据任务号和服务号获取该报文存放的文件目录，完整路径
	 * 
	 * @param taskId
	 *            任务号
	 * @param serviceId
	 *            服务号
	 * @return 文件的完整路径
	 */
	private String getServiceIdFile(String taskId, String serviceId) {
		StringBuffer sb = new StringBuffer();
		String taskDir = getTaskFileDir(taskId);
		// Example: root /data, taskId T1 and serviceId S1 give /data/T1/S1.dat.
		sb.append(taskDir).append("/").append(serviceId).append(".dat");
		return sb.toString();
	}

	/**
	 * 判断路径是否位于指定目录之下
	 * 
	 * @param parent
	 *            上级目录
	 * @param child
	 *            要判断的路径
	 * @return 位于该目录之下时返回true
	 */
	private boolean isInside(String parent, String child) {
		try {
			// The trailing separator stops a sibling such as /data2 from passing as inside /data.
			// Canonicalizing resolves "..", so /data/../etc becomes /etc and fails. A child equal
			// to the parent also fails, and an IOException counts as outside.
			String base = new File(parent + "/").getCanonicalPath();
			if (!base.endsWith(File.separator))
				base += File.separator;
			return new File(child).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 判断任务号对应的目录是否位于根目录之下
	 * 
	 * @param taskId
	 *            任务号
	 * @return 位于根目录之下时返回true
	 */
	private boolean isValidTaskDir(String taskId) {
		String dir = ConfigCache.getInstance().getBean().getServerFileDir();
		return isInside(dir, getTaskFileDir(taskId));
	}

	/**
	 * 判断报文文件是否位于其任务目录之下
	 * 
	 * @param taskId
	 *            任务号
	 * @param serviceId
	 *            服务号
	 * @return 位于任务目录之下时返回true
	 */
	private boolean isValidServiceIdFile(String taskId, String serviceId) {
		// Both checks are needed: the task directory must sit under the root, and a serviceId
		// containing ../ must not leave its task directory.
		return isValidTaskDir(taskId)
				&& isInside(getTaskFileDir(taskId),
						getServiceIdFile(taskId, serviceId));
	}

	/**
	 * 写报文到文件
	 * 
	 * @param taskId
	 *            任务号
	 * @param serviceId
	 *            服务号
	 * @param ph
	 *            传输的报文
	 */
	private void writeMessageToFile(String taskId, String serviceId,
			PackMessageHandler ph) throws IOException {
		// Validation runs before mkdirs, so no directory is created outside the root.
		if (!isValidServiceIdFile(taskId, serviceId))
			throw new IOException("报文路径无效");
		// 确保taskId文件目录存在
		File taskDir = new File(this.getTaskFileDir(taskId));
		if (!taskDir.exists()) {
			// The result of mkdirs is not checked; a failure shows up as FileNotFoundException
			// when the stream is opened.
			taskDir.mkdirs();
		}
		// 取回该报文文件
		File file = new File(this.getServiceIdFile(taskId, serviceId));
		// An existing message is never overwritten; insert logs this as an error.
		if (file.exists())
			throw new IOException("报文已经存在");
		OutputStream output = new FileOutputStream(file);
		BufferedOutputStream bOutput = new BufferedOutputStream(output);
		try {
			byte[] tmpArray = ph.getMessageByte();
			int length = tmpArray.length;
			int start = 0;
			// Writes in chunks of at most BUFFER_SIZE. Example: 10000 bytes go out as 4096, 4096
			// and 1808. An empty message runs the do-while once with a zero-length write.
			int offset = (length >= BUFFER_SIZE) ? BUFFER_SIZE : length;
			do {
				bOutput.write(tmpArray, start, offset);
				start += offset;
				offset = length - start;
				offset = offset > BUFFER_SIZE ? BUFFER_SIZE : offset;
			} while (length > start);
			bOutput.flush();
			output.flush();
		} finally {
			// Closing bOutput also closes output; the second close is a no-op on the file stream.
			bOutput.close();
			output.close();
		}
	}

	/**
	 * 保存报文
	 * 
	 * @param taskId
	 *            任务号，将同一批任务放在一个名字空间内
	 * @param serviceId
	 *            服务号，key值
	 * @param ph
	 *            报文内容
	 */
	@Override
	public void insert(String taskId, String serviceId, PackMessageHandler ph) {
		try {
			this.writeMessageToFile(taskId, serviceId, ph);
		} catch (IOException e) {
			log.error("保存报文出错：" + e.getMessage());
		}
	}

	/**
	 * 从文件读取报文
	 * 
	 * @param taskId
	 *            任务号
	 * @param serviceId
	 *            服务号
	 * @return 读取到的报文
	 * @throws IOException
	 */
	private PackMessageHandler readMessageFromFile(String taskId,
			String serviceId) throws IOException {
		// An invalid path is reported the same way as a missing file.
		if (!isValidServiceIdFile(taskId, serviceId))
			throw new IOException("报文不存在");
		// 取回该报文文件
		File file = new File(this.getServiceIdFile(taskId, serviceId));
		if (!file.exists())
			throw new IOException("报文不存在");
		InputStream input = new FileInputStream(file);
		BufferedInputStream bInput = new BufferedInputStream(input);
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		int i = 0;
		byte[] b = new byte[BUFFER_SIZE];
		try {
			while ((i = bInput.read(b)) != -1) {
				byteOutput.write(b, 0, i);
			}
			byteOutput.flush();
			byteOutput.close();
		} finally {
			bInput.close();
			input.close();
		}
		// 构造报文
		PackMessageHandler ph = new PackMessageHandler();
		// An empty file still yields a handler holding zero bytes.
		ph.setBtMessage(byteOutput.toByteArray());
		return ph;
	}

	/**
	 * 根据任务号删除报文
	 * 
	 * @param taskId
	 *            任务号
	 */
	@Override
	public void delete(String taskId) {
		if (!isValidTaskDir(taskId))
			return;
		File file = new File(this.getTaskFileDir(taskId));
		if (!file.exists())
			return;
		// Deletes only one level of entries; the directory delete on the next step fails if
		// anything is left. Delete results are not checked.
		File[] list = file.listFiles();
		for (int i = 0; i < list.length; i++) {
			list[i].delete();
		}
		file.delete();
	}

	/**
	 * 根据任务号和服务号删除报文
	 * 
	 * @param taskId
	 *            任务号
	 * @param serviceId
	 *            报文的服务号
	 */
	@Override
	public void delete(String taskId, String serviceId) {
		if (!isValidServiceIdFile(taskId, serviceId))
			return;
		File file = new File(this.getServiceIdFile(taskId, serviceId));
		if (!file.exists())
			return;
		file.delete();
	}

	/**
	 * 删除指定时间前的报文文件
	 * 
	 * @param minute
	 *            当前日期前一段时间
	 */
	@Override
	public void delete(int minute) {
		File file = new File(ConfigCache.getInstance().getBean()
				.getServerFileDir());
		if (!file.exists())
			return;
		// Sweeps every entry under the root; minute 30 gives the filter an age of 1800000
		// milliseconds.
		File[] taskFiles = file.listFiles();
		for (int i = 0; i < taskFiles.length; i++) {
			File[] serviceIdFiles = taskFiles[i].listFiles(new ExpiredDataFilter(
					minute * 60 * 1000));
			for (int j = 0; j < serviceIdFiles.length; j++) {
				serviceIdFiles[j].delete();
			}
			// A task directory left empty after the sweep is removed as well.
			if (taskFiles[i].listFiles().length == 0)
				taskFiles[i].delete();
		}
	}

	/**
	 * 读取报文
	 * 
	 * @param taskId
	 *            任务号，将同一批任务放在一个名字空间内
	 * @param serviceId
	 *            服务号
	 */
	@Override
	public PackMessageHandler query(String taskId, String serviceId)
			throws Exception {
		try {
			// Path rejection, a missing file and read errors all reach the caller as a wrapped
			// Exception.
			return this.readMessageFromFile(taskId, serviceId);
		} catch (IOException e) {
			throw new Exception("读取报文出错:" + e.getMessage());
		}
	}

	public static void main(String[] args) {
	}

}
