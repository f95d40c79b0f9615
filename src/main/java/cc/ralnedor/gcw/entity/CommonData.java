/*
 * Carries app-wide settings, mostly page URLs plus two int values, a cookie-domain string and a
 * regex string, as a plain JavaBean. The setters are the only way values get in, and each stores
 * its argument as given with no validation, so a String field stays null and an int field stays 0
 * until its setter runs. The class is Serializable with no declared serialVersionUID, so Java
 * computes the id from the class structure. Adding, removing or retyping a field therefore makes
 * instances written before the change fail to deserialize.
 */
package cc.ralnedor.gcw.entity;

import java.io.Serializable;

/**
 * equals and hashCode come from Object, so two instances holding identical settings still compare
 * unequal; compare individual getters when checking for changed configuration.
 */
public class CommonData implements Serializable{
    private String aboutUsUrl;//关于我们
    private String  appAdviseUrl;//意见反馈
    private String myZoneUrl;//我的动态
    private String userAttentionUrl;//我的关注
    private String goodCommentPR;//好评
    private String userFansUrl;//我的粉丝
    private String userFriendUrl;//我的好友
    private String myFlowerUrl;//我的鲜花
    private String  myCoinUrl;//我的燕币
    private String  coinMallUrl;//燕币商城
    private String  boutiqueappUrl;//精品应用
    private String  eggUrl;//偷蛋
    private String  introduceUrl;//分享文案地址
    /**
     * Defaults to 0 when never set, which looks the same as an explicit zero amount to anyone
     * reading the getter.
     */
    private int unloginWatchVideoGainCoin;//未登陆播放录像获得的燕币数
    /**
     * An int code whose values carry no meaning inside this class; unset it also reads 0.
     */
    private int unloginWatchVideoGainType;//未登陆播放录像获得的燕币类型
    /**
     * Held as one raw String with no parsing here, so getCookeDomains returns exactly the text the
     * setter received.
     */
    private String  cookeDomains;//影响获取cookie 和 cookie 的有效期的 域名
    /**
     * Kept as uncompiled text: nothing here builds a Pattern, so a malformed expression is stored
     * silently and only fails where it is later compiled.
     */
    private String schemeRegex;
    private String coinTaskUrl;//燕币任务
    private String userAgreementUrl;//用户协议
    private String myInviteUrl;//我的邀请
    private String myInviteCodeUrl;//我的邀请码
    private String commonProblemUrl;//常见问题
    private String minePerportUrl;//我的举报
    private String myAlbumUrl;//我的相册
    private String myVideoUrl;//我的视频

    /**
     * Like every getter here, this returns the stored reference directly, so the result is null
     * when the setter was never called or was passed null.
     */
    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getAppAdviseUrl() {
        return appAdviseUrl;
    }

    public void setAppAdviseUrl(String appAdviseUrl) {
        this.appAdviseUrl = appAdviseUrl;
    }

    public String getMyZoneUrl() {
        return myZoneUrl;
    }

    public void setMyZoneUrl(String myZoneUrl) {
        this.myZoneUrl = myZoneUrl;
    }

    public String getUserAttentionUrl() {
        return userAttentionUrl;
    }

    public void setUserAttentionUrl(String userAttentionUrl) {
        this.userAttentionUrl = userAttentionUrl;
    }

    public String getGoodCommentPR() {
        return goodCommentPR;
    }

    public void setGoodCommentPR(String goodCommentPR) {
        this.goodCommentPR = goodCommentPR;
    }

    public String getUserFansUrl() {
        return userFansUrl;
    }

    public void setUserFansUrl(String userFansUrl) {
        this.userFansUrl = userFansUrl;
    }

    public String getUserFriendUrl() {
        return userFriendUrl;
    }

    public void setUserFriendUrl(String userFriendUrl) {
        this.userFriendUrl = userFriendUrl;
    }

    public String getMyFlowerUrl() {
        return myFlowerUrl;
    }

    public void setMyFlowerUrl(String myFlowerUrl) {
        this.myFlowerUrl = myFlowerUrl;
    }

    public String getMyCoinUrl() {
        return myCoinUrl;
    }

    public void setMyCoinUrl(String myCoinUrl) {
        this.myCoinUrl = myCoinUrl;
    }

    public String getCoinMallUrl() {
        return coinMallUrl;
    }

    public void setCoinMallUrl(String coinMallUrl) {
        this.coinMallUrl = coinMallUrl;
    }

    public String getBoutiqueappUrl() {
        return boutiqueappUrl;
    }

    public void setBoutiqueappUrl(String boutiqueappUrl) {
        this.boutiqueappUrl = boutiqueappUrl;
    }

    public String getEggUrl() {
        return eggUrl;
    }

    public void setEggUrl(String eggUrl) {
        this.eggUrl = eggUrl;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public int getUnloginWatchVideoGainCoin() {
        return unloginWatchVideoGainCoin;
    }

    /**
     * Accepts any int, including negative values; no range check is applied.
     */
    public void setUnloginWatchVideoGainCoin(int unloginWatchVideoGainCoin) {
        this.unloginWatchVideoGainCoin = unloginWatchVideoGainCoin;
    }

    public int getUnloginWatchVideoGainType() {
        return unloginWatchVideoGainType;
    }

    public void setUnloginWatchVideoGainType(int unloginWatchVideoGainType) {
        this.unloginWatchVideoGainType = unloginWatchVideoGainType;
    }

    public String getCookeDomains() {
        return cookeDomains;
    }

    public void setCookeDomains(String cookeDomains) {
        this.cookeDomains = cookeDomains;
    }

    public String getSchemeRegex() {
        return schemeRegex;
    }

    /**
     * Stores the expression text as-is; a caller that needs a usable pattern must compile it and
     * handle a syntax error itself.
     */
    public void setSchemeRegex(String schemeRegex) {
        this.schemeRegex = schemeRegex;
    }

    public String getCoinTaskUrl() {
        return coinTaskUrl;
    }

    public void setCoinTaskUrl(String coinTaskUrl) {
        this.coinTaskUrl = coinTaskUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getMyInviteUrl() {
        return myInviteUrl;
    }

    public void setMyInviteUrl(String myInviteUrl) {
        this.myInviteUrl = myInviteUrl;
    }

    public String getMyInviteCodeUrl() {
        return myInviteCodeUrl;
    }

    public void setMyInviteCodeUrl(String myInviteCodeUrl) {
        this.myInviteCodeUrl = myInviteCodeUrl;
    }

    public String getCommonProblemUrl() {
        return commonProblemUrl;
    }

    public void setCommonProblemUrl(String commonProblemUrl) {
        this.commonProblemUrl = commonProblemUrl;
    }

    public String getMinePerportUrl() {
        return minePerportUrl;
    }

    public void setMinePerportUrl(String minePerportUrl) {
        this.minePerportUrl = minePerportUrl;
    }
}
