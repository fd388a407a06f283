package com.quatedex.pci.api.impl;

import static com.quatedex.pci.api.impl.NodeJobsTest.IP;
import static com.quatedex.pci.api.impl.NodeJobsTest.tasks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quatedex.node.standin.StandInNode;
import com.quatedex.pci.api.IBigDataTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.util.FileDigestUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Big-data transfer through the stand-in node and its FTP server.
 */
public class BigDataJobTest {
	/**
	 * Exactly 32 characters, the length the ID check accepts; "short-id" below is refused with
	 * 6005.
	 */
	static final String TASK_ID = "C44-00000007-big-data-task-id-01";
	static StandInNode node;
	static String port;
	static byte[] data = new byte[200 * 1024];
	static String md5;

	@BeforeClass
	public static void startNode() throws Exception {
		node = new StandInNode(0);
		port = String.valueOf(node.getPort());
		// A fixed seed, so every run uploads the same bytes.
		new Random(7).nextBytes(data);
		File file = File.createTempFile("bigdata", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), data);
		// The digest is sent in FileInfo and names the stored file, so it must come from exactly
		// these bytes.
		md5 = FileDigestUtils.getHash(file.getPath(), "MD5");
	}

	@AfterClass
	public static void stopNode() {
		node.stop();
	}

	static SubTask fileTask() {
		SubTask task = new SubTask();
		task.setTaskType(MessageType.MSG_BIG_DATA);
		task.setSenderID("C44-00000007");
		task.setReceiverID("S44-00000025");
		Map<String, Object> extraAttr = new HashMap<String, Object>();
		// Gives the file name, size in bytes, digest and a fingerprint text; the node records the
		// fingerprint under the task ID.
		extraAttr.put("FileInfo", new String[] { "data.bin", String.valueOf(data.length), md5, "指纹信息" });
		task.setExtraAttr(extraAttr);
		return task;
	}

	static Parameter parameter() {
		Parameter parameter = new Parameter();
		parameter.setCommand(MessageType.COMMAND_SEND);
		parameter.setMessageType(MessageType.MSG_BIG_DATA);
		parameter.setSendId("C44-00000007");
		parameter.setUserName("transmitBigData");
		parameter.setUserCardId("000000000000000000");
		parameter.setUserUnit("010000");
		parameter.setVersion("02");
		parameter.setPkiId("");
		return parameter;
	}

	static String upload(String nodeUrl, String taskId) throws Exception {
		// A fresh stream on every call, because each upload reads its stream to the end.
		return TaskFactory.getInstance().getTransferFileTask().operator(tasks(fileTask()), nodeUrl, parameter(),
				new ByteArrayInputStream(data), null, taskId);
	}

	@Test
	public void eachFormUploadsTheFileUnderItsDigestAndTaskId() throws Exception {
		IBigDataTask fileTask = TaskFactory.getInstance().getTransferFileTask();
		String nodeUrl = "http://" + IP + ":" + port + "/node";
		String[] ids = {
				fileTask.operator(tasks(fileTask()), IP, port, parameter(), new ByteArrayInputStream(data), null),
				fileTask.operator(tasks(fileTask()), nodeUrl, parameter(), new ByteArrayInputStream(data), null),
				upload(nodeUrl, TASK_ID) };
		// Only the third form takes a task ID from the caller, and that ID must come back
		// unchanged.
		assertEquals(TASK_ID, ids[2]);
		for (String id : ids) {
			// Each stored file is named by the digest followed by the task ID, and must hold the
			// exact bytes.
			assertArrayEquals(data, Files.readAllBytes(new File(node.getFtpFolder(), md5 + id).toPath()));
			assertEquals("指纹信息", node.getFingerprints().get(id));
		}
	}

	static void assertRefused(String code, String nodeUrl, String taskId) throws Exception {
		try {
			upload(nodeUrl, taskId);
			fail("no refusal");
		} catch (InvokeServiceException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void refusals() throws Exception {
		assertRefused("6005", "http://" + IP + ":" + port + "/node", "short-id");
		// This node acknowledges success but sends only an ACTION, with no FTP details.
		HttpServer withoutFtp = NodeJobsTest.replying(MessageType.ACK_SYN_COMMUNICATE_SUCCESS, "{\"ACTION\":\"001\"}");
		try {
			assertRefused("0240", "http://" + IP + ":" + withoutFtp.getAddress().getPort() + "/node", TASK_ID);
		} finally {
			// Stopped in finally, so the server goes away even when the assertion fails.
			withoutFtp.stop(0);
		}
	}
}
