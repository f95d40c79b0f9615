/*
 * Serializable bean describing a department: identity, display data, star grade, counts, a parent
 * link and sign-in totals. Values are stored and returned as given, with no checks tying the
 * counts or ids together.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

/**
 * 部
 */
public class Department implements Serializable {

    private int id;
    private String name;// 部名
    private String place;//所在地
    private String cover;//封面
    /**
     * starGradeId and starGradeName are set independently, so nothing here keeps the name matching
     * the id.
     */
    private int starGradeId;//明星等级id
    private String starGradeName;//明星等级名称
    /**
     * Inviter holds a user id as a plain int and defaults to 0 until set.
     */
    private int inviter;//邀请者id
    /**
     * Member count is stored as given; it is not derived from any list.
     */
    private int memberCount;//成员数量
    private int level;//部等级
    private String leaderName;//部长名称
    private int clubCount;//俱乐部数量
    /**
     * parentId points at another department's id, letting departments form a hierarchy; it
     * defaults to 0.
     */
    private int parentId;//上级部id
    private int wxId;//微信id
    private int areaId;//区域id
    private int sort;//排序
    /**
     * Sign-in count and weekly sign-in count are separate totals, and updating one leaves the
     * other untouched.
     */
    private int signInCount;//签到人数
    private int weekSignInCount;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInviter() {
        return inviter;
    }

    public void setInviter(int inviter) {
        this.inviter = inviter;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getStarGradeId() {
        return starGradeId;
    }

    public void setStarGradeId(int starGradeId) {
        this.starGradeId = starGradeId;
    }

    public String getStarGradeName() {
        return starGradeName;
    }

    public void setStarGradeName(String starGradeName) {
        this.starGradeName = starGradeName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getSignInCount() {
        return signInCount;
    }

    public void setSignInCount(int signInCount) {
        this.signInCount = signInCount;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }
}
