/*
 * Parses the reply to posting a comment: the new comment's id and count text, the coin and
 * experience rewards, and the comment itself as a ShowComment. Java serialization round-trips
 * through the JSON string from toJson, which readObject parses again with parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowComment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNewCommentResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int commentId;
	public String commentCountShow;
	public int coin;
	public int experiencePoint;
	public String coinReason;
	public ShowComment comment;

	@Override
	public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("commentId")) {
			this.commentId = jsonObject.optInt("commentId");
		}
		if (jsonObject.has("commentCount")) {
			this.commentCountShow = jsonObject.optString("commentCountShow");
		}
		if (jsonObject.has("coin")) {
			this.coin = jsonObject.optInt("coin");
		}
		if (jsonObject.has("experiencePoint")) {
			this.experiencePoint = jsonObject.optInt("experiencePoint");
		}
		// Always assigned: optString yields an empty string when coinReason is missing, replacing
		// any earlier value.
		this.coinReason = jsonObject.optString("coinReason");
		if (jsonObject.has("comment")) {
			// getJSONObject throws JSONException when comment is not an object, leaving the
			// earlier fields set and comment unchanged.
			JSONObject commentJsonObj = jsonObject.getJSONObject("comment");
			ShowComment show = new ShowComment();
			show.setId(commentJsonObj.optInt("id"));
			show.setShowId(commentJsonObj.optInt("showId"));
			show.setUserId(commentJsonObj.optInt("userId"));
			show.setNickname(commentJsonObj.optString("nickname"));
			show.setFigureurl(commentJsonObj.optString("figureurl"));
			show.setBeCommentId(commentJsonObj.optInt("beCommentId"));
			show.setBeCommentUserId(commentJsonObj.optInt("beCommentUserId"));
			show.setGrade(commentJsonObj.optString("grade"));
			show.setCreateTimeShow(commentJsonObj.optString("createTimeShow"));
			show.setComment(commentJsonObj.optString("comment"));
			// zoneScheme is used when present, with zoneUrl as the fallback.
			show.setZoneUrl(commentJsonObj.optString("zoneScheme", commentJsonObj.optString("zoneUrl")));
			show.setBeCommentContent(commentJsonObj.optString("beCommentContent"));
			show.setBeCommentNickname(commentJsonObj.optString("beCommentNickname"));
			show.setIsContractUser(commentJsonObj.optInt("isContractUser", 0));
			// Reply and praise counts default to the text "0" when absent.
			show.setBeCommentCountShow(commentJsonObj.optString("beCommentCountShow", "0"));
			show.setBePraiseCountShow(commentJsonObj.optString("bePraiseCountShow", "0"));
			show.setUserTags(commentJsonObj.optString("userTags", ""));
			show.setNicknameColor(commentJsonObj.optString("nicknameColor"));
			// On a fresh object comment stays null unless the response has a comment key.
			this.comment = show;
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		// Stores the object as one JSON string produced by toJson.
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Reparsing restores only the fields present in what toJson wrote.
		this.parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
