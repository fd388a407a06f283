/*
 * Sends a request packet to a node over HTTP and returns the node's reply, either as raw bytes or
 * as a parsed list. The list-based write and read both build the packet in getMsgByte from the
 * caller's Parameter, configuration values and the given SubMessage units. They pass it to
 * operator and hand the reply bytes to PackMessageHandler.tranparse before returning getMsgList.
 * operator opens a new connection on each call to the address given by setUrl, so setUrl must run
 * first.
 */
package com.quatedex.pci.caller.impl;

import com.quatedex.pci.api.Parameter;
import com.quatedex.pci.caller.PIEECaller;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.PackMessageHead;
import com.quatedex.pci.message.SubMessage;
import com.quatedex.pci.util.ConfigCache;
import com.quatedex.pci.util.DataFormat;
import com.quatedex.pci.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 调用接口，由客户端发送交换请求，通过Http协议发送，并接收节点返回的信息。<br>
 * 报文头由用户提供的{@link com.quatedex.pci.api.Parameter 调用参数}构造。
 */
public class HttpPIEECaller implements PIEECaller {
    private static Logger logger = LogHelper.getLogger();
    /**
     * Endpoint address used by every operator call; if it is still null, new URL throws
     * MalformedURLException, which reaches callers as an IOException.
     */
    private String url;
    /**
     * Connection and streams of the call in progress; the finally block in operator closes them
     * and sets them back to null, so they hold nothing between calls.
     */
    private HttpURLConnection remoteConn;
    private OutputStream out;
    private DataInputStream in;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 写入一段消息
     * 
     * @param msgByte
     *            要发送的消息的字节数组
     * @return 节点返回的数据
     */
    public byte[] write(byte[] msgByte) throws IOException {
        // Skips packet building and reply parsing: the bytes go out as given and the raw reply
        // comes back.
        return operator(msgByte);
    }

    /**
     * 发送请求消息
     * 
     * @param msgUnits
     *            请求的消息单元列表
     * @param messageHead
     *            请求的用户参数
     * @return 节点返回的消息列表；消息单元列表为空时返回null
     * @throws IOException
     *             通信异常
     */
    @Override
    public List write(List msgUnits, Parameter messageHead) throws IOException {
        byte[] msgByte = getMsgByte(msgUnits, messageHead);

        // A null or empty unit list sends nothing, and the caller gets null instead of an empty
        // list.
        if (msgByte == null) {
            return null;
        }

        byte[] b = operator(msgByte);
        PackMessageHandler packMessageHandler = new PackMessageHandler(b);
        packMessageHandler.tranparse();
        // This line runs only after tranparse returns normally, and unlike the logging in operator
        // it decodes the reply with the platform default charset.
        logger.debug("发送请求，node返回的结果是：" + new String(b));
        return packMessageHandler.getMsgList();
    }

    /**
     * 发送读的请求，接收节点返回的数据
     * 
     * @param msgUnits
     *            请求提交的消息单元列表
     * @param messageHead
     *            请求的用户参数
     * @return 解析好的subMessage列表；消息单元列表为空时返回null
     * @throws IOException
     *             通信异常
     */
    @Override
    public List read(List msgUnits, Parameter messageHead) throws IOException {
        byte[] msgByte = getMsgByte(msgUnits, messageHead);
        if (msgByte == null) {
            return null;
        }
        // Same path as the list-based write, but without the extra debug log of the reply.
        PackMessageHandler spackMsg = new PackMessageHandler(operator(msgByte));
        spackMsg.tranparse();
        return spackMsg.getMsgList();
    }

    /**
     * 发送消息并读取返回，结束时自动关闭相关的引用。
     * 
     * @param msgByte
     *            待发送的消息
     * @return 接收到的消息
     * @throws IOException
     *             通信异常
     */
    public byte[] operator(byte[] msgByte) throws IOException {
        byte[] data = null;

        // The payload is decoded as UTF-8 only for logging; the bytes sent are msgByte unchanged.
        logger.info("PCI发送的是:" + new String(msgByte, "utf-8"));
        try {
            // setDoOutput(true) makes HttpURLConnection send a request body, which it does with
            // POST by default.
            remoteConn = (HttpURLConnection)(new URL(url)).openConnection();
            remoteConn.setDoInput(true);
            remoteConn.setDoOutput(true);
            // Timeouts in milliseconds, for this connection only.
            remoteConn.setConnectTimeout(Integer.parseInt(ConfigCache.getInstance().getBean().getConnectTimeout()));
            remoteConn.setReadTimeout(Integer.parseInt(ConfigCache.getInstance().getBean().getReadTimeout()));

            out = remoteConn.getOutputStream();
            // 发送数据到服务器端
            int length = msgByte.length;
            int start = 0;
            // Writes at most 4096 bytes per call: a 10000-byte message goes out as 4096, 4096 and
            // 1808 bytes, and start reaching 10000 ends the loop. An empty array makes one
            // zero-length write and exits because start stays at 0.
            int offset = length >= 4096 ? 4096 : length;
            do {
                out.write(msgByte, start, offset);
                start = start + offset;
                offset = length - start;
                offset = offset > 4096 ? 4096 : offset;
            } while (length > start);
            out.flush();
            // Closing the output stream completes the request body before getInputStream reads the
            // response.
            out.close();

            // 接收服务器端反馈的数据
            in = new DataInputStream(remoteConn.getInputStream());
            byte[] array = new byte[4096];
            int count = -1;
            ByteArrayOutputStream barray = new ByteArrayOutputStream();
            // Reads until end of stream, so the whole reply body is buffered in memory whatever
            // its size.
            while (-1 != (count = in.read(array))) {
                barray.write(array, 0, count);
            }
            barray.close();
            data = barray.toByteArray();

            logger.info("PCI返回的是:" + new String(data, "utf-8"));
            return data;
        } finally {
            // Runs on success and on any failure; a close failure is logged and swallowed, so the
            // original exception or the returned data is what the caller sees.
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (remoteConn != null) {
                    remoteConn.disconnect();
                    remoteConn = null;
                }
            } catch (IOException ex1) {
                logger.warn("关闭远端连接异常", ex1);
            }
        }
    }

    /**
     * 按照SPI消息格式构造报文
     * 
     * @param msgUnits
     *            请求消息单元
     * @param messageHead
     *            用户消息参数
     * @return 构造好的SPI报文的字节数组；消息单元列表为空时返回null
     * @throws IOException
     *             报文构造异常
     */
    @SuppressWarnings("unchecked")
    private byte[] getMsgByte(List msgUnits, Parameter messageHead) throws IOException {
        // Returning null here is what makes both write and read return null for a null or empty
        // list.
        if (msgUnits == null || msgUnits.size() == 0) {
            return null;
        }

        PackMessageHandler spackMsg = new PackMessageHandler();

        // Head fields come from messageHead, except the licence and node index, which are read
        // from ConfigCache, and the user name, which is always "PCIUser"; a null messageHead fails
        // with NullPointerException.
        PackMessageHead head = new PackMessageHead();
        head.setCardId(messageHead.getUserCardId());
        head.setCommand(messageHead.getCommand());
        head.setLicence(ConfigCache.getInstance().getBean().getLicence());
        head.setPkiId(messageHead.getPkiId());
        head.setMessageType(messageHead.getMessageType());
        head.setUserName("PCIUser");
        head.setUserUnit(messageHead.getUserUnit());
        head.setSendId(messageHead.getSendId());
        head.setVersion(messageHead.getVersion());
        head.setNodeIndex(ConfigCache.getInstance().getBean().getRacNum());
        head.setIsPush(messageHead.getIsPush());
        head.setIsAsync(messageHead.getIsAsync());
        // 传递参数信息
        spackMsg.setHead(head);

        SubMessage subMsg = null;
        for (Iterator it = msgUnits.iterator(); it.hasNext();) {
            // Every element must be a SubMessage or the cast fails; each unit's send time is
            // overwritten in place with the current time, so the caller's objects are changed.
            subMsg = (SubMessage) it.next();
            subMsg.setSendTime(new DataFormat().getNowDataTime());
            spackMsg.add(subMsg);
        }

        return spackMsg.transact();
    }
}
