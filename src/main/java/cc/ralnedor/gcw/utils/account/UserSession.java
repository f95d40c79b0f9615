/*
 * Keeps the signed-in user's profile and session state as keyed entries in AppPreferences, through
 * one lazily created shared instance that holds no data of its own. saveUser merges a server User
 * into those keys, clear resets them, and isLoggedIn reads the token and expiry back to decide
 * whether a session is live. startLoginActivity opens the login screen, while logout and
 * saveDetailUserId write only the userId entry of a separate UserData preferences file. Getters
 * and setters meet only through key strings, so a getter returns its default unless some setter
 * wrote the same key.
 */
package cc.ralnedor.gcw.utils.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.AppPreferences;

import java.util.Date;

/**
 * 用户会话类
 *
 */
public class UserSession {
    /**
     * Created on the first getInstance call; because all state lives in AppPreferences, a second
     * instance would read and write the very same values.
     */
    protected static UserSession instance = null;
    private int defaultTimeout = 60;
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void setCurrentNickname(String currentNickname) {
        AppPreferences.getInstance().putString("currentNickname", currentNickname);
    }
    /**
     * currentNickname is a separate key from nickname; saveUser updates it only when the incoming
     * nickname differs from what it holds, and clear leaves it as it is.
     */
    public String getCurrentNickname() {
        return AppPreferences.getInstance().getString("currentNickname", "");
    }

    /**
     * Returns 0 when no id has been stored; hasUserId treats 0 and negatives as no user, and clear
     * writes 0 back.
     */
    public int getUserId() {
        return AppPreferences.getInstance().getInt("userId", 0);
    }
    public void setUserId(int userId) {
        AppPreferences.getInstance().putInt("userId", userId);
    }

    public void setLoginType(int loginType) {
        AppPreferences.getInstance().putInt("loginType", loginType);
    }

    public void setDanceTeamId(int danceTeamId) {
        AppPreferences.getInstance().putInt("danceTeamId", danceTeamId);
    }
    /**
     * Defaults to 0 when never written, but clear stores -1, so a never-set store and a cleared
     * one return different values.
     */
    public int getDanceTeamId() {
        return AppPreferences.getInstance().getInt("danceTeamId", 0);
    }

    public void setDanceTeamName(String danceTeamName) {
        AppPreferences.getInstance().putString("danceTeamName", danceTeamName);
    }

    public void setDanceTeamSessionId(String danceTeamSessionId) {
        AppPreferences.getInstance().putString("danceTeamSessionId", danceTeamSessionId);
    }

    public String getDanceTeamName() {
        return AppPreferences.getInstance().getString("danceTeamName", "");
    }
    public String getDanceTeamSessionId() {
        return AppPreferences.getInstance().getString("danceTeamSessionId", "");
    }


    public void setUserType(int userType) {
        AppPreferences.getInstance().putInt("userType", userType);
    }

    public String getPhone(){
        return AppPreferences.getInstance().getString("phone", "");
    }

    public void setPhone(String phone) {
        AppPreferences.getInstance().putString("phone", phone);
    }

    public String getFigureUrl() {
        return AppPreferences.getInstance().getString("figureurl", "");
    }

    public void setFigureUrl(String figureurl) {
        AppPreferences.getInstance().putString("figureurl", figureurl);
    }

    public String getNickname() {
        return AppPreferences.getInstance().getString("nickname", "");
    }

    public void setNickname(String nickname) {
        AppPreferences.getInstance().putString("nickname", nickname);
    }


    public void setMail(String mail) {
        AppPreferences.getInstance().putString("mail", mail);
    }

    public void setOpenId(String openId) {
        AppPreferences.getInstance().putString("openId", openId);
    }

    /**
     * Milliseconds since the epoch; 0 means never set, which isSessionValid treats as expired.
     */
    public long getExpireDate() {
        return AppPreferences.getInstance().getLong("expireDate", 0L);
    }

    public void setExpireDate(Date expire) {
        // expire must be non-null; saveUser checks this before calling, and clear passes the
        // current time.
        AppPreferences.getInstance().putLong("expireDate", expire.getTime());
    }

    public void setUtoken(String utoken) {
        AppPreferences.getInstance().putString("utoken", utoken);
    }

    /**
     * Empty string when absent; isLoggedIn requires a non-empty token.
     */
    public String getUtoken() {
        return AppPreferences.getInstance().getString("utoken", "");
    }

    public int getUserCoin() {
        return AppPreferences.getInstance().getInt("userCoin", 0);
    }

    public int getFollowCount() {
        return AppPreferences.getInstance().getInt("followCount", 0);
    }

    public int getFansCount() {
        return AppPreferences.getInstance().getInt("fansCount", 0);
    }

    public int getVisitorCount() {
        return AppPreferences.getInstance().getInt("visitorCount", 0);
    }

    public int getLabelFollowCount() {
        return AppPreferences.getInstance().getInt("labelFollowCount", 0);
    }

    public int getUserFlower() {
        return AppPreferences.getInstance().getInt("userFlower", 0);
    }

    public String getGrade() {
        return AppPreferences.getInstance().getString("grade", "");
    }

    public String getLocCity() {
        return AppPreferences.getInstance().getString("locCity", "");
    }

    public String getLocProvince() {
        return AppPreferences.getInstance().getString("locProvince", "");
    }

    public String getLocArea() {
        return AppPreferences.getInstance().getString("locArea", "");
    }

    public String getNextGradeInfo() {
        return AppPreferences.getInstance().getString("nextGradeInfo", "");
    }

    public String getAuthTypeFlag() {
        return AppPreferences.getInstance().getString("authTypeFlag", "");
    }

    public void setUserCoin(int userCoin) {
        AppPreferences.getInstance().putInt("userCoin", userCoin);
    }

    public void setUserFriend(int friendCount) {
        AppPreferences.getInstance().putInt("userFriend", friendCount);
    }

    public void setUserFlower(int flower) {
        AppPreferences.getInstance().putInt("userFlower", flower);
    }

    public void setFollowCount(int followCount){
        AppPreferences.getInstance().putInt("followCount", followCount);
    }

    public void setFansCount(int fansCount){
        AppPreferences.getInstance().putInt("fansCount", fansCount);
    }

    public void setVisitorCount(int visitorCount){
        AppPreferences.getInstance().putInt("visitorCount", visitorCount);
    }

    public void setLabelFollowCount(int labelFollowCount){
        AppPreferences.getInstance().putInt("labelFollowCount", labelFollowCount);
    }

    public void setContractUser(int isContractUser) {
        AppPreferences.getInstance().putInt("isContractUser", isContractUser);
    }

    public void setUserTags(String userTags) {
        AppPreferences.getInstance().putString("userTags", userTags);
    }
    public String getUserTags() {
        return AppPreferences.getInstance().getString("userTags", "");
    }

    public void setIfSignin(int ifSignin) {
        AppPreferences.getInstance().putInt("ifSignin", ifSignin);
    }

    public void setGrade(String grade) {
        AppPreferences.getInstance().putString("grade", grade);
    }

    public void setCity(String city) {
        AppPreferences.getInstance().putString("city", city);
    }

    public void setNextGradeInfo(String nextgradeinfo) {
        AppPreferences.getInstance().putString("nextGradeInfo", nextgradeinfo);
    }

    public void setZoneUrl(String zoneUrl) {
        AppPreferences.getInstance().putString("zoneUrl", zoneUrl);
    }

    public void setUserTips(String userTips) {
        AppPreferences.getInstance().putString("userTips", userTips);
    }

    public void setUserTipsType(int user_tips_type) {
        AppPreferences.getInstance().putInt("userTipsType", user_tips_type);
    }

    public void setUserTipsUrl(String userTipsUrl) {
        AppPreferences.getInstance().putString("userTipsUrl", userTipsUrl);
    }

    public void setAuthTypeFlag(String authTypeFlag) {
        AppPreferences.getInstance().putString("authTypeFlag", authTypeFlag);
    }

    /**
     * 保存用户信息
     */
    public void saveUser(final User user) {
        // A null user is ignored and nothing is written. Each field is written on its own, so a
        // field that fails its check keeps whatever was stored before; the result is this User
        // merged over the earlier one, not a replacement.
        if (user != null) {
            // Strings are stored only when non-null and non-empty, so a blank nickname never
            // erases a stored one.
            if (user.getNickname() != null && !"".equals(user.getNickname())) {
                this.setNickname(user.getNickname());
            }
            if (user.getMail() != null && !"".equals(user.getMail())) {
                this.setMail(user.getMail());
            }
            if (user.getExpiresDate() != null) {
                this.setExpireDate(user.getExpiresDate());
            }
            if (user.getPhone() != null && !"".equals(user.getPhone())) {
                this.setPhone(user.getPhone());
            }
            if (user.getFigureurl() != null && !"".equals(user.getFigureurl())) {
                this.setFigureUrl(user.getFigureurl());
            }
            // Ids and types must be positive to be stored; a User carrying 0 leaves the earlier
            // userId, userType or loginType in place.
            if (user.getUserId() > 0) {
                this.setUserId(user.getUserId());
            }
            if (user.getUserType() > 0) {
                this.setUserType(user.getUserType());
            }
            if (user.getLoginType() > 0) {
                this.setLoginType(user.getLoginType());
            }
            if (user.getOpenId() != null && !"".equals(user.getOpenId())) {
                this.setOpenId(user.getOpenId());
            }
            if (user.getUtoken() != null && !"".equals(user.getUtoken())) {
                this.setUtoken(user.getUtoken());
            }

            // Unlike the check above, an empty nickname passes here, so an empty string replaces
            // currentNickname while nickname keeps its old value; the comparison also skips the
            // write when nothing changed.
            if (user.getNickname() != null && !user.getNickname().equals(this.getCurrentNickname())) {// 之前的昵称
                this.setCurrentNickname(user.getNickname());
            }
            // Counters and flags accept 0 and skip only negatives, so 0 from the server does
            // overwrite a stored count while -1 leaves it alone.
            if (user.getCoin()>=0) {
                this.setUserCoin(user.getCoin());
            }
            if (user.getIfSignin() >= 0) {
                this.setIfSignin(user.getIfSignin());
            }
            if (user.getGrade() !=null && user.getGrade().length() > 0) {
                this.setGrade(user.getGrade());
            }
            if (user.getCity() != null && user.getCity().length() > 0) {
                this.setCity(user.getCity());
            }
            if (user.getNextGradeInfo() != null && user.getNextGradeInfo().length() > 0) {
                this.setNextGradeInfo(user.getNextGradeInfo());
            }
            if (user.getZoneUrl() != null && user.getZoneUrl().length() > 0) {
                this.setZoneUrl(user.getZoneUrl());
            }
            if (user.getFriendCount() >= 0) {
                this.setUserFriend(user.getFriendCount());
            }
            if (user.getFlower() >= 0) {
                this.setUserFlower(user.getFlower());
            }
            if (user.getFollowCount() >= 0){
                this.setFollowCount(user.getFollowCount());
            }
            if (user.getFansCount() >= 0){
                this.setFansCount(user.getFansCount());
            }
            if (user.getVisitorCount() >= 0) {
                this.setVisitorCount(user.getVisitorCount());
            }
            if (user.getLabelFollowCount() >= 0) {
                this.setLabelFollowCount(user.getLabelFollowCount());
            }
            if (user.getIsContractUser() >= 0) {
                this.setContractUser(user.getIsContractUser());
            }
            // From here on values are written with no check, so whatever the User holds for team,
            // tips, tags and auth flag replaces the stored value on every save.
            this.setDanceTeamId(user.getDanceTeamId());
            this.setDanceTeamName(user.getDanceTeamName());
            this.setDanceTeamSessionId(user.getDanceTeamSessionId());

            this.setUserTips(user.getUserTips());
            this.setUserTipsType(user.getUserTipsType());
            this.setUserTipsUrl(user.getUserTipsUrl());


            this.setUserTags(user.getUserTags());

            this.setAuthTypeFlag(user.getAuthTypeFlag());
        }
    }

    /**
     * Resets the profile keys that saveUser writes, but not all to their getter defaults:
     * loginType and userType become 1, userTipsType and danceTeamId become -1, and the rest 0 or
     * empty.
     */
    public void clear() {
        setNickname("");
        setMail("");
        // Stamping the expiry as now, rather than 0, still fails isSessionValid at any later
        // moment, because that check needs the current time to be strictly before the expiry.
        setExpireDate(new Date());
        setPhone("");
        setFigureUrl("");
        setNickname("");
        setOpenId("");
        // An empty token alone makes isLoggedIn false, whatever the expiry.
        setUtoken("");
        setLoginType(1);
        setUserType(1);
        setUserId(0);
        setUserCoin(0);
        setIfSignin(0);
        setGrade("");
        setCity("");
        setNextGradeInfo("");
        setZoneUrl("");
        setUserTips("");
        setUserTipsType(-1);
        setUserTipsUrl("");
        setUserFriend(0);
        setUserFlower(0);
        setFollowCount(0);
        setFansCount(0);
        setVisitorCount(0);
        setContractUser(0);
        setDanceTeamName("");
        setDanceTeamId(-1);
        setDanceTeamSessionId("");
        setUserTags("");
        setLabelFollowCount(0);
        setAuthTypeFlag("");
    }

    /**
     * 会话是否有效
     *
     */
    private boolean isSessionValid() {
        // Example: an expiry stored as now plus 3,600,000 ms keeps the session valid for one hour;
        // at or after that instant, or with the default 0, the result is false.
        final long expireDate = getInstance().getExpireDate();
        if (expireDate > 0 && (new Date()).getTime() < expireDate) {
            return true;
        }
        return false;
    }

    /**
     * 用户是否已登录
     *
     */
    public boolean isLoggedIn() {
        // Both a non-empty token and an unexpired session are needed, so a token with a past
        // expiry counts as logged out; getInstance() returns this same object once it exists.
        if(getInstance().getUtoken()!=null&&!"".equals(getInstance().getUtoken()) && getInstance().isSessionValid()){
            return true;
        }
        return false;
    }

    /**
     * 是否已保存有效的用户ID
     *
     */
    public boolean hasUserId() {
        boolean hasUserId=false;
        // Only strictly positive ids count, so the 0 written by clear and the 0 default both read
        // as no id.
        if(this.getUserId()>0)  hasUserId=true;
        return hasUserId;
    }


    /**
     * 跳转到登陆界面
     * @param mContext
     * @param action
     * @param requestId 小于0为非回调方式
     */
    public void startLoginActivity(Context mContext, final String action, int requestId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The login screen always receives an empty bundle under the "bundle" extra.
        intent.putExtra("bundle", bundle);

        intent.setClass(mContext, UserLoginActivity.class);
        // A negative requestId starts the screen without expecting a result; any other value needs
        // mContext to be an Activity, because it is cast, and the result comes back to that
        // Activity with requestId as the request code.
        if (requestId < 0) {
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).startActivityForResult(intent, requestId);
        }
    }

    /**
     * 注销
     *
     */
    public void logout() {
        Context context = RalnedorApp.getContext();
        // This writes the separate "UserData" file, not the
        // AppPreferences store, so getUserId is unaffected.
        SharedPreferences userData_SP = context.getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userData_SP.edit();
        editor.putInt("userId",0);
        // commit writes before returning, unlike apply, so the 0 is already stored when logout
        // returns.
        editor.commit();
    }

    public void saveDetailUserId(User user){
        Context context = RalnedorApp.getContext();
        SharedPreferences userData_SP = context.getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userData_SP.edit();
        // The id written is the one currently stored in the session's AppPreferences, so this
        // mirrors getUserId into UserData; the user argument only feeds the debug log below.
        editor.putInt("userId",(UserSession.getInstance()).getUserId());
        // Dereferences user, so passing null throws here before the commit runs.
        Log.d("test","showdetailUserId="+user.getUserId());
        editor.commit();
    }
}
