/*
 * Turns a show-detail JSON response into a Show, an optional start ad, lists of regular and hot
 * comments and a list of top praises, and writes those fields back out as JSON. parseFromJson
 * reads the base fields first, then fills each section only when its key is present, so a response
 * may leave out any of them. toJson rebuilds the same sections, and both comment lists go through
 * commentToJson. Java serialization runs through the JSON text: writeObject stores toJson's
 * string, and readObject recreates the lists before handing that string to parseFromJson. This
 * class's fields therefore survive only as far as toJson writes them.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailResult extends BaseResult
{
    private static final long serialVersionUID = 1;
    /**
     * Stays null until a response containing "show" is parsed. Only such a parse replaces it, so a
     * later parse without "show" keeps the earlier value.
     */
    public Show show;
    /**
     * Assigned only when a parse finds an ad object, so a later parse without one keeps the
     * earlier ad.
     */
    public StartAd startAd;
    /**
     * Initialized so callers can iterate even when the response has no comments. parseFromJson
     * appends to this list and never clears it, so parsing twice into one instance duplicates
     * entries.
     */
    public List<ShowComment> showComments = new ArrayList<ShowComment>();
    /**
     * Filled from "hotComments" with the same per-entry mapping as showComments, but kept as a
     * separate list.
     */
    public List<ShowComment> showHotComments = new ArrayList<ShowComment>();
    /**
     * Filled from "topShowPraises", one entry per array element, in array order.
     */
    public List<ShowDetailPraise> showDetailPraises = new ArrayList<ShowDetailPraise>();

    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException
    {
        // Reads the fields shared by all results, handled in BaseResult, before the show-specific
        // sections.
        parseBaseFields(jObject);

        if (jObject.has("show"))
        {
            // getJSONObject throws JSONException when "show" exists but holds anything other than
            // an object, JSON null included. That ends the whole parse before the ad and comments
            // are read.
            JSONObject showObject = jObject.getJSONObject("show");
            // optInt yields 0 and optString yields "" for a missing key, so an absent field
            // becomes a zero value rather than an error. optInt also parses numeric strings, so
            // "12" becomes 12.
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
            int ifPraise = showObject.optInt("ifPraise");
            int ifFavorited = showObject.optInt("ifFavorited");
            int ifCanDel = showObject.optInt("ifCanDel");
            int ifFollow = showObject.optInt("ifFollow");
            int ifAuslese = showObject.optInt("ifAuslese");
            int ifTop = showObject.optInt("ifTop");
            String grade = showObject.optString("grade");
            // zoneScheme wins over zoneUrl: {"zoneScheme":"s","zoneUrl":"u"} gives "s",
            // {"zoneUrl":"u"} gives "u", and neither key gives "".
            String zoneUrl = showObject.optString("zoneScheme", showObject.optString("zoneUrl"));
            // The explicit 0 equals optInt's own default; userTags likewise falls back to "".
            int isContractUser = showObject.optInt("isContractUser", 0);
            String userTags = showObject.optString("userTags", "");

            // A fresh Show replaces any earlier one, so no values carry over from a previous
            // parse.
            show = new Show();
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
            show.setPraiseCountShow(praiseCountShow);
            show.setCommentCountShow(commentCountShow);
            show.setFavoriteCount(favoriteCount);
            show.setCommentCount(commentCount);
            show.setShareCount(shareCount);
            show.setDownloadCount(downloadCount);
            show.setLocation(location);
            show.setCity(city);
            // Read from "ifPraise"; toJson writes it back under the same key.
            show.setIfPraised(ifPraise);
            show.setIfFavorited(ifFavorited);
            show.setIfCanDel(ifCanDel);
            show.setIfAuslese(ifAuslese);
            show.setIfTop(ifTop);
            show.setIsContractUser(isContractUser);
            show.setUserTags(userTags);
            // Share data is optional. Without a "share" object, setShowShare is never called for
            // this Show.
            JSONObject shareObject = showObject.optJSONObject("share");
            if (shareObject != null)
            {
                // Missing share keys become "" instead of failing the parse.
                String shareTitle = shareObject.optString("title");
                String shareContent = shareObject.optString("content");
                String shareUrl = shareObject.optString("url");
                String shareImg = shareObject.optString("img");
                ShowShare showShare = new ShowShare();
                showShare.setTitle(shareTitle);
                showShare.setContent(shareContent);
                showShare.setUrl(shareUrl);
                showShare.setImg(shareImg);
                show.setShowShare(showShare);
            }
            JSONArray photoList = showObject.optJSONArray("photoList");
            // photoImages ends up null when "photoList" is missing or is not an array, and an
            // empty list when the array is empty. toJson writes "photoList" only in the non-null
            // case.
            ArrayList<ChatMessageImge> chatMessageImges = null;
            if (photoList != null)
            {
                chatMessageImges = new ArrayList<ChatMessageImge>();
                for (int i = 0; i < photoList.length(); i++)
                {
                    ChatMessageImge chatMessageImge = new ChatMessageImge();
                    // Each entry must be a JSON object. optJSONObject returns null for anything
                    // else, and the chained optString then throws NullPointerException.
                    chatMessageImge.setPhotoUrl(photoList.optJSONObject(i).optString("photoUrl"));
                    chatMessageImge.setSmallRatioPhotoUrl(photoList.optJSONObject(i).optString("smallPhotoUrl"));
                    chatMessageImge.setWidth(photoList.optJSONObject(i).optInt("width"));
                    chatMessageImge.setHeight(photoList.optJSONObject(i).optInt("height"));
                    chatMessageImges.add(chatMessageImge);
                }
            }
            // Labels are set only from a non-empty array, so a missing, empty or non-array
            // "labels" leaves the new Show's labels as created. Non-string items are stored in
            // their string form.
            if (showObject.has("labels"))
            {
                ArrayList<String> labels = new ArrayList<String>();
                JSONArray labelsJSONArray = showObject.optJSONArray("labels");
                if (labelsJSONArray != null && labelsJSONArray.length() > 0)
                {
                    for (int i = 0; i < labelsJSONArray.length(); i++)
                    {
                        labels.add(labelsJSONArray.optString(i));
                    }
                    show.setLabels(labels);
                }
            }
            show.setPhotoImages(chatMessageImges);
            // The flat "ifFollow" and "grade" values fill the attention flag and user level; a
            // userInfo object below may replace them.
            show.setIfAttention(ifFollow);
            show.setUserLevel(grade);
            show.setZoneUrl(zoneUrl);

            // When present, "showId" overrides "id": {"id":5,"showId":9} gives 9, while {"id":5}
            // keeps 5.
            show.setId(showObject.optInt("showId", show.getId()));
            // Without the key, nicknameColor becomes ""; a userInfo object below replaces it.
            show.setNicknameColor(showObject.optString("nicknameColor"));
            // Fields in a nested userInfo object override the flat author fields. Keys missing
            // from userInfo reset those fields to 0 or "" rather than keeping the flat values.
            if(showObject.optJSONObject("userInfo") != null){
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
        }

        // The ad is optional, so startAd stays null when the response has no "appAdInfo". A
        // non-object value here, including a JSON null, is treated as no ad.
        if(jObject.optJSONObject("appAdInfo") != null){
            JSONObject adInfo = jObject.optJSONObject("appAdInfo");
            // Missing ad fields become 0 or "".
            int adId = adInfo.optInt("id");
            // The "adMediaType" value is what gets stored as the ad type.
            int adType = adInfo.optInt("adMediaType");
            String adDesc = adInfo.optString("adDesc");

            // A new StartAd is built only here, so any earlier ad is replaced whenever an
            // "appAdInfo" object is present.
            startAd = new StartAd();
            startAd.setId(adId);
            startAd.setAdType(adType);
            startAd.setAdDesc(adDesc);

            // The media list is set only from a non-empty array; otherwise setMediaList is not
            // called for this ad.
            if(adInfo.has("adMediaInfoList")){
                JSONArray adMediaInfoList = adInfo.optJSONArray("adMediaInfoList");
                if(adMediaInfoList!= null && adMediaInfoList.length() >0){
                    // each entry holds {jumpUrl, mediaUrl}
                    ArrayList<String[]> mediaList = new ArrayList<String[]>();
                    for(int i=0; i<adMediaInfoList.length();i++){
                        String[] media = new String[2];
                        // Entries must be objects, because a null mediaInfo makes the next line
                        // throw NullPointerException.
                        JSONObject mediaInfo = adMediaInfoList.optJSONObject(i);
                        media[0] = mediaInfo.optString("jumpUrl");
                        media[1] = mediaInfo.optString("mediaUrl");
                        mediaList.add(media);
                    }
                    startAd.setMediaList(mediaList);
                }
            }
        }


        if (jObject.has("showComments"))
        {
            // getJSONArray throws JSONException when the value is not an array. That ends the
            // parse before hot comments and praises are read.
            JSONArray array = jObject.getJSONArray("showComments");
            if (array != null && array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    // A non-object entry throws JSONException here, and comments added before it
                    // stay in showComments.
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.optInt("id");
                    // Stays 0 when the comment carries no "showId".
                    int showId = 0;
                    if(obj.has("showId"))
                         showId = obj.optInt("showId");
                    int userId = obj.optInt("userId");
                    String nickname = obj.optString("nickname");
                    String figureurl = obj.optString("figureurl");
                    String grade = obj.optString("grade");

                    String createTimeShow = obj.optString("createTimeShow");
                    String comment = obj.optString("comment");

                    int beCommentId = obj.optInt("beCommentId");
                    int beCommentUserId = obj.optInt("beCommentUserId");
                    String beCommentNickname = obj.optString("beCommentNickname");
                    String beCommentContent = obj.optString("beCommentContent");
                    // Uses the same zoneScheme-over-zoneUrl rule as the show itself.
                    String zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));

                    int beCommentCount = obj.optInt("beCommentCount");
                    int bePraiseCount = obj.optInt("bePraiseCount");

                    int ifPraise = obj.optInt("ifPraise");

                    int isContractUser = obj.optInt("isContractUser", 0);
                    // The two count display strings default to "0", unlike the other strings,
                    // which default to "".
                    String beCommentCountShow = obj.optString("beCommentCountShow", "0");
                    String bePraiseCountShow = obj.optString("bePraiseCountShow", "0");
                    String userTags = obj.optString("userTags", "");

                    ShowComment showComment = new ShowComment();
                    showComment.setId(id);
                    showComment.setUserId(userId);
                    showComment.setShowId(showId);
                    showComment.setNickname(nickname);
                    showComment.setFigureurl(figureurl);
                    showComment.setCreateTimeShow(createTimeShow);
                    showComment.setGrade(grade);
                    showComment.setComment(comment);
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
                    // authTypeFlag and nicknameColor both become "" when their keys are absent.
                    showComment.setAuthTypeFlag(obj.optString("authTypeFlag", ""));
                    showComment.setNicknameColor(obj.optString("nicknameColor"));

                    // Entries keep the order of the JSON array.
                    showComments.add(showComment);
                }
            }
        }


        if (jObject.has("hotComments"))
        {
            // Follows the same type rules as showComments: a non-array value or a non-object entry
            // throws JSONException and ends the parse before the praises are read.
            JSONArray hotCommentsArray = jObject.getJSONArray("hotComments");
            if (hotCommentsArray != null && hotCommentsArray.length() > 0)
            {
                for (int i = 0; i < hotCommentsArray.length(); i++)
                {
                    JSONObject obj = hotCommentsArray.getJSONObject(i);
                    int id = obj.optInt("id");
                    int showId = 0;
                    if(obj.has("showId"))
                        showId = obj.optInt("showId");
                    int userId = obj.optInt("userId");
                    String nickname = obj.optString("nickname");
                    String figureurl = obj.optString("figureurl");
                    String grade = obj.optString("grade");

                    String createTimeShow = obj.optString("createTimeShow");
                    String comment = obj.optString("comment");

                    int beCommentId = obj.optInt("beCommentId");
                    int beCommentUserId = obj.optInt("beCommentUserId");
                    String beCommentNickname = obj.optString("beCommentNickname");
                    String beCommentContent = obj.optString("beCommentContent");
                    String zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));

                    int beCommentCount = obj.optInt("beCommentCount");
                    int bePraiseCount = obj.optInt("bePraiseCount");

                    int ifPraise = obj.optInt("ifPraise");

                    int isContractUser = obj.optInt("isContractUser", 0);
                    String beCommentCountShow = obj.optString("beCommentCountShow", "0");
                    String bePraiseCountShow = obj.optString("bePraiseCountShow", "0");
                    String userTags = obj.optString("userTags", "");

                    ShowComment showComment = new ShowComment();
                    showComment.setId(id);
                    showComment.setUserId(userId);
                    showComment.setShowId(showId);
                    showComment.setNickname(nickname);
                    showComment.setFigureurl(figureurl);
                    showComment.setCreateTimeShow(createTimeShow);
                    showComment.setGrade(grade);
                    showComment.setComment(comment);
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
                    showComment.setAuthTypeFlag(obj.optString("authTypeFlag", ""));
                    showComment.setNicknameColor(obj.optString("nicknameColor"));

                    // No check is made against showComments, so a comment sent in both arrays
                    // appears in both lists.
                    showHotComments.add(showComment);
                }
            }
        }

        if (jObject.has("topShowPraises"))
        {
            // Follows the same array and entry rules as the comment sections. A failure here
            // leaves the show, the ad and both comment lists already filled.
            JSONArray array = jObject.getJSONArray("topShowPraises");
            if (array != null && array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.optInt("id");
                    // Defaults to 0 when absent, like every other optInt in this method.
                    int showId = obj.optInt("showId");
                    int userId = obj.optInt("userId");
                    String nickname = obj.optString("nickname");
                    String figureurl = obj.optString("figureurl");
                    String zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));

                    int isContractUser = obj.optInt("isContractUser", 0);

                    ShowDetailPraise showDetailPraise = new ShowDetailPraise();
                    showDetailPraise.setId(id);
                    showDetailPraise.setUserId(userId);
                    showDetailPraise.setShowId(showId);
                    // Stored through setNickName; toJson writes it back under "nickname", the key
                    // read here.
                    showDetailPraise.setNickName(nickname);
                    showDetailPraise.setFigureurl(figureurl);
                    showDetailPraise.setZoneUrl(zoneUrl);
                    showDetailPraise.setIsContractUser(isContractUser);
                    showDetailPraise.setNicknameColor(obj.optString("nicknameColor"));

                    // Praises keep the order of the JSON array.
                    showDetailPraises.add(showDetailPraise);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // Every field parseFromJson fills is written back in the shape it reads.
        JSONObject json = super.toJsonWithStatus(this.bStatus);
        // With no show, the "show" key is left out, so a re-parse leaves show null.
        if (show != null)
        {
            JSONObject showObject = new JSONObject();
            // getId already holds the showId override, so writing it under "id" keeps the same id
            // on re-parse.
            showObject.put("id", show.getId());
            showObject.put("type", show.getType());
            showObject.put("topicId", show.getTopicId());
            showObject.put("topicName", show.getTopicName());
            showObject.put("userId", show.getUserId());
            showObject.put("nickname", show.getNickname());
            showObject.put("figureurl", show.getFigureurl());
            showObject.put("publishTime", show.getPublishTime());
            showObject.put("publishTimeShow", show.getPublishTimeShow());
            showObject.put("img", show.getImg());
            showObject.put("msg", show.getMsg());
            showObject.put("praiseCount", show.getPraiseCount());
            showObject.put("commentCount", show.getCommentCount());
            showObject.put("praiseCountShow", show.getPraiseCountShow());
            showObject.put("commentCountShow", show.getCommentCountShow());
            showObject.put("favoriteCount", show.getFavoriteCount());
            showObject.put("shareCount", show.getShareCount());
            showObject.put("downloadCount", show.getDownloadCount());
            showObject.put("location", show.getLocation());
            showObject.put("city", show.getCity());
            showObject.put("ifPraise", show.getIfPraised());
            showObject.put("ifFavorited", show.getIfFavorited());
            showObject.put("ifCanDel", show.getIfCanDel());
            // The attention flag goes back under "ifFollow" and the user level under "grade", the
            // keys parseFromJson reads them from.
            showObject.put("ifFollow", show.getIfAttention());
            showObject.put("ifAuslese", show.getIfAuslese());
            showObject.put("ifTop", show.getIfTop());
            showObject.put("grade", show.getUserLevel());
            // Written only as "zoneUrl". On re-parse the zoneScheme lookup misses and falls back
            // to this value.
            showObject.put("zoneUrl", show.getZoneUrl());
            showObject.put("isContractUser", show.getIsContractUser());
            showObject.put("userTags", show.getUserTags());
            showObject.put("nicknameColor", show.getNicknameColor());
            if (show.getShowShare() != null)
            {
                JSONObject shareObject = new JSONObject();
                shareObject.put("title", show.getShowShare().getTitle());
                shareObject.put("content", show.getShowShare().getContent());
                shareObject.put("url", show.getShowShare().getUrl());
                shareObject.put("img", show.getShowShare().getImg());
                showObject.put("share", shareObject);
            }
            // Null photo images produce no "photoList" key, while an empty list produces an empty
            // array. This matches how parseFromJson tells the two cases apart.
            if (show.getPhotoImages() != null)
            {
                JSONArray photoList = new JSONArray();
                for (ChatMessageImge chatMessageImge : show.getPhotoImages())
                {
                    JSONObject photo = new JSONObject();
                    photo.put("photoUrl", chatMessageImge.getPhotoUrl());
                    photo.put("smallPhotoUrl", chatMessageImge.getSmallRatioPhotoUrl());
                    photo.put("width", chatMessageImge.getWidth());
                    photo.put("height", chatMessageImge.getHeight());
                    photoList.put(photo);
                }
                showObject.put("photoList", photoList);
            }
            if (show.getLabels() != null)
            {
                // JSONArray's collection constructor keeps the labels in list order.
                showObject.put("labels", new JSONArray(show.getLabels()));
            }
            // authTypeFlag is set only from userInfo, so a parsed userInfo leaves it non-null.
            if (show.getAuthTypeFlag() != null)
            {
                // These values equal the flat ones written above, so the userInfo override on
                // re-parse changes nothing.
                JSONObject userInfo = new JSONObject();
                userInfo.put("userId", show.getUserId());
                userInfo.put("nickname", show.getNickname());
                userInfo.put("figureurl", show.getFigureurl());
                userInfo.put("ifFollow", show.getIfAttention());
                userInfo.put("grade", show.getUserLevel());
                userInfo.put("zoneUrl", show.getZoneUrl());
                userInfo.put("userTags", show.getUserTags());
                userInfo.put("authTypeFlag", show.getAuthTypeFlag());
                userInfo.put("nicknameColor", show.getNicknameColor());
                showObject.put("userInfo", userInfo);
            }
            json.put("show", showObject);
        }
        if (startAd != null)
        {
            // Written under "appAdInfo", the key parseFromJson reads the ad from.
            json.put("appAdInfo", startAd.toJson());
        }
        // The comment and praise arrays are always written, and are empty when their list is empty
        // or null.
        JSONArray comments = new JSONArray();
        if (showComments != null)
        {
            for (ShowComment showComment : showComments)
            {
                comments.put(commentToJson(showComment));
            }
        }
        json.put("showComments", comments);
        JSONArray hotComments = new JSONArray();
        if (showHotComments != null)
        {
            for (ShowComment showComment : showHotComments)
            {
                hotComments.put(commentToJson(showComment));
            }
        }
        json.put("hotComments", hotComments);
        JSONArray praises = new JSONArray();
        if (showDetailPraises != null)
        {
            for (ShowDetailPraise showDetailPraise : showDetailPraises)
            {
                JSONObject obj = new JSONObject();
                obj.put("id", showDetailPraise.getId());
                obj.put("showId", showDetailPraise.getShowId());
                obj.put("userId", showDetailPraise.getUserId());
                obj.put("nickname", showDetailPraise.getNickName());
                obj.put("figureurl", showDetailPraise.getFigureurl());
                obj.put("zoneUrl", showDetailPraise.getZoneUrl());
                obj.put("isContractUser", showDetailPraise.getIsContractUser());
                obj.put("nicknameColor", showDetailPraise.getNicknameColor());
                praises.put(obj);
            }
        }
        // All four sections use the keys parseFromJson looks for, so the result can be fed
        // straight back into it.
        json.put("topShowPraises", praises);
        return json;
    }

    /**
     * Builds one comment object for either comment list, so regular and hot comments share a
     * single JSON shape. Its keys match those parseFromJson reads, with the zone link under
     * "zoneUrl".
     */
    private JSONObject commentToJson(ShowComment showComment) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("id", showComment.getId());
        obj.put("showId", showComment.getShowId());
        obj.put("userId", showComment.getUserId());
        obj.put("nickname", showComment.getNickname());
        obj.put("figureurl", showComment.getFigureurl());
        obj.put("grade", showComment.getGrade());
        obj.put("createTimeShow", showComment.getCreateTimeShow());
        obj.put("comment", showComment.getComment());
        obj.put("beCommentId", showComment.getBeCommentId());
        obj.put("beCommentUserId", showComment.getBeCommentUserId());
        obj.put("beCommentNickname", showComment.getBeCommentNickname());
        obj.put("beCommentContent", showComment.getBeCommentContent());
        obj.put("zoneUrl", showComment.getZoneUrl());
        obj.put("beCommentCount", showComment.getBeCommentCount());
        obj.put("bePraiseCount", showComment.getBePraiseCount());
        obj.put("ifPraise", showComment.getIfPraise());
        obj.put("isContractUser", showComment.getIsContractUser());
        obj.put("beCommentCountShow", showComment.getBeCommentCountShow());
        obj.put("bePraiseCountShow", showComment.getBePraiseCountShow());
        obj.put("userTags", showComment.getUserTags());
        obj.put("authTypeFlag", showComment.getAuthTypeFlag());
        obj.put("nicknameColor", showComment.getNicknameColor());
        return obj;
    }

    private void writeObject(ObjectOutputStream os) throws IOException, JSONException
    {
        // The whole object goes into the stream as a single JSON string instead of default field
        // serialization, and readObject expects exactly this string.
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException
    {
        // The lists skip their field initializers during deserialization, so they are created
        // here before parsing.
        this.showComments = new ArrayList<ShowComment>();
        this.showHotComments = new ArrayList<ShowComment>();
        this.showDetailPraises = new ArrayList<ShowDetailPraise>();
        // The cast throws ClassCastException unless the stream holds the String written by
        // writeObject. Parsing then appends into the freshly created lists.
        this.parseFromJson(new JSONObject((String) is.readObject()));
    }
}
