/*
 * Holds one contact entry as a serializable bean: a name and a phone number string, plus a user
 * id, nickname, avatar URL and follow flag. All of it is set and read through plain getters and
 * setters that do no checks.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

public class UserAddressBook implements Serializable {

	private String name;
	private String phoneNub;
	/**
	 * A primitive int, so it reads 0 until set; nothing tells an unset id apart from a real 0.
	 */
	private int userId;
	private String nickName;
	private String figureurl;
	private int ifFollow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNub() {
		return phoneNub;
	}

	public void setPhoneNub(String phoneNub) {
		this.phoneNub = phoneNub;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}
}
