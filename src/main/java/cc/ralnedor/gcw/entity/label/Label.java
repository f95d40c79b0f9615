/*
 * Serializable label bean carrying descriptive text, an owner, per-content counts, int flags and
 * share details for one label. Values pass through the accessors unchanged, and the flags are ints
 * rather than booleans, so callers must agree on their codes.
 */
package cc.ralnedor.gcw.entity.label;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.Serializable;

/**
 * Serializable label bean. followCount is setter-only here.
 */
public class Label implements Serializable {

    /**
     * id identifies the label, while value is a separate int; the two are independent and may
     * differ.
     */
    private int id;//id

    private int value;//value

    private String labelName;//labelName

    private String labelImg;//labelImg

    private String labelDesc;//labelDesc

    private int userId;//userId

    /**
     * Creation type is a bare int code whose meanings are not defined in this class.
     */
    private int createType;//创建类型

    /**
     * optionDesc is a description separate from labelDesc, and each has its own accessors.
     */
    private String optionDesc;//描述

    private int followCount;

    /**
     * Article, video and show counts are stored separately, and no total is computed from them.
     */
    private int articleCount;

    private int videoCount;

    private int showCount;

    /**
     * selected, ifFollow and status default to 0, and nothing here restricts them to 0 and 1.
     */
    private int selected;//是否选中

    private int ifFollow;//是否关注

    private int status;//状态

    /**
     * Share data is held by reference: the setter stores the given object, null included, so later
     * changes to it show through getShowShare.
     */
    private ShowShare showShare;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelImg() {
        return labelImg;
    }

    public void setLabelImg(String labelImg) {
        this.labelImg = labelImg;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public void setLabelDesc(String labelDesc) {
        this.labelDesc = labelDesc;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ShowShare getShowShare() {
        return showShare;
    }

    public void setShowShare(ShowShare showShare) {
        this.showShare = showShare;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
