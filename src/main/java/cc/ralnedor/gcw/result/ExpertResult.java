/*
 * Turns the expert-course response into paged lists of albums and videos, and keeps a copy of each
 * raw item so the object can be rebuilt from JSON. parseFromJson reads the base fields and saves
 * the whole response to app preferences. It then fills hotAlbums and videoList, adding each source
 * object to the matching transient JSON array. toJson writes those arrays back with the paging
 * values. Java serialization goes through toJson and parseFromJson instead of writing fields, so
 * the lists and JSON arrays must exist and be empty before a parse.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师课方面的返回结果
 */
public class ExpertResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Paging values echoed from the response; each keeps its previous value when its key is
     * absent.
     */
    public int hotAlbumStart;

    public int hotAlbumLimit;

    public int videosStart;

    public int videosLimit;

    /**
     * 名师课
     */
    public ArrayList<Video> videoList = new ArrayList<Video>();

    /**
     * 热门专辑
     */
    public ArrayList<Album> hotAlbums = new ArrayList<Album>();

    /**
     * Raw album objects, in the same order as hotAlbums; being transient, they reach the
     * serialized form only through toJson.
     */
    private transient JSONArray hotAlbumsJson = new JSONArray();

    /**
     * Raw video objects, in the same order as videoList, carried through serialization the same
     * way.
     */
    private transient JSONArray videosJson = new JSONArray();

    /**
     * Stores the raw response under the expert cache key before any field is read, so the cache
     * holds the full server payload even if parsing later throws. readObject also comes through
     * here, so deserializing rewrites the cache with the JSON that toJson produced.
     */
    @Override
    public void parseFromJson(JSONObject j) throws JSONException {
        super.parseBaseFields(j);
        // 缓存到本地
        AppPreferences.getInstance().putString(MainConstants.videoExpertResultCacheKey,
                                               MediaCacheManager.getInstance().toJsonString(j));

        // A key is checked before it is read, so a missing key leaves the field as it was; a key
        // that is present with a non-numeric value still sets the field to 0.
        if(j.has("hotAlbumStart")) {
            hotAlbumStart = j.optInt("hotAlbumStart");
        }
        if(j.has("hotAlbumLimit")) {
            hotAlbumLimit = j.optInt("hotAlbumLimit");
        }
        if(j.has("videosStart")) {
            videosStart = j.optInt("videosStart");
        }
        if(j.has("videosLimit")) {
            videosLimit = j.optInt("videosLimit");
        }

        // Albums are appended to hotAlbums, not swapped in, so parsing twice into the same object
        // doubles the list; an empty or non-array value adds nothing.
        if(j.has("hotAlbums")) {
            JSONArray albums = j.optJSONArray("hotAlbums");
            if(albums != null && albums.length() > 0) {
                JSONObject object = null;
                Album album = null;
                for(int i = 0; i < albums.length(); i++) {
                    object = albums.optJSONObject(i);
                    album = new Album();
                    album.setId(object.optInt("id"));
                    album.setAlbName(object.optString("albName"));
                    album.setCover(object.optString("cover"));
                    album.setBigCover(object.optString("bigCover"));
                    album.setGrade(object.optInt("grade"));
                    album.setIfCollected(object.optInt("ifCollected"));
                    album.setDescription(object.optString("description"));
                    album.setTeacherName(object.optString("teacherName"));
                    album.setTeacherId(object.optInt("teacherId"));
                    album.setTeacherDesc(object.optString("teacherDesc"));
                    album.setPlayCount(object.optInt("playCount"));
                    album.setJoinCount(object.optInt("joinCount"));
                    album.setLastUpdateTime(object.optString("lastUpdateTime"));
                    album.setCourseCount(object.optInt("courseCount"));
                    // The link prefers zoneScheme and falls back to zoneUrl, then to the empty
                    // string optString returns when neither key exists.
                    album.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
                    album.setAlbumUrl(object.optString("albumUrl"));
                    hotAlbums.add(album);
                    // Storing the raw object beside the Album lets toJson return every field the
                    // server sent, not only the ones copied into Album.
                    hotAlbumsJson.put(object);
                }
            }
        }

        // Unlike the album block, this uses getJSONArray and getJSONObject, so a non-array value
        // or a non-object element throws JSONException and ends the parse, with videos added so
        // far left in videoList.
        if(j.has("videos")) {
            JSONArray videosArray = j.getJSONArray("videos");
            if(videosArray != null && videosArray.length() > 0) {
                JSONObject videoObj = null;
                for(int i = 0; i < videosArray.length(); i++) {
                    videoObj = videosArray.getJSONObject(i);
                    int videoId = videoObj.optInt("videoId");
                    int videoUserId = videoObj.optInt("videoUserId");
                    String imgUrl = videoObj.optString("imgUrl");
                    String title = videoObj.optString("title");
                    String extension = videoObj.optString("extension");
                    int playCount = videoObj.optInt("playCount");
                    int ourPlayCount = videoObj.optInt("ourPlayCount");
                    int commentCount = videoObj.optInt("commentCount");
                    String commentCountShow = videoObj.optString("commentCountShow");
                    int shareCount = videoObj.optInt("shareCount");
                    int downloadCount = videoObj.optInt("downloadCount");
                    int collectCount = videoObj.optInt("collectCount");
                    int ifCollect = videoObj.optInt("ifCollect");
                    int ifShowDownload = videoObj.optInt("ifShowDownload");
                    int ifShowAudioDownload = videoObj.optInt("ifShowAudioDownload");
                    int ifShowShare = videoObj.optInt("ifShowShare");
                    int ifSubscribeAlbum = videoObj.optInt("ifSubscribeAlbum");
                    int albumId = videoObj.optInt("albumId");
                    int albumFirstClassify = videoObj.optInt("albumFirstClassify");
                    String durationShow = videoObj.optString("durationShow");
                    String videoH5Url = videoObj.optString("videoH5Url");
                    // is9IVideo defaults to 1 when the key is missing, while every other number in
                    // this block defaults to 0 and every string to empty.
                    int is9IVideo = videoObj.optInt("is9IVideo", 1);
                    Video video = new Video();
                    video.setVideoId(videoId);
                    video.setVideoUserId(videoUserId);
                    video.setImgUrl(imgUrl);
                    video.setTitle(title);
                    video.setExtension(extension);
                    video.setPlayCount(playCount);
                    video.setOurPlayCount(ourPlayCount);
                    video.setCommentCount(commentCount);
                    video.setCommentCountShow(commentCountShow);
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
                    video.setDurationShow(durationShow);
                    video.setVideoH5Url(videoH5Url);
                    video.setIs9IVideo(is9IVideo);
                    video.setModulePageName(videoObj.optString("modulePageName"));
                    videoList.add(video);
                    videosJson.put(videoObj);
                }
            }
        }
    }

    /**
     * The base status fields, the start/limit values and the parsed album and video objects are
     * written to this JSON.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // The JSON arrays are written instead of the parsed lists, so the output keeps each item
        // exactly as received and parseFromJson can read it again.
        JSONObject json = super.toJsonWithStatus(bStatus);
        json.put("hotAlbumStart", hotAlbumStart);
        json.put("hotAlbumLimit", hotAlbumLimit);
        json.put("videosStart", videosStart);
        json.put("videosLimit", videosLimit);
        json.put("hotAlbums", hotAlbumsJson);
        json.put("videos", videosJson);
        return json;
    }

    /**
     * Only the toJson string is written, with no default field data, so readObject must read
     * exactly this one string.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Deserialization skips field initializers, so these would be null; they are recreated
        // here before parseFromJson appends to them.
        videoList = new ArrayList<Video>();
        hotAlbums = new ArrayList<Album>();
        hotAlbumsJson = new JSONArray();
        videosJson = new JSONArray();
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
