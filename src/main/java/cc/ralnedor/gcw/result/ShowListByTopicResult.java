/*
 * Parses a paged list of shows for a topic: the paging fields limit, start, requestType and
 * topicId, plus one Show per "showList" entry, appended to showList. Each entry is mapped from its
 * flat fields first. Then "showId" may override the id, and an optional "userInfo" object replaces
 * the author fields. Java serialization stores and rereads toJson's JSON string, which holds only
 * status and paging fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取秀拍列表
 */
public class ShowListByTopicResult extends BaseResult
{
    private static final long serialVersionUID = 1;

    public int limit;//每页条数
    public int start;
    public int requestType;
    public int topicId;//秀拍话题id
    /**
     * parseFromJson appends to this list and never clears it, so parsing twice into one instance
     * repeats entries.
     */
    public List<Show> showList = new ArrayList<Show>();

    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException
    {
        parseBaseFields(jObject);

        // Each paging field changes only when its key is present; otherwise it keeps its earlier
        // value, which is 0 on a fresh object.
        if (jObject.has("limit"))
        {
            this.limit = jObject.optInt("limit");
        }
        if (jObject.has("start"))
        {
            this.start = jObject.optInt("start");
        }
        if (jObject.has("requestType"))
        {
            this.requestType = jObject.optInt("requestType");
        }
        if (jObject.has("topicId"))
        {
            // This response-level topicId is separate from each show's own topicId, which is read
            // below.
            this.topicId = jObject.optInt("topicId");
        }

        if (jObject.has("showList"))
        {
            // getJSONArray throws JSONException for a non-array "showList", and getJSONObject
            // below throws for a non-object entry. Shows added before the failure stay in
            // showList.
            JSONArray showObjectList = jObject.getJSONArray("showList");
            if (showObjectList != null && showObjectList.length() > 0)
            {
                for (int i = 0; i < showObjectList.length(); i++)
                {
                    JSONObject showObject = showObjectList.getJSONObject(i);

                    // Missing keys give 0 or "" through optInt and optString; numeric strings
                    // still parse as ints.
                    int id = showObject.optInt("id");
                    int type = showObject.optInt("type");
                    int topicId = showObject.optInt("topicId");
                    String topicName = showObject.optString("topicName");
                    int userId = showObject.optInt("userId");
                    String nickname = showObject.optString("nickname");
                    String figureurl = showObject.optString("figureurl");
                    String publishTime = showObject.optString("publishTime");
                    String publishTimeShow = showObject.optString("publishTimeShow");
                    String img = showObject.optString("img");
                    String msg = showObject.optString("msg");
                    int praiseCount = showObject.optInt("praiseCount");
                    int commentCount = showObject.optInt("commentCount");
                    String praiseCountShow = showObject.optString("praiseCountShow");
                    String commentCountShow = showObject.optString("commentCountShow");
                    int favoriteCount = showObject.optInt("favoriteCount");
                    int shareCount = showObject.optInt("shareCount");
                    int downloadCount = showObject.optInt("downloadCount");
                    String location = showObject.optString("location");
                    String city = showObject.optString("city");
                    int ifTop = showObject.optInt("ifTop");
                    int ifPraise = showObject.optInt("ifPraise");
                    int ifFavorited = showObject.optInt("ifFavorited");
                    // showStamp and modulePageName are read for list entries, but nicknameColor is
                    // not read at this level.
                    String showStamp = showObject.optString("showStamp");
                    int ifAuslese = showObject.optInt("ifAuslese");
                    int ifFollow = showObject.optInt("ifFollow");
                    String grade = showObject.optString("grade");

                    // zoneScheme wins over zoneUrl: {"zoneUrl":"u"} gives "u", both keys give the
                    // zoneScheme value, and neither gives "".
                    String zoneUrl = showObject.optString("zoneScheme", showObject.optString("zoneUrl"));
                    int isContractUser = showObject.optInt("isContractUser", 0);
                    String userTags = showObject.optString("userTags", "");

                    Show show = new Show();
                    show.setId(id);
                    show.setType(type);
                    show.setTopicId(topicId);
                    show.setTopicName(topicName);
                    show.setUserId(userId);
                    show.setNickname(nickname);
                    show.setFigureurl(figureurl);
                    show.setPublishTime(publishTime);
                    show.setPublishTimeShow(publishTimeShow);
                    show.setImg(img);
                    show.setMsg(msg);
                    show.setPraiseCount(praiseCount);
                    show.setFavoriteCount(favoriteCount);
                    show.setCommentCount(commentCount);
                    show.setPraiseCountShow(praiseCountShow);
                    show.setCommentCountShow(commentCountShow);
                    show.setShareCount(shareCount);
                    show.setDownloadCount(downloadCount);
                    show.setLocation(location);
                    show.setCity(city);
                    show.setIfTop(ifTop);
                    show.setIfPraised(ifPraise);
                    show.setIfFavorited(ifFavorited);
                    show.setShowStamp(showStamp);
                    show.setIfAuslese(ifAuslese);
                    show.setIsContractUser(isContractUser);
                    show.setUserTags(userTags);
                    show.setModulePageName(showObject.optString("modulePageName"));
                    JSONObject shareObject = showObject.optJSONObject("share");
                    if (shareObject != null)
                    {
                        // Unlike optString, getString throws JSONException when any of the four
                        // share keys is missing. That aborts the parse of this show and every
                        // later one.
                        String shareTitle = shareObject.getString("title");
                        String shareContent = shareObject.getString("content");
                        String shareUrl = shareObject.getString("url");
                        String shareImg = shareObject.getString("img");
                        ShowShare showShare = new ShowShare();
                        showShare.setTitle(shareTitle);
                        showShare.setContent(shareContent);
                        showShare.setUrl(shareUrl);
                        showShare.setImg(shareImg);
                        show.setShowShare(showShare);
                    }
                    JSONArray photoList = showObject.optJSONArray("photoList");
                    // Stays null when "photoList" is missing or is not an array, and becomes an
                    // empty list for an empty array.
                    ArrayList<ChatMessageImge> chatMessageImges = null;
                    if (photoList != null)
                    {
                        chatMessageImges = new ArrayList<ChatMessageImge>();
                        for (int j = 0; j < photoList.length(); j++)
                        {
                            ChatMessageImge chatMessageImge = new ChatMessageImge();
                            if (photoList.length() > 1)
                            {
                                chatMessageImge.setPhotoUrl(photoList.optJSONObject(j).optString("photoUrl"));
                            } else
                            {
                                chatMessageImge.setPhotoUrl(photoList.optJSONObject(j).optString("photoUrl"));
                            }
                            // Only photoUrl, width and height are read, so no small photo URL is
                            // set for list entries. Entries must be objects; otherwise
                            // optJSONObject returns null and these calls throw
                            // NullPointerException.
                            chatMessageImge.setWidth(photoList.optJSONObject(j).optInt("width"));
                            chatMessageImge.setHeight(photoList.optJSONObject(j).optInt("height"));
                            chatMessageImges.add(chatMessageImge);

                        }
                    }
                    // Labels are set only from a non-empty array; otherwise the new Show's labels
                    // are left as created.
                    if (showObject.has("labels"))
                    {
                        ArrayList<String> labels = new ArrayList<String>();
                        JSONArray labelsJSONArray = showObject.optJSONArray("labels");
                        if (labelsJSONArray != null && labelsJSONArray.length() > 0)
                        {
                            for (int j = 0; j < labelsJSONArray.length(); j++)
                            {
                                labels.add(labelsJSONArray.optString(j));
                            }
                            show.setLabels(labels);
                        }
                    }

                    show.setPhotoImages(chatMessageImges);
                    // The flat "ifFollow" and "grade" values fill the attention flag and user
                    // level before userInfo can replace them.
                    show.setIfAttention(ifFollow);
                    show.setUserLevel(grade);
                    show.setZoneUrl(zoneUrl);

                    // {"id":5,"showId":9} gives id 9; without "showId" the id stays 5.
                    show.setId(showObject.optInt("showId", show.getId()));
                    // A nested userInfo object overrides the author fields, and any key missing
                    // from it resets that field to 0 or "". nicknameColor and authTypeFlag are set
                    // only here, so they are never set for entries without userInfo.
                    if (showObject.optJSONObject("userInfo") != null)
                    {
                        JSONObject userInfo = showObject.optJSONObject("userInfo");
                        show.setUserId(userInfo.optInt("userId"));
                        show.setNickname(userInfo.optString("nickname"));
                        show.setFigureurl(userInfo.optString("figureurl"));
                        show.setIfAttention(userInfo.optInt("ifFollow"));
                        show.setUserLevel(userInfo.optString("grade"));
                        show.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
                        show.setUserTags(userInfo.optString("userTags", ""));
                        show.setAuthTypeFlag(userInfo.optString("authTypeFlag", ""));
                        show.setNicknameColor(userInfo.optString("nicknameColor"));
                    }

                    // Shows keep the order of the JSON array.
                    showList.add(show);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // Base status and the paging fields are written; showList is not, so the shows are lost
        // when the object is serialized.
        JSONObject jObject = toJsonWithStatus(this.bStatus);
        // These four keys match the ones parseFromJson reads, so the paging fields are restored
        // after deserialization.
        jObject.put("limit", this.limit);
        jObject.put("start", this.start);
        jObject.put("requestType", this.requestType);
        jObject.put("topicId", this.topicId);
        return jObject;
    }

    private void writeObject(ObjectOutputStream os) throws IOException, JSONException
    {
        // Writes toJson's string in place of default field serialization; readObject reads it back
        // as a String.
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException
    {
        // Recreated here because deserialization skips the field initializer and parseFromJson
        // appends into the list. It stays empty because the stored string has no "showList".
        this.showList = new ArrayList<Show>();
        this.parseFromJson(new JSONObject((String) is.readObject()));
    }
}
