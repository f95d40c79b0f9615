/*
 * Serializable bean pairing a numeric id with an area name; they start as 0 and an empty string
 * rather than null until a setter changes them.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

public class Address implements Serializable {
	private int id = 0;

	private String areaName = "";



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
}
