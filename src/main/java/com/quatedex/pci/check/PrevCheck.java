/*
 * Validates a list of SubTask objects before sending and reports the first problem found as an
 * error code string, with NORMAL ("0000" through MessageType.ALLS) meaning no problem. Each check
 * walks the list in order and stops at the first failing task, so only one code comes back.
 * checkSendId is the one check that parses task bodies as XML, through checkTaskMessageSenderID.
 * It is also the only one that turns parse or other failures into InvokeServiceException.
 */
package com.quatedex.pci.check;

import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.task.SubTask;
import com.quatedex.pci.task.Task2Message;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 对子任务列表进行发送前的校验。
 */
public class PrevCheck {
	/**
	 * Byte limit for any task body, computed once when the class loads: a configured report size
	 * of 2 gives 1024*1024*2 = 2097152 bytes. A non-numeric value makes class initialisation fail,
	 * and the int product stays positive only for sizes below 2048.
	 */
	public static final int taskBodyLimit = 1024
			* (1024 * Integer
					.parseInt(ConfigCache.getInstance().getBean().getReportSize()));

	public static final String NORMAL = MessageType.ALLS;
	private static final String OVER_MSG_SIZE = MessageType.PCI_ERROR_MSG_OVER_SIZE;
	private static final String ERROR_MSG_FORMATE = MessageType.PCI_ERROR_SEND_MESSAGE;
	private static final String ERROR_REQUESTER_ID = MessageType.PCI_ERROR_REQUESTER_ID;
	private static final String ERROR_PARAMETER = MessageType.PCI_ERROR_PARAMETER;

	/**
	 * 子任务消息长度校验
	 * @param subTaskList 子任务列表
	 * @return 错误编码
	 */
	public String sizeCheck(List subTaskList) {
		String errorCode = NORMAL;

		for (int i = 0; i < subTaskList.size(); i++) {
			// The general limit is checked first, and request tasks (MSG_REQUEST) must also fit
			// within Task2Message.unitSize; an empty list returns NORMAL.
			if (((SubTask) subTaskList.get(i)).getTaskBody().length > taskBodyLimit) {
				errorCode = OVER_MSG_SIZE;
				break;
			}
			if (((SubTask) subTaskList.get(i)).getTaskType().equals(MessageType.MSG_REQUEST) && ((SubTask) subTaskList.get(i))
					.getTaskBody().length > Task2Message.unitSize) {
				errorCode = OVER_MSG_SIZE;
				break;
			}
		}
		return errorCode;
	}

	/**
	 * 消息格式校验
	 * @param subTaskList 子任务对象列表
	 * @return  错误编码
	 */
	public String formatCheck(List subTaskList) {
		String errorCode = NORMAL;
		return errorCode;
	}

	/**
	 * 请求者合法性校验
	 * @param subTaskList 子任务列表
	 * @param senderID 请求者ID
	 * @return 错误编码
	 * @throws InvokeServiceException  抛出异常错误
	 */
	public String checkSendId(List subTaskList, String senderID)
			throws InvokeServiceException {
		String errorCode = NORMAL;
		try {
			SubTask subTask = null;
			for (int i = 0; i < subTaskList.size(); i++) {
				subTask = (SubTask) subTaskList.get(i);
				// Any request or response task triggers the helper over the whole list, so every
				// body in the list is parsed, including those of other task types; a mismatch
				// anywhere yields ERROR_REQUESTER_ID.
				if (subTask.getTaskType().equals(MessageType.MSG_REQUEST) || subTask.getTaskType().equals(MessageType.MSG_RESPONSE)) {
					boolean flag = checkTaskMessageSenderID(subTaskList, senderID);
					if (!flag) {
						errorCode = ERROR_REQUESTER_ID;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvokeServiceException(ERROR_REQUESTER_ID);
		}
		return errorCode;
	}

	/**
	 * 检查SenderID<br>
	 * 子任务中的发送者ID是否与请求者ID一致（不区分大小写）<br>
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @param senderID
	 *            请求者ID
	 * @return 错误编码
	 */
	public String checkTaskSenderID(List subTaskList, String senderID) {
		String errorCode = NORMAL;

		for (int i = 0; i < subTaskList.size(); i++) {
			// Compares without regard to case; a null senderID never matches, so any non-empty
			// list then returns ERROR_REQUESTER_ID, while a null sender ID on a task throws
			// NullPointerException.
			if (!((SubTask) subTaskList.get(i)).getSenderID()
					.equalsIgnoreCase(senderID)) {
				errorCode = ERROR_REQUESTER_ID;
				break;
			}
		}
		return errorCode;
	}

	/**
	 * 消息完整性检验<br>
	 * 检查每个子任务的发送者ID、接收者ID、任务类型和任务内容是否都不为空<br>
	 * 
	 * @param subTaskList
	 *            子任务列表
	 * @return 错误编码
	 */
	public String checkMessageIntegrity(List subTaskList) {
		String errorCode = NORMAL;

		for (int i = 0; i < subTaskList.size(); i++) {
			SubTask task = (SubTask) subTaskList.get(i);
			if (StringUtils.isNullBlank(StringUtils.trim(task.getSenderID(),
					' '))) {
				errorCode = ERROR_PARAMETER;
				break;
			} else {
				List receiverIDs = task.getReceiverIDList();
				boolean isReceiverIDsLegal = true;
				// An empty receiver list passes, since only the IDs that are listed are tested.
				for (Iterator iter = receiverIDs.iterator(); iter.hasNext();) {
					String element = (String) iter.next();
					if (StringUtils.isNullBlank(StringUtils.trim(element, ' '))) {
						isReceiverIDsLegal = false;
						break;
					}
				}
				if (!isReceiverIDsLegal) {
					errorCode = ERROR_PARAMETER;
					break;
				} else if (StringUtils.isNullBlank(StringUtils.trim(task
						.getTaskType(), ' '))) {
					errorCode = ERROR_PARAMETER;
					break;
				} else if (task.getTaskBody().length == 0) {
					errorCode = ERROR_PARAMETER;
					break;
				}
			}
		}
		return errorCode;
	}

	/**
	 * 检查SenderID<br>
	 * 核查每个子任务消息体中名为SenderID的标签内容是否与请求者ID一致<br>
	 * 
	 * @param subTaskList
	 *            子任务列表，全部子任务的消息体都会被解析
	 * @param senderID
	 *            请求者ID
	 * @return 返回true为合法，false不合法
	 * @throws Exception
	 *             消息体解析失败
	 */
	private boolean checkTaskMessageSenderID(List subTaskList, String senderID)
			throws Exception {
		boolean flag = true;
		SubTask subTask = null;
		byte[] message = null;
		for (int i = 0; i < subTaskList.size(); i++) {
			subTask = (SubTask) subTaskList.get(i);
			message = subTask.getTaskBody();
			InputStream in = new ByteArrayInputStream(message);
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setEncoding("UTF-8");
			Document doc = reader.read(in);
			Element element = null;

			// Only direct children of the root named SenderID are compared; a body without such an
			// element passes, and when there are several, all must match. Both sides are trimmed
			// and compared ignoring case, so " Abc " matches "abc".
			List list = doc.getRootElement().elements("SenderID");
			for (Iterator it = list.listIterator(); it.hasNext();) {
				element = (Element) it.next();
				if (!element.getText().trim().equalsIgnoreCase(senderID.trim())) {
					flag = false;
					break;
				}
			}
			if (!flag) {
				return flag;
			}
		}
		return flag;
	}

}
