/*
 * Holds one character string that Java serialization stores as JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serialized as JSON text through writeObject, and read back from it through readObject.
 */
public class ExpertListMoreParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String character;

	public ExpertListMoreParam() {

	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("character", character);

		} catch (Exception e) {
		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	/**
	 * The String is read before the try, so stream errors pass through unchanged, while parse
	 * failures become InvalidObjectException. optString with a null default turns a missing key
	 * into null, which matches toJson dropping a null character.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
		String text = (String) s.readObject();
		try {
			character = new JSONObject(text).optString("character", null);
		} catch (Exception e) {
			throw new java.io.InvalidObjectException(e.getMessage());
		}
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
