/*
 * Turns a dance team response into public fields. After the base fields it reads the paging
 * values, notice, isTeamLeader and unHandlerApplyCount. It then reads nested objects for the
 * department, the club and a video with optional share data, and finally two member arrays built
 * into DanceTeamInfo lists. Scalars change only when their key is present, and nested objects are
 * created anew on each call that finds their key. toJson returns only the base class output, and
 * serialization stores that text and parses it back in readObject.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.Club;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    public String notice;
    public Department department;
    public Club club;
    /**
     * Stays 0 unless "isTeamLeader" is present in the response.
     */
    public int isTeamLeader = 0;
    public int unHandlerApplyCount;
    public ArrayList<DanceTeamInfo> teamMembers = new ArrayList<DanceTeamInfo>();
    public List<DanceTeamInfo> leaderMembers = new ArrayList<DanceTeamInfo>();
    public Video danceVideo;

    public DanceTeamResult() {
    }

    @Override
    public void parseFromJson(JSONObject json) throws JSONException {
        // One variable is reused for every nested object and array item below.
        JSONObject childJson;
        super.parseBaseFields(json);
        if (json.has("start")) {
            this.start = json.optInt("start");
        }

        if (json.has("limit")) {
            this.limit = json.optInt("limit");
        }

        // optString turns a non-string value into its text, so "notice":5 becomes "5".
        if (json.has("notice")) {

            this.notice = json.optString("notice");
        }

        if (json.has("isTeamLeader")) {

            this.isTeamLeader = json.optInt("isTeamLeader");
        }

        if (json.has("unHandlerApplyCount")) {

            this.unHandlerApplyCount = json.optInt("unHandlerApplyCount");
        }

        // The key must hold a JSON object: optJSONObject returns null for any other value, and the
        // setter calls below would then throw NullPointerException.
        if (json.has("department")) {

            childJson = json.optJSONObject("department");
            this.department = new Department();
            this.department.setId(childJson.optInt("id"));
            this.department.setName(childJson.optString("name"));
            this.department.setLevel(childJson.optInt("level"));
            this.department.setCover(childJson.optString("cover"));
            this.department.setPlace(childJson.optString("place"));
            this.department.setStarGradeId(childJson.optInt("starGradeId"));
            this.department.setMemberCount(childJson.optInt("memberCount"));
        }

        // Only the club's name and starGradeId are read, under the same object precondition as
        // department.
        if (json.has("club")) {

            childJson = json.optJSONObject("club");
            this.club = new Club();
            this.club.setName(childJson.optString("name"));
            this.club.setStarGradeId(childJson.optInt("starGradeId"));
        }

        // Same object precondition. The Video is new, so any field not set below stays as a new
        // Video has it.
        if (json.has("danceVideo")) {

            childJson = json.optJSONObject("danceVideo");
            this.danceVideo = new Video();
            
            // 将字段填充到 Video 对象
            this.danceVideo.setVideoId(childJson.optInt("videoId"));
            this.danceVideo.setVideoUserId(childJson.optInt("videoUserId"));
            this.danceVideo.setUrl(childJson.optString("url"));
            this.danceVideo.setImgUrl(childJson.optString("imgUrl"));
            this.danceVideo.setTitle(childJson.optString("title"));
            this.danceVideo.setExtension(childJson.optString("extension"));
            this.danceVideo.setPlayCount(childJson.optInt("playCount"));
            this.danceVideo.setOurPlayCount(childJson.optInt("ourPlayCount"));
            this.danceVideo.setCommentCount(childJson.optInt("commentCount"));
            this.danceVideo.setCommentCountShow(childJson.optString("commentCountShow"));
            this.danceVideo.setShareCount(childJson.optInt("shareCount"));
            this.danceVideo.setDownloadCount(childJson.optInt("downloadCount"));
            this.danceVideo.setCollectCount(childJson.optInt("collectCount"));
            this.danceVideo.setIfCollect(childJson.optInt("ifCollect"));
            this.danceVideo.setIfShowDownload(childJson.optInt("ifShowDownload"));
            this.danceVideo.setIfShowAudioDownload(childJson.optInt("ifShowAudioDownload"));
            this.danceVideo.setIfShowShare(childJson.optInt("ifShowShare"));
            this.danceVideo.setIfSubscribeAlbum(childJson.optInt("ifSubscribeAlbum"));
            this.danceVideo.setAlbumId(childJson.optInt("albumId"));
            this.danceVideo.setAlbumName(childJson.optString("albumName"));
            this.danceVideo.setAlbumUrl(childJson.optString("albumUrl"));
            this.danceVideo.setAlbumImg(childJson.optString("albumImg"));
            this.danceVideo.setAlbumFirstClassify(childJson.optInt("albumFirstClassify"));
            this.danceVideo.setSubscribeAlbumBtnShow(childJson.optString("subscribeAlbumBtnShow"));
            this.danceVideo.setFlowerCount(childJson.optInt("flowerCount"));
            // zoneScheme takes precedence and zoneUrl is the fallback; the fallback is evaluated
            // either way.
            this.danceVideo.setZoneUrl(childJson.optString("zoneScheme", childJson.optString("zoneUrl")));
            this.danceVideo.setIs9IVideo(childJson.optInt("is9IVideo", 1)); // 默认是1
            this.danceVideo.setVideoH5Url(childJson.optString("videoH5Url"));
            
            this.danceVideo.setModulePageName(childJson.optString("modulePageName"));
            
            // Set only when the key exists, so a missing downloadAudioId leaves the new Video's
            // value rather than an empty string.
            if(childJson.has("downloadAudioId")){
                this.danceVideo.setDownloadAudioId(childJson.optString("downloadAudioId"));
            }
         // 分享的内容
            if(childJson.has("share")){
                // getJSONObject throws JSONException when "share" exists but isn't an object,
                // which ends parsing before the member arrays.
                JSONObject shareJson = childJson.getJSONObject("share");
                ShowShare share = new ShowShare();
                share.setTitle(shareJson.optString("title"));
                share.setContent(shareJson.optString("content"));
                share.setImg(shareJson.optString("img"));
                share.setUrl(shareJson.optString("url"));
                this.danceVideo.setShare(share);
            }
        }

        if (json.has("teamMembers")) {

            // A missing or non-array value gives null, and the loop is skipped.
            JSONArray array = json.optJSONArray("teamMembers");
            if (array != null && array.length() > 0) {
                DanceTeamInfo teamInfo = null;
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws for an item that isn't a JSON object.
                    childJson = array.getJSONObject(i);
                    teamInfo = new DanceTeamInfo();

                    // Entry keys reach DanceTeamInfo setters under other names, e.g. "userId" goes
                    // to setMemberCount. Unlike the list result, "authTypeFlag" is not read here.
                    teamInfo.setTeamId(childJson.optInt("id"));
                    teamInfo.setMemberCount(childJson.optInt("userId"));
                    teamInfo.setTeamName(childJson.optString("nickname"));
                    teamInfo.setAvatarUrl(childJson.optString("figureurl"));
                    teamInfo.setPlace(childJson.optString("phone"));
                    teamInfo.setLeaderName(childJson.optString("showName"));
                    teamInfo.setStarGradeName(childJson.optString("grade"));
                    teamInfo.setRemark(childJson.optString("zoneScheme", childJson.optString("zoneUrl")));
                    teamInfo.setDisplayName(childJson.optString("isLeader"));
                    teamInfo.setSort(childJson.optInt("ifFollow"));
                    teamInfo.setTags(childJson.optString("userTags", ""));
                    teamInfo.setWebsite(childJson.optString("nicknameColor"));
                    // Entries are appended and the list is never cleared first.
                    teamMembers.add(teamInfo);
                }
            }

        }
        // Same key mapping as teamMembers, collected into a separate list in array order.
        if (json.has("leaderMembers")) {

            JSONArray array = json.optJSONArray("leaderMembers");
            if (array != null && array.length() > 0) {
                DanceTeamInfo teamInfo = null;
                for (int i = 0; i < array.length(); i++) {
                    childJson = array.getJSONObject(i);
                    teamInfo = new DanceTeamInfo();

                    teamInfo.setTeamId(childJson.optInt("id"));
                    teamInfo.setMemberCount(childJson.optInt("userId"));
                    teamInfo.setTeamName(childJson.optString("nickname"));
                    teamInfo.setAvatarUrl(childJson.optString("figureurl"));
                    teamInfo.setPlace(childJson.optString("phone"));
                    teamInfo.setLeaderName(childJson.optString("showName"));
                    teamInfo.setStarGradeName(childJson.optString("grade"));
                    teamInfo.setRemark(childJson.optString("zoneScheme", childJson.optString("zoneUrl")));
                    teamInfo.setDisplayName(childJson.optString("isLeader"));
                    teamInfo.setSort(childJson.optInt("ifFollow"));
                    teamInfo.setTags(childJson.optString("userTags", ""));
                    teamInfo.setWebsite(childJson.optString("nicknameColor"));
                    leaderMembers.add(teamInfo);
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only base output is returned; none of the fields parsed above are added.
        return super.toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        String json = (String) in.readObject();
        // Parsing reads back whatever keys toJson put into the stored text.
        parseFromJson(new JSONObject(json));
    }

}
