/*
 * Holds one entry of a sign-in listing as a serializable bean: a position, a coin count, a signed
 * marker kept as text, a today marker kept as an int and a day label, set and read through plain
 * accessors with no checks.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

public class Sign implements Serializable {
	private int index;
	private int coinCount;
	private String isSigned;
	private int isToday;
	private String dayName;


	
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	public String getIsSigned() {
		return isSigned;
	}
	
	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	public int getIsToday() {
		return isToday;
	}
	
	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

}
