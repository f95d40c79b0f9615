/*
 * Parses one page of comments on a resource into ShowComment objects, along with the paging values
 * resourceId, commentType, start and limit. parseFromJson copies those header values only when
 * their keys exist, then appends one ShowComment per element of "comments". writeObject adds the
 * paging values to the base JSON, and readObject parses that text back. The comment list itself is
 * not part of the serialized form.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowComment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀场评论列表result
 */
public class ShowCommentListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public int resourceId;
    public int commentType;
    public int start;
    public int limit;
    public List<ShowComment> showComments = new ArrayList<>();

    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
        // When a key is absent, the has checks keep earlier values instead of resetting them to 0.
        if (jObject.has("resourceId")) {
            resourceId = jObject.optInt("resourceId");
        }
        if (jObject.has("commentType")) {
            commentType = jObject.optInt("commentType");
        }
        if (jObject.has("start")) {
            start = jObject.optInt("start");
        }
        if (jObject.has("limit")) {
            limit = jObject.optInt("limit");
        }
        if (jObject.has("comments")) {
            // getJSONArray throws JSONException if "comments" is not an array, and getJSONObject
            // does the same for an element that is not an object.
            JSONArray comments = jObject.getJSONArray("comments");
            if (comments != null && comments.length() > 0) {
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    int id = comment.optInt("id");
                    // showId stays 0 when the key is missing, which is the same value optInt would
                    // give.
                    int showId = 0;
                    if (comment.has("showId")) {
                        showId = comment.optInt("showId");
                    }
                    int userId = comment.optInt("userId");
                    String nickname = comment.optString("nickname");
                    String figureurl = comment.optString("figureurl");
                    String grade = comment.optString("grade");
                    String createTimeShow = comment.optString("createTimeShow");
                    String cmt = comment.optString("comment");
                    int beCommentId = comment.optInt("beCommentId");
                    int beCommentUserId = comment.optInt("beCommentUserId");
                    String beCommentNickname = comment
                            .optString("beCommentNickname");
                    String beCommentContent = comment
                            .optString("beCommentContent");
                    // zoneScheme wins over zoneUrl. With only zoneUrl present, its value is used;
                    // with neither, the result is an empty string.
                    String zoneUrl = comment.optString("zoneScheme",comment.optString("zoneUrl"));
                    int beCommentCount = comment.optInt("beCommentCount");
                    int bePraiseCount = comment.optInt("bePraiseCount");
                    int ifPraise = comment.optInt("ifPraise");
                    // Explicit defaults are isContractUser 0, the two count labels "0" and
                    // userTags empty. Other missing ints give 0 and other missing strings give
                    // empty text.
                    int isContractUser = comment.optInt("isContractUser",0);
                    String beCommentCountShow = comment.optString("beCommentCountShow","0");
                    String bePraiseCountShow = comment.optString("bePraiseCountShow","0");
                    String userTags = comment.optString("userTags", "");
                    ShowComment showComment = new ShowComment();
                    showComment.setId(id);
                    showComment.setUserId(userId);
                    showComment.setShowId(showId);
                    showComment.setNickname(nickname);
                    showComment.setFigureurl(figureurl);
                    showComment.setCreateTimeShow(createTimeShow);
                    showComment.setGrade(grade);
                    showComment.setComment(cmt);
                    showComment.setBeCommentId(beCommentId);
                    showComment.setBeCommentUserId(beCommentUserId);
                    showComment.setBeCommentNickname(beCommentNickname);
                    showComment.setBeCommentContent(beCommentContent);
                    showComment.setZoneUrl(zoneUrl);
                    showComment.setBeCommentCount(beCommentCount);
                    showComment.setBePraiseCount(bePraiseCount);
                    showComment.setIfPraise(ifPraise);
                    showComment.setIsContractUser(isContractUser);
                    showComment.setBeCommentCountShow(beCommentCountShow);
                    showComment.setBePraiseCountShow(bePraiseCountShow);
                    showComment.setUserTags(userTags);
                    showComment.setNicknameColor(comment.optString("nicknameColor"));
                    // Appends in array order, so calling parseFromJson twice on one instance keeps
                    // both pages.
                    showComments.add(showComment);

                }
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Returns only the base fields. The paging values are added in writeObject, and the
        // comments are not written.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            JSONException {
        JSONObject json = toJson();
        json.put("resourceId", resourceId);
        json.put("commentType", commentType);
        json.put("start", start);
        json.put("limit", limit);
        out.writeObject(json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        // Field initializers do not run on deserialization, so the list is created before
        // parseFromJson. It stays empty because the stored text has no "comments".
        showComments = new ArrayList<>();
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
