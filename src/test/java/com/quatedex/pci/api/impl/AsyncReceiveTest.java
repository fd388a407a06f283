package com.quatedex.pci.api.impl;

import static com.quatedex.pci.api.impl.NodeJobsTest.BODY;
import static com.quatedex.pci.api.impl.NodeJobsTest.IP;
import static com.quatedex.pci.api.impl.NodeJobsTest.SENDER;
import static com.quatedex.pci.api.impl.NodeJobsTest.SERVICE;
import static com.quatedex.pci.api.impl.NodeJobsTest.notice;
import static com.quatedex.pci.api.impl.NodeJobsTest.request;
import static com.quatedex.pci.api.impl.NodeJobsTest.sending;
import static com.quatedex.pci.api.impl.NodeJobsTest.tasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quatedex.node.standin.StandInNode;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.cache.impl.EhCache;
import com.quatedex.pci.cache.impl.FileCache;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.test.PressureTest;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.IDGenerator;
import com.quatedex.pci.util.PropertyBean;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The asynchronous receive service and its three stores, fed by the stand-in node.
 */
public class AsyncReceiveTest {
	/**
	 * Tests change this bean's result folder, service port, strategy and, through imports, nothing
	 * else; none of these changes are undone.
	 */
	static final PropertyBean config = ConfigCache.getInstance().getBean();
	static StandInNode node;
	static String port;

	@BeforeClass
	public static void startNode() throws Exception {
		// Created with port 0, and the real port is read back through getPort.
		node = new StandInNode(0);
		port = String.valueOf(node.getPort());
		// A fresh temporary folder for file results, so one run does not see another run's files.
		config.setServerFileDir(Files.createTempDirectory("pci-results").toString());
	}

	@AfterClass
	public static void stopNode() {
		node.stop();
	}

	@After
	public void stopReceive() {
		// Runs after every test, so the next startReceive begins with no service running.
		TaskProcess.stopReceive();
	}

	/**
	 * Starts the service with the given store on a free port: the last one may still be closing.
	 */
	static void startReceive(String strategy) throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed straight away so that
		// the service can bind that port itself.
		ServerSocket free = new ServerSocket(0);
		config.setServerPort(String.valueOf(free.getLocalPort()));
		free.close();
		config.setStrategy(strategy);
		TaskProcess.startReceive();
	}

	/**
	 * What get returns once the service has stored it, or null after about ten seconds.
	 */
	static String await(String taskId, String serviceId) throws Exception {
		// 50 tries, 200 ms apart, give about ten seconds. If get throws, as it does for an
		// error-code result, the wait ends at once.
		for (int i = 0; i < 50; i++) {
			String body = TaskProcess.get(taskId, serviceId);
			if (body != null) {
				return body;
			}
			Thread.sleep(200);
		}
		return null;
	}

	static String sendPushed() throws Exception {
		Parameter parameter = sending();
		// "1" sends the result to the receive service instead of leaving it to be fetched.
		parameter.setIsPush("1");
		return TaskProcess.send(tasks(request()), IP, port, parameter);
	}

	/**
	 * Shared by the three store tests. Only the strategy differs, so each store must save, return
	 * and clear a result in the same way.
	 */
	static void receiveInto(String strategy) throws Exception {
		startReceive(strategy);
		String taskId = sendPushed();
		assertEquals(BODY, await(taskId, SERVICE));
		TaskProcess.clear(taskId, SERVICE, 0);
		// After clear the entry must be gone, so get returns null.
		assertNull(TaskProcess.get(taskId, SERVICE));
	}

	@Test
	public void resultPushedToTheServiceIsStoredInTheDatabase() throws Exception {
		receiveInto("1");
	}

	@Test
	public void resultPushedToTheServiceIsStoredInFiles() throws Exception {
		receiveInto("2");
	}

	@Test
	public void resultPushedToTheServiceIsStoredInEhcache() throws Exception {
		receiveInto("3");
	}

	@Test
	public void pressureTestInPushModeGetsTheResultFromTheService() throws Exception {
		// The service must already be running, because in push mode the pressure test reads its
		// results from it.
		startReceive("1");
		assertEquals("000", new PressureTest().test(20, IP, port, SENDER, SERVICE, BODY, "1", "1", "0102"));
	}

	@Test
	public void stoppedServiceReleasesItsPort() throws Exception {
		startReceive("1");
		// Read back from config, since startReceive chose the port.
		int servicePort = Integer.parseInt(config.getServerPort());
		// until the service waits for a connection
		Thread.sleep(500);
		// Stopping must release the listening socket. The loop retries binding that port every 100
		// ms, up to 51 tries or about five seconds, then rethrows the BindException.
		TaskProcess.stopReceive();
		for (int i = 0; ; i++) {
			try {
				new ServerSocket(servicePort).close();
				return;
			} catch (BindException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void ehcacheKeepsBothOfTwoConcurrentFirstInsertsOfATask() throws Exception {
		// One handler is shared by every insert; only whether each entry exists is checked.
		PackMessageHandler pack = new PackMessageHandler();
		EhCache cache = EhCache.getInstance();
		// 500 rounds raise the chance that both threads hit a task's first insert at the same
		// moment. If either insert replaced the other's new task entry, one of the two queries
		// would return null.
		for (int i = 0; i < 500; i++) {
			String taskId = "concurrent-task-" + i;
			// The latch holds the other thread until the main thread is about to insert, so both
			// inserts start together.
			CountDownLatch start = new CountDownLatch(1);
			Thread other = new Thread(() -> {
				try {
					start.await();
				} catch (InterruptedException e) {
				}
				cache.insert(taskId, SENDER, pack);
			});
			other.start();
			start.countDown();
			cache.insert(taskId, SERVICE, pack);
			// join before querying, so both inserts have finished.
			other.join();
			assertNotNull(cache.query(taskId, SENDER));
			assertNotNull(cache.query(taskId, SERVICE));
		}
	}

	static SubTask pushedResult(String type, String srcTaskId) {
		// A response notice from SENDER, with the type and the source task ID set for each test.
		SubTask task = notice(SENDER);
		task.setTaskType(type);
		task.setSrcTaskID(srcTaskId);
		return task;
	}

	@Test
	public void pushReachesTheServiceAndGetRaisesAnotherTypeAsItsCode() throws Exception {
		startReceive("1");
		// A fresh ID from the same generator that real tasks use, standing as the source task that
		// the pushed result answers.
		String result = IDGenerator.getInstance(SENDER).getNextId();
		TaskProcess.push(tasks(pushedResult("0102", result)), IP, port, sending());
		// The pushed result is read back under the source task ID and the pushing sender.
		assertEquals(BODY, await(result, SENDER));

		String expired = IDGenerator.getInstance(SENDER).getNextId();
		// A notice of the expiry type must be stored too, but get must turn it into an
		// InvokeServiceException whose code is that type.
		TaskProcess.push(tasks(pushedResult(MessageType.NOTE_EXPIRE_MSG, expired)), IP, port, sending());
		try {
			await(expired, SENDER);
			// fail throws AssertionError, which the catch below does not take, so a returned body
			// or null fails the test.
			fail("no error code");
		} catch (InvokeServiceException e) {
			assertEquals(MessageType.NOTE_EXPIRE_MSG, e.getErrorCode());
		}
	}

	@Test
	public void fileCacheRefusesIdsThatLeaveItsFolder() throws Exception {
		SubMessage message = new SubMessage();
		message.setMessageBody("escape");
		PackMessageHandler pack = new PackMessageHandler();
		pack.add(message);
		// The handler carries its own packed bytes, so the file store has content to write.
		pack.setBtMessage(pack.transact());
		FileCache cache = new FileCache();
		File root = new File(config.getServerFileDir());
		// Both IDs try to climb out with "..". The inserts must return normally, yet nothing may
		// appear next to the root folder.
		cache.insert("../escaped-task", SERVICE, pack);
		cache.insert("task", "../../escaped-service", pack);
		assertFalse(new File(root.getParentFile(), "escaped-task").exists());
		assertFalse(new File(root.getParentFile(), "escaped-service.dat").exists());
		// Any exception counts as refusing the read; only a normal return fails the test.
		try {
			cache.query("task", "../../escaped-service");
			fail("read outside the folder");
		} catch (Exception e) {
		}
	}
}
