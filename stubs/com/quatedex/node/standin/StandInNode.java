/*
 * Stand-in for the data-exchange node, another product's server that can't be had here. It does
 * the node's part on this machine so that the library's jobs run end to end: it serves the paths
 * that config.properties names, reads each request with the library's own PackMessageHandler and
 * answers in the same format. It checks no licence.
 */
package com.quatedex.node.standin;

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

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInNode {
	private final PropertyBean config = ConfigCache.getInstance().getBean();
	private final HttpServer server;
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
		System.out.println("stand-in node on 127.0.0.1:" + node.getPort());
	}

	/**
	 * Starts serving on 127.0.0.1; port 0 takes a free one.
	 */
	public StandInNode(int port) throws IOException {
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
			if (path.endsWith(config.getThPath())) {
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
	 * Keeps what is sent and, as the service a whole request is addressed to, makes its result.
	 */
	private synchronized byte[] task(byte[] request) throws IOException {
		List<SubMessage> messages = parse(request).getMsgList();
		received.addAll(messages);
		for (SubMessage message : messages) {
			if (MessageType.MSG_REQUEST.equals(message.getMessageType())) {
				for (Object whole : whole(message)) {
					results.add(result((SubTask) whole));
				}
			}
		}
		return ack();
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

	private synchronized byte[] push(byte[] request) throws IOException {
		pushed.addAll(parse(request).getMsgList());
		return ack();
	}

	private static PackMessageHandler parse(byte[] request) throws IOException {
		PackMessageHandler pack = new PackMessageHandler(request);
		pack.tranparse();
		return pack;
	}

	private static byte[] ack() throws IOException {
		SubMessage ack = new SubMessage();
		ack.setMessageType(MessageType.ACK_SYN_COMMUNICATE_SUCCESS);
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
