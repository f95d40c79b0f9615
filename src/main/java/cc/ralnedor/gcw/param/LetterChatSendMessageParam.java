/*
 * Assembles a chat message to send (sender and other user ids, session, integer msgType and two
 * text fields) into a JSONObject, whose string is also what writeObject stores.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatSendMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int otherUserId;
	private String sessionId;
	private int msgType;
	private String content;
	private String message;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("otherUserId", otherUserId);
			jsonObject.put("sessionId", sessionId);
			jsonObject.put("msgType", msgType);
			// content and message are separate keys sent side by side; either one is omitted when
			// null, since put with a null value removes the key.
			jsonObject.put("content", content);
			jsonObject.put("message", message);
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

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
