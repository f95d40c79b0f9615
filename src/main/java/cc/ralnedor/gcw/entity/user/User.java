/*
 * Models a user profile as a mutable, serializable bean that is filled from a JSON object and
 * written back out as JSON. loadFromJson merges incoming values field by field over the current
 * state. Where a key is absent, empty or negative, the field keeps its existing value, so one
 * instance can be updated by repeated loads. toJson builds a new JSONObject from a subset of the
 * fields, under mostly the same key names. The getters and the few setters read and write the same
 * private state that both methods use.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
	/**
	 * Stays -1 until loadFromJson reads a non-negative id or userId, or setUserId is called.
	 */
	private int userId = -1;
	private String mail = "";
	private String qq = "";
	private String password = "";
	private String nickname = "";
	private String phone = "";
	private int sex = 1;
	private String token = "";
	private String refreshToken = "";
	private String openId = "";
	private String figureurl = "";
	private int coin = 0;
	private String description = "";
	private String expiresTime = "";
	private String appExpiresTime = "";
	/**
	 * Set only by loadFromJson, when appExpiresTime parses as a long taken as milliseconds since
	 * the epoch; stays null otherwise.
	 */
	private Date expiresDate;
	private String country = "";
	private String province = "";
	private String city = "";
	/**
	 * Neither loadFromJson nor toJson reads or writes this flag, so it keeps its false default.
	 */
	private boolean hasAddToAddress = false;
	private String unionId = "";
	private int userType = 1; // 用户类型
	private int loginType = 1; // 登录方式
	private String utoken = "";
	private int ifSignin = 0; // 用户当天是否已签到
	private int ifNoReadMsg = 0; // 有没有未读消息
	private String grade = ""; // 用户等级
	private String nextGradeInfo = ""; // 离下一个等级差多少经验
	private String zoneUrl = ""; // 用户管理页url
	private String userTips = ""; // 用户tips
	private int userTipsType = -1; // 用户tips点击类型
	private String userTipsUrl = ""; // 用户点击tips跳转地址
	private int danceTeamId = -1; // 用户舞队ID
	private String danceTeamName = ""; // 用户舞队名称
	private String danceTeamSessionId = ""; // 用户舞队号
	private int friendCount = 0; // 用户好友数
	private int flower = 0; // 用户鲜花数

	private int followCount = 0; // 关注用户数
	private int fansCount = 0; // 粉丝数
	private int visitorCount = 0; // 访客数
	private int isContractUser = 0; // 是否是签约用户
	private String userTags = "";
	private int labelFollowCount = 0;
	private int ifFollow = 0; // 是否已关注
	
	/**
	 * Public as well as exposed through getNicknameColor, so callers may assign it directly;
	 * loadFromJson sets it whenever the key is present, even to an empty string.
	 */
	public String nicknameColor = ""; //昵称颜色值
	
	private String authTypeFlag = ""; // 用户头像认证标识
	

	/**
	 * 加载json格式用户数据
	 * 
	 * @param jsonObj
	 * @throws JSONException
	 */
	public void loadFromJson(JSONObject jsonObj) throws JSONException {

		// A null argument leaves every field unchanged. A JSONException from a getter whose value
		// can't be converted ends the load partway, and the fields already assigned keep their new
		// values.
		if (jsonObj != null) {

			// The userId check runs after this one, so when both keys hold non-negative values
			// userId wins: {"id":5,"userId":7} leaves userId at 7. A negative value in either key
			// is ignored, and the earlier value stays.
			if (jsonObj.has("id") && jsonObj.getInt("id") >= 0) {
				userId = jsonObj.getInt("id");
			}

			if (jsonObj.has("userId") && jsonObj.getInt("userId") >= 0) {
				userId = jsonObj.getInt("userId");
			}

			// Each string field follows this pattern: an absent key or an empty string keeps the
			// current value, so loading {"mail":""} cannot clear a mail address set earlier.
			if (jsonObj.has("mail") && jsonObj.getString("mail") != null
					&& !"".equals(jsonObj.getString("mail"))) {
				mail = jsonObj.getString("mail");
			}

			if (jsonObj.has("qq") && jsonObj.getString("qq") != null
					&& !"".equals(jsonObj.getString("qq"))) {
				qq = jsonObj.getString("qq");
			}

			if (jsonObj.has("password") && jsonObj.getString("password") != null
					&& !"".equals(jsonObj.getString("password"))) {
				password = jsonObj.getString("password");
			}

			if (jsonObj.has("nickname") && jsonObj.getString("nickname") != null
					&& !"".equals(jsonObj.getString("nickname"))) {
				nickname = jsonObj.getString("nickname");
			}

			if (jsonObj.has("phone") && jsonObj.getString("phone") != null
					&& !"".equals(jsonObj.getString("phone"))) {
				phone = jsonObj.getString("phone");
			}

			// Negative ints are skipped just like empty strings, so {"sex":-1} leaves sex at its
			// current value, which is 1 on a fresh instance.
			if (jsonObj.has("sex") && jsonObj.getInt("sex") >= 0) {
				sex = jsonObj.getInt("sex");
			}

			if (jsonObj.has("token") && jsonObj.getString("token") != null
					&& !"".equals(jsonObj.getString("token"))) {
				token = jsonObj.getString("token");
			}

			if (jsonObj.has("refreshToken")
					&& jsonObj.getString("refreshToken") != null
					&& !"".equals(jsonObj.getString("refreshToken"))) {
				refreshToken = jsonObj.getString("refreshToken");
			}

			if (jsonObj.has("openId") && jsonObj.getString("openId") != null
					&& !"".equals(jsonObj.getString("openId"))) {
				openId = jsonObj.getString("openId");
			}

			if (jsonObj.has("figureurl")
					&& jsonObj.getString("figureurl") != null
					&& !"".equals(jsonObj.getString("figureurl"))) {
				figureurl = jsonObj.getString("figureurl");
			}

			if (jsonObj.has("description")
					&& jsonObj.getString("description") != null
					&& !"".equals(jsonObj.getString("description"))) {
				description = jsonObj.getString("description");
			}

			if (jsonObj.has("expiresTime")
					&& jsonObj.getString("expiresTime") != null
					&& !"".equals(jsonObj.getString("expiresTime"))) {
				expiresTime = jsonObj.getString("expiresTime");
			}

			if (jsonObj.has("appExpiresTime")
					&& jsonObj.getString("appExpiresTime") != null
					&& !"".equals(jsonObj.getString("appExpiresTime"))) {
				// The raw text is stored before parsing, so a non-numeric value such as "soon"
				// still lands in appExpiresTime. The parse failure is only printed, and
				// expiresDate keeps its previous value. "1000" gives a Date one second after the
				// epoch.
				appExpiresTime = jsonObj.getString("appExpiresTime");
				try {
					long t = Long.parseLong(appExpiresTime);
					expiresDate = new Date(t);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (jsonObj.has("country") && jsonObj.getString("country") != null
					&& !"".equals(jsonObj.getString("country"))) {
				country = jsonObj.getString("country");
			}
			if (jsonObj.has("province") && jsonObj.getString("province") != null
					&& !"".equals(jsonObj.getString("province"))) {
				province = jsonObj.getString("province");
			}
			if (jsonObj.has("city") && jsonObj.getString("city") != null
					&& !"".equals(jsonObj.getString("city"))) {
				city = jsonObj.getString("city");
			}
			if (jsonObj.has("unionId") && jsonObj.getString("unionId") != null
					&& !"".equals(jsonObj.getString("unionId"))) {
				unionId = jsonObj.getString("unionId");
			}
			if (jsonObj.has("userType") && jsonObj.getInt("userType") >= 0) {
				userType = jsonObj.getInt("userType");
			}
			if (jsonObj.has("loginType") && jsonObj.getInt("loginType") >= 0) {
				loginType = jsonObj.getInt("loginType");
			}
			if (jsonObj.has("coin") && jsonObj.getInt("coin") >= 0) {
				coin = jsonObj.getInt("coin");
			}
			if (jsonObj.has("ifNoReadMsg")
					&& jsonObj.getInt("ifNoReadMsg") >= 0) {
				ifNoReadMsg = jsonObj.getInt("ifNoReadMsg");
			}
			if (jsonObj.has("ifSignin") && jsonObj.getInt("ifSignin") >= 0) {
				ifSignin = jsonObj.getInt("ifSignin");
			}
			if (jsonObj.has("utoken") && jsonObj.getString("utoken") != null
					&& !"".equals(jsonObj.getString("utoken"))) {
				utoken = jsonObj.getString("utoken");
			}
			if (jsonObj.has("grade") && jsonObj.getString("grade") != null
					&& !"".equals(jsonObj.getString("grade"))) {
				grade = jsonObj.getString("grade");
			}
			if (jsonObj.has("nextGradeInfo")
					&& jsonObj.getString("nextGradeInfo") != null
					&& !"".equals(jsonObj.getString("nextGradeInfo"))) {
				nextGradeInfo = jsonObj.getString("nextGradeInfo");
			}
			// Unlike the guarded fields, this assignment runs on every load. zoneScheme is
			// preferred and zoneUrl is the fallback; with neither key present, optString yields an
			// empty string and wipes any earlier value.
			zoneUrl = jsonObj.optString("zoneScheme", jsonObj.optString("zoneUrl"));
			if (jsonObj.has("userTips") && jsonObj.getString("userTips") != null
					&& !"".equals(jsonObj.getString("userTips"))) {
				userTips = jsonObj.getString("userTips");
			}
			// The value must first pass the non-empty text check. optInt then reads it with -1 as
			// the default, so text that does not parse as a number sets userTipsType to -1 rather
			// than throwing.
			if (jsonObj.has("userTipsType") && jsonObj.getString("userTipsType") != null
					&& !"".equals(jsonObj.getString("userTipsType"))) {
				userTipsType = jsonObj.optInt("userTipsType",-1);
			}
			if (jsonObj.has("userTipsUrl") && jsonObj.getString("userTipsUrl") != null
					&& !"".equals(jsonObj.getString("userTipsUrl"))) {
				userTipsUrl = jsonObj.getString("userTipsUrl");
			}
			if (jsonObj.has("danceTeamId")
					&& jsonObj.getInt("danceTeamId") >= 0) {
				danceTeamId = jsonObj.getInt("danceTeamId");
			}
			if (jsonObj.has("danceTeamName")
					&& jsonObj.getString("danceTeamName") != null
					&& !"".equals(jsonObj.getString("danceTeamName"))) {
				danceTeamName = jsonObj.getString("danceTeamName");
			}
			if (jsonObj.has("danceTeamSessionId")
					&& jsonObj.getString("danceTeamSessionId") != null
					&& !"".equals(jsonObj.getString("danceTeamSessionId"))) {
				danceTeamSessionId = jsonObj.getString("danceTeamSessionId");
			}
			// These counts only check that the key exists. optInt turns a non-numeric value into
			// 0, and unlike the getInt fields above, negative numbers are accepted.
			if (jsonObj.has("friendCount")) {
				friendCount = jsonObj.optInt("friendCount");
			}
			if (jsonObj.has("flower")) {
				flower = jsonObj.optInt("flower");
			}
			if (jsonObj.has("followCount")) {
				followCount = jsonObj.optInt("followCount");
			}
			if (jsonObj.has("fansCount")) {
				fansCount = jsonObj.optInt("fansCount");
			}
			if (jsonObj.has("visitorCount")) {
				visitorCount = jsonObj.optInt("visitorCount");
			}
			
			if (jsonObj.has("isContractUser")) {
				isContractUser = jsonObj.optInt("isContractUser");
			}
			
			
			// The incoming key is labelCount, while toJson writes this field as labelFollowCount,
			// so toJson output fed back here does not restore this count.
			if (jsonObj.has("labelCount")) {
				labelFollowCount = jsonObj.optInt("labelCount");
			}
			if (jsonObj.has("userTags")) {
				userTags = jsonObj.optString("userTags","");
			}
			if (jsonObj.has("ifFollow")) {
				ifFollow = jsonObj.optInt("ifFollow");
			}
			
			if (jsonObj.has("nicknameColor") ) {
				nicknameColor = jsonObj.optString("nicknameColor");
			}
			
			// Runs on every load like zoneUrl, so a payload without authTypeFlag resets the flag
			// to an empty string.
			authTypeFlag = jsonObj.optString("authTypeFlag");
		}

	}

	/**
	 * Builds a fresh object from the current fields on each call. qq, sex, token, refreshToken,
	 * description, expiresTime, appExpiresTime, country, province, city, unionId and
	 * hasAddToAddress are not written, so loadFromJson on this output cannot restore them.
	 */
	public JSONObject toJson() throws JSONException {

		JSONObject result = new JSONObject();

		result.put("nickname", nickname);
		result.put("password", password);
		result.put("mail", mail);
		result.put("phone", phone);

		result.put("userId", userId);

		result.put("openId", openId);
		result.put("figureurl", figureurl);
		result.put("coin", coin);
		result.put("ifNoReadMsg", ifNoReadMsg);

		result.put("userType", userType);
		result.put("loginType", loginType);
		// expiresDate goes in as a Date object; while it is null, JSONObject.put removes the key,
		// so the output has no expiresDate entry.
		result.put("expiresDate", expiresDate);
		result.put("utoken", utoken);
		result.put("ifSignin", ifSignin);
		result.put("grade", grade);
		result.put("nextGradeInfo", nextGradeInfo);
		result.put("zoneUrl", zoneUrl);
		result.put("userTips", userTips);
		result.put("userTipsType", userTipsType);
		result.put("userTipsUrl", userTipsUrl);
		result.put("danceTeamId", danceTeamId);
		result.put("danceTeamName", danceTeamName);
		result.put("danceTeamSessionId", danceTeamSessionId);
		result.put("friendCount", friendCount);
		result.put("flower", flower);
		result.put("followCount", followCount);
		result.put("fansCount", fansCount);
		result.put("visitorCount", visitorCount);
		result.put("isContractUser", isContractUser);
		result.put("userTags", userTags);
		result.put("labelFollowCount", labelFollowCount);
		result.put("ifFollow", ifFollow);
		result.put("nicknameColor", nicknameColor);
		// Written under authFlag, whereas loadFromJson reads authTypeFlag, so the key name differs
		// between input and output.
		result.put("authFlag", authTypeFlag);
		
		return result;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getMail() {
		return mail;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getOpenId() {
		return openId;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getCity() {
		return city;
	}

	public int getUserType() {
		return userType;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * Null unless a numeric appExpiresTime has been loaded.
	 */
	public Date getExpiresDate() {
		return expiresDate;
	}

	public String getUtoken() {
		return utoken;
	}

	public int getCoin() {
		return coin;
	}

	public int getIfSignin() {
		return ifSignin;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getNextGradeInfo() {
		return nextGradeInfo;
	}

	/**
	 * Holds zoneScheme if the last load had it, otherwise zoneUrl, otherwise an empty string.
	 */
	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public String getUserTips() {
		return userTips;
	}

	public int getUserTipsType() {
		return userTipsType;
	}

	public String getUserTipsUrl() {
		return userTipsUrl;
	}

	public int getDanceTeamId() {
		return danceTeamId;
	}

	public String getDanceTeamName() {
		return danceTeamName;
	}

	public void setDanceTeamName(String danceTeamName) {
		this.danceTeamName = danceTeamName;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getFlower() {
		return flower;
	}

	public String getDanceTeamSessionId() {
		return danceTeamSessionId;
	}

	public int getIsContractUser() {
		return isContractUser;
	}

	public String getUserTags() {
		return userTags;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	public int getLabelFollowCount() {
		return labelFollowCount;
	}
	
	public int getIfFollow() {
		return ifFollow;
	}
	
	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}

	public String getNicknameColor() {
		return nicknameColor;
	}
	
	public String getAuthTypeFlag() {
		return authTypeFlag;
	}

	public void setAuthTypeFlag(String authTypeFlag) {
		this.authTypeFlag = authTypeFlag;
	}
}
