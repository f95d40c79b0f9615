/*
 * Serializable club bean holding identity, department, counts, pricing and star-grade data; only
 * the name and star grade id are reachable through accessors.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

public class Club implements Serializable {
    private int id;//id

    private String name;//俱乐部名称

    private String departmentName;//部名称

    private int departmentId;//部id

    private int level;//部等级

    private int memberCount;//俱乐部成员数

    private int danceTeamCount;// 俱乐部舞队数量

    /**
     * Discount is held as a bare int, with no scale or range enforced here.
     */
    private int discount;//促销折扣

    private int agentId;//代理人id

    private int starGradeId;//明星等级id

    private int provinceId;//省id

    private String provinceName;

    private String starGradeName;//明星等级名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStarGradeId() {
        return starGradeId;
    }

    public void setStarGradeId(int starGradeId) {
        this.starGradeId = starGradeId;
    }
}
