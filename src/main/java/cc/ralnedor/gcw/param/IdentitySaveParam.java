/*
 * Collects a user's profile answers (gender, ageGroup, interests and danceDuty) with the user id
 * into a JSONObject for a save request, and that JSON string is also what Java serialization
 * writes.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class IdentitySaveParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String gender;
	private String ageGroup;
	private String interests;
	private String danceDuty;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			// Any of the four Strings left null is dropped from the object, because put with a
			// null value removes the key; userId always appears, as 0 when unset.
			jsonObject.put("danceDuty", danceDuty);
			jsonObject.put("gender", gender);
			jsonObject.put("ageGroup", ageGroup);
			jsonObject.put("interests", interests);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public void setDanceDuty(String danceDuty) {
		this.danceDuty = danceDuty;
	}
}
