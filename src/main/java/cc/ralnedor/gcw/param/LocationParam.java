/*
 * Holds a longitude, latitude and city, and turns them into a JSONObject that is also its
 * serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LocationParam implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Double, so a missing coordinate can be null, which makes put omit the key.
	 */
	private Double longitude;
	private Double latitude;
	private String city;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A NaN or infinite Double makes put throw; the catch then returns the object with
			// only the keys put before it.
			jsonObject.put("longitude", longitude);
			jsonObject.put("latitude", latitude);
			jsonObject.put("city", city);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
