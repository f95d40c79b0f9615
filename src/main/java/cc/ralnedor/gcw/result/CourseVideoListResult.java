/*
 * Parses a paged list of videos, each with its counters, flags, display strings and watch
 * progress, and writes it back as JSON. parseFromJson appends one Video per array element. toJson
 * writes start, limit and the array built by videosToJson, which CourseDetailResult also calls.
 * Serialization stores the toJson string and rebuilds the object by parsing it, so videosToJson
 * and parseFromJson must use the same keys for a field to survive.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表实体模型
 *
 */
public class CourseVideoListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int start;
	public int limit;
	/**
	 * parseFromJson appends to this list and never clears it; readObject replaces it before
	 * parsing.
	 */
	public List<Video> videoList = new ArrayList<Video>();

	@Override
	public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
		parseBaseFields(responseJsonObj);
		// The has() checks leave start and limit unchanged when their keys are absent.
		if (responseJsonObj.has("start"))
			start = responseJsonObj.optInt("start");

		if (responseJsonObj.has("limit"))
			limit = responseJsonObj.optInt("limit");

		JSONObject jsonObj = null;
		if(responseJsonObj.has("videos")){
			// getJSONArray throws JSONException when videos is not an array.
			JSONArray videoArray = responseJsonObj.getJSONArray("videos");
			if (videoArray != null && videoArray.length() > 0) {
				for (int i = 0; i < videoArray.length(); i++) {
					// getJSONObject(i) throws on an element that is not an object, leaving the
					// earlier entries in videoList.
					jsonObj = videoArray.getJSONObject(i);
					int id = jsonObj.optInt("id");
					int videoId = jsonObj.optInt("videoId");
					int userId = jsonObj.optInt("videoUserId");
					String videoImageUrl = jsonObj.optString("imgUrl");
					String title = jsonObj.optString("title");
					String extension = jsonObj.optString("extension");
					int videoPlayCount = jsonObj.optInt("playCount");
					int ourVideoPlayCount = jsonObj.optInt("ourPlayCount");
					String playCountShow = jsonObj.optString("playCountShow");
					int commentCount = jsonObj.optInt("commentCount");
					String commentCountShow = jsonObj.optString("commentCountShow");
					int shareCount = jsonObj.optInt("shareCount");
					int downloadCount = jsonObj.optInt("downloadCount");
					int collectCount = jsonObj.optInt("collectCount");
					int ifCollect = jsonObj.optInt("ifCollect");
					int ifShowDownload = jsonObj.optInt("ifShowDownload");
					int ifShowAudioDownload = jsonObj.optInt("ifShowAudioDownload");
					int ifShowShare = jsonObj.optInt("ifShowShare");
					int ifSubscribeAlbum = jsonObj.optInt("ifSubscribeAlbum");
					int albumId = jsonObj.optInt("albumId");
					int albumFirstClassify = jsonObj.optInt("albumFirstClassify");
					String durationShow = jsonObj.optString("durationShow");
					String showTime = jsonObj.optString("showTime");
					String cover = jsonObj.optString("cover");
					String h5Url = jsonObj.optString("videoH5Url");
					// Defaults to 1 only when the key is missing: no key gives 1, and
					// "is9IVideo":0 gives 0.
					int is9IVideo = jsonObj.optInt("is9IVideo",1);//9I课程字段
					int watchLength = jsonObj.optInt("watchLength");
					String watchProgress = jsonObj.optString("watchProgress");
					Video v = new Video();
					v.setId(id);
					v.setVideoId(videoId);
					v.setVideoUserId(userId);
					v.setImgUrl(videoImageUrl);
					v.setTitle(title);
					v.setExtension(extension);
					v.setPlayCount(videoPlayCount);
					v.setPlayCountShow(playCountShow);
					v.setOurPlayCount(ourVideoPlayCount);
					v.setCommentCount(commentCount);
					v.setCommentCountShow(commentCountShow);
					v.setShareCount(shareCount);
					v.setDownloadCount(downloadCount);
					v.setCollectCount(collectCount);
					v.setIfCollect(ifCollect);
					v.setIfShowDownload(ifShowDownload);
					v.setIfShowAudioDownload(ifShowAudioDownload);
					v.setIfShowShare(ifShowShare);
					v.setIfSubscribeAlbum(ifSubscribeAlbum);
					v.setAlbumId(albumId);
					v.setAlbumFirstClassify(albumFirstClassify);
					v.setDurationShow(durationShow);
					v.setShowTime(showTime);
					v.setCover(cover);
					v.setVideoH5Url(h5Url);
					v.setIs9IVideo(is9IVideo);
					v.setWatchLength(watchLength);
					v.setWatchProgress(watchProgress);
					// casualType and modulePageName go straight into the Video; videosToJson
					// writes both back under the same keys.
					v.setCasualType(jsonObj.optInt("casualType"));
					v.setModulePageName(jsonObj.optString("modulePageName"));
					videoList.add(v);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		// start and limit are always written, as 0 when never set.
		json.put("start", start);
		json.put("limit", limit);
		json.put("videos", videosToJson(videoList));
		return json;
	}

	/**
	 * Writes the videos with the keys parseFromJson reads; CourseDetailResult reads some of the
	 * same keys for its videos.
	 */
	static JSONArray videosToJson(List<Video> videoList) throws JSONException {
		// A new array is built on each call, and a null list gives an empty array.
		JSONArray videos = new JSONArray();
		if (videoList != null) {
			for (Video v : videoList) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("id", v.getId());
				jsonObj.put("videoId", v.getVideoId());
				jsonObj.put("videoUserId", v.getVideoUserId());
				jsonObj.put("imgUrl", v.getImgUrl());
				jsonObj.put("title", v.getTitle());
				jsonObj.put("extension", v.getExtension());
				jsonObj.put("playCount", v.getPlayCount());
				jsonObj.put("ourPlayCount", v.getOurPlayCount());
				jsonObj.put("playCountShow", v.getPlayCountShow());
				jsonObj.put("commentCount", v.getCommentCount());
				jsonObj.put("commentCountShow", v.getCommentCountShow());
				jsonObj.put("shareCount", v.getShareCount());
				jsonObj.put("downloadCount", v.getDownloadCount());
				jsonObj.put("collectCount", v.getCollectCount());
				jsonObj.put("ifCollect", v.getIfCollect());
				jsonObj.put("ifShowDownload", v.getIfShowDownload());
				jsonObj.put("ifShowAudioDownload", v.getIfShowAudioDownload());
				jsonObj.put("ifShowShare", v.getIfShowShare());
				jsonObj.put("ifSubscribeAlbum", v.getIfSubscribeAlbum());
				jsonObj.put("albumId", v.getAlbumId());
				jsonObj.put("albumFirstClassify", v.getAlbumFirstClassify());
				jsonObj.put("durationShow", v.getDurationShow());
				jsonObj.put("showTime", v.getShowTime());
				jsonObj.put("cover", v.getCover());
				// The getter is getH5Url, but the key is videoH5Url, the key whose value
				// parseFromJson passes to setVideoH5Url.
				jsonObj.put("videoH5Url", v.getH5Url());
				// Written as stored, so a 0 survives a round trip; parseFromJson falls back to 1
				// only when the key is absent.
				jsonObj.put("is9IVideo", v.getIs9IVideo());
				jsonObj.put("watchLength", v.getWatchLength());
				jsonObj.put("watchProgress", v.getWatchProgress());
				jsonObj.put("casualType", v.getCasualType());
				jsonObj.put("modulePageName", v.getModulePageName());
				videos.put(jsonObj);
			}
		}
		return videos;
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException, JSONException {
		// Only the toJson string is written, with no defaultWriteObject.
		out.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException {
		// Recreated because deserialization skips field initializers and parseFromJson appends to
		// this list.
		videoList = new ArrayList<Video>();
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
