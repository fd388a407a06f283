/*
 * Builds and splits a pack: a 148-byte text head followed by a run of sub-messages, each framed by
 * SubMessageHandler. transact writes the head fields from head, then a ten-place total length and
 * a three-place count, then the bytes of every SubMessage in list. tranparse goes the other way:
 * it checks the head's length and count against btMessage, fills head, then cuts the sub-message
 * frames off one at a time, parsing each into a SubMessage added to list. Both directions share
 * list and head, so parsing replaces what was set up for sending.
 */
package com.quatedex.pci.message;

import com.quatedex.pci.exception.MessageParseException;
import com.quatedex.pci.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** 
 * 文件说明：管家报文包消息解析类
 */


public class PackMessageHandler implements IMessageHandler {
    
    /**
     * Sub-messages in send order; transact reads it, while tranparse clears and refills it.
     */
    ArrayList list = new ArrayList();       //存放子消息列表
    /**
     * Raw pack read by tranparse and getHead; transact neither reads nor sets it.
     */
    private byte[]  btMessage;              //消息缓冲区    
    
    //报文包信息头
    private PackMessageHead head = new PackMessageHead();
    
    /**
     * 拼装报文包默认构造函数
     */
    public PackMessageHandler () {
    }
    
    /**
     * 解析报文包初始化构造函数
     * @param btMessage
     */
    public PackMessageHandler (byte[] btMessage) {
        this.btMessage = btMessage;        
    }

    /*
     * (non-Javadoc)
     * @see com.quatedex.pci.message.IMessageHandler#transact()
     */
    public byte[] transact() throws IOException {
        // parseMsgHeader reads these twelve fields from offsets 0 to 135, so they must fill
        // exactly 135 places for the length at 135 and the count at 145 to land where tranparse
        // looks for them.
        StringBuffer mesghead = new StringBuffer();
        //附加信息头
        mesghead.append( head.getVersion() );
        mesghead.append( head.getSendId() );
        mesghead.append( head.getLicence() );
        mesghead.append( head.getPkiId() );
        mesghead.append( head.getCardId() );
        mesghead.append( head.getUserName() );
        mesghead.append( head.getUserUnit() );
        mesghead.append( head.getCommand() );
        mesghead.append( head.getMessageType() );
        mesghead.append( head.getNodeIndex() );
        mesghead.append( head.getIsPush() );
        mesghead.append( head.getIsAsync() );
        
        //保存所有子消息
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ByteUtil byteUtil = new ByteUtil();
        head.setMesgNum(list.size() );
        //遍历所有子消息                            
        SubMessageHandler messageHandler = new SubMessageHandler();
        // One handler is reused; setSubMessage points it at each message in turn, and its transact
        // also stores the frame lengths back into that SubMessage.
        for (int i=0; i<list.size(); i++) {
            SubMessage message = (SubMessage)list.get(i);
            messageHandler.setSubMessage(message);            
            byteOut.write( messageHandler.transact() );
        }
        byte[] byTemp = byteOut.toByteArray();
        head.setMesgLength( byTemp.length );       
        byteOut.close();        
        //组拼整个报文包
        byteOut = new ByteArrayOutputStream();
        // The head is UTF-8, as are the other fields and the parsing side.
        byteOut.write( mesghead.toString().getBytes("UTF-8") );
        //写入包总长度(含148字节包头)和子消息个数
        byteOut.write( byteUtil.StrWork( (head.getMesgLength()+148)+"" , 10,"0").getBytes("UTF-8")  );        
        // The total written just above counts the 148-byte head plus all sub-message bytes, so two
        // frames of 270 and 230 bytes give 648; the count follows in three places, here 2.
        byteOut.write( byteUtil.StrWork( head.getMesgNum()+"" , 3,"0").getBytes("UTF-8")  );
        byteOut.write( byTemp );
        byte[] byAllTemp = byteOut.toByteArray();
        byteOut.close();
        return byAllTemp;
    }

    /*
     * (non-Javadoc)
     * @see com.quatedex.pci.message.IMessageHandler#tranparse()
     */
    public void tranparse() throws MessageParseException {

        if (btMessage == null) {
            return ;
        }

        // Clearing happens only once btMessage is present, so a null buffer leaves the earlier
        // contents of list in place.
        list.clear();
        ByteUtil byteUtil = new ByteUtil();
        
        if (btMessage.length < 148) {
            throw new MessageParseException( "解析报文包出错:报文长度不足" );
        }
        //包总长度
        int iAllLength = byteUtil.Str2Int( byteUtil.Byte2String(btMessage,135,10) );
        // The total must cover at least the head and may be smaller than the buffer; bytes past it
        // are not read.
        if (iAllLength < 148 || iAllLength > btMessage.length) {
            throw new MessageParseException( "解析报文包出错:包总长度不符" );
        }
        //子消息个数
        int iMessageNum = byteUtil.Str2Int( byteUtil.Byte2String(btMessage,145,3) );
        //解析包头
        String msgHead = byteUtil.Byte2String(btMessage,0,148) ;
        parseMsgHeader(msgHead);
        
        byte[] byMessagePack = null;
        try {
            byMessagePack = byteUtil.BreakByte(btMessage,148,iAllLength-148);
        } catch (IOException ex) {
            throw new MessageParseException( "解析报文包出错:"+ ex.getMessage() );
        }
        int byMessagePackLength = 0;
        
        // iMessageNum alone drives the loop: zero reads nothing, and bytes left after the last
        // counted frame are not read.
        for (int iPos=1; iPos<=iMessageNum; iPos++) {
            if (byMessagePack == null || byMessagePack.length < 20) {
                throw new MessageParseException( "解析报文包出错:子消息长度不足" );
            }
            //子消息总长度
            byMessagePackLength = byteUtil.Str2Int(byteUtil.Byte2String(byMessagePack,0,10)) ;
            if (byMessagePackLength < 0 || byMessagePackLength > byMessagePack.length - 20) {
                throw new MessageParseException( "解析报文包出错:子消息长度不符" );
            }
            byte[] byteSubMess = null;
            try {
                //子消息的数据包数据
                byteSubMess = byteUtil.BreakByte(byMessagePack, 0, 20+byMessagePackLength);
            }
            catch (IOException ex) {
                throw new MessageParseException( "解析报文包出错:" + ex.getMessage() );
            }
            //解析子消息
            SubMessageHandler subMsgHandler = new SubMessageHandler(byteSubMess);
            //添加子消息对象
            subMsgHandler.setSubMessage(new SubMessage());
            subMsgHandler.tranparse();
            //将解析的子消息加入list
            list.add( subMsgHandler.getSubMessage() );
            // Dropping the parsed frame means the next pass again finds a length prefix at offset
            // 0.
            try {
                //从整体包中去掉已解析的子消息包数据
                byMessagePack = byteUtil.BreakByte(byMessagePack, 20+byMessagePackLength, byMessagePack.length-20-byMessagePackLength);
            }
            catch (IOException ex) {
                throw new MessageParseException("解析报文包出错:" + ex.getMessage() );
            }
        }
    }
    
    /**
     * 解析包头
     * @param msgHead 数据包头信息
     */
    private void parseMsgHeader( String msgHead ) {
        // Offsets are positions in the string made from the first 148 bytes; the length and count
        // at 135 to 148 are not copied into head here.
        head.setVersion(msgHead.substring(0,2));
        head.setSendId(msgHead.substring(2,14));
        head.setLicence(msgHead.substring(14,30));
        head.setPkiId(msgHead.substring(30,62));
        head.setCardId(msgHead.substring(62,80));
        head.setUserName(msgHead.substring(80,112));
        head.setUserUnit(msgHead.substring(112,124));
        head.setCommand(msgHead.substring(124,128));
        head.setMessageType(msgHead.substring(128,132));
        head.setNodeIndex(msgHead.substring(132,133));
        head.setIsPush(msgHead.substring(133,134));
        head.setIsAsync(msgHead.substring(134,135));
    }
    
    public ArrayList getMsgList() {
        // ArrayList.clone is shallow: the caller gets its own list, but the SubMessage objects are
        // shared.
        return (ArrayList)list.clone();
    }
    
    public void add( SubMessage o ){
        list.add(o);
    }
    
    public void remove(SubMessage o) {
        list.remove(o);
    }
    
    public SubMessage getChild(int i) {
        return (SubMessage) list.get(i);
    }

    public byte[] getMessageByte() {
        return btMessage;
    }
    
    public PackMessageHead getHead() {
        // With no version yet, the head is parsed from btMessage, which then has to hold at least
        // the 148-byte head; a head given through setHead or filled by tranparse is returned as it
        // is.
        if (head.getVersion() == null || "".equals(head.getVersion().trim())) {
          ByteUtil byteUtil =  new ByteUtil ();
          //解析包头
          String msgHead = byteUtil.Byte2String(btMessage,0,148) ;
          parseMsgHeader(msgHead);
          return head;
        } else {
            return head;
        }
    }

    public void setHead(PackMessageHead head) {
        this.head = head;
    }

    public void setBtMessage(byte[] btMessage) {
        this.btMessage = btMessage;
    }
    public static void main(String[] args) throws Exception {
        // Reads a whole file into memory, prints ten characters of its text and parses it as a
        // pack.
        File file = new File("H:\\Vendor\\SVN\\个人空间\\userA\\PIEE2.0\\报文格式\\qq.xml");
        InputStream is = new FileInputStream(file);
        byte[] b = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = 0;
        while((i=is.read(b))!=-1){
            baos.write(b,0,i);
        }
        baos.flush();
        baos.close();
        is.close();
        System.out.println(baos.toString().substring(149,159));
       PackMessageHandler msgHandler = new PackMessageHandler(baos.toByteArray() );
        
       msgHandler.tranparse(); 
        
        
    }
}
