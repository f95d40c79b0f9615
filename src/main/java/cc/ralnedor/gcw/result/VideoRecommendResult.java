/*
 * Parses a recommendation response holding two paged video lists: recommended videos as Video
 * objects and videos seen by friends as VideoFriendLook objects. parseFromJson reads the shared
 * base fields, then the start and limit of each list, then fills each list in array order.
 * Serialization stores the JSON text from toJson and rebuilds the object by parsing that text,
 * after resetting both lists.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoFriendLook;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecommendResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * A key absent from the JSON leaves the current value, which is 0 on a fresh object.
	 */
	public int recommendStart;
	public int recommendLimit;
	public int friendStart;
	public int friendLimit;
	/**
	 * Both lists are appended to on every parse and never cleared here, so a second parse of the
	 * same instance adds duplicates.
	 */
	public ArrayList<Video> recommendVideos = new ArrayList<Video>();
	public ArrayList<VideoFriendLook> friendVideos = new ArrayList<VideoFriendLook>();

	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if (json.has("recommendStart")) {
			recommendStart = json.optInt("recommendStart");
		}
		if (json.has("recommendLimit")) {
			recommendLimit = json.optInt("recommendLimit");
		}

		if (json.has("friendStart")) {
			friendStart = json.optInt("friendStart");
		}
		if (json.has("friendLimit")) {
			friendLimit = json.optInt("friendLimit");
		}

		if (json.has("recommendVideos")) {
			JSONArray jsondata = json.optJSONArray("recommendVideos");
			// A null or empty array, or a recommendVideos value that is not an array, adds
			// nothing.
			if ((null != jsondata) && (jsondata.length() > 0)) {
				Video mVideo = null;
				for (int i = 0; i < jsondata.length(); ++i) {
					// getJSONObject throws JSONException when an element is not an object,
					// aborting the parse with the entries before it already added.
					JSONObject jsonObject = jsondata.getJSONObject(i);
					
					mVideo = new Video();
					mVideo.setVideoId(jsonObject.optInt("videoId"));
					mVideo.setImgUrl(jsonObject.optString("imgUrl"));
					mVideo.setTitle(jsonObject.optString("title"));
					// Absent string keys become empty strings and absent int keys become 0 through
					// the opt getters, so a bare item still yields a Video.
					mVideo.setExtension(jsonObject.optString("extension"));
					mVideo.setPlayCount(jsonObject.optInt("playCount"));
					mVideo.setOurPlayCount(jsonObject.optInt("ourPlayCount"));
					mVideo.setCommentCount(jsonObject.optInt("commentCount"));
					mVideo.setCommentCountShow(jsonObject.optString("commentCountShow"));
					mVideo.setShareCount(jsonObject.optInt("shareCount"));
					mVideo.setDownloadCount(jsonObject.optInt("downloadCount"));
					mVideo.setCollectCount(jsonObject.optInt("collectCount"));
					mVideo.setIfCollect(jsonObject.optInt("ifCollect"));
					mVideo.setIfShowDownload(jsonObject.optInt("ifShowDownload"));
					mVideo.setIfShowAudioDownload(jsonObject.optInt("ifShowAudioDownload"));
					mVideo.setIfShowShare(jsonObject.optInt("ifShowShare"));
					mVideo.setIfSubscribeAlbum(jsonObject.optInt("ifSubscribeAlbum"));
					mVideo.setAlbumId(jsonObject.optInt("albumId"));
					mVideo.setAlbumFirstClassify(jsonObject.optInt("albumFirstClassify"));
					mVideo.setVideoUserId(jsonObject.optInt("videoUserId"));

					// is9IVideo falls back to 1, not 0, when missing; the H5 URL is read from the
					// key videoH5Url.
					mVideo.setIs9IVideo( jsonObject.optInt("is9IVideo", 1) );
					mVideo.setH5Url( jsonObject.optString("videoH5Url") );

					mVideo.setModulePageName(jsonObject
							.optString("modulePageName"));
					recommendVideos.add(mVideo);
				}
			}
		}
		if (json.has("friendVideos")) {
			JSONArray jsondata = json.optJSONArray("friendVideos");
			// Built the same way as the recommended list, with getJSONObject throwing on a
			// non-object element.
			if ((null != jsondata) && (jsondata.length() > 0)) {
				VideoFriendLook mVideoFriendLook = null;
				for (int i = 0; i < jsondata.length(); ++i) {
					JSONObject jsonObject = jsondata.getJSONObject(i);
					mVideoFriendLook = new VideoFriendLook();
					mVideoFriendLook.setPublishTimeShow(jsonObject
							.optString("publishTimeShow"));
					mVideoFriendLook.setCollectCount(jsonObject
							.optInt("collectCount"));
					mVideoFriendLook.setAudioId(jsonObject
							.optInt("audioId"));
					mVideoFriendLook.setFriendName(jsonObject
							.optString("friendName"));
					mVideoFriendLook.setCover(jsonObject.optString("cover"));
					mVideoFriendLook.setTitle(jsonObject.optString("title"));
					mVideoFriendLook.setUserId(jsonObject.optInt("userId"));
					mVideoFriendLook.setVideoId(jsonObject.optInt("videoId"));
					mVideoFriendLook.setUserName(jsonObject
							.optString("userName"));
					mVideoFriendLook.setVideoDesc(jsonObject
							.optString("videoDesc"));
					mVideoFriendLook
							.setAlbumName(jsonObject.optString("albumName"));
					mVideoFriendLook.setAlbumId(jsonObject.optInt("albumId"));
					mVideoFriendLook.setVideoUrl(jsonObject
							.optString("videoUrl"));
					mVideoFriendLook.setIfOwnCover(jsonObject
							.optInt("ifOwnCover"));
					mVideoFriendLook
							.setPlayCount(jsonObject.optInt("playCount"));

					mVideoFriendLook.setIfAuslese(jsonObject
							.optInt("ifAuslese"));

					// Same is9IVideo default of 1 and videoH5Url key as for recommended videos.
					mVideoFriendLook.setIs9IVideo( jsonObject.optInt("is9IVideo", 1) );
					mVideoFriendLook.setH5Url( jsonObject.optString("videoH5Url") );

					friendVideos.add(mVideoFriendLook);
				}
			}
		}

	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String jsonString = (String) in.readObject();
		// Field initializers do not run on deserialization, so both lists are created here before
		// parseFromJson appends to them.
		recommendVideos = new ArrayList<Video>();
		friendVideos = new ArrayList<VideoFriendLook>();
		parseFromJson(new JSONObject(jsonString));
	}

}
