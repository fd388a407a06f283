/*
 * Runs the send-side checks of PrevCheck and VerifyHandleUtils on one-task lists and compares the
 * status codes they return. The tests expect "0000" where a task passes, and 6001, 6003 or 6004
 * where it is refused.
 */
package com.quatedex.pci.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.VerifyHandleUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SendChecksTest {
	private final PrevCheck prevCheck = new PrevCheck();

	/**
	 * Builds a raw List holding one SubTask with fixed sender and receiver ids, because the checks
	 * take task lists.
	 */
	private static List task(String type, byte[] body) {
		SubTask task = new SubTask();
		task.setSenderID("C00-00001085");
		task.setReceiverID("S10-00006807");
		task.setTaskType(type);
		task.setTaskBody(body);
		List list = new ArrayList();
		list.add(task);
		return list;
	}

	@Test
	public void emptyBodyIsAMissingParameter() {
		assertEquals("6004", prevCheck.checkMessageIntegrity(task("0101", new byte[0])));
	}

	@Test
	public void oversizedBodiesAreRefused() {
		assertEquals("6003", prevCheck.sizeCheck(task("0102", new byte[PrevCheck.taskBodyLimit + 1])));
		// a request must fit in one sub-message
		assertEquals("6003", prevCheck.sizeCheck(task("0101", new byte[Task2Message.unitSize + 1])));
		// The same oversized body passes as type 0102, so only a request must fit in one
		// sub-message.
		assertEquals("0000", prevCheck.sizeCheck(task("0102", new byte[Task2Message.unitSize + 1])));
	}

	@Test
	public void bodyWithAnotherSenderIdIsRefused() throws Exception {
		byte[] body = "<RBSPMessage><SenderID>C00-99999999</SenderID></RBSPMessage>".getBytes(StandardCharsets.UTF_8);
		assertEquals("6001", prevCheck.checkSendId(task("0101", body), "C00-00001085"));
		// The body's own sender id, given in lower case, still passes, so the comparison ignores
		// case.
		assertEquals("0000", prevCheck.checkSendId(task("0101", body), "c00-99999999"));
	}

	@Test
	public void userUnitMustBeDigits() throws Exception {
		// An all-digit unit returns normally, while "35-01" must throw with error code 6004.
		VerifyHandleUtils.verifyUserInfo("350426123456789", "01101");
		try {
			VerifyHandleUtils.verifyUserInfo("350426123456789", "35-01");
			fail();
		} catch (InvokeServiceException e) {
			assertEquals("6004", e.getErrorCode());
		}
	}
}
