package com.quatedex.pci.check;

import com.quatedex.pci.exception.InvokeServiceException;

/**
 * 推送消息格式检查器 <br>
 * 用于对Service推送的消息格式进行检查。 <br>
 */
public class PushFormatChecker {
    /**
     * 检查指定的消息体是否符合格式<br>
     * 
     * @param messageBody
     *            消息正文
     * @return 总是返回true
     * @throws InvokeServiceException
     *             当前不会抛出
     */
    public boolean check(String messageBody) throws InvokeServiceException {
        // No rule is applied, so every body passes, including null.
        return true;
    }
}
