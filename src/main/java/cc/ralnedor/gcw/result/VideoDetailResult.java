/*
 * Maps a video-detail JSON response onto three top-level ints and one Video object. parseFromJson
 * has the parent read the base fields first. It then copies a "videoInfo" object, with its nested
 * userInfo, share and labels, into the Video. After that it copies a "shortVideoInfo" object into
 * the same Video, so when both are present the short-video values win for the fields both set.
 * Java serialization goes through JSON: writeObject stores one string made of the base status JSON
 * plus the three ints, and readObject parses that string back with parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 获取视频详情返回结果实体类
 */
public class VideoDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Created up front so parseFromJson can call setters on it; the videoInfo block and the
     * shortVideoInfo block both write into this one object.
     */
    public Video videoInfo = new Video();
    /**
     * 当前用户拥有的花个数
     */
    public int userCurrentFlower;

    /**
     * 是否可以送花：0不可以；1可以
     */
    public int canGiveFlower;

    /**
     * 是否为gcw精彩视频:0不是;1是
     */
    public int ifGcwVideo;

    @Override
    public void parseFromJson(JSONObject jobject) throws JSONException {
        // The parent reads the base fields first; every block below sets only what its keys
        // provide, so absent keys leave current values in place, which are 0 or the Video defaults
        // on a new object.
        super.parseBaseFields(jobject);
        // Each top-level int is set only when its key exists; for example {"canGiveFlower":1} sets
        // canGiveFlower to 1 and leaves userCurrentFlower and ifGcwVideo unchanged.
        if (jobject.has("userCurrentFlower"))
            userCurrentFlower = jobject.optInt("userCurrentFlower");
        if (jobject.has("canGiveFlower"))
            canGiveFlower = jobject.optInt("canGiveFlower");
        if (jobject.has("ifGcwVideo"))
            ifGcwVideo = jobject.optInt("ifGcwVideo");

        // has only checks that the key exists, so the value must be a JSON object: optJSONObject
        // returns null for anything else, and the setters below read from that result.
        if (jobject.has("videoInfo")) {
            JSONObject videoObject = jobject.optJSONObject("videoInfo");
            videoInfo.setVideoId(videoObject.optInt("videoId"));
            videoInfo.setUrl(videoObject.optString("url"));
            videoInfo.setUserId(videoObject.optInt("userId"));
            videoInfo.setImgUrl(videoObject.optString("imgUrl"));
            videoInfo.setTitle(videoObject.optString("title"));
            videoInfo.setExtension(videoObject.optString("extension"));

            videoInfo.setPlayCount(videoObject.optInt("playCount"));
            videoInfo.setPlayCountShow(videoObject.optString("playCountShow", ""));
            videoInfo.setPublishTimeShow(videoObject.optString("publishTimeShow"));
            videoInfo.setOurPlayCount(videoObject.optInt("ourPlayCount"));
            videoInfo.setCommentCount(videoObject.optInt("commentCount"));
            videoInfo.setCommentCountShow(videoObject.optString("commentCountShow", ""));
            videoInfo.setShareCount(videoObject.optInt("shareCount"));
            videoInfo.setDownloadCount(videoObject.optInt("downloadCount"));
            videoInfo.setCollectCount(videoObject.optInt("collectCount"));
            videoInfo.setCollectCountShow(videoObject.optString("collectCountShow", ""));
            videoInfo.setPraiseCountShow(videoObject.optString("praiseCountShow", ""));

            videoInfo.setIfPraise(videoObject.optInt("ifPraise"));
            videoInfo.setIfCollect(videoObject.optInt("ifCollect"));
            videoInfo.setIfShowDownload(videoObject.optInt("ifShowDownload"));
            videoInfo.setIfShowAudioDownload(videoObject.optInt("ifShowAudioDownload"));
            videoInfo.setIfShowShare(videoObject.optInt("ifShowShare"));
            videoInfo.setIfSubscribeAlbum(videoObject.optInt("ifSubscribeAlbum"));

            videoInfo.setAlbumId(videoObject.optInt("albumId"));
            videoInfo.setAlbumName(videoObject.optString("albumName"));
            videoInfo.setAlbumUrl(videoObject.optString("albumUrl"));
            videoInfo.setAlbumImg(videoObject.optString("albumImg"));
            videoInfo.setAlbumFirstClassify(videoObject.optInt("albumFirstClassify"));
            videoInfo.setSubscribeAlbumBtnShow(videoObject
                    .optString("subscribeAlbumBtnShow"));

            videoInfo.setFlowerCount(videoObject.optInt("flowerCount"));
            videoInfo.setFlowerCountShow(videoObject.optString("flowerCountShow"));

            // is9IVideo defaults to 1 when the key is absent, while the other ints read here
            // default to 0.
            videoInfo.setIs9IVideo(videoObject.optInt("is9IVideo", 1));
            // The JSON key is videoH5Url but the property it fills is H5Url.
            videoInfo.setH5Url(videoObject.optString("videoH5Url"));
            videoInfo.setPlayUrl(videoObject.optString("playUrl"));
            videoInfo.setWatchLength(videoObject.optInt("watchLength"));
            videoInfo.setWatchProgress(videoObject.optString("watchProgress"));
            videoInfo.setModulePageName(videoObject.optString("modulePageName"));

            videoInfo.setWidth(videoObject.optInt("width"));
            videoInfo.setHeight(videoObject.optInt("height"));

            videoInfo.setCourseTaskId(videoObject.optInt("courseTaskId"));
            videoInfo.setCourseTaskAudioId(videoObject.optInt("courseTaskAudioId"));

            // downloadAudioId is set only when the key is present, so an absent key leaves the
            // Video's current value.
            if (videoObject.has("downloadAudioId"))
                videoInfo.setDownloadAudioId(videoObject.optString("downloadAudioId"));
            // userInfo is tested with optJSONObject rather than has, so a missing or non-object
            // value skips the author fields instead of failing.
            if (videoObject.optJSONObject("userInfo") != null) {
                JSONObject userInfoObject = videoObject.optJSONObject("userInfo");
                videoInfo.setVideoUserId(userInfoObject.optInt("userId"));
                videoInfo.setNickname(userInfoObject.optString("nickname"));
                videoInfo.setFigureurl(userInfoObject.optString("figureurl"));
                videoInfo.setGrade(userInfoObject.optString("grade"));
                videoInfo.setIfFollow(userInfoObject.optInt("ifFollow"));
                // zoneScheme is preferred and the zoneUrl string is its fallback, so an object
                // with only zoneUrl still sets the zone link.
                videoInfo.setZoneUrl(userInfoObject.optString("zoneScheme", userInfoObject.optString("zoneUrl")));
            }

            // A ShowShare is built only when share exists, and as with videoInfo its value must be
            // a JSON object for the reads below.
            if (videoObject.has("share")) {
                JSONObject shareObject = videoObject.optJSONObject("share");
                ShowShare share = new ShowShare();
                share.setTitle(shareObject.optString("title"));
                share.setContent(shareObject.optString("content"));
                share.setImg(shareObject.optString("img"));
                share.setUrl(shareObject.optString("url"));

                videoInfo.setShowShare(share);
            }

            if (videoObject.has("labels")) {
                ArrayList<String> labelsList = new ArrayList<String>();
                JSONArray array = videoObject.optJSONArray("labels");
                // Labels are set only for a non-empty array, so an empty or non-array value leaves
                // the Video's labels as they were.
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        labelsList.add(array.optString(i));
                    }
                    videoInfo.setLabels(labelsList);
                }
            }
        }

        /** 短视频播放内容 */
        if (jobject.has("shortVideoInfo")) {
            // This block runs after the videoInfo block and writes into the same Video, so for the
            // fields both set, such as title, playUrl, publishTimeShow and width, the short-video
            // values replace the earlier ones.
            JSONObject shortVideInfoObject = jobject.optJSONObject("shortVideoInfo");
            videoInfo.setId(shortVideInfoObject.optInt("id"));
            // mineId fills both videoId here and mineId two lines below.
            videoInfo.setVideoId(shortVideInfoObject.optInt("mineId"));
            videoInfo.setPlayUrl(shortVideInfoObject.optString("playUrl"));
            videoInfo.setMineId(shortVideInfoObject.optInt("mineId"));
            videoInfo.setMineType(shortVideInfoObject.optInt("mineType"));
            videoInfo.setTitle(shortVideInfoObject.optString("title"));
            videoInfo.setCover(shortVideInfoObject.optString("cover"));
            videoInfo.setPublishTimeShow(shortVideInfoObject.optString("publishTimeShow"));
            videoInfo.setPlayCountShow(shortVideInfoObject.optString("playCountShow"));
            videoInfo.setPraiseCountShow(shortVideInfoObject.optString("praiseCountShow"));
            videoInfo.setModulePageName(shortVideInfoObject.optString("modulePageName"));
            videoInfo.setCommentCountShow(shortVideInfoObject.optString("commentCountShow"));
            // Unlike the fields around it, ifPraise comes from the top-level object, not from
            // shortVideoInfo.
            videoInfo.setIfPraise(jobject.optInt("ifPraise"));
            videoInfo.setWidth(shortVideInfoObject.optInt("width"));
            videoInfo.setHeight(shortVideInfoObject.optInt("height"));
            // topicName and topicJumpUrl are stored in the album name and album URL properties.
            videoInfo.setAlbumName(shortVideInfoObject.optString("topicName"));
            videoInfo.setAlbumUrl(shortVideInfoObject.optString("topicJumpUrl"));
            videoInfo.setFlowerCount(shortVideInfoObject.optInt("flowerCount"));
            videoInfo.setFlowerCountShow(shortVideInfoObject.optString("flowerCountShow"));
            videoInfo.setIfShowDownload(shortVideInfoObject.optInt("ifShowDownload"));
            videoInfo.setIfShowAudioDownload(shortVideInfoObject.optInt("ifShowAudioDownload"));
            if (shortVideInfoObject.has("downloadAudioId"))
                videoInfo.setDownloadAudioId(shortVideInfoObject.optString("downloadAudioId"));
            // This userInfo is read from the top-level object, with the same mapping as the nested
            // userInfo above.
            if (jobject.optJSONObject("userInfo") != null) {
                JSONObject userInfoObject = jobject.optJSONObject("userInfo");
                videoInfo.setVideoUserId(userInfoObject.optInt("userId"));
                videoInfo.setNickname(userInfoObject.optString("nickname"));
                videoInfo.setFigureurl(userInfoObject.optString("figureurl"));
                videoInfo.setGrade(userInfoObject.optString("grade"));
                videoInfo.setIfFollow(userInfoObject.optInt("ifFollow"));
                videoInfo.setZoneUrl(userInfoObject.optString("zoneScheme", userInfoObject.optString("zoneUrl")));
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the base status JSON is returned; writeObject adds the three flower fields itself.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        JSONObject json = toJson();
        // These keys match what parseFromJson reads, so readObject restores the three ints;
        // writeObject adds no videoInfo or shortVideoInfo key, so the Video is not carried in the
        // stored string.
        json.put("userCurrentFlower", userCurrentFlower);
        json.put("canGiveFlower", canGiveFlower);
        json.put("ifGcwVideo", ifGcwVideo);
        out.writeObject(json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException,
            JSONException {

        // Java deserialization does not run field initializers, so videoInfo would be null here;
        // it is recreated before parseFromJson can call setters on it.
        videoInfo = new Video();
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
