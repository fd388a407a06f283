/*
 * Checks user parameters before a service call and builds the packed reply for an error code.
 * verifyUserInfo throws InvokeServiceException with PCI_ERROR_PARAMETER on a bad format, and
 * getResponseMsg wraps a code in one SubMessage.
 */
package com.quatedex.pci.util;

import com.quatedex.pci.exception.InvokeServiceException;
import com.quatedex.pci.exception.MessageParseException;
import com.quatedex.pci.message.MessageType;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class VerifyHandleUtils {	
	
	private static final Logger LOG = Logger.getLogger(VerifyHandleUtils.class);
	
	/**
	 * 对用户信息进行校验，如果不是以下两种情况之一，则抛出异常
	 * 
	 * 1、明卡解压传入的参数都为空，对一般用户的明卡信息进行解压还原，或对特殊用户（如 系统管理员）的明卡信息进行解压还原但还不能执行具体的业务操作
	 * 
	 * 2、用户单位、卡内ID都不为空，系统对传入参数进行合法性验证。如果验证通过，对加密卡的明卡信息进行解压解密，并执行后续的业务操作。
	 * 
	 * @param userCardId 用户身份证号，只允许数字、字母和空格
	 * @param userUnit 用户单位，只允许数字
	 * @throws InvokeServiceException 参数格式错误时抛出
	 */
	public static void verifyUserInfo(String userCardId, String userUnit)
			throws InvokeServiceException {
		// Formats are checked only when both values are non-empty; otherwise the method returns
		// without error, so a card ID with an empty unit passes.
		if (userCardId != null && !"".equals(userCardId)) {
			if (userUnit != null && !"".equals(userUnit)) {
				Pattern userUnitRegex = Pattern.compile("[0-9]+");
				Matcher userUnitRM = userUnitRegex.matcher(userUnit);
				// The unit is checked first, so it is the unit error that is thrown when both are
				// malformed; "12a" fails.
				if (!userUnitRM.matches()) {
					throw new InvokeServiceException(
							MessageType.PCI_ERROR_PARAMETER, "用户单位格式错误");
				}
				// Spaces are allowed with ASCII letters and digits, so "AB 12" passes and "AB-12"
				// fails.
				Pattern userCardIdRegex = Pattern.compile("[0-9 A-Z a-z]+");
				Matcher userCardIdRM = userCardIdRegex.matcher(userCardId);
				if (!userCardIdRM.matches()) {
					throw new InvokeServiceException(
							MessageType.PCI_ERROR_PARAMETER, "用户身份证格式错误");
				}
			}
		}
	}
	

	/**
	 * 对错误代码进行处理
	 * 
	 * @param error 错误代码
	 * @return 打包后的消息列表
	 * @throws MessageParseException
	 */
	public static List getResponseMsg(String error)
			throws MessageParseException {
		SubMessage errorMsg = new SubMessage();
		errorMsg.setMessageType(error);
		PackMessageHandler msgHandler = new PackMessageHandler();
		// The message is added before tranparse, and the list is read only afterwards.
		msgHandler.add(errorMsg);
		msgHandler.tranparse();
		return msgHandler.getMsgList();
	}
}
