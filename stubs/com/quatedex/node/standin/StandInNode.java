/*
 * Stand-in for the data-exchange node, another product's server that can't be had here. It does
 * the node's part on this machine so that the library's jobs run end to end: it serves the paths
 * that config.properties names, reads each request with the library's own PackMessageHandler and
 * answers in the same format. For big-data transfers it runs an FTP server on 127.0.0.1 with a
 * folder and a user of its own. It checks no licence.
 */
package com.quatedex.node.standin;

import com.alibaba.fastjson.JSONObject;
import com.quatedex.node.ftpclient.utils.EncryptDES;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.task.Message2Task;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.IDGenerator;
import com.quatedex.pci.util.PropertyBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class StandInNode {
	private static final String FTP_USER = "standin";
	private static final String FTP_PASSWORD = "standin-ftp";
	/** ends a message sent to the receive service; base64 has no '-' */
	private static final String FLAG = "--standin--";
	private final PropertyBean config = ConfigCache.getInstance().getBean();
	private final HttpServer server;
	private final FtpServer ftpServer;
	private final Listener ftpListener;
	private final File ftpFolder;
	/** DATA_FINGER_PRINT by TASK_ID */
	private final Map<String, String> fingerprints = new HashMap<String, String>();
	/** every sub-message received on the task handler path */
	private final List<SubMessage> received = new ArrayList<SubMessage>();
	/** every sub-message pushed */
	private final List<SubMessage> pushed = new ArrayList<SubMessage>();
	/** parts of multi-part requests, by message id, until they are whole */
	private final Map<String, List<SubMessage>> parts = new HashMap<String, List<SubMessage>>();
	/** results kept for their receivers */
	private final List<SubTask> results = new ArrayList<SubTask>();

	/**
	 * @param args the port, 8585 when none is given
	 */
	public static void main(String[] args) throws IOException {
		StandInNode node = new StandInNode(args.length > 0 ? Integer.parseInt(args[0]) : 8585);
		System.out.println("stand-in node on 127.0.0.1:" + node.getPort() + ", FTP on 127.0.0.1:"
				+ node.ftpListener.getPort() + " into " + node.getFtpFolder());
	}

	/**
	 * Starts serving on 127.0.0.1; port 0 takes a free one. The FTP server takes a free port.
	 */
	public StandInNode(int port) throws IOException {
		ftpFolder = Files.createTempDirectory("standin-ftp").toFile();
		FtpServerFactory ftpFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		ftpListener = listenerFactory.createListener();
		ftpFactory.addListener("default", ftpListener);
		BaseUser user = new BaseUser();
		user.setName(FTP_USER);
		user.setPassword(FTP_PASSWORD);
		user.setHomeDirectory(ftpFolder.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		ftpServer = ftpFactory.createServer();
		try {
			ftpFactory.getUserManager().save(user);
			ftpServer.start();
		} catch (FtpException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		ftpServer.stop();
	}

	/**
	 * The folder where FTP uploads land.
	 */
	public File getFtpFolder() {
		return ftpFolder;
	}

	public synchronized Map<String, String> getFingerprints() {
		return new HashMap<String, String>(fingerprints);
	}

	public synchronized List<SubMessage> getReceived() {
		return new ArrayList<SubMessage>(received);
	}

	public synchronized List<SubMessage> getPushed() {
		return new ArrayList<SubMessage>(pushed);
	}

	/**
	 * Picks the handler by the end of the request path, so any context before it, and absolute URLs
	 * sent to this node as an HTTP proxy, reach it.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] request = exchange.getRequestBody().readAllBytes();
			byte[] reply;
			if (path.endsWith(config.getFileFingerPath())) {
				reply = fingerprint(request);
			} else if (path.endsWith(config.getFileHandlerPath())) {
				reply = file(request);
			} else if (path.endsWith(config.getThPath())) {
				reply = task(request);
			} else if (path.endsWith(config.getDrPath())) {
				reply = receive(request);
			} else if (path.endsWith(config.getPushPath())) {
				reply = push(request);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Keeps what is sent and, as the service a whole request is addressed to, makes its result. The
	 * result of a request whose head has isPush "1" goes to the receive service instead of being kept.
	 */
	private synchronized byte[] task(byte[] request) throws IOException {
		PackMessageHandler pack = parse(request);
		List<SubMessage> messages = pack.getMsgList();
		received.addAll(messages);
		for (SubMessage message : messages) {
			if (MessageType.MSG_REQUEST.equals(message.getMessageType())) {
				for (Object whole : whole(message)) {
					SubTask result = result((SubTask) whole);
					if ("1".equals(pack.getHead().getIsPush())) {
						deliver(pack(new Task2Message().task2Message(result)));
					} else {
						results.add(result);
					}
				}
			}
		}
		return ack("");
	}

	/**
	 * The tasks that this part completes: none until every part of its message has come.
	 */
	private List whole(SubMessage message) {
		List<SubMessage> list = parts.get(message.getMessageId());
		if (list == null) {
			list = new ArrayList<SubMessage>();
			parts.put(message.getMessageId(), list);
		}
		list.add(message);
		if (list.size() < Integer.parseInt(message.getMessagePackNum().trim())) {
			return new ArrayList();
		}
		parts.remove(message.getMessageId());
		return new Message2Task().message2Task(list);
	}

	/**
	 * The result of a request: from its receiver back to its sender, with the request's body.
	 */
	private SubTask result(SubTask request) {
		String service = (String) request.getReceiverIDList().get(0);
		SubTask result = new SubTask();
		result.setCommand(MessageType.COMMAND_SEND);
		result.setTaskType(MessageType.MSG_RESPONSE);
		result.setSenderID(service);
		result.setReceiverID(request.getSenderID());
		result.setTaskID(IDGenerator.getInstance(service).getNextId());
		result.setSrcTaskID(request.getTaskID());
		result.setInvalidation(request.getInvalidation());
		result.setTaskBody(request.getTaskBody());
		return result;
	}

	/**
	 * Answers the results kept for the asking sender and source task id; no sub-message while there
	 * is none.
	 */
	private synchronized byte[] receive(byte[] request) throws IOException {
		SubMessage ask = parse(request).getChild(0);
		List<SubMessage> answer = new ArrayList<SubMessage>();
		for (SubTask result : results) {
			if (((String) result.getReceiverIDList().get(0)).trim().equals(ask.getSendID().trim())
					&& result.getSrcTaskID().equals(ask.getSrcTaskId())) {
				answer.addAll(new Task2Message().task2Message(result));
			}
		}
		return pack(answer);
	}

	/**
	 * Keeps what is pushed and sends it on to the receive service.
	 */
	private synchronized byte[] push(byte[] request) throws IOException {
		pushed.addAll(parse(request).getMsgList());
		deliver(request);
		return ack("");
	}

	/**
	 * Sends a pack message to the receive service on 127.0.0.1 at serverPort: a line with its length,
	 * a line with the flag, the message in base64, and the flag again.
	 */
	private void deliver(byte[] pack) {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(config.getServerPort()))) {
			String text = pack.length + "\n" + FLAG + "\n" + Base64.getMimeEncoder().encodeToString(pack) + "\n" + FLAG + "\n";
			socket.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			System.err.println("stand-in node: no receive service on port " + config.getServerPort() + ": " + e.getMessage());
		}
	}

	private synchronized byte[] fingerprint(byte[] request) {
		JSONObject json = JSONObject.parseObject(new String(request, StandardCharsets.UTF_8));
		fingerprints.put(json.getString("TASK_ID"), json.getString("DATA_FINGER_PRINT"));
		return new byte[0];
	}

	/**
	 * Answers a big-data request with where to upload: this node's FTP server.
	 */
	private byte[] file(byte[] request) throws IOException {
		parse(request);
		JSONObject json = new JSONObject();
		json.put("ACTION", "000");
		json.put("FTP_IP", "127.0.0.1");
		json.put("FTP_PORT", String.valueOf(ftpListener.getPort()));
		json.put("FTP_USER", FTP_USER);
		json.put("FTP_PASSWORD", EncryptDES.encode(FTP_PASSWORD));
		return ack(json.toJSONString());
	}

	private static PackMessageHandler parse(byte[] request) throws IOException {
		PackMessageHandler pack = new PackMessageHandler(request);
		pack.tranparse();
		return pack;
	}

	private static byte[] ack(String body) throws IOException {
		SubMessage ack = new SubMessage();
		ack.setMessageType(MessageType.ACK_SYN_COMMUNICATE_SUCCESS);
		ack.setMessageBody(body);
		List<SubMessage> list = new ArrayList<SubMessage>();
		list.add(ack);
		return pack(list);
	}

	private static byte[] pack(List<SubMessage> messages) throws IOException {
		PackMessageHandler pack = new PackMessageHandler();
		for (SubMessage message : messages) {
			pack.add(message);
		}
		return pack.transact();
	}
}
