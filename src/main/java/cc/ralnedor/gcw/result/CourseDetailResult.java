/*
 * Turns a course detail response into a course album, a teacher album, paging values and a list of
 * videos, and writes them back as JSON. parseFromJson fills each part only when its key is
 * present, so an absent part keeps its prior value, which is null for the albums. toJson emits the
 * same keys and borrows CourseVideoListResult.videosToJson for the video array. Java serialization
 * goes through that pair: writeObject stores the toJson string and readObject parses it again, so
 * a field survives only if both sides use its key.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;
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
 * 课程详情实体类
 */
public class CourseDetailResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public Album courseAlbum;
	public Album teacherAlbum;
	/**
	 * Paging values copied from the response; they stay 0 when the response has no such key.
	 */
	public int start;
	public int limit;
	/**
	 * parseFromJson only appends to this list and never clears it, so parsing two responses into
	 * one instance keeps the videos of both.
	 */
	public List<Video> videoList = new ArrayList<Video>();

	@Override
	public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
		// Base fields are handled first; the rest of the method reads only the keys below.
		parseBaseFields(responseJsonObj);
		// One scratch object, reused for each album and then for each video entry.
		JSONObject jsonObj = null;
		// The has() check leaves start unchanged when the key is absent; optInt still gives 0 when
		// the key is present but its value is not numeric.
		if (responseJsonObj.has("start"))
			start = responseJsonObj.optInt("start");

		if (responseJsonObj.has("limit"))
			limit = responseJsonObj.optInt("limit");

		if (responseJsonObj.has("courseAlbum")){
			// getJSONObject throws JSONException when courseAlbum is not an object, which stops
			// the whole parse, unlike the opt calls that follow.
			jsonObj = responseJsonObj.getJSONObject("courseAlbum");
			// A fresh Album on each parse; a missing subkey gets optInt's 0 or optString's
			// default.
			courseAlbum = new Album();
			courseAlbum.setId(jsonObj.optInt("id"));
			courseAlbum.setAlbName(jsonObj.optString("albName"));
			courseAlbum.setCover(jsonObj.optString("cover"));
			courseAlbum.setBigCover(jsonObj.optString("bigCover"));
			courseAlbum.setGrade(jsonObj.optInt("grade"));
			courseAlbum.setIfCollected(jsonObj.optInt("ifCollected"));
			courseAlbum.setDescription(jsonObj.optString("description"));
			courseAlbum.setTeacherName(jsonObj.optString("teacherName"));
			courseAlbum.setTeacherId(jsonObj.optInt("teacherId"));
			courseAlbum.setTeacherDesc(jsonObj.optString("teacherDesc"));
			courseAlbum.setPlayCount(jsonObj.optInt("playCount"));
			courseAlbum.setJoinCount(jsonObj.optInt("joinCount"));
			courseAlbum.setLastUpdateTime(jsonObj.optString("lastUpdateTime"));
			courseAlbum.setCourseCount(jsonObj.optInt("courseCount"));
		}

		if (responseJsonObj.has("teacherAlbum")){
			jsonObj = responseJsonObj.getJSONObject("teacherAlbum");
			// The teacher album is read with fewer keys than the course album: no teacherName,
			// teacherDesc or lastUpdateTime.
			teacherAlbum = new Album();
			teacherAlbum.setId(jsonObj.optInt("id"));
			teacherAlbum.setAlbName(jsonObj.optString("albName"));
			teacherAlbum.setCover(jsonObj.optString("cover"));
			teacherAlbum.setBigCover(jsonObj.optString("bigCover"));
			teacherAlbum.setGrade(jsonObj.optInt("grade"));
			teacherAlbum.setIfCollected(jsonObj.optInt("ifCollected"));
			teacherAlbum.setDescription(jsonObj.optString("description"));
			teacherAlbum.setTeacherId(jsonObj.optInt("teacherId"));
			teacherAlbum.setPlayCount(jsonObj.optInt("playCount"));
			teacherAlbum.setJoinCount(jsonObj.optInt("joinCount"));
			teacherAlbum.setCourseCount(jsonObj.optInt("courseCount"));
			// zoneScheme wins when present and zoneUrl is the fallback. toJson writes only
			// zoneUrl, so a round trip comes back through the fallback:
			// {"zoneScheme":"a","zoneUrl":"b"} parses to "a", is written as zoneUrl "a", and
			// parses to "a" again.
			teacherAlbum.setZoneUrl(jsonObj.optString("zoneScheme", jsonObj.optString("zoneUrl")));
		}

		if(responseJsonObj.has("videos")){
			// getJSONArray throws JSONException when videos is not an array.
			JSONArray videoArray = responseJsonObj.getJSONArray("videos");
			if (videoArray != null && videoArray.length() > 0) {
				for (int i = 0; i < videoArray.length(); i++) {
					// getJSONObject(i) throws on an element that is not an object, which stops the
					// parse with the earlier videos already appended.
					jsonObj = videoArray.getJSONObject(i);
					int videoId = jsonObj.optInt("videoId");
					int userId = jsonObj.optInt("videoUserId");
					String videoImageUrl = jsonObj.optString("imgUrl");
					String title = jsonObj.optString("title");
					String extension = jsonObj.optString("extension");
					int videoPlayCount = jsonObj.optInt("playCount");
					int ourVideoPlayCount = jsonObj.optInt("ourPlayCount");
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
					String h5Url = jsonObj.optString("videoH5Url");
					// Unlike the other ints, this one defaults to 1: an entry without the key
					// gives 1, and one with "is9IVideo":0 gives 0.
					int is9IVideo = jsonObj.optInt("is9IVideo",1);//9I课程字段
					String modulePageName = jsonObj.optString("modulePageName");
					// Only the fields below are set. id, playCountShow, showTime, cover,
					// watchLength, watchProgress and casualType are written by videosToJson but
					// not read back here.
					Video v = new Video();
					v.setVideoId(videoId);
					v.setVideoUserId(userId);
					v.setImgUrl(videoImageUrl);
					v.setTitle(title);
					v.setExtension(extension);
					v.setPlayCount(videoPlayCount);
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
					v.setVideoH5Url(h5Url);
					v.setIs9IVideo(is9IVideo);
					v.setModulePageName(modulePageName);
					videoList.add(v);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Writes the status, the paging values, the albums and the videos under the keys
		// parseFromJson reads.
		JSONObject json = super.toJsonWithStatus(bStatus);
		// start and limit are always written, even if the response lacked them, so they read back
		// as their current values, 0 if never set.
		json.put("start", start);
		json.put("limit", limit);
		JSONObject jsonObj = null;
		// An album is written only when set, so a null album stays null after a round trip,
		// because parseFromJson skips the absent key.
		if (courseAlbum != null) {
			jsonObj = new JSONObject();
			jsonObj.put("id", courseAlbum.getId());
			jsonObj.put("albName", courseAlbum.getAlbName());
			jsonObj.put("cover", courseAlbum.getCover());
			jsonObj.put("bigCover", courseAlbum.getBigCover());
			jsonObj.put("grade", courseAlbum.getGrade());
			jsonObj.put("ifCollected", courseAlbum.getIfCollected());
			jsonObj.put("description", courseAlbum.getDescription());
			jsonObj.put("teacherName", courseAlbum.getTeacherName());
			jsonObj.put("teacherId", courseAlbum.getTeacherId());
			jsonObj.put("teacherDesc", courseAlbum.getTeacherDesc());
			jsonObj.put("playCount", courseAlbum.getPlayCount());
			jsonObj.put("joinCount", courseAlbum.getJoinCount());
			jsonObj.put("lastUpdateTime", courseAlbum.getLastUpdateTime());
			jsonObj.put("courseCount", courseAlbum.getCourseCount());
			json.put("courseAlbum", jsonObj);
		}
		if (teacherAlbum != null) {
			jsonObj = new JSONObject();
			jsonObj.put("id", teacherAlbum.getId());
			jsonObj.put("albName", teacherAlbum.getAlbName());
			jsonObj.put("cover", teacherAlbum.getCover());
			jsonObj.put("bigCover", teacherAlbum.getBigCover());
			jsonObj.put("grade", teacherAlbum.getGrade());
			jsonObj.put("ifCollected", teacherAlbum.getIfCollected());
			jsonObj.put("description", teacherAlbum.getDescription());
			jsonObj.put("teacherId", teacherAlbum.getTeacherId());
			jsonObj.put("playCount", teacherAlbum.getPlayCount());
			jsonObj.put("joinCount", teacherAlbum.getJoinCount());
			jsonObj.put("courseCount", teacherAlbum.getCourseCount());
			// Written under zoneUrl only; parseFromJson reads it back through its zoneScheme
			// fallback.
			jsonObj.put("zoneUrl", teacherAlbum.getZoneUrl());
			json.put("teacherAlbum", jsonObj);
		}
		// The key is always present; an empty list gives an empty array.
		json.put("videos", CourseVideoListResult.videosToJson(videoList));
		return json;
	}

	/**
	 * Only the JSON string from toJson is written, with no defaultWriteObject, so any state toJson
	 * leaves out is not serialized.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException, JSONException {
		out.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException {
		// Deserialization does not run this class's field initializers, so the list must be
		// created before parseFromJson appends to it. The one readObject call must match the one
		// String written by writeObject.
		videoList = new ArrayList<Video>();
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
