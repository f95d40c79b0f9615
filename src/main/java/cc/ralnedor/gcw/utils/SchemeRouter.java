/*
 * Turns a deep-link Uri into an Intent for the matching screen. It dispatches first on the host
 * and then on the path, copying query parameters into extras. It returns null when nothing should
 * be started: missing input, an unmatched host or path, or a case it handles in place with a
 * toast, a share dialog or a tab switch on a running MainActivity. Most branches return their
 * Intent at once; only those that fall through to the end get the shared "bundle" extra. Callers
 * must check for null before starting the result.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.AudioListActivity;
import cc.ralnedor.gcw.activity.home.CourseActivity;
import cc.ralnedor.gcw.activity.home.CourseTaskActivity;
import cc.ralnedor.gcw.activity.home.ExpertActivity;
import cc.ralnedor.gcw.activity.home.HomeHistoryActivity;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.RankActivity;
import cc.ralnedor.gcw.activity.home.RankDetailActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyActivity;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.home.VideoListActivity;
import cc.ralnedor.gcw.activity.home.VideoRankDetailActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamActivity;
import cc.ralnedor.gcw.activity.me.MyIdentityActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.me.UpgradeActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.me.ZoneActivity;
import cc.ralnedor.gcw.activity.message.MessageOfficialActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.ui.NewShowPhotoWallActivity;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONObject;

/**
 * Scheme跳转配置类
 */
public class SchemeRouter {

    /**
     * Builds the Intent for one Uri, or returns null. For the share host, context must be an
     * Activity because it is cast to one. Some branches also have side effects, such as toasts,
     * preference writes, a dialog or a call on MainActivity.instance, so calling this twice for
     * the same Uri can repeat them.
     */
    public static Intent buildIntentFromUri(Context context, Uri uri) {
        Intent intent = null;
        Bundle bundle = null;
        // A null context or Uri skips all routing and returns null.
        if (context != null && uri != null) {
            // The bundle is built for every Uri, but it is attached only at the end. Branches that
            // return early therefore never carry the isScheme flag or this bundle.
            bundle = new Bundle();
            bundle.putBoolean("isScheme", true);
            String host = uri.getHost();
            String path = uri.getPath();
            uri.getPathSegments();
            Log.d("SchemeUtil", "host:" + host);
            Log.d("SchemeUtil", "path:" + path);
            // A missing or empty host is treated as "web". A Uri with no authority but a "u"
            // parameter still opens WebActivity.
            if (host == null || "".equals(host) || "web".equals(host)) {
                intent = new Intent(context, WebActivity.class);
                String encodedUrl = uri.getQueryParameter("u");
                // ifShare and ifFull default to 0 when absent; both go into the bundle unchanged.
                int ifShare = IntParser.parseIntOrDefault(uri.getQueryParameter("ifShare"), 0);
                int ifFull = IntParser.parseIntOrDefault(uri.getQueryParameter("ifFull"), 0);
                // Without a non-blank "u" there is nothing to load, so null is returned even
                // though the WebActivity Intent was already created.
                if (encodedUrl == null || encodedUrl.trim().length() <= 0) {
                    return null;
                }
                // The target URL is stored decoded, and inside the bundle rather than as a direct
                // extra. WebActivity therefore reads it from the "bundle" extra added at the end.
                bundle.putString("toOpenUrl", UrlUtils.decodeUrl(encodedUrl));
                bundle.putInt("ifShare", ifShare);
                bundle.putInt("ifFull", ifFull);
            } else if ("discover".equals(host)) {
                int categoryId = IntParser.parseInt(uri.getQueryParameter("categoryId"));
                // With no live MainActivity, a fresh one is launched with categoryId as a direct
                // extra. This path returns early, so it gets no scheme bundle.
                if (MainActivity.instance == null) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("categoryId", categoryId);
                    return intent;
                }
                // When MainActivity is already running, it is switched in place. The intent stays
                // null, so the method returns null and the caller starts nothing.
                MainActivity.instance.showDiscoverCategory(categoryId);
            } else if ("common".equals(host)) {
                if ("/checkUpdate".equals(path)) {
                    // The pending upgrade message is cached as JSON under "upgrade_msg". An empty
                    // value means nothing is pending and goes straight to the up-to-date toast.
                    String upgradeMsg = AppPreferences.getInstance().getString("upgrade_msg", "");
                    Log.d("test", upgradeMsg);
                    if (!TextUtils.isEmpty(upgradeMsg)) {
                        try {
                            Upgrade upgrade = new Upgrade();
                            upgrade.fromJson(new JSONObject(upgradeMsg));
                            // An upgradeFlag of 0 or below counts as no upgrade. The cache is
                            // cleared so that later checks skip the JSON parse.
                            if (upgrade == null || upgrade.upgradeFlag <= 0) {
                                Toast.makeText(context, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                                AppPreferences.getInstance().putString("upgrade_msg", "");
                            } else {
                                intent = new Intent(context, UpgradeActivity.class);
                                Bundle upgradeBundle = new Bundle();
                                // The Upgrade object travels in its own bundle under the same
                                // "bundle" key. The early return keeps the shared scheme bundle
                                // from replacing it.
                                upgradeBundle.putSerializable("upgrade", upgrade);
                                intent.putExtra("bundle", upgradeBundle);
                                return intent;
                            }
                        } catch (Exception e) {
                            // Malformed JSON or any other failure while parsing is shown as up to
                            // date, and the cache is cleared so the same bad value is not parsed
                            // again.
                            Toast.makeText(context, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                            AppPreferences.getInstance().putString("upgrade_msg", "");
                        }
                    } else {
                        // This branch only shows the toast and leaves the empty cache as it is;
                        // the method then returns null.
                        Toast.makeText(context, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                    }
                } else if ("/mymsglist".equals(path)) {
                    String type = uri.getQueryParameter("type");
                    // Only type 0 opens the official message list. Any other type falls through
                    // and the method returns null.
                    if (IntParser.parseInt(type) == 0) {
                        intent = new Intent(context, MessageOfficialActivity.class);
                        return intent;
                    }
                }
            } else if ("show".equals(host)) {
                if ("/detail".equals(path)) {
                    // A non-blank mineId wins over showId. For "?mineId=5&showId=9" the Show gets
                    // id 5.
                    int showId = 0;
                    intent = new Intent(context, ShowDetailActivity.class);
                    if (StringUtils.isNotBlank(uri.getQueryParameter("mineId"))) {
                        showId = IntParser.parseInt(uri.getQueryParameter("mineId"));
                    } else {
                        showId = IntParser.parseInt(uri.getQueryParameter("showId"));
                    }
                    // Only the id is set on the Show. It travels inside the scheme bundle, which
                    // is attached at the end because this branch does not return.
                    Show show = new Show();
                    show.setId(showId);
                    bundle.putSerializable("show", show);
                } else if ("/topic".equals(path)) {
                    int topicId = 0;
                    // The ShowTopic carries only its id and falls through to receive the scheme
                    // bundle like the detail path.
                    topicId = IntParser.parseInt(uri.getQueryParameter("topicId"));
                    intent = new Intent(context, ShowTopicDetailActivity.class);
                    ShowTopic showTopic = new ShowTopic();
                    showTopic.setId(topicId);
                    bundle.putSerializable("showTopic", showTopic);
                } else if ("/newshow".equals(path)) {
                    int topicId = IntParser.parseInt(uri.getQueryParameter("topicId"));
                    // topicName may be null when absent; it is stored on the ShowTopic as is.
                    String topicName = uri.getQueryParameter("topicName");
                    intent = new Intent(context, NewShowActivity.class);
                    ShowTopic showTopic = new ShowTopic();
                    showTopic.setId(topicId);
                    showTopic.setTopicName(topicName);
                    bundle.putSerializable("showTopic", showTopic);
                } else if ("/draftbox".equals(path)) {
                    // The draft box takes no parameters, but it still falls through, so its Intent
                    // carries the scheme bundle with isScheme set.
                    intent = new Intent(context, VideoDraftsActivity.class);
                }
            } else if ("uc".equals(host)) {
                if ("/login".equals(path)) {
                    // loginType is passed as a direct extra and the method returns at once,
                    // without the scheme bundle.
                    int loginType = IntParser.parseInt(uri.getQueryParameter("loginType"));
                    intent = new Intent(context, UserLoginActivity.class);
                    intent.putExtra("loginType", loginType);
                    return intent;
                } else if ("/identity".equals(path)) {
                    intent = new Intent(context, MyIdentityActivity.class);
                    return intent;
                } else if ("/zone".equals(path)) {
                    // Every ZoneActivity value here comes from the query string, including utoken;
                    // autoJump is passed as a raw string.
                    int userId = IntParser.parseInt(uri.getQueryParameter("userId"));
                    int refer = IntParser.parseInt(uri.getQueryParameter("refer"));
                    String sign = uri.getQueryParameter("sign");
                    String utoken = uri.getQueryParameter("utoken");
                    String autoJump = uri.getQueryParameter("autoJump");
                    intent = new Intent(context, ZoneActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("sign", sign);
                    intent.putExtra("utoken", utoken);
                    intent.putExtra("refer", refer);
                    intent.putExtra("autoJump", autoJump);
                    return intent;
                } else if ("/myzone".equals(path)) {
                    // Unlike the /zone path, userId and utoken come from the current UserSession.
                    // Sign, refer and autoJump are still read from the query, and the same extra
                    // keys are used so ZoneActivity handles both paths alike.
                    int userId = UserSession.getInstance().getUserId();
                    int refer = IntParser.parseInt(uri.getQueryParameter("refer"));
                    String sign = uri.getQueryParameter("sign");
                    String utoken = UserSession.getInstance().getUtoken();
                    String autoJump = uri.getQueryParameter("autoJump");
                    intent = new Intent(context, ZoneActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("sign", sign);
                    intent.putExtra("utoken", utoken);
                    intent.putExtra("refer", refer);
                    intent.putExtra("autoJump", autoJump);
                    return intent;
                }
            } else if ("course".equals(host)) {
                if ("/detail".equals(path)) {
                    // courseId is the only extra, passed directly; the Intent returns without the
                    // scheme bundle.
                    int courseId = IntParser.parseInt(uri.getQueryParameter("courseId"));
                    intent = new Intent(context, VideoCourseDetailActivity.class);
                    intent.putExtra("courseId", courseId);
                    return intent;
                } else if ("/task".equals(path)) {
                    // The task screen receives both courseTaskId and audioId as direct extras.
                    int courseTaskId = IntParser.parseInt(uri.getQueryParameter("courseTaskId"));
                    int audioId = IntParser.parseInt(uri.getQueryParameter("audioId"));
                    intent = new Intent(context, CourseTaskActivity.class);
                    intent.putExtra("audioId", audioId);
                    intent.putExtra("courseTaskId", courseTaskId);
                    return intent;
                } else if ("/list".equals(path)) {
                    intent = new Intent(context, CourseActivity.class);
                    return intent;
                }
            } else if ("audio".equals(host)) {
                if ("/list".equals(path)) {
                    intent = new Intent(context, AudioListActivity.class);
                    return intent;
                }
            } else if ("video".equals(host)) {
                if ("/detail".equals(path)) {
                    // 视频播放页
                    int videoId = 0;
                    // mineType defaults to 1 when blank. Only 2 or 3 picks the capture player:
                    // "mineType=3" opens MediaPlayerCaptureActivity, and an absent value opens
                    // MediaPlayerActivity.
                    int mineType = 1;
                    if (StringUtils.isNotBlank(uri.getQueryParameter("mineType"))) {
                        mineType = IntParser.parseInt(uri.getQueryParameter("mineType"));
                    }
                    if (mineType == 2 || mineType == 3) {
                        intent = new Intent(context, MediaPlayerCaptureActivity.class);
                    } else {
                        intent = new Intent(context, MediaPlayerActivity.class);
                    }

                    // mineId wins over videoId. When both are blank, no videoId extra is put at
                    // all, and the player gets only mineType and modulePageName.
                    if (StringUtils.isNotBlank(uri.getQueryParameter("mineId"))) {
                        videoId = IntParser.parseInt(uri.getQueryParameter("mineId"));
                        intent.putExtra("videoId", videoId);
                    } else if (StringUtils.isNotBlank(uri.getQueryParameter("videoId"))) {
                        videoId = IntParser.parseInt(uri.getQueryParameter("videoId"));
                        intent.putExtra("videoId", videoId);
                    }
                    intent.putExtra("mineType", mineType);
                    // The query parameter refType is forwarded under the different key
                    // modulePageName.
                    intent.putExtra("modulePageName",uri.getQueryParameter("refType"));
                    return intent;
                } else if ("/download".equals(path)) {
                    intent = new Intent(context, DownloadVideoActivity.class);
                    return intent;
                } else if ("/collection".equals(path)) {
                    intent = new Intent(context, HomeHistoryActivity.class);
                    // Collection and watch history share HomeHistoryActivity and are told apart
                    // only by title and type: 1 here, 2 for history.
                    intent.putExtra("title", "我的收藏");
                    intent.putExtra("type", 1);
                    return intent;
                } else if ("/watchHistory".equals(path)) {
                    intent = new Intent(context, HomeHistoryActivity.class);
                    intent.putExtra("title", "观看历史");
                    intent.putExtra("type", 2);
                    return intent;
                } else if ("/recordAudioList".equals(path)) {
                    intent = new Intent(context, MyRecordingListActivity.class);
                    return intent;
                } else if ("/uplocal".equals(path)) {
                    int actId = IntParser.parseInt(uri.getQueryParameter("actId"));
                    String actName = uri.getQueryParameter("actName");
                    intent = new Intent(context, NewShowPhotoWallActivity.class);
                    // The photo wall opens with maxCount 1 and type 1, carrying actId and actName
                    // from the query.
                    intent.putExtra("maxCount", 1);
                    intent.putExtra("type", 1);
                    intent.putExtra("actId", actId);
                    intent.putExtra("actName", actName);
                    return intent;
                } else if ("/classify".equals(path)) {
                    intent = new Intent(context, VideoClassifyActivity.class);
                    return intent;
                } else if ("/audioentry".equals(path)) {
                    // audioId and audioName go to MusicListDetailActivity as direct extras.
                    int audioId = IntParser.parseInt(uri.getQueryParameter("audioId"));
                    String audioName = uri.getQueryParameter("audioName");
                    intent = new Intent(context, MusicListDetailActivity.class);
                    intent.putExtra("audioId", audioId);
                    intent.putExtra("audioName", audioName);
                    return intent;
                }
            } else if ("ranklist".equals(host)) {
                if ("/detail".equals(path)) {
                    // The query key ranklistId is forwarded under the key rankId.
                    int rankId = IntParser.parseInt(uri.getQueryParameter("ranklistId"));
                    int ranklistType = IntParser.parseInt(uri.getQueryParameter("ranklistType"));
                    // Type 1 opens the video rank screen and type 2 the general one. Any other
                    // value leaves intent null, so the method falls through and returns null.
                    if (ranklistType == 1) {
                        intent = new Intent(context, VideoRankDetailActivity.class);
                    } else if (ranklistType == 2) {
                        intent = new Intent(context, RankDetailActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("rankId", rankId);
                        intent.putExtra("rankType", ranklistType);
                        return intent;
                    }
                } else if ("/list".equals(path)) {
                    intent = new Intent(context, RankActivity.class);
                    return intent;
                }
            } else if ("label".equals(host)) {
                if ("/detail".equals(path)) {
                    // The query value referType is parsed to an int and forwarded under the same
                    // key with labelName.
                    int labelType = IntParser.parseInt(uri.getQueryParameter("referType"));
                    String labelName = uri.getQueryParameter("labelName");
                    intent = new Intent(context, LabelDetailActivity.class);
                    intent.putExtra("referType", labelType);
                    intent.putExtra("labelName", labelName);
                    return intent;
                }
            } else if ("expert".equals(host)) {
                if ("/list".equals(path)) {
                    intent = new Intent(context, ExpertActivity.class);
                    return intent;
                }
            } else if ("search".equals(host)) {
                if ("/list".equals(path)) {
                    String keyword = uri.getQueryParameter("keyword");
                    // searchType 1 gives type 1 with a quoted "search results" title. searchType 3
                    // gives type 8, the bare keyword as title and referType 1. Any other value
                    // still opens VideoListActivity, but with no extras.
                    int searchType = IntParser.parseInt(uri.getQueryParameter("searchType"));
                    intent = new Intent(context, VideoListActivity.class);
                    if (searchType == 1) {
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", "搜索“" + keyword + "”的结果");
                    } else if(searchType == 3){
                        intent.putExtra("type",8);
                        intent.putExtra("keyword",keyword);
                        intent.putExtra("title",keyword);
                        intent.putExtra("referType",1);
                    }
                    return intent;
                }
            } else if("chat".equals(host)){
                if("/messageList".equals(path)){
                    // otherUserId and sessionId go straight to the private letter detail screen.
                    int otherUserId = IntParser.parseInt(uri.getQueryParameter("otherUserId"));
                    String sessionId = uri.getQueryParameter("sessionId");
                    intent = new Intent(context,PrivateLetterDetailActivity.class);
                    intent.putExtra("otherUserId",otherUserId);
                    intent.putExtra("sessionId",sessionId);
                    return intent;
                }else if("/sessionList".equals(path)){
                    intent = new Intent(context,PrivateLetterActivity.class);
                    return intent;
                }
            } else if ("dt".equals(host)) {
                if ("/unjoin".equals(path)) {
                    // Only /unjoin is routed for the "dt" host; any other path returns null.
                    intent = new Intent(context, MyDanceTeamActivity.class);
                    return intent;
                }
            } else if ("share".equals(host)) {
                // The share host opens no screen. The dialog is shown at once from the given
                // context, which must be an Activity.
                String title = uri.getQueryParameter("title");
                String imageUrl = uri.getQueryParameter("imageUrl");
                String content = uri.getQueryParameter("content");
                String targetUrl = uri.getQueryParameter("targetUrl");
                ShareDialogs.showShareDialog(title, imageUrl, content, targetUrl, (Activity) context);
                // No Intent was created for this host, so this always returns null.
                return intent;
            }
            // Only the web and show branches reach this point with a non-null Intent. They alone
            // receive the scheme bundle under "bundle".
            if (intent != null) {
                intent.putExtra("bundle", bundle);
            }
        }
        // Null here means either that the host or path had no match, or that the Uri was already
        // handled in place.
        return intent;
    }

}
