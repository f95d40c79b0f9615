/*
 * Parses the reply for a single show: ids, coin and experience rewards, a top-level share block,
 * and the show itself with its own nested share, photos, labels and author info. The Show is built
 * in stages: its top-level keys first, then the nested share, photoList and labels, then the
 * showId and userInfo overrides. Each later stage overwrites what earlier ones set. Java
 * serialization stores toJson() as text and readObject reparses it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowNewResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Null on a fresh object until a response with a show key is parsed.
	 */
	public Show show;
	public int showId;
	public int userId;
	/**
	 * Taken from the top-level share object, separate from the Show's own share read from
	 * show.share.
	 */
	public ShowShare showShare;
	public int coin;
	public int experiencePoint;
	public String coinReason;

	@Override
	public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("showId")) {
			this.showId = jsonObject.optInt("showId");
		}
		if (jsonObject.has("userId")) {
			this.userId = jsonObject.optInt("userId");
		}
		if (jsonObject.has("coin")) {
			this.coin = jsonObject.optInt("coin");
		}
		if (jsonObject.has("experiencePoint")) {
			this.experiencePoint = jsonObject.optInt("experiencePoint");
		}
		// Always assigned; it is an empty string when coinReason is absent.
		this.coinReason = jsonObject.optString("coinReason");
		if (jsonObject.has("share")) {
			// getJSONObject throws JSONException if share is not an object, which stops parsing
			// before the show block.
			JSONObject shareJevt = jsonObject.getJSONObject("share");
			ShowShare shart = new ShowShare();
			shart.setTitle(shareJevt.optString("title"));
			shart.setContent(shareJevt.optString("content"));
			shart.setImg(shareJevt.optString("img"));
			shart.setUrl(shareJevt.optString("url"));
			shart.setGuideMsg(shareJevt.optString("guideMsg"));
			this.showShare = shart;
		}
		if (jsonObject.has("show")) {
			JSONObject obj = jsonObject.getJSONObject("show");
			int id = obj.optInt("id");
			// type defaults to 0 here.
			int type = obj.optInt("type");
			int topicId = obj.optInt("topicId");
			String topicName = obj.optString("topicName");
			// This local shadows the field; it goes only into the Show, while the field comes from
			// the top-level userId key.
			int userId = obj.optInt("userId");
			String nickname = obj.optString("nickname");
			String figureurl = obj.optString("figureurl");
			String publishTime = obj.optString("publishTime");
			String publishTimeShow = obj.optString("publishTimeShow");
			String img = obj.optString("img");
			String msg = obj.optString("msg");
			int praiseCount = obj.optInt("praiseCount");
			int commentCount = obj.optInt("commentCount");
			String praiseCountShow = obj.optString("praiseCountShow");
			String commentCountShow = obj.optString("commentCountShow");
			int favoriteCount = obj.optInt("favoriteCount");
			int shareCount = obj.optInt("shareCount");
			int downloadCount = obj.optInt("downloadCount");

			String location = obj.optString("location");
			String city = obj.optString("city");

			// Key ifPraise maps to ifPraised.
			int ifPraised = obj.optInt("ifPraise");
			int ifFavorited = obj.optInt("ifFavorited");

			int isContractUser = obj.optInt("isContractUser", 0);
			String userTags = obj.optString("userTags", "");

			int ifAttention = obj.optInt("ifFollow");
			String userLevel = obj.optString("grade");
			String zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));
			this.show = new Show();
			this.show.setId(id);
			this.show.setType(type);
			this.show.setTopicId(topicId);
			this.show.setTopicName(topicName);
			this.show.setUserId(userId);
			this.show.setNickname(nickname);
			this.show.setFigureurl(figureurl);
			this.show.setPublishTime(publishTime);
			this.show.setPublishTimeShow(publishTimeShow);
			this.show.setImg(img);
			this.show.setMsg(msg);
			this.show.setPraiseCount(praiseCount);
			this.show.setPraiseCountShow(praiseCountShow);
			this.show.setCommentCountShow(commentCountShow);
			this.show.setFavoriteCount(favoriteCount);
			this.show.setCommentCount(commentCount);
			this.show.setShareCount(shareCount);
			this.show.setDownloadCount(downloadCount);
			this.show.setLocation(location);
			this.show.setCity(city);
			this.show.setIfPraised(ifPraised);
			this.show.setIfFavorited(ifFavorited);
			this.show.setIsContractUser(isContractUser);
			this.show.setUserTags(userTags);

			// The nested share takes title, content, url and img, but not guideMsg, which only the
			// top-level share reads.
			JSONObject shareJson = obj.optJSONObject("share");
			if (shareJson != null) {
				String title = shareJson.optString("title");
				String msg1 = shareJson.optString("content");
				String url = shareJson.optString("url");
				String img1 = shareJson.optString("img");
				ShowShare share = new ShowShare();
				share.setTitle(title);
				share.setContent(msg1);
				share.setUrl(url);
				share.setImg(img1);
				this.show.setShowShare(share);
			}
			JSONArray bgImgJson = obj.optJSONArray("photoList");
			// bgImgs stays null when photoList is missing or not an array, and setPhotoImages
			// receives that null.
			ArrayList<ChatMessageImge> bgImgs = null;
			ChatMessageImge bgImg = null;
			if (bgImgJson != null) {
				bgImgs = new ArrayList<ChatMessageImge>();
				for (int i = 0; i < bgImgJson.length(); i++) {
					bgImg = new ChatMessageImge();
					if (bgImgJson.length() > 1) {
						bgImg.setSmallPhotoUrl(bgImgJson.optJSONObject(i).optString("photoUrl"));
					} else
						bgImg.setSmallPhotoUrl(bgImgJson.optJSONObject(i).optString("photoUrl"));
					// Width and height are 0 when a photo entry lacks them.
					bgImg.setWidth(bgImgJson.optJSONObject(i).optInt("width"));
					bgImg.setHeight(bgImgJson.optJSONObject(i).optInt("height"));
					bgImgs.add(bgImg);
				}
			}
			// setLabels is called only for a non-empty labels array.
			if (obj.has("labels")) {
				ArrayList<String> lables = new ArrayList<String>();
				JSONArray lablesJson = obj.optJSONArray("labels");
				if (lablesJson != null && lablesJson.length() > 0) {
					for (int i = 0; i < lablesJson.length(); i++) {
						lables.add(lablesJson.optString(i));
					}
					this.show.setLabels(lables);
				}
			}
			this.show.setPhotoImages(bgImgs);
			this.show.setIfAttention(ifAttention);
			this.show.setUserLevel(userLevel);
			this.show.setZoneUrl(zoneUrl);
			// showId, when present, replaces the id set earlier: {"id":5,"showId":9} gives 9, and
			// {"id":5} keeps 5.
			this.show.setId(obj.optInt("showId", this.show.getId()));
			// nicknameColor comes from the show object, not from userInfo.
			this.show.setNicknameColor(obj.optString("nicknameColor"));
			// userInfo overwrites the author fields; keys missing inside it give empty strings or
			// 0 rather than the top-level values.
			if (obj.optJSONObject("userInfo") != null) {
				JSONObject objuser = obj.optJSONObject("userInfo");
				this.show.setUserId(objuser.optInt("userId"));
				this.show.setNickname(objuser.optString("nickname"));
				this.show.setFigureurl(objuser.optString("figureurl"));
				this.show.setIfAttention(objuser.optInt("ifFollow"));
				this.show.setUserLevel(objuser.optString("grade"));
				this.show.setZoneUrl(objuser.optString("zoneScheme", objuser.optString("zoneUrl")));
				this.show.setUserTags(objuser.optString("userTags", ""));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Only fields present in toJson's output are restored.
		this.parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
