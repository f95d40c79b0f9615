/*
 * Turns a show-feed response into a list of Show entries plus paging and filter fields, and can
 * splice one ad entry into that list. parseFromJson reads the paging fields first, because the
 * cache decision and the ad position both depend on them. Each showList element then becomes a
 * Show, with a nested userInfo overriding the author fields. After that, appAdInfo, if present, is
 * inserted as one more Show. Java serialization goes through JSON text: writeObject stores
 * toJson() as a string and readObject feeds it back through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by parseFromJson, which only appends and never clears it, so parsing twice into one
	 * instance accumulates entries; it may hold one ad entry of type 10 among the regular shows.
	 */
	public List<Show> showList;
	public long getTime;
	/**
	 * Page size from the response; it also sets the ad insertion point and the cache window below.
	 */
	public int limit;
	public int start;
	public int sortType;
	public int requestType;
	public int labelId;
	public String labelName;
	public String startTime;

	public ShowListResult() {
		super();
		// Created here so parseFromJson can add to it without a null check.
		showList = new ArrayList<Show>();
	}

	@Override
	public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("getTime")) {
			this.getTime = jsonObject.optLong("getTime");
		}
		if (jsonObject.has("limit")) {
			this.limit = jsonObject.optInt("limit");
		}
		if (jsonObject.has("start")) {
			this.start = jsonObject.optInt("start");
		}
		if (jsonObject.has("sortType")) {
			this.sortType = jsonObject.optInt("sortType");
		}
		// Cache the raw response for the first two pages of sort type 3
		if (this.limit > 0 && ((this.start / this.limit) < 2 && this.sortType == 3)) {
			// limit > 0 keeps the division below from dividing by zero, and start / limit < 2
			// means start < 2 * limit: with limit 20, start 0 and start 20 are cached, but start
			// 40 gives 2 and is not. The write happens before showList is parsed, so a later
			// JSONException still leaves the response stored. readObject repeats the write if the
			// restored JSON carries these fields.
			AppPreferences.getInstance().putString(MainConstants.showListResultCacheKey, MediaCacheManager.getInstance().toJsonString(jsonObject));
		}
		if (jsonObject.has("requestType")) {
			this.requestType = jsonObject.optInt("requestType");
		}
		if (jsonObject.has("labelId")) {
			this.labelId = jsonObject.optInt("labelId");
		}
		if (jsonObject.has("labelName")) {
			this.labelName = jsonObject.optString("labelName");
		}
		if (jsonObject.has("startTime")) {
			this.startTime = jsonObject.optString("startTime");
		}
		if (jsonObject.has("showList")) {
			// getJSONArray throws JSONException when showList is not an array, and getJSONObject
			// below throws on a non-object element; either one aborts the rest of the parse.
			JSONArray arrarys = jsonObject.getJSONArray("showList");
			if (arrarys != null && arrarys.length() > 0) {
				for (int i = 0; i < arrarys.length(); i++) {
					JSONObject obj = arrarys.getJSONObject(i);
					int id = obj.optInt("id");
					// type defaults to 1 when the element has none.
					int type = obj.optInt("type", 1);
					int topicId = obj.optInt("topicId");
					String topicName = obj.optString("topicName");
					int userId = obj.optInt("userId");
					String nickname = obj.optString("nickname");
					String figureurl = obj.optString("figureurl");
					String publishTimeShow = obj.optString("publishTimeShow");
					String img = obj.optString("img");
					String msg = obj.optString("msg");
					String praiseCountShow = obj.optString("praiseCountShow");
					String commentCountShow = obj.optString("commentCountShow");
					int favoriteCount = obj.optInt("favoriteCount");
					int shareCount = obj.optInt("shareCount");
					int downloadCount = obj.optInt("downloadCount");

					String location = obj.optString("location");
					String city = obj.optString("city");

					int ifPraised = obj.optInt("ifPraise");
					int ifFavorited = obj.optInt("ifFavorited");
					String showStamp = obj.optString("showStamp");

					int ifAuslese = obj.optInt("ifAuslese");
					int ifTop = obj.optInt("ifTop");

					int videoId = obj.optInt("videoId");
					int albumId = obj.optInt("albumId");
					String albumUrl = obj.optString("albumUrl");
					String albumName = obj.optString("albumName");
					// Key ifFollow maps to ifAttention, and grade maps to userLevel.
					int ifAttention = obj.optInt("ifFollow");
					String userLevel = obj.optString("grade");
					// zoneScheme is used when present; zoneUrl is the fallback.
					String zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));
					int isContractUser = obj.optInt("isContractUser", 0);
					String userTags = obj.optString("userTags", "");

					Show show = new Show();
					show.setId(id);
					// showId, when present, replaces id; otherwise the id just set is passed back
					// as the default. For example, {"id":5,"showId":9} gives 9, and {"id":5} keeps
					// 5.
					show.setId(obj.optInt("showId", show.getId()));
					show.setType(type);
					show.setTopicId(topicId);
					show.setTopicName(topicName);
					show.setUserId(userId);
					show.setNickname(nickname);
					show.setFigureurl(figureurl);
					show.setPublishTimeShow(publishTimeShow);
					show.setImg(img);
					show.setMsg(msg);
					show.setFavoriteCount(favoriteCount);
					show.setPraiseCountShow(praiseCountShow);
					show.setCommentCountShow(commentCountShow);
					show.setShareCount(shareCount);
					show.setDownloadCount(downloadCount);
					show.setLocation(location);
					show.setCity(city);
					show.setIfPraised(ifPraised);
					show.setIfFavorited(ifFavorited);

					show.setShowStamp(showStamp);
					show.setIfAuslese(ifAuslese);
					show.setIfTop(ifTop);

					show.setVideoId(videoId);
					show.setAlbumId(albumId);
					show.setAlbumName(albumName);
					show.setAlbumUrl(albumUrl);
					show.setModulePageName(obj.optString("modulePageName"));

					// bgImgs stays null when photoList is missing or not an array, and that null
					// is what setPhotoImages receives below.
					JSONArray bgImgJson = obj.optJSONArray("photoList");
					ArrayList<ChatMessageImge> bgImgs = null;
					ChatMessageImge bgImg = null;
					if (bgImgJson != null) {
						bgImgs = new ArrayList<ChatMessageImge>();
						for (int j = 0; j < bgImgJson.length(); j++) {
							bgImg = new ChatMessageImge();
							if (bgImgJson.length() > 1) {
								bgImg.setSmallPhotoUrl(bgImgJson.optJSONObject(j).optString("photoUrl"));
							} else
								bgImg.setSmallPhotoUrl(bgImgJson.optJSONObject(j).optString("photoUrl"));
							// Width and height become 0 when the photo entry lacks them.
							bgImg.setWidth(bgImgJson.optJSONObject(j).optInt("width"));
							bgImg.setHeight(bgImgJson.optJSONObject(j).optInt("height"));
							bgImgs.add(bgImg);
						}
					}

					// setLabels is called only for a non-empty labels array.
					if (obj.has("labels")) {
						ArrayList<String> lables = new ArrayList<String>();
						JSONArray lablesJson = obj.optJSONArray("labels");
						if (lablesJson != null && lablesJson.length() > 0) {
							for (int j = 0; j < lablesJson.length(); j++) {
								lables.add(lablesJson.optString(j));
							}
							show.setLabels(lables);
						}
					}
					show.setPhotoImages(bgImgs);
					show.setIfAttention(ifAttention);
					show.setUserLevel(userLevel);
					show.setZoneUrl(zoneUrl);
					show.setIsContractUser(isContractUser);
					show.setUserTags(userTags);

					// userInfo values overwrite the author fields set above; a key missing inside
					// userInfo gives an empty string or 0, not the top-level value.
					if (obj.optJSONObject("userInfo") != null) {
						JSONObject objuser = obj.optJSONObject("userInfo");
						show.setUserId(objuser.optInt("userId"));
						show.setNickname(objuser.optString("nickname"));
						show.setFigureurl(objuser.optString("figureurl"));
						show.setIfAttention(objuser.optInt("ifFollow"));
						show.setUserLevel(objuser.optString("grade"));
						show.setZoneUrl(objuser.optString("zoneScheme", objuser.optString("zoneUrl")));
						show.setUserTags(objuser.optString("userTags", ""));
						show.setAuthTypeFlag(objuser.optString("authTypeFlag", ""));
						show.setNicknameColor(objuser.optString("nicknameColor"));
					}
					this.showList.add(show);
				}
			}
		}
		// The ad becomes a Show whose image and jump URL come only from the first adMediaInfoList
		// entry.
		if (jsonObject.has("appAdInfo")) {
			JSONObject appAdJson = jsonObject.optJSONObject("appAdInfo");
			Show show = new Show();
			int id = appAdJson.optInt("id");
			int adMediaType = appAdJson.optInt("adMediaType");
			String adDesc = appAdJson.optString("adDesc");
			if (appAdJson.has("adMediaInfoList")) {
				JSONArray adMediaInfoArray = appAdJson.optJSONArray("adMediaInfoList");

				if (adMediaInfoArray != null && adMediaInfoArray.length() > 0) {
					ArrayList<ChatMessageImge> bgImgs = new ArrayList<ChatMessageImge>();
					if (0 < adMediaInfoArray.length()) {
						JSONObject mediaJson = adMediaInfoArray.optJSONObject(0);
						ChatMessageImge bgImg = new ChatMessageImge();
						bgImg.setSmallPhotoUrl(mediaJson.optString("mediaUrl"));
						bgImgs.add(bgImg);
						show.setJumpUrl(mediaJson.optString("jumpUrl"));
					}
					show.setPhotoImages(bgImgs);
				}
			}
			show.setId(id);
			show.setType(10);
			show.setMsg(adDesc);
			// Below, the ad goes in at index max(0, size - limit / 2). With 20 shows and limit 20
			// that is index 10. With 3 shows it would be -7, so it is clamped to 0. With limit 0
			// the ad is appended at the end.
			show.setAdMediaType(adMediaType);
			// The ad goes half a page before the end of the list
			this.showList.add(Math.max(0, this.showList.size() - this.limit / 2), show);
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// The whole serialized form comes from the base class's toJsonWithStatus.
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		// Writes one JSON string instead of the default field-by-field form.
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Rebuilds state by reparsing, so only what toJson wrote comes back.
		this.parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
