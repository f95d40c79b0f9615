/*
 * Plain bean describing one dance team for display: identity, size, avatar, location, leader,
 * tags, link, star grade, remark, notice and a sort value. Unlike its neighbouring beans it does
 * not implement Serializable, so Java serialization of an instance fails as written.
 */
package cc.ralnedor.gcw.entity.danceteam;

/**
 * 舞队信息
 */
public class DanceTeamInfo {
    /**
     * Int fields start at 0 and string fields at null until a setter runs; getters return them
     * unchanged.
     */
    private int teamId;// 舞队id

    private String teamName;// 舞队名称

    private int memberCount; // 成员数量

    private String avatarUrl; // 头像

    /**
     * place and displayName are separate fields, and setting one does not update the other.
     */
    private String place;//所在地

    private String displayName;//所在位置

    private String leaderName;// 部长名

    private String tags;//标签

    private String website;//链接网址

    private String starGradeName;//明星等级

    private String remark;//备注

    private String notice;//公告

    /**
     * The sort value is stored as given; this class never compares or orders teams by it.
     */
    private int sort;//排序值


    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Member count is not checked, so a negative value is kept as is.
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPlace() {
        return place;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setStarGradeName(String starGradeName) {
        this.starGradeName = starGradeName;
    }

    public String getStarGradeName() {
        return starGradeName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getWebsite() {
        return website;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
