/*
 * Turns a video-list response into start, limit and videoType, two lists built from the same
 * "videos" elements, and a list of filter conditions that each hold their own name/value options.
 * Each element of "videos" yields one Video and one Mine, so on a fresh object both lists grow in
 * step and index i in one matches index i in the other. toJson merges the two lists back into one
 * JSON object per element. Java serialization stores that JSON as a string and rebuilds the object
 * by parsing it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 获取视频列表返回结果实体类
 */
public class VideoListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 开始位置
     */
    public int start;

    /**
     * 请求的视频个数
     */
    public int limit;

    /**
     * 视频类型
     */
    public String videoType;

    /**
     * 视频信息列表
     */
    public List<Video> videos;

    /**
     * Parallel to videos: parseFromJson adds one Mine for every Video, both read from the same
     * JSON element.
     */
    public ArrayList<Mine> mineList;
    /**
     * 筛选条件
     */
    public ArrayList<VideoCondition> conditions;
    /**
     * Scratch list, replaced for each condition.
     */
    private ArrayList<VideoConditionValue> conditionValues;

    /**
     * All three lists exist before parsing because parseFromJson appends to them without null
     * checks.
     */
    public VideoListResult() {
        this.videos = new ArrayList<Video>();
        this.mineList = new ArrayList<Mine>();
        this.conditions = new ArrayList<VideoCondition>();
    }

    @Override
    public void parseFromJson(JSONObject jobject) throws JSONException {

        super.parseBaseFields(jobject);

        // Top-level fields change only when their keys are present; otherwise they keep their
        // previous values.
        if (jobject.has("start"))
            this.start = jobject.optInt("start");
        if (jobject.has("limit"))
            this.limit = jobject.optInt("limit");
        if (jobject.has("videoType"))
            this.videoType = jobject.optString("videoType");
        if (jobject.has("videos")) {
            JSONArray videosArray = jobject.optJSONArray("videos");
            // A missing, non-array or empty "videos" value adds nothing to either list;
            // getJSONObject throws JSONException for an element that is not an object.
            if (null != videosArray && videosArray.length() > 0) {
                for (int i = 0; i < videosArray.length(); i++) {
                    JSONObject object = videosArray.getJSONObject(i);
                    Video video = new Video();
                    video.setVideoId(object.optInt("videoId"));
                    video.setImgUrl(object.optString("imgUrl"));
                    video.setTitle(object.optString("title"));
                    video.setExtension(object.optString("extension"));
                    video.setPlayCount(object.optInt("playCount"));
                    video.setPlayCountShow(object.optString("playCountShow"));
                    video.setOurPlayCount(object.optInt("ourPlayCount"));
                    video.setCommentCount(object.optInt("commentCount"));
                    video.setCommentCountShow(object.optString("commentCountShow"));
                    video.setShareCount(object.optInt("shareCount"));
                    video.setDownloadCount(object.optInt("downloadCount"));
                    video.setCollectCount(object.optInt("collectCount"));
                    video.setIfCollect(object.optInt("ifCollect"));
                    video.setIfShowDownload(object.optInt("ifShowDownload"));
                    video.setIfShowAudioDownload(object.optInt("ifShowAudioDownload"));
                    video.setIfShowShare(object.optInt("ifShowShare"));
                    video.setIfSubscribeAlbum(object.optInt("ifSubscribeAlbum"));
                    video.setAlbumId(object.optInt("albumId"));
                    video.setAlbumFirstClassify(object.optInt("albumFirstClassify"));
                    video.setVideoUserId(object.optInt("videoUserId"));
                    // is9IVideo defaults to 1 when the key is absent, while the other ints in this
                    // loop default to 0.
                    video.setIs9IVideo(object.optInt("is9IVideo", 1));
                    video.setH5Url(object.optString("videoH5Url"));
                    video.setPublishTimeShow(object.optString("publishTimeShow"));
                    video.setCasualType(object.optInt("casualType"));
                    video.setModulePageName(object.optString("modulePageName"));
                    this.videos.add(video);

                    // The same element is read a second time into a Mine, so keys such as title,
                    // imgUrl, playCountShow, modulePageName and casualType land in both objects.
                    Mine mine = new Mine();
                    mine.setTitle(object.optString("title"));
                    mine.setMineId(object.optInt("mineId"));
                    mine.setMineType(object.optInt("mineType"));
                    mine.setResourceId(object.optInt("resourceId"));
                    mine.setImgUrl(object.optString("imgUrl"));
                    mine.setPlayCountShow(object.optString("playCountShow"));
                    mine.setClickCountShow(object.optString("clickCountShow"));
                    mine.setHeight(object.optInt("height"));
                    mine.setWidth(object.optInt("width"));
                    mine.setModulePageName(object.optString("modulePageName"));
                    mine.setImgCount(object.optInt("imgCount"));
                    mine.setCasualType(object.optInt("casualType"));
                    // The Mine's userInfo stays unset when the element has no userInfo object.
                    if (object.optJSONObject("userInfo") != null) {
                        JSONObject userObject = object.optJSONObject("userInfo");
                        User user = new User();
                        user.setUserId(userObject.optInt("userId"));
                        user.setFigureurl(userObject.optString("figureurl"));
                        user.setIfFollow(userObject.optInt("ifFollow"));
                        // zoneScheme is preferred and zoneUrl is the fallback, so an object with
                        // only zoneUrl still fills the zone link; teamName goes into the
                        // dance-team name.
                        user.setZoneUrl(userObject.optString("zoneScheme", userObject.optString("zoneUrl")));
                        user.setDanceTeamName(userObject.optString("teamName"));
                        mine.setUserInfo(user);
                    }

                    this.mineList.add(mine);
                }
            }

        }
        // Conditions are appended in array order; each element must be a JSON object, since
        // optJSONObject returns null otherwise and the setters below read from it.
        if (jobject.has("condition")) {
            JSONArray array = jobject.optJSONArray("condition");
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject conditionObject = array.optJSONObject(i);
                    VideoCondition condition = new VideoCondition();
                    condition.setDefaultName(conditionObject.optString("defaultName"));
                    condition.setDefaultValue(conditionObject.optString("defaultValue"));
                    condition.setName(conditionObject.optString("name"));
                    condition.setParamName(conditionObject.optString("paramName"));
                    condition.setType(conditionObject.optString("type"));
                    condition.setOrientation(conditionObject.optString("orientation"));

                    JSONArray array1 = conditionObject.optJSONArray("value");
                    // The new list is what keeps conditions from sharing one list. With a missing
                    // or empty value array, the condition still gets an empty list rather than
                    // null, and toJson iterates that list.
                    this.conditionValues = new ArrayList<VideoConditionValue>();
                    if (null != array1 && array1.length() > 0) {
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject conditionValueObject = array1.optJSONObject(j);
                            VideoConditionValue conditionValue = new VideoConditionValue();
                            conditionValue.setName(conditionValueObject.optString("name"));
                            conditionValue.setValue(conditionValueObject.optString("value"));
                            this.conditionValues.add(conditionValue);
                        }
                    }
                    condition.setVideoConditionValues(conditionValues);
                    this.conditions.add(condition);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Base status fields come first, then paging, then the merged videos array, then the
        // conditions.
        JSONObject json = super.toJsonWithStatus(bStatus);
        json.put("start", start);
        json.put("limit", limit);
        json.put("videoType", videoType);
        // Element i holds mineList's entry i, written by HomeResult's Mine writer, and videos'
        // entry i. That writer writes getUser, while this parse fills getUserInfo, so the
        // userInfo is put here.
        JSONArray videosArray = HomeResult.minesToJson(mineList);
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            // Reuses the Mine's object at the same index when there is one, so the Video keys
            // below overwrite shared keys such as title and imgUrl; otherwise a new object is
            // used. Example: with three videos and two array entries, indices 0 and 1 are reused,
            // and index 2 gets a new object that put(2, object) appends as the third entry.
            JSONObject object = i < videosArray.length() ? videosArray.getJSONObject(i) : new JSONObject();
            object.put("videoId", video.getVideoId());
            object.put("imgUrl", video.getImgUrl());
            object.put("title", video.getTitle());
            object.put("extension", video.getExtension());
            object.put("playCount", video.getPlayCount());
            object.put("playCountShow", video.getPlayCountShow());
            object.put("ourPlayCount", video.getOurPlayCount());
            object.put("commentCount", video.getCommentCount());
            object.put("commentCountShow", video.getCommentCountShow());
            object.put("shareCount", video.getShareCount());
            object.put("downloadCount", video.getDownloadCount());
            object.put("collectCount", video.getCollectCount());
            object.put("ifCollect", video.getIfCollect());
            object.put("ifShowDownload", video.getIfShowDownload());
            object.put("ifShowAudioDownload", video.getIfShowAudioDownload());
            object.put("ifShowShare", video.getIfShowShare());
            object.put("ifSubscribeAlbum", video.getIfSubscribeAlbum());
            object.put("albumId", video.getAlbumId());
            object.put("albumFirstClassify", video.getAlbumFirstClassify());
            object.put("videoUserId", video.getVideoUserId());
            object.put("is9IVideo", video.getIs9IVideo());
            object.put("videoH5Url", video.getH5Url());
            object.put("publishTimeShow", video.getPublishTimeShow());
            object.put("casualType", video.getCasualType());
            object.put("modulePageName", video.getModulePageName());
            videosArray.put(i, object);
        }
        // Runs after the video loop so each userInfo lands on the final object at index i, which
        // needs an object in videosArray at every mine index. Writing only zoneUrl is enough
        // because parseFromJson falls back to zoneUrl when zoneScheme is missing.
        for (int i = 0; i < mineList.size(); i++) {
            User user = mineList.get(i).getUserInfo();
            if (user != null) {
                JSONObject userObject = new JSONObject();
                userObject.put("userId", user.getUserId());
                userObject.put("figureurl", user.getFigureurl());
                userObject.put("ifFollow", user.getIfFollow());
                userObject.put("zoneUrl", user.getZoneUrl());
                userObject.put("teamName", user.getDanceTeamName());
                videosArray.getJSONObject(i).put("userInfo", userObject);
            }
        }
        json.put("videos", videosArray);
        JSONArray array = new JSONArray();
        for (VideoCondition condition : conditions) {
            JSONObject conditionObject = new JSONObject();
            conditionObject.put("defaultName", condition.getDefaultName());
            conditionObject.put("defaultValue", condition.getDefaultValue());
            conditionObject.put("name", condition.getName());
            conditionObject.put("paramName", condition.getParamName());
            conditionObject.put("type", condition.getType());
            conditionObject.put("orientation", condition.getDisplayType());
            JSONArray array1 = new JSONArray();
            // Each condition's options are written in order under "value", the key parseFromJson
            // reads back into a new list.
            for (VideoConditionValue conditionValue : condition.getVideoConditionValues()) {
                JSONObject conditionValueObject = new JSONObject();
                conditionValueObject.put("name", conditionValue.getName());
                conditionValueObject.put("value", conditionValue.getValue());
                array1.put(conditionValueObject);
            }
            conditionObject.put("value", array1);
            array.put(conditionObject);
        }
        json.put("condition", array);
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        // Stores the whole result as one JSON string; readObject reads exactly one String back.
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException,
            JSONException {

        // Java serialization does not run the constructor, so the lists are recreated here;
        // without this, parseFromJson would append to null lists.
        videos = new ArrayList<Video>();
        mineList = new ArrayList<Mine>();
        conditions = new ArrayList<VideoCondition>();
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
