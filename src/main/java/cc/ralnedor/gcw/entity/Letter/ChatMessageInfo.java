/*
 * Models one chat message as a Serializable bean. It holds ids tying it to a session and user,
 * text content, a type code, and a time as both a display string and milliseconds. It also carries
 * sender display data and optional attachments. The attachment fields point to ShowShare and
 * ChatMessageImge objects, which are serialized along with the message. A message whose
 * shareContent is set can be written only if ShowShare is serializable.
 */
package cc.ralnedor.gcw.entity.Letter;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.Serializable;

/**
 * Serializable chat message. otherUserId has no getter, so after construction it can be read only
 * through serialization or reflection.
 */
public class ChatMessageInfo implements Serializable{
    private String messageId;//聊天消息的id
    private String sessionId;//聊天的会话id
    private int userId;//用户id
    private int otherUserId;//另一用户id（对话）
    private int ifMaster;
    private String content;//消息内容
    /**
     * Nothing here links msgType to which of content, imageUrl, shareContent or chatMessageImge is
     * filled, so readers should null-check the field they use.
     */
    private int msgType;//消息类型
    /**
     * msgTime and msgTimeMill have separate setters and are never derived from each other, so they
     * can disagree unless the caller keeps them in step.
     */
    private String msgTime;//消息时间
    private long msgTimeMill;//消息的毫秒时间
    private String nickName;//用户昵称
    private String figureUrl;//用户头像的url
    private String nicknameColor;//用户昵称颜色
    private String zoneUrl;//用户的个人空间的url，用户跳转
    /**
     * imageUrl and chatMessageImge are independent; a message can carry either one, both or
     * neither.
     */
    private String imageUrl;//消息带有的图片的url
    private String jumpUrl;//消息链接的url
    private ShowShare shareContent;//消息分享的内容
    private ChatMessageImge chatMessageImge;//消息图片的bean



    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIfMaster() {
        return ifMaster;
    }

    public void setIfMaster(int ifMaster) {
        this.ifMaster = ifMaster;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTimeMill() {
        return msgTimeMill;
    }

    public void setMsgTimeMill(long msgTimeMill) {
        this.msgTimeMill = msgTimeMill;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public ShowShare getShareContent() {
        return shareContent;
    }

    public void setShareContent(ShowShare shareContent) {
        this.shareContent = shareContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ChatMessageImge getChatMessageImge() {
        return chatMessageImge;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setChatMessageImge(ChatMessageImge chatMessageImge) {
        this.chatMessageImge = chatMessageImge;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }
}
