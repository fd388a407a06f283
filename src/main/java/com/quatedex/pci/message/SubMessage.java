package com.quatedex.pci.message;

import com.quatedex.pci.util.ByteUtil;

import java.io.UnsupportedEncodingException;

/** 
 * 文件说明：子消息类
 */

public class SubMessage implements Cloneable{
    /**
     * The body is stored both as bytes (sent on the wire) and as text. The String setter keeps
     * both in step, but the byte[] setter updates only the bytes.
     */
    private byte[] btMessageBody = null;     //业务信息(字节)
    
    /**
     * Both lengths are recomputed by SubMessageHandler.transact() and set from the wire by
     * tranparse(), so these starting values are only placeholders.
     */
    int iDataPackLength = 12;               //子消息包总长度
    int iDataMessageLength = 12;            //子消息长度

    String strCommand = "";                 //命令字
    String strMessageType = "";             //报文类型
    String SrcMessageId = "";               //源消息ID
    String MessageId = "";                  //消息ID
    /**
     * The defaults are already the 4-character field width, matching the getter padding.
     */
    String MessagePackNum = "   1";         //消息包数
    String MessageSeq = "   1";             //消息包序
    String SrcRequestId = "";               //请求ID
    String strSendID = "";                  //发送方ID
    String strReceiverID = "";              //接收方ID
    String strPriority = "";                //优先级
    String IsACKRequired = "";              //是否需要回应
    String IsChecked = "";                  //是否需要签名
    String strSendTime = "";                //发送时间
    String strInvalidationTime = "";        //失效时间
    String strTaskId = "";                  //任务ID
    String strTaskInfo = "";                //任务信息
    String strSrcTaskId = "";               //源任务ID
    String strTaskMessNum = "";             //任务消息条数
    String strMessageBody = "";             //业务信息 
    
    /**
     * 设置子消息数据包长度
     * @param iNum 长度
     */
    public void setDataPackLength( int iNum ) {
        iDataPackLength = iNum ;
    }
    /**
     * 获得子消息数据包长度
     * @return 长度
     */
    public int getDataPackLength() {
        return iDataPackLength ;
    }
    /**
     * 设置子消息长度
     * @param iNum
     */
    public void setDataMessageLength( int iNum ) {
        iDataMessageLength = iNum ;
    }
    /**
     * 获得子消息长度
     * @return
     */
    public int getDataMessageLength( ) {
        return iDataMessageLength ;
    }
    /**
     * 设置命令字 , 如果大于4位截取前4位作为命令字，否则不够4位在后补空格
     * @param Command 命令字
     */
    public void setCommand(String Command) {
        // Every fixed-width setter and getter pads or cuts to the same width. The header layout in
        // SubMessageHandler depends on these widths: 4, 4, 32, 32, 4, 4, 12, 12, 12, 1, 1, 14, 14,
        // 32, 32, 32, 4 and 1.
        strCommand = ByteUtil.StringWork( Command , 4 ," ");
    }
    /**
     * 获得命令字
     * @return String命令字
     */
    public String getCommand() {
       // Padding again on read keeps the width fixed even if the field was assigned directly.
       return ByteUtil.StringWork( strCommand , 4 ," ");
    }
    /**
     * 设置报文类型 ， 如果大于4位截取前4位作为报文类型，否则不够4位在后补空格
     * @param MessageType 报文类型
     */
    public void setMessageType(String MessageType) {
        strMessageType = ByteUtil.StringWork( MessageType , 4 ," ");
    }
    /**
     * 获得报文类型
     * @return String报文类型
     */
    public String getMessageType() {
        return ByteUtil.StringWork( strMessageType , 4 ," ");
    }
    /**
     * 设置源消息ID, 如果大于32位截取前32位作为源消息ID，否则不够32位在后补空格
     * @param SrcMessageId 源消息ID
     */
    public void setSrcMessageID(String SrcMessageId) {
        this.SrcMessageId = ByteUtil.StringWork( SrcMessageId , 32 ," ") ;
    }
    /**
     * 获得源消息ID
     * @return String源消息ID
     */
    public String getSrcMessageID() {
        return ByteUtil.StringWork( SrcMessageId , 32 ," ") ;
    }
    /**
     * 设置消息ID, 如果大于32位截取前32位作为消息ID，否则不够32位在后补空格
     * @param MessageId 消息ID
     */
    public void setMessageId(String MessageId) {
        this.MessageId = ByteUtil.StringWork( MessageId , 32 ," ") ; 
    }
    /**
     * 获得消息ID
     * @return String消息ID
     */
    public String getMessageId() {
        return ByteUtil.StringWork( MessageId , 32 ," ") ;
    }
    /**
     * 设置消息包数, 按4位处理，不够4位补空格
     * @param PackNum 消息包数
     */
    public void setMessagePackNum(String PackNum){
        MessagePackNum = ByteUtil.StringWork( PackNum , 4 ," ") ; 
    }
    /**
     * 获得消息包数
     * @return String消息包数
     */
    public String getMessagePackNum(){
        return ByteUtil.StringWork( MessagePackNum , 4 ," ") ;
    }
    /**
     * 设置消息包序, 按4位处理，不够4位补空格
     * @param MessageSeq 消息包序
     */
    public void setMessageSeq(String MessageSeq){
        this.MessageSeq = ByteUtil.StringWork( MessageSeq , 4 ," ") ; 
    }
    /**
     * 获得消息包序
     * @return String消息包序
     */
    public String getMessageSeq(){
        return ByteUtil.StringWork( MessageSeq , 4 ," ") ; 
    }
    /**
     * 设置请求ID
     * @param strRequestId 请求ID
     */
    public void setRequestId( String strRequestId) {
        SrcRequestId = ByteUtil.StringWork( strRequestId , 12 ," ");
    }
    /**
     * 获得请求ID
     * @return String请求ID
     */
    public String getRequestId( ) {
        return ByteUtil.StringWork( SrcRequestId , 12 ," ");
    }
    /**
     * 设置发送方ID
     * @param strSendID
     */
    public void setSendID( String strSendID) {
        this.strSendID = ByteUtil.StringWork( strSendID , 12 ," ");
    }
    /**
     * 获得发送方ID
     * @return String发送方ID
     */
    public String getSendID( ) {
        return ByteUtil.StringWork( strSendID , 12 ," ");
    }
    /**
     * 设置接收方ID
     * @param strReceiverID
     */
    public void setReceiverID( String strReceiverID) {
        this.strReceiverID = ByteUtil.StringWork( strReceiverID , 12 ,(" "));
    }
    /**
     * 获得接收方ID
     * @return 接收方ID
     */
    public String getReceiverID( ) {
        return ByteUtil.StringWork( strReceiverID , 12 ," ");
    }
    /**
     * 设置优先级.若大于1个字节截取第一个字节,不够一个字节在右边补空格.
     * @param strPriority 优先级.
     */
    public void setPriority ( String strPriority ) {
        this.strPriority = ByteUtil.StringWork(strPriority,1," ");
    }
    /**
     * 获得优先级
     * @return 优先级.
     */
    public String getPriority ( ) {
        return ByteUtil.StringWork(strPriority,1," ");
    }
    /**
     * 是否需要回应
     * @param strIsACKRequired
     */
    public void setIsACKRequired( String strIsACKRequired) {
        IsACKRequired = ByteUtil.StringWork( strIsACKRequired , 1 ," ");
    }
    /**
     * 获得是否需要回应
     * @return String是否需要回应(1/0)
     */
    public String getIsACKRequired( ) {
        return ByteUtil.StringWork( IsACKRequired , 1 ," ");
    }
    /**
     * 是否验证签名
     * @param strIsChecked
     */
    public void setIsChecked( String strIsChecked) {
        IsChecked = ByteUtil.StringWork( strIsChecked , 1 ," ");
    }
    /**
     * 获得是否验证签名
     * @return String是否验证签名(1/0)
     */
    public String getIsChecked( ) {
        return ByteUtil.StringWork( IsChecked , 1 ," ");
    }
    /**
     * 设置发送时间
     * @param strSendTime
     */
    public void setSendTime( String strSendTime) {
        this.strSendTime = ByteUtil.StringWork( strSendTime , 14 ," ");
    }
    /**
     * 获得发送时间
     * @return 发送时间
     */
    public String getSendTime( ) {
        return ByteUtil.StringWork( strSendTime , 14 ," ");
    }
    /**
     * 设置失效时间
     * @param strInvalidaTime
     */
    public void setInvalidation( String strInvalidaTime) {
        this.strInvalidationTime = ByteUtil.StringWork( strInvalidaTime , 14 ," ");
    }
    /**
     * 获得失效时间	
     * @return 失效时间
     */
    public String getInvalidation( ) {
        return ByteUtil.StringWork( strInvalidationTime , 14 ," ");
    }
    
    /**
     * 设置任务ID
     * @param strTaskId
     */
    public void setTaskId( String strTaskId) {
        this.strTaskId = ByteUtil.StringWork( strTaskId , 32 ," ");
    }
    /**
     * 获得任务ID
     * @return 任务ID
     */
    public String getTaskId( ) {
        return ByteUtil.StringWork( strTaskId , 32 ," ");
    }
    
    /**
     * 设置任务信息
     * @param strTaskInfo
     */
    public void setTaskInfo( String strTaskInfo) {
        this.strTaskInfo = ByteUtil.StringWork( strTaskInfo , 32 ," ");
    }
    /**
     * 获得任务信息
     * @return 任务信息
     */
    public String getTaskInfo( ) {
        return ByteUtil.StringWork( strTaskInfo , 32 ," ");
    }

    /**
     * 设置源任务ID
     * @param strSrcTaskId
     */
    public void setSrcTaskId( String strSrcTaskId) {
        this.strSrcTaskId = ByteUtil.StringWork( strSrcTaskId , 32 ," ");
    }
    /**
     * 获得源任务ID
     * @return 源任务ID
     */
    public String getSrcTaskId( ) {
        return ByteUtil.StringWork( strSrcTaskId , 32 ," ");
    }

    /**
     * 设置业务信息(原文)
     * @param strMessage 原文
     */
    public void setMessageBody(String strMessage) {
        // The text is kept exactly as given, while the bytes sent are its UTF-8 encoding. A null
        // argument throws NullPointerException on getBytes.
        strMessageBody = strMessage ;
        try {
            setMessageBody( strMessageBody.getBytes("UTF-8") );
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch does not run in practice.
            e.printStackTrace();
        }
    }
    /**
     * 获得业务信息(原文)
     * @return 业务信息
     */
    public String getMessageBody() {
        return strMessageBody;
    }
    
    /**
     * 设置业务数据(字节)
     * @param btBody  业务数据
     */
    public void setMessageBody( byte[] btBody ) {
        btMessageBody = btBody ;
    }

    /**
     * 获得byte业务信息
     * @return byte[]
     */
    public byte[] getByteMessageBody( ) {
        // A missing body is replaced by an empty array, so transact() writes a header-only
        // sub-message instead of failing.
        if ( btMessageBody ==null )
            btMessageBody = "".getBytes();
        return btMessageBody;
    }
    /**
     * 设置任务消息条数
     * @param strTaskMessNum 任务消息条数
     */
    public void setTaskMessNum ( String strTaskMessNum ) {
        this.strTaskMessNum = ByteUtil.StringWork(strTaskMessNum,4," ");
    }
    /**
     * 获得任务消息条数
     * @return 任务消息条数
     */
    public String getTaskMessNum ( ) {
        return ByteUtil.StringWork(strTaskMessNum,4," ");
    }
    
    /**
     * This is a shallow clone. The body byte array is shared with the copy.
     */
    public Object clone( ) {
        SubMessage o=null;
        try{
           o = (SubMessage) super.clone();
        }catch(Exception e){
           throw new IllegalStateException("Clone 出错!" + e.toString());
        }
        return o;
     }
}
