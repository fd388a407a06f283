package com.quatedex.pci.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatedex.node.standin.StandInNode;
import com.quatedex.pci.api.ISendReceiveTask;
import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.api.TaskFactory;
import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.test.SendFramewrok;
import com.quatedex.pci.test.XmlFactory;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.PropertyBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The send, receive, send-and-receive and push jobs against the stand-in node.
 */
public class NodeJobsTest {
	static final String IP = "127.0.0.1";
	static final String SENDER = "C00-00001085";
	static final String SERVICE = "S10-00006807";
	/**
	 * The sample query XML for SENDER, decoded back from UTF-8 so it compares equal to the bodies
	 * the node and the receive calls return.
	 */
	static final String BODY = new String(XmlFactory.createXmlForQueryForSingleSource(SENDER), StandardCharsets.UTF_8);
	static StandInNode node;
	static String port;

	@BeforeClass
	public static void startNode() throws Exception {
		node = new StandInNode(0);
		port = String.valueOf(node.getPort());
	}

	@AfterClass
	public static void stopNode() {
		node.stop();
	}

	/**
	 * Returns a mutable list, so callers such as twoTasks and the refusal checks can add more
	 * tasks.
	 */
	static List tasks(SubTask task) {
		List list = new ArrayList();
		list.add(task);
		return list;
	}

	static SubTask request() {
		SubTask task = new SubTask();
		task.setSenderID(SENDER);
		task.setReceiverID(SERVICE);
		task.setTaskType(MessageType.MSG_REQUEST);
		task.setTaskBody(BODY.getBytes(StandardCharsets.UTF_8));
		return task;
	}

	static Parameter parameter(String command, String type) {
		Parameter parameter = new Parameter();
		parameter.setCommand(command);
		parameter.setMessageType(type);
		parameter.setSendId(SENDER);
		parameter.setVersion("02");
		// Both flags "0", so results are fetched by a receive call rather than pushed.
		parameter.setIsPush("0");
		parameter.setIsAsync("0");
		return parameter;
	}

	static Parameter sending() {
		return parameter(MessageType.COMMAND_SEND, MessageType.MSG_REQUEST);
	}

	/**
	 * A receive request names only the sender and the source task ID whose result is wanted.
	 */
	static List ask(String taskId) {
		SubTask task = new SubTask();
		task.setSenderID(SENDER);
		task.setSrcTaskID(taskId);
		return tasks(task);
	}

	static String body(List<SubMessage> messages, String taskId) {
		for (SubMessage message : messages) {
			// Calls equals on getTaskId, so a message without a task ID throws
			// NullPointerException; returns null when nothing matches.
			if (message.getTaskId().equals(taskId)) {
				return message.getMessageBody();
			}
		}
		return null;
	}

	@Test
	public void sendReturnsTheTaskIdAndTheNodeHoldsTheBody() throws Exception {
		ISendReceiveTask send = TaskFactory.getInstance().getSendTask();
		String dsbUrl = "http://" + IP + ":" + port + "/dsb";
		// Six ways to send the same request: TaskProcess, the send task with a "/other" argument,
		// a node URL with and without a given task ID, IP and port with a given ID, and the
		// adapter.
		String[] ids = { TaskProcess.send(tasks(request()), IP, port, sending()),
				send.operator(tasks(request()), IP, port, sending(), "/other"),
				send.operator(dsbUrl, tasks(request()), sending()),
				send.operator(dsbUrl, tasks(request()), sending(), "C00-00001085-dsb-url-task-id-001"),
				send.operator(IP, port, tasks(request()), sending(), "C00-00001085-ip-port-task-id-001"),
				TaskInvokeAdapter.sendTask(request(), IP, port) };
		// Only ids[3] is checked for keeping the given ID; ids[4] is checked just for length and
		// body.
		assertEquals("C00-00001085-dsb-url-task-id-001", ids[3]);
		for (String id : ids) {
			// Every ID, whether generated or given, must be 32 characters.
			assertEquals(32, id.length());
			// The node must hold the request body under each returned ID.
			assertEquals(BODY, body(node.getReceived(), id));
		}
	}

	@Test
	public void receiveReturnsTheResultOfTheRequest() throws Exception {
		Parameter receiving = parameter(MessageType.COMMAND_RECEIVE, MessageType.MSG_RESPONSE);
		String taskId = TaskProcess.send(tasks(request()), IP, port, sending());
		// A task ID that was never sent gives null, not an error.
		assertNull(TaskProcess.receive(ask("C00-00001085-never-sent-task-id0"), IP, port, receiving));

		// The same result comes back through the factory task, TaskProcess and the adapter.
		assertEquals(BODY, TaskFactory.getInstance().getReceiveTask().operator(ask(taskId), IP, port, receiving));
		assertEquals(BODY, TaskProcess.receive(ask(taskId), IP, port, receiving));
		assertEquals(BODY, TaskInvokeAdapter.receiveTask((SubTask) ask(taskId).get(0), IP, port));
	}

	@Test
	public void sendAndReceiveReturnsTheResultOfTheRequest() throws Exception {
		assertEquals(BODY, TaskFactory.getInstance().getSendReceiveTask().operator(tasks(request()), IP, port, sending()));
		assertEquals(BODY, TaskProcess.sendAndReceive(tasks(request()), IP, port, sending()));
	}

	@Test
	public void sendAndReceiveWithAGivenTaskIdReturnsThatTasksResult() throws Exception {
		String taskId = "C00-00001085-send-receive-id-001";
		// The result comes back and the node holds the body under the given ID, so that ID was
		// used for the send.
		assertEquals(BODY, TaskFactory.getInstance().getSendReceiveTask().operator(IP, port, tasks(request()), sending(), taskId));
		assertEquals(BODY, body(node.getReceived(), taskId));
	}

	static SubTask notice(String sender) {
		// A response-type notice; the sender parameter lets a test build a push whose tasks come
		// from different senders.
		SubTask task = request();
		task.setSenderID(sender);
		task.setTaskType(MessageType.MSG_RESPONSE);
		return task;
	}

	@Test
	public void pushReturnsTheTaskIdAndTheNodeHoldsWhatWasPushed() throws Exception {
		String first = TaskFactory.getInstance().getPushTask().operator(tasks(notice(SENDER)), IP, port, sending());
		String second = TaskProcess.push(tasks(notice(SENDER)), IP, port, sending());
		assertEquals(BODY, body(node.getPushed(), first));
		assertEquals(BODY, body(node.getPushed(), second));
	}

	static void assertRefused(String code, Refusal refusal) throws Exception {
		int received = node.getReceived().size();
		int pushed = node.getPushed().size();
		try {
			refusal.run();
			fail("no refusal");
		} catch (InvokeServiceException e) {
			assertEquals(code, e.getErrorCode());
		}
		assertEquals(received, node.getReceived().size());
		assertEquals(pushed, node.getPushed().size());
	}

	interface Refusal {
		void run() throws Exception;
	}

	@Test
	public void checksRefuseBeforeAnythingIsSent() throws Exception {
		SubTask empty = request();
		// An empty body is refused with 6004.
		empty.setTaskBody(new byte[0]);
		assertRefused("6004", () -> TaskProcess.send(tasks(empty), IP, port, sending()));
		// "short-id" is not 32 characters long, so it is refused with 6005.
		assertRefused("6005", () -> TaskFactory.getInstance().getSendTask().operator(IP, port, tasks(request()), sending(), "short-id"));
		List twoSenders = tasks(notice(SENDER));
		// A push holding tasks from two different senders is refused with 0215.
		twoSenders.add(notice("C00-99999999"));
		assertRefused("0215", () -> TaskProcess.push(twoSenders, IP, port, sending()));
		SubTask large = notice(SENDER);
		// A body of 10 MiB plus one byte is refused with 0209.
		large.setTaskBody(new byte[10 * 1024 * 1024 + 1]);
		assertRefused("0209", () -> TaskProcess.push(tasks(large), IP, port, sending()));
	}

	/**
	 * A node that answers each request with one sub-message of the next of the given types (the
	 * last one again once they run out) and an empty body.
	 */
	static HttpServer replying(String... types) throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// Bound to loopback on port 0; the chosen port is read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read to the end before any reply is written.
			exchange.getRequestBody().readAllBytes();
			SubMessage answer = new SubMessage();
			// getAndIncrement counts the requests, and Math.min keeps reusing the last type. With
			// two types, the third request still gets the second one.
			answer.setMessageType(types[Math.min(requests.getAndIncrement(), types.length - 1)]);
			PackMessageHandler pack = new PackMessageHandler();
			pack.add(answer);
			byte[] reply = pack.transact();
			// The content length is taken from reply, so the client reads exactly the packed
			// bytes.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		return server;
	}

	static List twoTasks() {
		List list = tasks(request());
		list.add(request());
		return list;
	}

	interface SendTo {
		void run(String port) throws Exception;
	}

	static void assertFirstRefusalRaised(SendTo send) throws Exception {
		// The first request gets the license error and later ones get success. The call must stop
		// at the first reply and raise 0208.
		HttpServer firstRefused = replying(MessageType.NOTE_ERROR_LICENSE, MessageType.ACK_SYN_COMMUNICATE_SUCCESS);
		try {
			assertRefused("0208", () -> send.run(String.valueOf(firstRefused.getAddress().getPort())));
		} finally {
			// Stopped in finally, so the port is freed even when the assertion fails.
			firstRefused.stop(0);
		}
	}

	@Test
	public void sendStopsAtTheFirstRejectedMessageAndRaisesItsCode() throws Exception {
		ISendReceiveTask send = TaskFactory.getInstance().getSendTask();
		// Checked for both send forms: a generated task ID and a given one.
		assertFirstRefusalRaised(refusedPort -> send.operator(twoTasks(), IP, refusedPort, sending()));
		assertFirstRefusalRaised(refusedPort -> send.operator(IP, refusedPort, twoTasks(), sending(), "C00-00001085-rejected-task-id-01"));
	}

	@Test
	public void aNodeThatDoesNotAnswerFailsTheCallAfterTheReadTimeout() throws Exception {
		PropertyBean config = ConfigCache.getInstance().getBean();
		// Saved so that finally can put it back, because the bean is shared with other tests.
		String readTimeout = config.getReadTimeout();
		// a first call loads the JDK's HTTP client with the default timeouts
		TaskProcess.send(tasks(request()), IP, port, sending());
		// This socket is bound but never accepts or answers. Connections still complete through
		// its backlog, so the client blocks on the read.
		try (ServerSocket silent = new ServerSocket(0)) {
			config.setReadTimeout("1000");
			long start = System.currentTimeMillis();
			// A read timeout must be raised as 9997, and with a one-second timeout the whole call
			// must end within ten seconds.
			assertRefused("9997", () -> TaskProcess.send(tasks(request()), IP, String.valueOf(silent.getLocalPort()), sending()));
			assertTrue(System.currentTimeMillis() - start < 10000);
		} finally {
			config.setReadTimeout(readTimeout);
		}
	}

	@Test
	public void sendFramewrokEndsWithoutAResultWhenNoneArrives() throws Exception {
		HttpServer noResult = replying(MessageType.ACK_SYN_COMMUNICATE_SUCCESS);
		// These standard proxy properties route the JDK HTTP client's plain HTTP requests to the
		// replying server, whatever host SendFramewrok uses.
		System.setProperty("http.proxyHost", IP);
		System.setProperty("http.proxyPort", String.valueOf(noResult.getAddress().getPort()));
		try {
			// Passes if main returns without throwing when only success acknowledgements, and
			// never a result, come back.
			SendFramewrok.main(new String[0]);
		} finally {
			// Cleared in finally, so later tests connect directly again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			noResult.stop(0);
		}
	}

	@Test
	public void replyOtherThanSuccessRaisesItsCode() throws Exception {
		HttpServer refusing = replying(MessageType.NOTE_ERROR_LICENSE);
		String refusingPort = String.valueOf(refusing.getAddress().getPort());
		try {
			// Both send and push must raise the code from the reply.
			assertRefused("0208", () -> TaskProcess.send(tasks(request()), IP, refusingPort, sending()));
			assertRefused("0208", () -> TaskProcess.push(tasks(notice(SENDER)), IP, refusingPort, sending()));
		} finally {
			refusing.stop(0);
		}
	}
}
