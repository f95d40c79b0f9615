/*
 * Describes shared content sent into a chat: the sender, share and resource codes, and the image,
 * title, body and link to show. toJson lays every field into one JSONObject, and writeObject
 * stores that string as the object's serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Shared-content message request. otherId and the four share Strings keep their defaults of 0 and
 * null unless set.
 */
public class LetterChatSendSharedParam implements Serializable {

	private int userId;
	private int shareType;
	private int otherId;
	private int resourceType;
	private int resourceId;
	private String shareImg;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;

	/**
	 * The five ints are always present in the result, 0 when unset; each share String left null is
	 * absent, because put removes a key when given null. A thrown exception is swallowed and the
	 * keys added so far are returned.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("shareType", shareType);
			jsonObject.put("otherId", otherId);
			jsonObject.put("resourceType", resourceType);
			jsonObject.put("resourceId", resourceId);
			jsonObject.put("shareImg", shareImg);
			jsonObject.put("shareTitle", shareTitle);
			jsonObject.put("shareContent", shareContent);
			jsonObject.put("shareUrl", shareUrl);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	/**
	 * Writes only the JSON text, in place of the default field data.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setOtherId(int otherId) {
		this.otherId = otherId;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
