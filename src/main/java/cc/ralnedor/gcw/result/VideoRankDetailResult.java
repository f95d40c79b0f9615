/*
 * Reads a video ranking response: paging numbers, an optional rank header, videos and filter
 * conditions. Videos can come from two arrays, "list" and "videoDetailInfos". Both are appended to
 * videoArrayList, with "list" entries first, and only "list" entries carry album name, nickname,
 * figureurl, zone link and remark. toJson adds nothing beyond the base status JSON, and Java
 * serialization stores that JSON as one string and parses it back with parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.entity.video.VideoRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 获取视频榜单详情返回结果实体类
 */
public class VideoRankDetailResult extends BaseResult {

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
     * 视频榜单信息
     */
    public VideoRank rank;

    /**
     * 视频信息列表
     */
    public ArrayList<Video> videoArrayList;

    /**
     * 筛选条件
     */
    public ArrayList<VideoCondition> conditions;
    /**
     * Scratch list, reset for each condition and filled only when its value array is non-empty.
     */
    private ArrayList<VideoConditionValue> conditionValues;

    /**
     * The lists exist before parsing because parseFromJson appends to them without null checks;
     * rank stays null until a rankList key is parsed.
     */
    public VideoRankDetailResult() {
        this.videoArrayList = new ArrayList<Video>();
        this.conditions = new ArrayList<VideoCondition>();
    }

    @Override
    public void parseFromJson(JSONObject jobject) throws JSONException {

        super.parseBaseFields(jobject);

        // Paging fields change only when their keys are present; otherwise they keep their
        // previous value, 0 on a new object.
        if (jobject.has("start"))
            this.start = jobject.optInt("start");
        if (jobject.has("limit"))
            this.limit = jobject.optInt("limit");

        // A new VideoRank is created only when rankList is present, so rank stays as it was
        // otherwise. The value must be a JSON object, because optJSONObject returns null for
        // anything else and the setters read from it.
        if (jobject.has("rankList")) {
            this.rank = new VideoRank();
            JSONObject rankObject = jobject.optJSONObject("rankList");
            this.rank.setId(rankObject.optInt("id"));
            this.rank.setRankListName(rankObject.optString("rankListName"));
            this.rank.setRankListType(rankObject.optInt("rankListType"));
            this.rank.setCover(rankObject.optString("cover"));
            this.rank.setMiddleCover(rankObject.optString("middleCover"));
            this.rank.setBigCover(rankObject.optString("bigCover"));
            this.rank.setRankListDesc(rankObject.optString("rankListDesc"));
        }
        // Entries from "list" go in first, and "videoDetailInfos" below appends after them into
        // the same list. For example, with 2 and 3 entries the list ends with 5 videos, indices 0
        // and 1 from "list" and 2 to 4 from "videoDetailInfos".
        if (jobject.has("list")) {
            JSONArray videosArray = jobject.optJSONArray("list");
            if (null != videosArray && videosArray.length() > 0) {
                for (int i = 0; i < videosArray.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which stops the parse partway through.
                    JSONObject object = videosArray.getJSONObject(i);
                    Video video = new Video();
                    video.setVideoId(object.optInt("videoId"));
                    video.setImgUrl(object.optString("imgUrl"));
                    video.setTitle(object.optString("title"));
                    video.setExtension(object.optString("extension"));

                    video.setPlayCount(object.optInt("playCount"));
                    video.setOurPlayCount(object.optInt("ourPlayCount"));
                    video.setPlayCountShow(object.optString("playCountShow"));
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
                    video.setAlbumName(object.optString("albumName"));
                    video.setAlbumFirstClassify(object.optInt("albumFirstClassify"));
                    video.setVideoUserId(object.optInt("videoUserId"));
                    // zoneScheme wins over zoneUrl, and zoneUrl is used only when zoneScheme is
                    // absent; these author fields sit at the top level of each element rather than
                    // in a nested userInfo.
                    video.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
                    video.setNickname(object.optString("nickname"));
                    video.setFigureurl(object.optString("figureurl"));
                    // is9IVideo defaults to 1 when absent, while the other ints here default to 0.
                    video.setIs9IVideo(object.optInt("is9IVideo", 1));
                    video.setH5Url(object.optString("videoH5Url"));
                    video.setRemark(object.optString("remark"));
                    video.setCasualType(object.optInt("casualType"));
                    video.setModulePageName(object.optString("modulePageName"));
                    this.videoArrayList.add(video);
                }
            }

        }

        // Same mapping as "list" without albumName, zone link, nickname, figureurl and remark,
        // which stay unset on these videos.
        if (jobject.has("videoDetailInfos")) {
            JSONArray videosArray = jobject.optJSONArray("videoDetailInfos");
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
                    video.setIs9IVideo(object.optInt("is9IVideo", 1));
                    video.setH5Url(object.optString("videoH5Url"));
                    video.setCasualType(object.optInt("casualType"));
                    video.setModulePageName(object.optString("modulePageName"));
                    this.videoArrayList.add(video);
                }
            }
        }

        // Conditions are appended in array order; each element must be a JSON object, since
        // optJSONObject returns null otherwise and the setters read from it.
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
                    // Without the new list here, every condition would hold the same list object
                    // and see all values added after it.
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
                    // The condition keeps a reference to this list, and the next iteration's new
                    // list leaves it untouched.
                    condition.setVideoConditionValues(conditionValues);
                    this.conditions.add(condition);
                }
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the base status JSON is produced; none of this class's parsed fields are added.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        // Stores one JSON string; readObject reads exactly that String back and hands it to
        // parseFromJson.
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException,
            JSONException {

        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
