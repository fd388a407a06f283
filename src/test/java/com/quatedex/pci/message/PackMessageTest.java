/*
 * Round-trips pack messages through PackMessageHandler: transact serialises a head and its
 * sub-messages, tranparse reads them back, and the fields are compared one by one. The second test
 * splits a body larger than unitSize with Task2Message and packs the parts in reverse order. It
 * then rebuilds them with Message2Task to show that the body comes back byte for byte.
 */
package com.quatedex.pci.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quatedex.pci.task.Message2Task;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class PackMessageTest {

	/**
	 * A handler built on bytes holds nothing until tranparse reads them, so every parse goes
	 * through this helper.
	 */
	private static PackMessageHandler parse(byte[] bytes) throws Exception {
		PackMessageHandler parsed = new PackMessageHandler(bytes);
		parsed.tranparse();
		return parsed;
	}

	@Test
	public void packMessageParsesBackToItsHeadAndSubMessages() throws Exception {
		PackMessageHead head = new PackMessageHead();
		head.setVersion("02");
		head.setSendId("C00-00001085");
		head.setCardId("350426123456789");
		head.setUserName("PCIUser");
		head.setUserUnit("01101");
		head.setCommand("1001");
		head.setMessageType("0101");
		head.setNodeIndex("1");
		head.setIsPush("1");
		head.setIsAsync("0");
		PackMessageHandler pack = new PackMessageHandler();
		pack.setHead(head);
		SubMessage first = new SubMessage();
		first.setMessageType("0101");
		first.setTaskId("C00-0000108512612120638060010001");
		first.setMessageBody("<a>查询</a>");
		SubMessage second = new SubMessage();
		second.setMessageType("0102");
		second.setSendID("S10-00006807");
		second.setMessageBody("second");
		pack.add(first);
		pack.add(second);

		PackMessageHandler parsed = parse(pack.transact());

		PackMessageHead back = parsed.getHead();
		assertEquals("02", back.getVersion());
		assertEquals("C00-00001085", back.getSendId());
		// The licence was never set yet reads back as sixteen spaces, because fixed-width head
		// fields are padded with spaces. The card id comes back padded to 18 characters and the
		// user unit to 12.
		assertEquals("                ", back.getLicence());
		assertEquals("350426123456789   ", back.getCardId());
		assertEquals("01101       ", back.getUserUnit());
		assertEquals("1001", back.getCommand());
		assertEquals("0101", back.getMessageType());
		assertEquals("1", back.getNodeIndex());
		assertEquals("1", back.getIsPush());
		assertEquals("0", back.getIsAsync());
		assertEquals(2, parsed.getMsgList().size());
		assertEquals("C00-0000108512612120638060010001", parsed.getChild(0).getTaskId());
		assertEquals("<a>查询</a>", parsed.getChild(0).getMessageBody());
		assertEquals("0102", parsed.getChild(1).getMessageType());
		assertEquals("S10-00006807", parsed.getChild(1).getSendID());
		assertEquals("second", parsed.getChild(1).getMessageBody());
	}

	@Test
	public void bodyLargerThanUnitSizeSplitsAndMergesBackWhole() throws Exception {
		StringBuilder text = new StringBuilder("<r>");
		// Each round adds five characters, but 结 and 果 take three bytes each in UTF-8. So the body
		// ends up well over unitSize in bytes, not just in characters.
		while (text.length() < Task2Message.unitSize) {
			text.append("结果abc");
		}
		byte[] body = text.append("</r>").toString().getBytes(StandardCharsets.UTF_8);
		SubTask task = new SubTask();
		task.setSenderID("S10-00006807");
		task.setReceiverID("C00-00001085");
		task.setTaskType("0102");
		task.setTaskBody(body);

		List parts = new Task2Message().task2Message(task);
		// One part is expected for each whole unitSize of bytes, plus one for the rest; a body of
		// 2.5 units gives 2 + 1 = 3 parts.
		assertEquals(body.length / Task2Message.unitSize + 1, parts.size());
		PackMessageHandler pack = new PackMessageHandler();
		// The parts are added last to first, so reassembly must not rely on the order in which
		// they arrive.
		for (int i = parts.size() - 1; i >= 0; i--) {
			pack.add((SubMessage) parts.get(i));
		}

		List tasks = new Message2Task().message2Task(parse(pack.transact()).getMsgList());
		assertEquals(1, tasks.size());
		assertArrayEquals(body, ((SubTask) tasks.get(0)).getTaskBody());
	}
}
