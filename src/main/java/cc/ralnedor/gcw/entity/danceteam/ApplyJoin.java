/*
 * Serializable record of one user's request to join a dance team: who applied, their display
 * details, the reason given and a status code. All values are set and read through plain accessors
 * with no checks.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

public class ApplyJoin implements Serializable {

    /**
     * Record id; like the other int fields it stays 0 until set.
     */
    private int id;// 记录id
    /**
     * Team id and team name are stored side by side; nothing here keeps them consistent with each
     * other.
     */
    private int danceTeamId;// 舞队id
    private String danceTeamName;// 舞队名称
    private int userId;// 申请人id
    private String nickname;// 申请人用户名
    private String figureurl;// 申请人头像
    private String grade;// 申请人等级
    private String zoneUrl;// 申请人镇
    private String reason;// 申请理由
    /**
     * Status is a bare int code that this class does not define, so callers must agree on its
     * values.
     */
    private int status;// 申请状态
    /**
     * User tags and nickname colour are kept as raw strings and passed through unchanged.
     */
    private String userTags;
    private String nicknameColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDanceTeamId(int danceTeamId) {
        this.danceTeamId = danceTeamId;
    }

    public void setDanceTeamName(String danceTeamName) {
        this.danceTeamName = danceTeamName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserTags() {
        return userTags;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

}
