/*
 * Turns a ranking response into two lists of VideoRank entries, one for video rankings and one for
 * people rankings. parseFromJson walks each array in order. Every rank entry copies its header
 * fields, and when its "list" array is non-empty it also gets a new list of Video or User items.
 * toJson writes only what toJsonWithStatus returns, so the rank lists are not part of the
 * serialized form.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行数据
 */
public class RankResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Filled in array order by parseFromJson. Each call appends, so parsing twice into one
     * instance doubles the entries.
     */
    public ArrayList<VideoRank> videoRankList = new ArrayList<>();
    public ArrayList<VideoRank> peopleRankList = new ArrayList<>();
    /**
     * These are scratch fields. parseFromJson assigns a new list for each rank entry that has
     * items and hands it to that entry, so after parsing they point at the last such entry's list.
     */
    private ArrayList<User> peopleArrayList;
    private ArrayList<Video> videoArrayList;

    /**
     * json转为返回result
     */
    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
        if (jObject.has("videoRankList")) {
            // optJSONArray returns null when the value is not an array, and the null check covers
            // that. An empty array adds nothing.
            JSONArray videoRankArray = jObject.optJSONArray("videoRankList");
            if (videoRankArray != null && videoRankArray.length() > 0) {
                for (int i = 0; i < videoRankArray.length(); i++) {
                    VideoRank videoRank = new VideoRank();
                    JSONObject vRank = videoRankArray.optJSONObject(i);
                    videoRank.setId(vRank.optInt("id"));
                    videoRank.setRankListName(vRank.optString("rankListName"));
                    videoRank.setRankListType(vRank.optInt("rankListType"));
                    videoRank.setCover(vRank.optString("cover"));
                    videoRank.setMiddleCover(vRank.optString("middleCover"));
                    videoRank.setBigCover(vRank.optString("bigCover"));
                    videoRank.setRankListDesc(vRank.optString("rankListDesc"));
                    // Items under "list" become Video objects. A rank with a missing or empty
                    // "list" is still added, just with no video list set.
                    JSONArray listArray = vRank.optJSONArray("list");
                    if (listArray != null && listArray.length() > 0) {
                        videoArrayList = new ArrayList<>();
                        for (int j = 0; j < listArray.length(); j++) {
                            Video video = new Video();
                            JSONObject list = listArray.optJSONObject(j);
                            video.setVideoId(list.optInt("videoId"));
                            video.setImgUrl(list.optString("imgUrl"));
                            video.setTitle(list.optString("title"));
                            // A missing is9IVideo defaults to 1 rather than 0. Every other missing
                            // int becomes 0 and every missing string becomes empty.
                            video.setIs9IVideo(list.optInt("is9IVideo", 1));
                            video.setH5Url(list.optString("videoH5Url"));
                            video.setModulePageName(list.optString("modulePageName"));
                            videoArrayList.add(video);
                        }
                        videoRank.setVideoArrayList(videoArrayList);
                    }
                    videoRankList.add(videoRank);
                }
            }
        }
        if (jObject.has("peopleRankList")) {
            JSONArray peopleRankArray = jObject.optJSONArray("peopleRankList");
            if (peopleRankArray != null && peopleRankArray.length() > 0) {
                for (int i = 0; i < peopleRankArray.length(); i++) {
                    VideoRank peopleRank = new VideoRank();
                    JSONObject pRank = peopleRankArray.optJSONObject(i);
                    peopleRank.setId(pRank.optInt("id"));
                    peopleRank.setRankListName(pRank.optString("rankListName"));
                    peopleRank.setRankListType(pRank.optInt("rankListType"));
                    peopleRank.setCover(pRank.optString("cover"));
                    peopleRank.setMiddleCover(pRank.optString("middleCover"));
                    peopleRank.setBigCover(pRank.optString("bigCover"));
                    peopleRank.setRankListDesc(pRank.optString("rankListDesc"));
                    // This branch has the same shape as the video branch, but items become User
                    // objects, and the JSON key userGrade feeds setGrade.
                    JSONArray listArray = pRank.optJSONArray("list");
                    if (listArray != null && listArray.length() > 0) {
                        peopleArrayList = new ArrayList<>();
                        for (int j = 0; j < listArray.length(); j++) {
                            User user = new User();
                            JSONObject list = listArray.optJSONObject(j);
                            user.setNickname(list.optString("nickname"));
                            user.setFigureurl(list.optString("figureurl"));
                            user.setUserId(list.optInt("userId"));
                            user.setGrade(list.optString("userGrade"));
                            peopleArrayList.add(user);
                        }
                        peopleRank.setPeopleArraylList(peopleArrayList);
                    }
                    peopleRankList.add(peopleRank);
                }
            }
        }
    }

    /**
     * 将结果对象转换为json对象
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // Only the base status fields are returned; neither rank list is written here.
        return super.toJsonWithStatus(bStatus);
    }

    /**
     * Custom Java serialization writes the JSON text as a single String object instead of the
     * default field data, and readObject must read it back the same way.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Rebuilds state by parsing the stored text. Since toJson carries no rank lists, nothing
        // is appended to them here.
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
