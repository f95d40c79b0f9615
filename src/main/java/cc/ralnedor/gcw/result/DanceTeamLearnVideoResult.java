/*
 * Maps a learn-video response from JSON onto public fields and back. parseFromJson first lets the
 * base class read its shared fields. It then copies the paging values, the leader flag, the status
 * fields, a single learn video and two arrays of videos, building every video from the same set of
 * keys. toJson writes those values back through videoToJson, and Java serialization goes through
 * that JSON text: writeObject stores toJson's string and readObject rebuilds the object by parsing
 * it. Both arrays are appended to learnVideos, so parseFromJson needs that list to exist first.
 */
package cc.ralnedor.gcw.result;

import android.util.Log;

import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamLearnVideoResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * start and limit change only when their keys are present; otherwise they keep their current
     * value, which is 0 on a new object.
     */
    public int start;
    public int limit;
    /**
     * Kept as Integer so that a missing "isTeamLeader" key leaves it null. toJson then puts null,
     * and org.json removes the key instead of writing 0.
     */
    public Integer isTeamLeader;
    public int videoId;
    /**
     * This is the top-level learnStatus of the response, separate from the learnStatus each video
     * object carries.
     */
    public int learnStatus;
    public Video learnVideo;
    /**
     * Receives the items of both "learnVideos" and "videos", in that order. It is created here for
     * new objects and again in readObject.
     */
    public ArrayList<Video> learnVideos = new ArrayList<Video>();
    
    @Override
    public void parseFromJson(JSONObject json) throws JSONException {
        // Base fields are read before any key of this class.
        super.parseBaseFields(json);
        // Each scalar is assigned only when its key exists. optInt coerces numeric strings and
        // falls back to 0 otherwise, so "start":"20" gives 20 and "start":"abc" gives 0.
        if (json.has("start")) {
            this.start  = json.optInt("start");
        }
     

        if (json.has("limit")) {
            this.limit = json.optInt("limit");
        }
        
        if(json.has("isTeamLeader")){
            this.isTeamLeader = json.optInt("isTeamLeader");
        }
        
        if(json.has("videoId")){
            this.videoId = json.optInt("videoId");
        }

        if(json.has("learnStatus")){
            this.learnStatus = json.optInt("learnStatus");
        }

        if (json.optJSONObject("learnVideo") != null) {
            // The key must map to a JSON object: a null or non-object value is skipped and
            // leaves learnVideo as it was.
            JSONObject childJson = json.optJSONObject("learnVideo");

            // Missing keys fall back to optInt's 0 and optString's empty string, so a partial
            // object still yields a complete Video.
            int id = childJson.optInt("id");
            int videoId = childJson.optInt("videoId");
            int videoUserId = childJson.optInt("videoUserId");
            String imgUrl = childJson.optString("imgUrl");
            String title = childJson.optString("title");
            String extension = childJson.optString("extension");
            int playCount = childJson.optInt("playCount");
            int ourPlayCount = childJson.optInt("ourPlayCount");
            int commentCount = childJson.optInt("commentCount");
            String commentCountShow = childJson.optString("commentCountShow");
            int shareCount = childJson.optInt("shareCount");
            int downloadCount = childJson.optInt("downloadCount");
            int collectCount = childJson.optInt("collectCount");
            int ifCollect = childJson.optInt("ifCollect");
            int ifShowDownload = childJson.optInt("ifShowDownload");
            int ifShowAudioDownload = childJson.optInt("ifShowAudioDownload");
            int ifShowShare = childJson.optInt("ifShowShare");
            int ifSubscribeAlbum = childJson.optInt("ifSubscribeAlbum");
            int albumId = childJson.optInt("albumId");
            int albumFirstClassify = childJson.optInt("albumFirstClassify");
            String durationShow = childJson.optString("durationShow");
            String showTime = childJson.optString("showTime");
            String cover = childJson.optString("cover");
            String videoH5Url = childJson.optString("videoH5Url");
            // Only this counter defaults to something other than 0: {"id":5} yields is9IVideo 1
            // but playCount 0.
            int is9IVideo = childJson.optInt("is9IVideo", 1);  //默认是1
            
            int ifLearnAuslese = childJson.optInt("ifLearnAuslese");
            // Read from the video object itself, not from the top-level "learnStatus" handled
            // above.
            int learnState = childJson.optInt("learnStatus");
            
            // A fresh Video replaces any earlier learnVideo on each call that finds the object.
            learnVideo = new Video();
            learnVideo.setId(id);
            learnVideo.setVideoId(videoId);
            learnVideo.setVideoUserId(videoUserId);
            learnVideo.setImgUrl(imgUrl);
            learnVideo.setTitle(title);
            learnVideo.setExtension(extension);
            learnVideo.setPlayCount(playCount);
            learnVideo.setOurPlayCount(ourPlayCount);
            learnVideo.setCommentCount(commentCount);
            learnVideo.setCommentCountShow(commentCountShow);
            learnVideo.setShareCount(shareCount);
            learnVideo.setDownloadCount(downloadCount);
            learnVideo.setCollectCount(collectCount);
            learnVideo.setIfCollect(ifCollect);
            learnVideo.setIfShowDownload(ifShowDownload);
            learnVideo.setIfShowAudioDownload(ifShowAudioDownload);
            learnVideo.setIfShowShare(ifShowShare);
            learnVideo.setIfSubscribeAlbum(ifSubscribeAlbum);
            learnVideo.setAlbumId(albumId);
            learnVideo.setAlbumFirstClassify(albumFirstClassify);
            learnVideo.setDurationShow(durationShow);
            learnVideo.setShowTime(showTime);
            learnVideo.setCover(cover);
            learnVideo.setVideoH5Url(videoH5Url);
            learnVideo.setIs9IVideo(is9IVideo);
            learnVideo.setIfLearnAuslese(ifLearnAuslese);
            learnVideo.setLearnStatus(learnState);
           
            String modulePageName = childJson.optString("modulePageName");
            learnVideo.setModulePageName(modulePageName);
        }
        
        
        // has() is the only guard, so getJSONArray throws JSONException when the key holds
        // anything but an array, such as null or an object. Parsing then stops with "videos"
        // unread.
        if (json.has("learnVideos")) {
            
            Log.d("test", "0"); 
            JSONArray array = json.getJSONArray("learnVideos");
            if(array != null && array.length() > 0)
            {
                Log.d("test", "1"); 
                Video selVideo = null;
                // Items are appended in array order, and getJSONObject throws for an item that
                // isn't a JSON object.
                for(int i=0; i < array.length(); i++)
                {
                    Log.d("test", "2"); 
                    JSONObject childJson = array.getJSONObject(i);

                    int id = childJson.optInt("id");
                    int videoId = childJson.optInt("videoId");
                    int videoUserId = childJson.optInt("videoUserId");
                    String imgUrl = childJson.optString("imgUrl");
                    String title = childJson.optString("title");
                    String extension = childJson.optString("extension");
                    int playCount = childJson.optInt("playCount");
                    int ourPlayCount = childJson.optInt("ourPlayCount");
                    int commentCount = childJson.optInt("commentCount");
                    String commentCountShow = childJson.optString("commentCountShow");
                    int shareCount = childJson.optInt("shareCount");
                    int downloadCount = childJson.optInt("downloadCount");
                    int collectCount = childJson.optInt("collectCount");
                    int ifCollect = childJson.optInt("ifCollect");
                    int ifShowDownload = childJson.optInt("ifShowDownload");
                    int ifShowAudioDownload = childJson.optInt("ifShowAudioDownload");
                    int ifShowShare = childJson.optInt("ifShowShare");
                    int ifSubscribeAlbum = childJson.optInt("ifSubscribeAlbum");
                    int albumId = childJson.optInt("albumId");
                    int albumFirstClassify = childJson.optInt("albumFirstClassify");
                    String durationShow = childJson.optString("durationShow");
                    String showTime = childJson.optString("showTime");
                    String cover = childJson.optString("cover");
                    String videoH5Url = childJson.optString("videoH5Url");
                    int is9IVideo = childJson.optInt("is9IVideo", 1);  //默认是1

                    int ifLearnAuslese = childJson.optInt("ifLearnAuslese");
                    int learnState = childJson.optInt("learnStatus");
                    
                    // A new Video per item, so no two list entries share an instance.
                    selVideo = new Video();
                    selVideo.setId(id);
                    selVideo.setVideoId(videoId);
                    selVideo.setVideoUserId(videoUserId);
                    selVideo.setImgUrl(imgUrl);
                    selVideo.setTitle(title);
                    selVideo.setExtension(extension);
                    selVideo.setPlayCount(playCount);
                    selVideo.setOurPlayCount(ourPlayCount);
                    selVideo.setCommentCount(commentCount);
                    selVideo.setCommentCountShow(commentCountShow);
                    selVideo.setShareCount(shareCount);
                    selVideo.setDownloadCount(downloadCount);
                    selVideo.setCollectCount(collectCount);
                    selVideo.setIfCollect(ifCollect);
                    selVideo.setIfShowDownload(ifShowDownload);
                    selVideo.setIfShowAudioDownload(ifShowAudioDownload);
                    selVideo.setIfShowShare(ifShowShare);
                    selVideo.setIfSubscribeAlbum(ifSubscribeAlbum);
                    selVideo.setAlbumId(albumId);
                    selVideo.setAlbumFirstClassify(albumFirstClassify);
                    selVideo.setDurationShow(durationShow);
                    selVideo.setShowTime(showTime);
                    selVideo.setCover(cover);
                    selVideo.setVideoH5Url(videoH5Url);
                    selVideo.setIs9IVideo(is9IVideo);
                    selVideo.setIfLearnAuslese(ifLearnAuslese);
                    selVideo.setLearnStatus(learnState);
                    
                    String modulePageName = childJson.optString("modulePageName");
                    selVideo.setModulePageName(modulePageName);
                    Log.d("test", "3"); 
                    // The list is appended to and never cleared, so parsing two responses into one
                    // object keeps the first response's entries as well.
                    this.learnVideos.add(selVideo);
                }
            }
          
        }

        // These items go into the same list after the "learnVideos" items. For example, 2 and 3
        // items give 5 entries, with the "videos" ones at indexes 2 to 4.
        if (json.has("videos")) {
            
            // As above, getJSONArray throws when "videos" is present but isn't an array.
            JSONArray array = json.getJSONArray("videos");
            if(array != null && array.length() > 0)
            {
                Video selVideo = null;
                for(int i=0; i < array.length(); i++)
                {
                    JSONObject childJson = array.getJSONObject(i);

                    int id = childJson.optInt("id");
                    int videoId = childJson.optInt("videoId");
                    int videoUserId = childJson.optInt("videoUserId");
                    String imgUrl = childJson.optString("imgUrl");
                    String title = childJson.optString("title");
                    String extension = childJson.optString("extension");
                    int playCount = childJson.optInt("playCount");
                    int ourPlayCount = childJson.optInt("ourPlayCount");
                    int commentCount = childJson.optInt("commentCount");
                    String commentCountShow = childJson.optString("commentCountShow");
                    int shareCount = childJson.optInt("shareCount");
                    int downloadCount = childJson.optInt("downloadCount");
                    int collectCount = childJson.optInt("collectCount");
                    int ifCollect = childJson.optInt("ifCollect");
                    int ifShowDownload = childJson.optInt("ifShowDownload");
                    int ifShowAudioDownload = childJson.optInt("ifShowAudioDownload");
                    int ifShowShare = childJson.optInt("ifShowShare");
                    int ifSubscribeAlbum = childJson.optInt("ifSubscribeAlbum");
                    int albumId = childJson.optInt("albumId");
                    int albumFirstClassify = childJson.optInt("albumFirstClassify");
                    String durationShow = childJson.optString("durationShow");
                    String showTime = childJson.optString("showTime");
                    String cover = childJson.optString("cover");
                    String videoH5Url = childJson.optString("videoH5Url");
                    int is9IVideo = childJson.optInt("is9IVideo", 1);  //默认是1

                    int ifLearnAuslese = childJson.optInt("ifLearnAuslese");
                    int learnState = childJson.optInt("learnStatus");
                    
                    selVideo = new Video();
                    selVideo.setId(id);
                    selVideo.setVideoId(videoId);
                    selVideo.setVideoUserId(videoUserId);
                    selVideo.setImgUrl(imgUrl);
                    selVideo.setTitle(title);
                    selVideo.setExtension(extension);
                    selVideo.setPlayCount(playCount);
                    selVideo.setOurPlayCount(ourPlayCount);
                    selVideo.setCommentCount(commentCount);
                    selVideo.setCommentCountShow(commentCountShow);
                    selVideo.setShareCount(shareCount);
                    selVideo.setDownloadCount(downloadCount);
                    selVideo.setCollectCount(collectCount);
                    selVideo.setIfCollect(ifCollect);
                    selVideo.setIfShowDownload(ifShowDownload);
                    selVideo.setIfShowAudioDownload(ifShowAudioDownload);
                    selVideo.setIfShowShare(ifShowShare);
                    selVideo.setIfSubscribeAlbum(ifSubscribeAlbum);
                    selVideo.setAlbumId(albumId);
                    selVideo.setAlbumFirstClassify(albumFirstClassify);
                    selVideo.setDurationShow(durationShow);
                    selVideo.setShowTime(showTime);
                    selVideo.setCover(cover);
                    selVideo.setVideoH5Url(videoH5Url);
                    selVideo.setIs9IVideo(is9IVideo);
                    selVideo.setIfLearnAuslese(ifLearnAuslese);
                    selVideo.setLearnStatus(learnState);

                    String modulePageName = childJson.optString("modulePageName");
                    selVideo.setModulePageName(modulePageName);
                    
                    this.learnVideos.add(selVideo);
                }
            }
          
        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // The base fields are written together with the paging values, the leader flag, the learn
        // video and the learn videos ("videos" items are written back under "learnVideos").
        JSONObject json = super.toJsonWithStatus(this.bStatus);
        // Primitive fields are always written, so a key the response never had comes out as 0.
        json.put("start", start);
        json.put("limit", limit);
        // When isTeamLeader is null, put removes the key, so the output has no "isTeamLeader" and
        // a later parse leaves the field null again.
        json.put("isTeamLeader", isTeamLeader);
        json.put("videoId", videoId);
        json.put("learnStatus", learnStatus);
        // learnVideo is written only when set, which matches parseFromJson skipping a missing or
        // non-object value.
        if (learnVideo != null) {
            json.put("learnVideo", videoToJson(learnVideo));
        }
        // An empty array is still written, so "learnVideos" is present in every output.
        JSONArray array = new JSONArray();
        if (learnVideos != null) {
            for (Video video : learnVideos) {
                array.put(videoToJson(video));
            }
        }
        json.put("learnVideos", array);
        return json;
    }

    /**
     * Writes one video under the keys parseFromJson reads for "learnVideo" and "learnVideos".
     */
    private static JSONObject videoToJson(Video video) throws JSONException
    {
        // These are exactly the keys parseFromJson reads for each video. A getter that returns
        // null makes put drop its key, and parsing that back gives an empty string.
        JSONObject childJson = new JSONObject();
        childJson.put("id", video.getId());
        childJson.put("videoId", video.getVideoId());
        childJson.put("videoUserId", video.getVideoUserId());
        childJson.put("imgUrl", video.getImgUrl());
        childJson.put("title", video.getTitle());
        childJson.put("extension", video.getExtension());
        childJson.put("playCount", video.getPlayCount());
        childJson.put("ourPlayCount", video.getOurPlayCount());
        childJson.put("commentCount", video.getCommentCount());
        childJson.put("commentCountShow", video.getCommentCountShow());
        childJson.put("shareCount", video.getShareCount());
        childJson.put("downloadCount", video.getDownloadCount());
        childJson.put("collectCount", video.getCollectCount());
        childJson.put("ifCollect", video.getIfCollect());
        childJson.put("ifShowDownload", video.getIfShowDownload());
        childJson.put("ifShowAudioDownload", video.getIfShowAudioDownload());
        childJson.put("ifShowShare", video.getIfShowShare());
        childJson.put("ifSubscribeAlbum", video.getIfSubscribeAlbum());
        childJson.put("albumId", video.getAlbumId());
        childJson.put("albumFirstClassify", video.getAlbumFirstClassify());
        childJson.put("durationShow", video.getDurationShow());
        childJson.put("showTime", video.getShowTime());
        childJson.put("cover", video.getCover());
        childJson.put("videoH5Url", video.getH5Url());
        // Writing is9IVideo explicitly keeps a stored 0 as 0 on the way back, instead of letting
        // it turn into the parse default of 1.
        childJson.put("is9IVideo", video.getIs9IVideo());
        childJson.put("ifLearnAuslese", video.getIfLearnAuslese());
        childJson.put("learnStatus", video.getLearnStatus());
        childJson.put("modulePageName", video.getModulePageName());
        return childJson;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        // The stream holds one String, the JSON text from toJson, rather than the fields
        // themselves.
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String json = (String)in.readObject();
        // Field initializers do not run here, so the list is built before the stored text is
        // parsed back.
        learnVideos = new ArrayList<Video>();
        // Parsing takes the same path as a network response, so the stored "learnVideos" array
        // refills the fresh list.
        parseFromJson(new JSONObject(json));
    }
}
