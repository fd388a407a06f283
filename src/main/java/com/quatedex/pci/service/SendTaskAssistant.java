/*
 * Fills in a Parameter's user details from a request XML, but only when none of them has been set
 * yet.
 */
package com.quatedex.pci.service;

import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.util.XmlHelper;

import org.dom4j.Document;
import org.dom4j.Element;

public class SendTaskAssistant  {
    /**
     * 设置发送任务用户信息
     * @param xml String
     */
    public void setUserInfo(String xml,Parameter parameter) {
        // All four fields must be null or empty; if any one is set, the parameter is left as it is
        // and the XML is not parsed.
        if ( ((parameter.getUserCardId() == null) || ("".equals(parameter.getUserCardId()))) &&
             ((parameter.getUserName() == null) || ("".equals(parameter.getUserName()))) &&
             ((parameter.getUserUnit() == null) || ("".equals(parameter.getUserUnit()))) &&
             ((parameter.getPkiId() == null) || ("".equals(parameter.getPkiId())))) {
            Document doc = XmlHelper.createDocument(xml);
            Element ele = doc.getRootElement();
            // Paths are read from the root element; a missing node makes selectSingleNode return
            // null, and the getText call then throws.
            String userCardId = ele.selectSingleNode("Method/EndUser/UserIDCard").getText();
            ele.selectSingleNode("Method/EndUser/UserName").getText();
            String userUnit = ele.selectSingleNode("Method/EndUser/UserDept").getText();
            ele.selectSingleNode("Method/EndUser/UserCertID").getText();
            parameter.setUserCardId(userCardId);
            // The user name is set to a fixed value and the PKI id to an empty string, whatever
            // the XML holds.
            parameter.setUserName("PCIUser");
            parameter.setUserUnit(userUnit);
            parameter.setPkiId("");
        }
    }

}
