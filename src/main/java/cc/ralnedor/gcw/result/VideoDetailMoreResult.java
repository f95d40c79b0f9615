/*
 * Parses a video-detail response into related videos, regular and hot comments, flower ranking
 * records, an optional ad and optional music info, plus the comment paging values. parseFromJson
 * first keeps the raw response text in sourceJson. writeObject serializes that text, and
 * readObject recreates the lists and reparses it, so all parsed data survives a round trip. Each
 * list is filled by appending, so parsing one instance a second time adds duplicates.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailMoreResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from "moreVideos" in response order.
	 */
	public List<Video> videoList = new ArrayList<Video>();

	/**
	 * Filled from "videoComments"; showHotComments below holds "hotComments" with the same fields.
	 */
	public List<ShowComment> videoComments = new ArrayList<ShowComment>();

	/**
	 * Paging values copied from the response; each is 0 when absent.
	 */
	public int commentStart;

	public int commentLimit;

	public List<ShowComment> showHotComments = new ArrayList<ShowComment>();

	/**
	 * Declared as ArrayList, unlike the List-typed fields, and filled from "userFlowerRecordList".
	 */
	public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

	/**
	 * These stay null unless the response has "appAdInfo", or an object under "musicInfo".
	 */
	public StartAd startAd;
	public Audio musicInfo;

	/**
	 * Raw response text, set on each parse; writeObject prefers it to toJson, which writes only
	 * the base status.
	 */
	private transient String sourceJson;

	/**
	 * Each optional section is guarded by its own key check, so a missing key skips that section
	 * and leaves its field as it was; only the two paging values are always overwritten.
	 */
	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		JSONObject videoObject;
		JSONObject cmtObj;
		ShowComment showComment;
		Video video;
		// Captured before anything else is parsed, so what gets serialized is the whole response,
		// including keys this method ignores.
		sourceJson = jObject.toString();
		this.parseBaseFields(jObject);
		commentStart = jObject.optInt("commentStart");
		commentLimit = jObject.optInt("commentLimit");

		if (jObject.has("userFlowerRecordList")) {
			JSONArray array = jObject.optJSONArray("userFlowerRecordList");
			// A null or empty array adds nothing; each element is mapped field by field, with
			// optInt and optString giving 0 and "" for missing keys.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					FlowerRank flowerRank = new FlowerRank();
					videoObject = array.optJSONObject(i);
					flowerRank.setId(videoObject.optInt("id"));
					flowerRank.setResourceId(videoObject.optInt("resourceId"));
					flowerRank.setNickname(videoObject.optString("nickname"));
					flowerRank.setTotalFlower(videoObject.optInt("totalFlower"));
					flowerRank.setUserId(videoObject.optInt("userId"));
					flowerRank.setGrade(videoObject.optString("grade"));
					flowerRank.setRecordType(videoObject.optInt("recordType"));
					flowerRank.setFigureurl(videoObject.optString("figureurl"));
					// "zoneScheme" wins over "zoneUrl": {"zoneScheme":"s","zoneUrl":"u"} gives
					// "s", {"zoneUrl":"u"} gives "u", and neither key gives "".
					flowerRank.setZoneUrl(videoObject.optString("zoneScheme", videoObject.optString("zoneUrl")));
					flowerRanks.add(flowerRank);
				}

			}
		}

		if (jObject.has("appAdInfo")) {
			JSONObject appAdInfo = jObject.optJSONObject("appAdInfo");
			// startAd is created as soon as the key exists, even if no media list follows.
			startAd = new StartAd();
			startAd.setId(appAdInfo.optInt("id"));
			// The ad type is read from the "adMediaType" key.
			startAd.setAdType(appAdInfo.optInt("adMediaType"));
			startAd.setAdDesc(appAdInfo.optString("adDesc"));

			if (appAdInfo.has("adMediaInfoList")) {
				JSONArray mediaInfoList = appAdInfo.optJSONArray("adMediaInfoList");
				if (mediaInfoList != null && mediaInfoList.length() > 0) {
					// Each media entry is a two-element array, with index 0 holding "jumpUrl" and
					// index 1 holding "mediaUrl"; two list items give two arrays.
					ArrayList<String[]> mediaList = new ArrayList<String[]>();
					for (int j = 0; j < mediaInfoList.length(); j++) {
						JSONObject mediaObject = mediaInfoList.optJSONObject(j);
						String[] media = new String[2];
						media[0] = mediaObject.optString("jumpUrl");
						media[1] = mediaObject.optString("mediaUrl");
						mediaList.add(media);
					}
					// Set only for a non-empty list, so a missing or empty "adMediaInfoList"
					// leaves the StartAd's media list untouched.
					startAd.setMediaList(mediaList);
				}

			}

		}

		if (jObject.has("moreVideos")) {
			JSONArray array = jObject.optJSONArray("moreVideos");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					videoObject = array.optJSONObject(i);
					// All values are read into locals first and then copied onto a new Video;
					// missing numbers give 0 and missing strings give "".
					int videoId = videoObject.optInt("videoId");
					int videoUserId = videoObject.optInt("videoUserId");
					String imgUrl = videoObject.optString("imgUrl");
					String title = videoObject.optString("title");
					String extension = videoObject.optString("extension");
					int playCount = videoObject.optInt("playCount");
					int ourPlayCount = videoObject.optInt("ourPlayCount");
					int commentCount = videoObject.optInt("commentCount");
					int shareCount = videoObject.optInt("shareCount");
					int downloadCount = videoObject.optInt("downloadCount");
					int collectCount = videoObject.optInt("collectCount");
					int ifCollect = videoObject.optInt("ifCollect");
					int ifShowDownload = videoObject.optInt("ifShowDownload");
					int ifShowAudioDownload = videoObject.optInt("ifShowAudioDownload");
					int ifShowShare = videoObject.optInt("ifShowShare");
					int ifSubscribeAlbum = videoObject.optInt("ifSubscribeAlbum");
					int albumId = videoObject.optInt("albumId");
					int albumFirstClassify = videoObject.optInt("albumFirstClassify");
					String h5Url = videoObject.optString("videoH5Url");
					// Defaults to 1 when absent, unlike every other number in this block, which
					// defaults to 0.
					int is9IVideo = videoObject.optInt("is9IVideo", 1);

					video = new Video();

					video.setVideoId(videoId);
					video.setVideoUserId(videoUserId);
					video.setImgUrl(imgUrl);
					video.setTitle(title);
					video.setExtension(extension);
					video.setPlayCount(playCount);
					video.setOurPlayCount(ourPlayCount);
					video.setCommentCount(commentCount);
					video.setShareCount(shareCount);
					video.setDownloadCount(downloadCount);
					video.setCollectCount(collectCount);
					video.setIfCollect(ifCollect);
					video.setIfShowDownload(ifShowDownload);
					video.setIfShowAudioDownload(ifShowAudioDownload);
					video.setIfShowShare(ifShowShare);
					video.setIfSubscribeAlbum(ifSubscribeAlbum);
					video.setAlbumId(albumId);
					video.setAlbumFirstClassify(albumFirstClassify);
					video.setH5Url(h5Url);
					video.setIs9IVideo(is9IVideo);
					// modulePageName is read inline, with the same "" default.
					video.setModulePageName(videoObject.optString("modulePageName"));

					videoList.add(video);

				}
			}
		}

		if (jObject.has("videoComments")) {
			JSONArray array = jObject.optJSONArray("videoComments");
			if (array != null && array.length() > 0) {
				// Comments are added in the response's order.
				for (int i = 0; i < array.length(); i++) {
					cmtObj = array.optJSONObject(i);
					int id = cmtObj.optInt("id");
					// showId starts at 0 and is replaced only when the key exists; optInt would
					// also give 0 for a missing key.
					int showId = 0;
					if (cmtObj.has("showId")) {
						showId = cmtObj.optInt("showId");
					}
					int userId = cmtObj.optInt("userId");
					String nickname = cmtObj.optString("nickname");
					String figureurl = cmtObj.optString("figureurl");
					String grade = cmtObj.optString("grade");
					String createTimeShow = cmtObj.optString("createTimeShow");
					String comment = cmtObj.optString("comment");
					int beCommentId = cmtObj.optInt("beCommentId");
					int beCommentUserId = cmtObj.optInt("beCommentUserId");
					String beCommentNickname = cmtObj.optString("beCommentNickname");
					String beCommentContent = cmtObj.optString("beCommentContent");
					// Same "zoneScheme"-before-"zoneUrl" fallback as the flower records.
					String zoneUrl = cmtObj.optString("zoneScheme", cmtObj.optString("zoneUrl"));
					int beCommentCount = cmtObj.optInt("beCommentCount");
					int bePraiseCount = cmtObj.optInt("bePraiseCount");
					int ifPraise = cmtObj.optInt("ifPraise");
					// Explicit defaults: isContractUser is 0, the two count labels are "0" rather
					// than "", and userTags is "".
					int isContractUser = cmtObj.optInt("isContractUser", 0);
					String beCommentCountShow = cmtObj.optString("beCommentCountShow", "0");
					String bePraiseCountShow = cmtObj.optString("bePraiseCountShow", "0");
					String userTags = cmtObj.optString("userTags", "");

					showComment = new ShowComment();
					showComment.setId(id);
					showComment.setUserId(userId);
					showComment.setShowId(showId);
					showComment.setNickname(nickname);
					showComment.setFigureurl(figureurl);
					showComment.setCreateTimeShow(createTimeShow);
					showComment.setGrade(grade);
					showComment.setComment(comment);
					showComment.setBeCommentId(beCommentId);
					showComment.setBeCommentUserId(beCommentUserId);
					showComment.setBeCommentNickname(beCommentNickname);
					showComment.setBeCommentContent(beCommentContent);
					showComment.setZoneUrl(zoneUrl);
					showComment.setBeCommentCount(beCommentCount);
					showComment.setBePraiseCount(bePraiseCount);
					showComment.setIfPraise(ifPraise);
					showComment.setIsContractUser(isContractUser);
					showComment.setBeCommentCountShow(beCommentCountShow);
					showComment.setBePraiseCountShow(bePraiseCountShow);
					showComment.setUserTags(userTags);
					showComment.setAuthTypeFlag(cmtObj.optString("authTypeFlag", ""));
					showComment.setNicknameColor(cmtObj.optString("nicknameColor"));

					videoComments.add(showComment);
				}

			}
		}
		// Hot comments use a copy of the mapping above; a change to one block must be made in both
		// for the two lists to hold the same fields.
		if (jObject.has("hotComments")) {
			JSONArray array = jObject.optJSONArray("hotComments");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					cmtObj = array.optJSONObject(i);
					int id = cmtObj.optInt("id");
					int showId = 0;
					if (cmtObj.has("showId")) {
						showId = cmtObj.optInt("showId");
					}
					int userId = cmtObj.optInt("userId");
					String nickname = cmtObj.optString("nickname");
					String figureurl = cmtObj.optString("figureurl");
					String grade = cmtObj.optString("grade");
					String createTimeShow = cmtObj.optString("createTimeShow");
					String comment = cmtObj.optString("comment");
					int beCommentId = cmtObj.optInt("beCommentId");
					int beCommentUserId = cmtObj.optInt("beCommentUserId");
					String beCommentNickname = cmtObj.optString("beCommentNickname");
					String beCommentContent = cmtObj.optString("beCommentContent");
					String zoneUrl = cmtObj.optString("zoneScheme", cmtObj.optString("zoneUrl"));
					int beCommentCount = cmtObj.optInt("beCommentCount");
					int bePraiseCount = cmtObj.optInt("bePraiseCount");
					int ifPraise = cmtObj.optInt("ifPraise");
					int isContractUser = cmtObj.optInt("isContractUser", 0);
					String beCommentCountShow = cmtObj.optString("beCommentCountShow", "0");
					String bePraiseCountShow = cmtObj.optString("bePraiseCountShow", "0");
					String userTags = cmtObj.optString("userTags", "");

					showComment = new ShowComment();
					showComment.setId(id);
					showComment.setUserId(userId);
					showComment.setShowId(showId);
					showComment.setNickname(nickname);
					showComment.setFigureurl(figureurl);
					showComment.setCreateTimeShow(createTimeShow);
					showComment.setGrade(grade);
					showComment.setComment(comment);
					showComment.setBeCommentId(beCommentId);
					showComment.setBeCommentUserId(beCommentUserId);
					showComment.setBeCommentNickname(beCommentNickname);
					showComment.setBeCommentContent(beCommentContent);
					showComment.setZoneUrl(zoneUrl);
					showComment.setBeCommentCount(beCommentCount);
					showComment.setBePraiseCount(bePraiseCount);
					showComment.setIfPraise(ifPraise);
					showComment.setIsContractUser(isContractUser);
					showComment.setBeCommentCountShow(beCommentCountShow);
					showComment.setBePraiseCountShow(bePraiseCountShow);
					showComment.setUserTags(userTags);
					showComment.setAuthTypeFlag(cmtObj.optString("authTypeFlag", ""));
					showComment.setNicknameColor(cmtObj.optString("nicknameColor"));

					// Hot comments go to showHotComments, kept apart from videoComments.
					showHotComments.add(showComment);
				}

			}
		}
		if (jObject.has("musicInfo")) {
			JSONObject musicInfoJson = jObject.optJSONObject("musicInfo");
			// optJSONObject gives null for a non-object value, and musicInfo is then left as it
			// was.
			if (musicInfoJson != null) {
				this.musicInfo = new Audio();
				musicInfo.setJumpUrl(musicInfoJson.optString("jumpUrl"));
				musicInfo.setName(musicInfoJson.optString("name"));
				musicInfo.setMsg(musicInfoJson.optString("msg"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// None of the parsed lists or objects are written here; writeObject stores the parsed
		// response itself.
		JSONObject jObject = super.toJsonWithStatus(bStatus);
		return jObject;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		// toJson is used only when sourceJson is null, that is, before any parse, and in that case
		// it carries just the base status.
		stream.writeObject(sourceJson != null ? sourceJson : toJson().toString());
	}

	/**
	 * Parsing the string read back also sets sourceJson again, so the object can be serialized
	 * once more with the same content.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		JSONObject jObject = new JSONObject(jsonString);
		// Deserialization skips field initializers, so these lists would be null; parseFromJson
		// appends to them and needs them created first.
		videoList = new ArrayList<Video>();
		videoComments = new ArrayList<ShowComment>();
		showHotComments = new ArrayList<ShowComment>();
		flowerRanks = new ArrayList<FlowerRank>();
		parseFromJson(jObject);
	}
}
