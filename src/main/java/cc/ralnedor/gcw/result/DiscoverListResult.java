/*
 * Parses a paged discover feed into DiscoverItem objects, one per element of contents. Each
 * element's integer type decides which entity is built and stored as its item object: a label
 * list, a video, a show, an article, an album list, a banner ad list or a short video. Paging
 * fields are copied only when their keys are present, and the response object itself is kept so
 * toJson can hand it back. Java serialization writes that JSON as a string, and readObject runs
 * parseFromJson on it again, so a deserialized instance is rebuilt by the same parsing path as a
 * fresh one.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.discover.DiscoverItem;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverListResult extends BaseResult
{

    private static final long serialVersionUID = 1L;
    /**
     * start, limit and page are stored as the server sent them; nothing here checks or derives
     * them.
     */
    public int start;
    public int limit;
    public int page;
    /**
     * Read with optLong, so a value beyond the int range is kept whole.
     */
    public long getTime;
    /**
     * This is the very object passed to parseFromJson, not a copy, and toJson returns it directly,
     * so a change through either reference shows in both.
     */
    public JSONObject discoverListResultJsonObject;
    /**
     * Gets one entry per element of contents, including elements whose type is unknown or whose
     * item is missing.
     */
    public ArrayList<DiscoverItem> discoverItems = new ArrayList<DiscoverItem>();

    public DiscoverListResult() {
        super();
    }

    @Override
    public void parseFromJson(JSONObject iJsonObject) throws JSONException {
        super.parseBaseFields(iJsonObject);
        // Stored before any item is parsed, so toJson returns this response even if a later step
        // throws.
        discoverListResultJsonObject = iJsonObject;
        // Each paging field is assigned only inside its has check, so a missing key keeps the
        // earlier value rather than resetting it to 0.
        if (iJsonObject.has("start")) {
            start = iJsonObject.optInt("start");
        }

        if (iJsonObject.has("limit")) {
            limit = iJsonObject.optInt("limit");
        }

        if (iJsonObject.has("page")) {
            page = iJsonObject.optInt("page");
        }

        if (iJsonObject.has("getTime")) {
            getTime = iJsonObject.optLong("getTime");
        }

        if (iJsonObject.has("contents")) {
            // optJSONArray returns null when contents is not an array, and the check below treats
            // that like an empty list.
            JSONArray jsonArray = iJsonObject.optJSONArray("contents");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    DiscoverItem di = new DiscoverItem();
                    // optInt turns a missing or non-numeric type into 0, so such an element is
                    // parsed as a label list.
                    di.setType(object.optInt("type"));
                    // Type codes: 0 label list, 1 video, 2 show, 3 article, 4 album list, 5 banner
                    // ads, 6 short video; any other code reaches default and the item is added
                    // without setItemObject being called.
                    switch (di.getType()) {
                        case 0: {
                            //discover_label_list
                            JSONArray jsonArray2 = object.optJSONArray("item");
                            // For types 0, 4 and 5 the item object is set only when the array has
                            // entries, so an empty array leaves it unset instead of holding an
                            // empty list.
                            if (jsonArray2 != null && jsonArray2.length() > 0) {
                                ArrayList<Label> labels = new ArrayList<Label>();
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject object22 = jsonArray2
                                            .optJSONObject(j);
                                    // Every label field is copied one-to-one under the same key
                                    // name, with optInt and optString giving 0 or the empty string
                                    // for missing keys.
                                    Label label = new Label();
                                    label.setId(object22.optInt("id"));
                                    label.setLabelName(object22
                                            .optString("labelName"));
                                    label.setLabelImg(object22
                                            .optString("labelImg"));
                                    label.setLabelDesc(object22
                                            .optString("labelDesc"));
                                    label.setUserId(object22.optInt("userId"));
                                    label.setCreateType(object22
                                            .optInt("createType"));
                                    label.setOptionDesc(object22
                                            .optString("optionDesc"));
                                    label.setArticleCount(object22
                                            .optInt("articleCount"));
                                    label.setVideoCount(object22
                                            .optInt("videoCount"));
                                    label.setShowCount(object22
                                            .optInt("showCount"));
                                    label.setStatus(object22.optInt("status"));
                                    label.setIfFollow(object22
                                            .optInt("ifFollow"));
                                    label.setFollowCount(object22
                                            .optInt("followCount"));
                                    labels.add(label);
                                }
                                // The item object for type 0 is an ArrayList of Label, so code
                                // reading it must cast by the item type.
                                di.setItemObject(labels);
                            }
                        }
                        break;
                        case 1: {
                            //视频
                            //discover_video	视频
                            JSONObject videoJson = object.optJSONObject("item");
                            // Type 1 expects item to be an object; if it is missing or an array,
                            // optJSONObject returns null and no Video is attached.
                            if (videoJson != null) {
                                Video v = new Video();
                                v.setVideoId(videoJson.optInt("videoId"));
                                v.setVideoUserId(videoJson.optInt("videoUserId"));
                                v.setUrl(videoJson.optString("url"));
                                v.setImgUrl(videoJson.optString("imgUrl"));
                                // The picture size comes from imgHeight and imgWidth here, while
                                // type 6 takes it from its first photo.
                                v.setHeight(videoJson.optInt("imgHeight"));
                                v.setWidth(videoJson.optInt("imgWidth"));
                                v.setTitle(videoJson.optString("title"));
                                v.setPlayCount(videoJson.optInt("playCount"));
                                v.setCommentCount(videoJson
                                        .optInt("commentCount"));
                                v.setCommentCountShow(videoJson
                                        .optString("commentCountShow"));
                                v.setFlowerCount(videoJson.optInt("flowerCount"));
                                // The zone link prefers zoneScheme, falls back to zoneUrl, and
                                // ends as the empty string, which optString returns for a missing
                                // key.
                                v.setZoneUrl(videoJson.optString("zoneScheme", videoJson.optString("zoneUrl")));
                                // A missing is9IVideo counts as 1, not 0.
                                v.setIs9IVideo(videoJson.optInt("is9IVideo", 1));
                                v.setH5Url(videoJson.optString("videoH5Url"));
                                v.setPlayUrl(videoJson.optString("playUrl"));
                                v.setWatchLength(videoJson.optInt("watchLength"));
                                v.setFlowerCountShow(videoJson.optString("flowerCountShow"));
                                v.setPlayCountShow(videoJson.optString("playCountShow"));
                                v.setModulePageName(videoJson.optString("modulePageName"));
                                //userInfo
                                if (videoJson.optJSONObject("userInfo") != null) {
                                    // userInfo values overwrite the item-level zone link: with
                                    // item zoneUrl a and userInfo zoneScheme b the video ends with
                                    // b, and a userInfo with neither zone key sets it to the empty
                                    // string, so only a video without userInfo keeps a.
                                    JSONObject userInfoObject = videoJson.optJSONObject("userInfo");
                                    v.setUserId(userInfoObject.optInt("userId"));
                                    v.setNickname(userInfoObject.optString("nickname"));
                                    v.setFigureurl(userInfoObject.optString("figureurl"));
                                    v.setIfFollow(userInfoObject.optInt("ifFollow"));
                                    v.setGrade(userInfoObject.optString("grade"));
                                    v.setZoneUrl(userInfoObject.optString("zoneScheme", userInfoObject.optString("zoneUrl")));
                                    // authTypeFlag falls back to the empty string, the same value
                                    // optString would return without an explicit default.
                                    v.setAuthTypeFlag(userInfoObject.optString("authTypeFlag", ""));
                                    v.setNicknameColor(userInfoObject.optString("nicknameColor"));

                                }
                                //labels
                                if (videoJson.has("labels")) {
                                    // Labels are set only for a non-empty array; a missing, empty
                                    // or non-array labels value leaves the Video's labels as they
                                    // were.
                                    ArrayList<String> labels = new ArrayList<String>();
                                    JSONArray labelArray = videoJson
                                            .optJSONArray("labels");
                                    if (labelArray != null && labelArray.length() > 0) {
                                        for (int j = 0; j < labelArray.length(); j++) {
                                            // optString turns every element into text, so a
                                            // numeric label such as 12 is stored as the string 12.
                                            labels.add(labelArray.optString(j));
                                        }
                                        v.setLabels(labels);
                                    }
                                }
                                di.setItemObject(v);
                            }
                        }

                        break;
                        case 2: {
                            //动态
                            //discover_dynamic	动态
                            JSONObject showJson = object.optJSONObject("item");
                            if (showJson != null) {
                                // Stays null when photoList is absent or not an array, but becomes
                                // an empty list when photoList is an empty array, so readers can
                                // see either form of no photos.
                                ArrayList<ChatMessageImge> photoImages = null;
                                int id = showJson.optInt("showId");
                                int userId = showJson.optInt("userId");
                                String publishTimeShow = showJson
                                        .optString("publishTimeShow");
                                String img = showJson.optString("img");
                                String msg = showJson.optString("msg");
                                String praiseCountShow = showJson
                                        .optString("praiseCountShow");
                                String commentCountShow = showJson
                                        .optString("commentCountShow");
                                // ifPraise is later stored through setIfPraised.
                                int ifPraise = showJson.optInt("ifPraise");

                                Show show = new Show();
                                show.setId(id);
                                show.setPublishTimeShow(publishTimeShow);
                                show.setImg(img);
                                show.setMsg(msg);
                                show.setPraiseCountShow(praiseCountShow);
                                show.setCommentCountShow(commentCountShow);
                                show.setIfPraised(ifPraise);
                                // For each photo, photoUrl is stored as the small photo URL
                                // together with its width and height.
                                JSONArray photoList = showJson
                                        .optJSONArray("photoList");
                                if (photoList != null) {
                                    photoImages = new ArrayList<ChatMessageImge>();
                                    for (int k = 0; k < photoList.length(); k++) {
                                        ChatMessageImge photoImage = new ChatMessageImge();
                                        photoImage.setSmallPhotoUrl(photoList
                                                .optJSONObject(k)
                                                .optString("photoUrl"));
                                        photoImage.setWidth(photoList
                                                .optJSONObject(k).optInt("width"));
                                        photoImage.setHeight(photoList
                                                .optJSONObject(k).optInt("height"));
                                        photoImages.add(photoImage);
                                    }
                                }

                                // The show's userId, nickname, avatar and zone link are set only
                                // from userInfo, and ifFollow is stored as the attention flag; the
                                // zone link uses the same zoneScheme then zoneUrl fallback as
                                // videos.
                                if (showJson.optJSONObject("userInfo") != null) {
                                    JSONObject userInfoObject = showJson
                                            .optJSONObject("userInfo");
                                    show.setUserId(userInfoObject.optInt("userId"));
                                    show.setNickname(userInfoObject
                                            .optString("nickname"));
                                    show.setFigureurl(userInfoObject
                                            .optString("figureurl"));
                                    show.setIfAttention(userInfoObject.optInt("ifFollow"));
                                    show.setZoneUrl(userInfoObject.optString("zoneScheme", userInfoObject.optString("zoneUrl")));
                                    show.setAuthTypeFlag(userInfoObject.optString("authTypeFlag", ""));
                                    show.setNicknameColor(userInfoObject.optString("nicknameColor"));

                                }

                                //labels
                                if (showJson.has("labels")) {
                                    // Same rule as for videos: labels are attached only when the
                                    // array has entries.
                                    ArrayList<String> labels = new ArrayList<String>();
                                    JSONArray labelArray = showJson
                                            .optJSONArray("labels");
                                    if (labelArray != null && labelArray.length() > 0) {
                                        for (int j = 0; j < labelArray.length(); j++) {
                                            labels.add(labelArray.optString(j));
                                        }
                                        show.setLabels(labels);
                                    }
                                }

                                // Called even when photoImages is null, so a show without
                                // photoList ends with a null photo list.
                                show.setPhotoImages(photoImages);
                                di.setItemObject(show);

                            }
                        }

                        break;
                        case 3: {
                            //心得
                            JSONObject articleJson = object.optJSONObject("item");
                            // Type 3 builds an Article and renames several keys: articleId becomes
                            // the id, detailUrl the jump URL and showReadCount the read count
                            // text.
                            if (articleJson != null) {
                                Article a = new Article();
                                a.setId(articleJson.optInt("articleId"));
                                a.setTitle(articleJson.optString("title"));
                                a.setAuthor(articleJson.optString("author"));
                                a.setFigureurl(articleJson.optString("figureurl"));
                                a.setJumpUrl(articleJson.optString("detailUrl"));
                                a.setCover(articleJson.optString("cover"));
                                a.setCommentCount(articleJson.optInt("commentCount"));
                                a.setPraiseCount(articleJson.optInt("praiseCount"));
                                a.setReadCount(articleJson.optInt("readCount"));
                                a.setReadCountShow(articleJson.optString("showReadCount"));
                                // ourReadCount is stored apart from readCount; the two are not
                                // combined here.
                                a.setOurReadCount(articleJson.optInt("ourReadCount"));
                                a.setDescription(articleJson.optString("description"));
                                a.setPublishTimeShow(articleJson.optString("publishTimeShow"));
                                //labels
                                if (articleJson.has("labels")) {
                                    // Labels follow the same non-empty rule as the other item
                                    // types.
                                    ArrayList<String> labels = new ArrayList<String>();
                                    JSONArray labelArray = articleJson
                                            .optJSONArray("labels");
                                    if (labelArray != null && labelArray.length() > 0) {
                                        for (int j = 0; j < labelArray.length(); j++) {
                                            labels.add(labelArray.optString(j));
                                        }
                                        a.setLabels(labels);
                                    }
                                }
                                di.setItemObject(a);
                            }
                        }

                        break;
                        case 4: {

                            //discover_album_list	专辑
                            JSONArray albArray = object.optJSONArray("item");
                            // Type 4 album entries are filled from user fields: nickname becomes
                            // the album name and figureurl the cover.
                            if (albArray != null && albArray.length() > 0) {
                                ArrayList<Album> albums = new ArrayList<Album>();
                                for (int j = 0; j < albArray.length(); j++) {
                                    JSONObject albumObject = albArray.optJSONObject(j);
                                    Album album = new Album();
                                    album.setUserId(albumObject
                                            .optInt("userId"));
                                    album.setAlbName(albumObject
                                            .optString("nickname"));
                                    album.setCover(albumObject
                                            .optString("figureurl"));
                                    // The zone link prefers zoneScheme and falls back to zoneUrl,
                                    // as for videos and shows.
                                    album.setZoneUrl(albumObject.optString("zoneScheme", albumObject.optString("zoneUrl")));
                                    album.setIfFollow(albumObject.optInt("ifFollow"));
                                    albums.add(album);
                                }
                                di.setItemObject(albums);
                            }
                        }
                        break;
                        case 5: {

                            //banner
                            JSONObject bannerJsonObject = object.optJSONObject("item");
                            // Type 5 expects item to be an object wrapping adMediaInfoList, not an
                            // array itself.
                            if (bannerJsonObject != null) {

                                // Created before the check, but attached only when at least one ad
                                // is present.
                                ArrayList<StartAd> ads = new ArrayList<StartAd>();

                                JSONArray adArray = bannerJsonObject
                                        .optJSONArray("adMediaInfoList");
                                if (adArray != null && adArray.length() > 0) {
                                    for (int j = 0; j < adArray.length(); j++) {
                                        JSONObject adObject = adArray.optJSONObject(j);
                                        StartAd ad = new StartAd();
                                        // mediaUrl, jumpUrl and detailDesc map to the ad's media
                                        // URL, jump URL and description.
                                        ad.setAdMediaUrl(adObject.optString("mediaUrl"));
                                        ad.setAdJumpUrl(adObject.optString("jumpUrl"));
                                        ad.setAdDesc(adObject.optString("detailDesc"));
                                        ads.add(ad);
                                    }
                                    di.setItemObject(ads);
                                }

                            }
                        }

                        break;
                        case 6: {
                            //min_video
                            JSONObject videoJson = object.optJSONObject("item");
                            // Type 6 reuses Video for a short clip: the show's msg becomes the
                            // title, and unlike type 1 it reads showId, ifPraise and
                            // praiseCountShow and takes the zone link only from userInfo.
                            if (videoJson != null) {
                                Video v = new Video();
                                v.setVideoId(videoJson.optInt("videoId"));
                                v.setShowId(videoJson.optInt("showId"));
                                v.setTitle(videoJson.optString("msg"));
                                v.setPlayCount(videoJson.optInt("playCount"));
                                v.setCommentCount(videoJson.optInt("commentCount"));
                                v.setCommentCountShow(videoJson.optString("commentCountShow"));
                                v.setIfPraise(videoJson.optInt("ifPraise"));
                                // As in type 1, a missing is9IVideo counts as 1.
                                v.setIs9IVideo(videoJson.optInt("is9IVideo", 1));
                                v.setH5Url(videoJson.optString("videoH5Url"));
                                v.setPlayUrl(videoJson.optString("playUrl"));
                                v.setWatchLength(videoJson.optInt("watchLength"));
                                v.setFlowerCountShow(videoJson.optString("flowerCountShow"));
                                v.setPraiseCountShow(videoJson.optString("praiseCountShow"));
                                v.setPlayCountShow(videoJson.optString("playCountShow"));
                                v.setModulePageName(videoJson.optString("modulePageName"));

                                //photoList
                                JSONArray photoArray = videoJson.optJSONArray("photoList");
                                // Only the first photo gives the cover URL and size and any
                                // further photos are ignored; without a non-empty photoList these
                                // fields stay unset.
                                if (photoArray != null && photoArray.length() > 0) {
                                    v.setImgUrl(photoArray.optJSONObject(0).optString("photoUrl"));
                                    v.setHeight(photoArray.optJSONObject(0).optInt("height"));
                                    v.setWidth(photoArray.optJSONObject(0).optInt("width"));
                                }
                                //userInfo
                                if (videoJson.optJSONObject("userInfo") != null) {
                                    // userInfo is copied as in type 1, including the zoneScheme
                                    // then zoneUrl fallback.
                                    JSONObject userInfoObject = videoJson.optJSONObject("userInfo");
                                    v.setUserId(userInfoObject.optInt("userId"));
                                    v.setNickname(userInfoObject.optString("nickname"));
                                    v.setFigureurl(userInfoObject.optString("figureurl"));
                                    v.setIfFollow(userInfoObject.optInt("ifFollow"));
                                    v.setGrade(userInfoObject.optString("grade"));
                                    v.setZoneUrl(userInfoObject.optString("zoneScheme", userInfoObject.optString("zoneUrl")));
                                    v.setAuthTypeFlag(userInfoObject.optString("authTypeFlag", ""));
                                    v.setNicknameColor(userInfoObject.optString("nicknameColor"));

                                }
                                //labels
                                if (videoJson.has("labels")) {
                                    // Labels are attached only when the array has entries.
                                    ArrayList<String> labels = new ArrayList<String>();
                                    JSONArray labelArray = videoJson
                                            .optJSONArray("labels");
                                    if (labelArray != null && labelArray.length() > 0) {
                                        for (int j = 0; j < labelArray.length(); j++) {
                                            labels.add(labelArray.optString(j));
                                        }
                                        v.setLabels(labels);
                                    }
                                }
                                di.setItemObject(v);
                            }
                        }

                        break;
                        default:
                            break;
                    }

                    // Added for each element whatever its type, so after a parse that does not
                    // throw, discoverItems grows by exactly contents.length().
                    discoverItems.add(di);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The raw response is serialized when present, so a round trip parses the same fields again.
        if (discoverListResultJsonObject != null) {
            return discoverListResultJsonObject;
        }
        // Before any parse there is no stored response, so only the status fields are produced.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream s) throws IOException,
            JSONException {
        // The whole result goes out as one JSON string rather than field by field.
        s.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException, JSONException {
        // Deserialization does not run field initializers, so the list must exist before
        // parseFromJson adds to it.
        this.discoverItems = new ArrayList<DiscoverItem>();
        // The paging fields and the stored response are restored by this same parse.
        this.parseFromJson(new JSONObject((String) s.readObject()));
    }

}
