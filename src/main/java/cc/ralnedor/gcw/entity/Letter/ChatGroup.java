/*
 * Holds one chat group's descriptive fields and three separate integer ids as a Serializable bean,
 * filled and read through one-field accessors. Setters store values unchecked, so ints start at 0
 * and strings at null.
 */
package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

/**
 * Serializable group record. createTime has no accessor, so it is read only through serialization or reflection.
 */
public class ChatGroup implements Serializable{
    /**
     * id, groupId and userId are independent fields: setting one never changes the others, so
     * callers must pick the identifier they mean.
     */
    private int id;
    private String groupName;
    private String groupImg;
    private int creatorUserId;
    /**
     * A stored count, not derived from any member list, so it changes only when setPeopleNum is
     * called.
     */
    private int peopleNum;
    private int departmentId;
    private int groupId;
    private int userId;
    private long createTime;
    private String noticeContent;


    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
}
