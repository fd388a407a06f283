/*
 * Frames one SubMessage for the wire and reads it back. transact lays out the header fields as
 * fixed-width text, appends the body bytes and puts two ten-place lengths in front; tranparse
 * checks those lengths against btMessage, splits header from body and writes each field into
 * subMessage. subMessage is the state both directions share, and btMessage is only the input to
 * tranparse.
 */
package com.quatedex.pci.message;

import com.quatedex.pci.exception.MessageParseException;
import com.quatedex.pci.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件说明：管家子消息报文解析类
 */
public class SubMessageHandler implements IMessageHandler, Serializable {
    /**
     * Frame to parse; tranparse replaces it with the frame minus its 20-byte prefix and any
     * trailing bytes.
     */
    byte[] btMessage;   //用于存放子消息数据
    ArrayList list = new ArrayList();   
    /**
     * Set through setSubMessage before transact, or filled in by tranparse.
     */
    private  SubMessage subMessage = new SubMessage();    //子消息对象
    

    public SubMessageHandler  () {
    }
    
    public SubMessageHandler  (byte[] btMessage) {
        this.btMessage = btMessage;
    }

    /*
     * (non-Javadoc)
     * @see com.quatedex.pci.message.IMessageHandler#transact()
     */
    public byte[] transact(  ) throws IOException {
        ByteUtil byteUtil = new ByteUtil();
        // The widths given to StringWork in SubMessage add up to 247: the 246 places
        // parseMsgHeader reads plus the one-place IsChecked flag written last. Field order must
        // match those offsets, so invalidation time at 118 comes before send time at 132.
        StringBuffer sbMessage = new StringBuffer();
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();        
                      
        //获得消息命令字
        sbMessage.append( subMessage.getCommand() );
        //获得消息类型
        sbMessage.append( subMessage.getMessageType() );
        //获得消息 ID
        sbMessage.append( subMessage.getMessageId());
        //获得源消息 ID
        sbMessage.append( subMessage.getSrcMessageID());
        //获得消息包数
        sbMessage.append( subMessage.getMessagePackNum());
        //获得消息包序
        sbMessage.append( subMessage.getMessageSeq());
        //请求ID
        sbMessage.append( subMessage.getRequestId() );
        //发送方ID
        sbMessage.append( subMessage.getSendID()  );
        //接收方ID
        sbMessage.append( subMessage.getReceiverID()  );
        //优先级
        sbMessage.append( subMessage.getPriority());
        //是否需要回应
        sbMessage.append( subMessage.getIsACKRequired() );
        //失效时间
        sbMessage.append( subMessage.getInvalidation() );
        //发送时间
        sbMessage.append( subMessage.getSendTime()  );
        //任务ID
        sbMessage.append( subMessage.getTaskId()  );
        //任务信息
        sbMessage.append( subMessage.getTaskInfo()  );
        //源任务ID
        sbMessage.append( subMessage.getSrcTaskId()  );
        //任务消息条数
        sbMessage.append( subMessage.getTaskMessNum()  );
        //是否需要签名
        sbMessage.append( subMessage.getIsChecked()  );
                            
        String strTempMessagePack = sbMessage.toString();
        ByteArrayOutputStream byteMessageStream = new ByteArrayOutputStream();
        //附加消息包头
        byteMessageStream.write(strTempMessagePack.getBytes("UTF-8"));
        //业务信息数据
        byteMessageStream.write( subMessage.getByteMessageBody() );
        
        byte[] byteMessage = byteMessageStream.toByteArray();
        
        //将消息总长度和包头长度加在消息前面        
        subMessage.setDataPackLength( byteMessage.length);
        // Both lengths count UTF-8 bytes, so a 247-byte header with a three-byte body gives 250
        // and 247 and a 270-byte frame; they are also stored into subMessage as a side effect.
        subMessage.setDataMessageLength( strTempMessagePack.getBytes("UTF-8").length ); 
        byteOut.write( byteUtil.StrWork( subMessage.getDataPackLength()+"" , 10 ,"0").getBytes("UTF-8") );
        byteOut.write( byteUtil.StrWork( subMessage.getDataMessageLength()+"" , 10 ,"0").getBytes("UTF-8") );
  
          
        byteOut.write(byteMessage);
        
        byteMessage = byteOut.toByteArray();
        byteOut.close();
        
        byteMessageStream.close();
        
        return byteMessage;
        
    }
    
    /*
     * (non-Javadoc)
     * @see com.quatedex.pci.message.IMessageHandler#tranparse()
     */
    public void tranparse() throws MessageParseException {
        
        if (btMessage == null) {
            return ;
        }
        ByteUtil byteUtil = new ByteUtil();
        // The two ten-place lengths need 20 bytes before anything else can be read.
        if (btMessage.length < 20) {
            throw new MessageParseException( "解析报文出错：报文长度不足" );
        }
        //获得消息体总长度
        int iMessLength =   byteUtil.Str2Int(byteUtil.Byte2String(btMessage,0,10) );
        //获得消息包头长度
        int iPackLength =  byteUtil.Str2Int( byteUtil.Byte2String(btMessage,10,10) );
        // The header-plus-body length must fit in what follows the prefix and the header length
        // must fit inside it; trailing bytes beyond it are allowed.
        if (iMessLength < 0 || iMessLength > btMessage.length - 20
                || iPackLength < 0 || iPackLength > iMessLength) {
            throw new MessageParseException( "解析报文出错：消息长度不符" );
        }
        
        subMessage.setDataPackLength(iMessLength);
        subMessage.setDataMessageLength(iPackLength);
        
        //消息包头数据数组
        byte[] btPackByte = null;
        //获得消息包体数据数组
        byte[] btMessageBody = null;
        
        try {
            // Only header and body are kept; the two slices below index from the start of this
            // array.
            btMessage  = byteUtil.BreakByte( btMessage, 20,iMessLength);
            
        } catch (IOException ex1) {
            throw new MessageParseException( "解析报文出错："+ ex1.getMessage() );
        }
        try {
            btPackByte = byteUtil.BreakByte( btMessage, 0,iPackLength);
        } catch (IOException ex2) {
            throw new MessageParseException( "解析报文出错："+ ex2.getMessage() );
        }
                
        try {
            // The body is whatever remains of the declared length after the header.
            btMessageBody = byteUtil.BreakByte( btMessage, iPackLength, iMessLength-iPackLength);
        } catch (IOException ex3) {
            throw new MessageParseException( "解析报文出错："+ ex3.getMessage() );
        }
        
        //设置子消息包的业务信息内容
        subMessage.setMessageBody(btMessageBody);
            String strMessagePack = null;
            try {
                //获得子消息包的业务信息文本
                subMessage.strMessageBody = new String(btMessageBody,"UTF-8");
                strMessagePack = new String(btPackByte,"UTF-8");
            }
            catch (Exception ex) {
               throw new MessageParseException( "解析报文出错："+ ex.getMessage() );
            }
            // The header must be at least 246 characters. The trailing check flag at 246 is not
            // read back.
            if (strMessagePack.length() < 246) {
                throw new MessageParseException( "解析报文出错：消息包头长度不足" );
            }
            // Offsets there count characters of the decoded text, so the 246 check is on
            // characters rather than bytes.
            parseMsgHeader( strMessagePack );
            
    }
    /**
     * 解析消息包头
     * @param msgHead
     */
    private void parseMsgHeader( String msgHead ) {
        // Each setter passes its value through StringWork with the same width that the getters
        // used by transact apply.
        subMessage.setCommand(msgHead.substring(0,4));
        subMessage.setMessageType(msgHead.substring(4,8));
        subMessage.setMessageId(msgHead.substring(8,40));
        subMessage.setSrcMessageID(msgHead.substring(40,72));
        subMessage.setMessagePackNum(msgHead.substring(72,76));
        subMessage.setMessageSeq(msgHead.substring(76,80));
        subMessage.setRequestId(msgHead.substring(80,92));
        subMessage.setSendID(msgHead.substring(92,104));
        subMessage.setReceiverID(msgHead.substring(104,116));
        subMessage.setPriority(msgHead.substring(116,117));
        subMessage.setIsACKRequired(msgHead.substring(117,118));
        subMessage.setInvalidation(msgHead.substring(118,132));
        subMessage.setSendTime(msgHead.substring(132,146));
        subMessage.setTaskId(msgHead.substring(146,178));
        subMessage.setTaskInfo(msgHead.substring(178,210));
        subMessage.setSrcTaskId(msgHead.substring(210,242));
        subMessage.setTaskMessNum(msgHead.substring(242,246));
    }

    public void add( IMessageHandler o ){
        list.add(o);
    }
    
    public void remove(IMessageHandler o) {
        list.remove(o);
    }
    
    public IMessageHandler getChild(int i) {
        return (IMessageHandler) list.get(i);
    }

    /**
     * After tranparse this is the stripped frame, not the bytes given to the constructor.
     */
    byte[] getMessageByte() {
        return btMessage;
    }

    public SubMessage getSubMessage() {
        return subMessage;
    }

    public void setSubMessage(SubMessage subMessage) {
        this.subMessage = subMessage;
    }
}
