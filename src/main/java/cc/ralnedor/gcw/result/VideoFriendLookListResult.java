/*
 * Holds one page of friend-watched videos, as start, limit and a list of VideoFriendLook items,
 * and converts it both ways with JSON. parseFromJson appends one item for each element of
 * "videos", and toJson writes the same keys back, so the two methods mirror each other. Java
 * serialization stores that JSON as one string and rebuilds the object by parsing it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.VideoFriendLook;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFriendLookListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public int start;
    public int limit;
    /**
     * Filled by parseFromJson in array order; entries are only ever appended, so parsing twice
     * into one instance keeps the earlier items as well.
     */
    public ArrayList<VideoFriendLook> friendVideos;

    /**
     * The list exists before any parse because parseFromJson adds to it without a null check.
     */
    public VideoFriendLookListResult() {
        this.friendVideos = new ArrayList<VideoFriendLook>();
    }

    @Override
    public void parseFromJson(JSONObject jobject) throws JSONException {
        super.parseBaseFields(jobject);

        // start and limit change only when their keys are present; otherwise they keep their
        // previous value, which is 0 on a new object.
        if (jobject.has("start"))
            this.start = jobject.optInt("start");
        if (jobject.has("limit"))
            this.limit = jobject.optInt("limit");
        if (jobject.has("videos")) {
            JSONArray videosArray = jobject.optJSONArray("videos");
            // A missing, non-array or empty "videos" value adds nothing; getJSONObject below
            // throws JSONException for an element that is not an object.
            if (null != videosArray && videosArray.length() > 0) {
                for (int i = 0; i < videosArray.length(); i++) {
                    JSONObject object = videosArray.getJSONObject(i);
                    VideoFriendLook videoFriendLook = new VideoFriendLook();
                    videoFriendLook.setPublishTimeShow(object.optString("publishTimeShow"));
                    videoFriendLook.setCollectCount(object.optInt("collectCount"));
                    videoFriendLook.setAudioId(object.optInt("audioId"));
                    videoFriendLook.setVoteCount(object.optInt("voteCount"));
                    videoFriendLook.setFriendName(object.optString("friendName"));
                    videoFriendLook.setCover(object.optString("cover"));
                    videoFriendLook.setTitle(object.optString("title"));
                    videoFriendLook.setUserId(object.optInt("userId"));
                    videoFriendLook.setVideoId(object.optInt("videoId"));
                    videoFriendLook.setUserName(object.optString("userName"));
                    videoFriendLook.setVideoDesc(object.optString("videoDesc"));
                    videoFriendLook.setAlbumName(object.optString("albumName"));
                    videoFriendLook.setAlbumId(object.optInt("albumId"));
                    videoFriendLook.setVideoUrl(object.optString("videoUrl"));
                    videoFriendLook.setIfOwnCover(object.optInt("ifOwnCover"));
                    videoFriendLook.setPlayCount(object.optInt("playCount"));
                    videoFriendLook.setIfAuslese(object.optInt("ifAuslese"));
                    // is9IVideo defaults to 1 when the key is absent, while every other int in
                    // this loop defaults to 0.
                    videoFriendLook.setIs9IVideo(object.optInt("is9IVideo", 1));
                    // The JSON key videoH5Url maps to the H5Url property; toJson writes it back
                    // under the same key.
                    videoFriendLook.setH5Url(object.optString("videoH5Url"));
                    this.friendVideos.add(videoFriendLook);
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Starts from the base status JSON, then adds paging and items under the keys
        // parseFromJson reads, so parsing this output restores the same fields.
        JSONObject json = super.toJsonWithStatus(bStatus);
        json.put("start", start);
        json.put("limit", limit);
        JSONArray videosArray = new JSONArray();
        for (VideoFriendLook videoFriendLook : friendVideos) {
            JSONObject object = new JSONObject();
            object.put("publishTimeShow", videoFriendLook.getPublishTimeShow());
            object.put("collectCount", videoFriendLook.getCollectCount());
            object.put("audioId", videoFriendLook.getAudioId());
            object.put("voteCount", videoFriendLook.getVoteCount());
            object.put("friendName", videoFriendLook.getFriendName());
            object.put("cover", videoFriendLook.getCover());
            object.put("title", videoFriendLook.getTitle());
            object.put("userId", videoFriendLook.getUserId());
            object.put("videoId", videoFriendLook.getVideoId());
            object.put("userName", videoFriendLook.getUserName());
            object.put("videoDesc", videoFriendLook.getVideoDesc());
            object.put("albumName", videoFriendLook.getAlbumName());
            object.put("albumId", videoFriendLook.getAlbumId());
            object.put("videoUrl", videoFriendLook.getVideoUrl());
            object.put("ifOwnCover", videoFriendLook.getIfOwnCover());
            object.put("playCount", videoFriendLook.getPlayCount());
            object.put("ifAuslese", videoFriendLook.getIfAuslese());
            object.put("is9IVideo", videoFriendLook.getIs9IVideo());
            object.put("videoH5Url", videoFriendLook.getH5Url());
            videosArray.put(object);
        }
        json.put("videos", videosArray);
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        // The whole result is stored as a single JSON string, and readObject expects exactly that
        // one String.
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException,
            JSONException {

        // Java serialization does not run this class's constructor, so the list is created here
        // before parseFromJson appends to it.
        friendVideos = new ArrayList<VideoFriendLook>();
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
