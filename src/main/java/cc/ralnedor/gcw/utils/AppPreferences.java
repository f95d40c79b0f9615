/*
 * Keeps the app's settings in one private SharedPreferences file and an in-memory image cache,
 * both reached through a lazily created shared instance. Typed put methods write with commit, and
 * typed get methods fall back to the caller's default; the many named getters and setters wrap
 * these with fixed keys. Server config is saved field by field. Per-tab flag strings are compared
 * with the stored copy to raise or clear an int show marker. The class also unpacks a
 * length-prefixed, optionally inflated byte block, parses it as UTF-8 JSON, and deletes apk files
 * and preference files with a fixed name prefix.
 */
package cc.ralnedor.gcw.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.entity.CommonData;
import cc.ralnedor.gcw.utils.date.DateUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: App应用配置Preference模块
 */
public class AppPreferences {

    /**
     * Set once by getInstance, which also runs initPrefs on it before handing it out.
     */
    private static AppPreferences instance = null;

    /**
     * Null until initPrefs runs, and every put and get reads through it, so an instance built with
     * the public constructor alone fails on first access.
     */
    private SharedPreferences prefs;

    /**
     * Keyed by image URL, with capacity fixed at construction from computeCacheSize. The methods
     * here lock on it around each put and get because the underlying LinkedHashMap has no locking
     * of its own.
     */
    public LRUCache<String, BitmapDrawable> bitmapCache = null;


    /**
     * Builds only the image cache; the preferences file is opened separately by initPrefs.
     */
    public AppPreferences() {
        bitmapCache = new LRUCache<>(computeCacheSize());
    }

    public static AppPreferences getInstance() {
        // Singleton
        if (instance == null) {
            instance = new AppPreferences();
            // initPrefs has to follow construction here, since the constructor leaves prefs unset.
            instance.initPrefs();
        }

        return instance;
    }

    public void initPrefs() {
        // MODE_PRIVATE limits the file to this app. The file name must stay the same, or earlier
        // saved values are no longer found.
        prefs = RalnedorApp.getContext().getSharedPreferences("RalnedorPreferences", Context.MODE_PRIVATE);
    }


    /**
     * commit writes to storage before returning, so this and the other put methods block the
     * calling thread for the write.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A null or blank value is skipped, so the earlier stored value stays in effect, or the
     * getter's default when nothing was stored.
     */
    public void putNonEmptyString(String key, String value) {
        if (StringUtils.isBlank(value)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    /**
     * Returns 0 when nothing was ever stored; no method in this class writes this key.
     */
    public int getScreenResolution() {
        return prefs.getInt("screenResolution", 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }


    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Reads a block at startPos made of a 4-byte flag, then (only when the flag is nonzero) a
     * second 4-byte field, then a 4-byte length, then that many bytes. The bytes are inflated when
     * the flag was nonzero and returned as a plain copy otherwise. Each read is bounds-checked
     * first. A null array, a startPos at or past the end, a negative length, or any field or body
     * running past the array gives null.
     */
    public byte[] unpackPayload(byte[] bodyByte, int startPos) {
        byte[] body = null;
        if (bodyByte == null || bodyByte.length <= startPos) {
            return null;//null body;
        }
        if (!fitsInPayload(bodyByte, startPos, 4)) {
            return null;
        }
        //读取body标志
        int bodyFlag = ByteUtils.readIntLe(bodyByte, startPos);
        // Example for the uncompressed form at startPos 12: the flag sits at 12-15, a length of 5
        // at 16-19 and the body at 20-24, so the array must be at least 25 bytes long.
        if (bodyFlag != 0) {
            //压缩过的body，读取后解压
            startPos += 4;
            // Eight bytes are checked at once because both the second field and the length are
            // read before the body's own bounds check.
            if (!fitsInPayload(bodyByte, startPos, 8)) {
                return null;
            }
            //读取标志
            int variantFlag = ByteUtils.readIntLe(bodyByte, startPos);
            startPos += 4;
            //读取body长度
            int len = ByteUtils.readIntLe(bodyByte, startPos);
            // The body begins right after the length field, hence startPos + 4 both here and in
            // the copy.
            if (!fitsInPayload(bodyByte, startPos + 4, len)) {
                return null;
            }
            byte[] bodyBuffer = new byte[len];
            System.arraycopy(bodyByte, startPos + 4, bodyBuffer, 0, len);
            body = ByteUtils.inflate(bodyBuffer);
        } else {
            //未压缩的body
            startPos += 4;
            if (!fitsInPayload(bodyByte, startPos, 4)) {
                return null;
            }
            //读取包体长度
            int len = ByteUtils.readIntLe(bodyByte, startPos);
            if (!fitsInPayload(bodyByte, startPos + 4, len)) {
                return null;
            }
            //读取包体
            byte[] tempByte = new byte[len];
            System.arraycopy(bodyByte, startPos + 4, tempByte, 0, len);
            body = tempByte;
        }
        return body;
    }

    /**
     * The check is written as len <= data.length - offset rather than offset + len <= data.length.
     * That keeps a large length read from a header from overflowing int and passing the test.
     */
    private static boolean fitsInPayload(byte[] data, int offset, int len) {
        return offset >= 0 && len >= 0 && offset <= data.length && len <= data.length - offset;
    }

    /**
     * Null drawables and null or empty URLs are dropped. Putting an existing URL replaces its
     * entry. Once the cache is over capacity, the earliest inserted entry is evicted, because the
     * cache map keeps insertion order.
     */
    private void cacheDrawable(String url, BitmapDrawable drawable) {
        if (drawable != null && url != null && url.length() > 0) {
            synchronized (bitmapCache) {
                bitmapCache.put(url, drawable);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void cacheImageBytes(byte[] bytes, int length, String url) {
        BitmapDrawable drawable = null;
        InputStream inputStream = new ByteArrayInputStream(bytes, 0, length);
        drawable = new BitmapDrawable(inputStream);

        if (drawable != null && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cacheDrawable(url, drawable);
    }

    @SuppressWarnings("deprecation")
    public void cacheBitmap(Bitmap bitmap, String url) {
        // A null bitmap or null URL caches nothing; an empty URL is rejected later, in
        // cacheDrawable.
        if (bitmap != null && url != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            cacheDrawable(url, drawable);
        }
    }


    /**
     * Returns null when the URL was never cached or has been evicted. Reading doesn't move the
     * entry, so eviction follows insertion order, not use.
     */
    public Bitmap getCachedBitmap(String url) {

        BitmapDrawable drawable;
        synchronized (bitmapCache) {
            drawable = bitmapCache.get(url);
        }
        if (drawable != null) {
            return drawable.getBitmap();
        }
        return null;
    }


    /**
     * Decodes the entire array as UTF-8 and returns null for an empty result instead of parsing.
     * Malformed text throws JSONException to the caller.
     */
    public JSONObject parseJsonBody(byte[] bodyByte, int startPos) throws UnsupportedEncodingException, JSONException {
        JSONObject bodyJson = null;

        String body = new String(bodyByte, "utf-8");
        if (body != null && body.length() > 0) {
            bodyJson = new JSONObject(body);
        }
        return bodyJson;
    }


    /**
     * Maps available memory to 50, 60, 70 or 80 entries, and falls back to 50 if the lookup
     * throws. Example: with 2 GB free, getAvailableMemory gives 2097152; divided by 100 that is
     * 20971.52, which is at least 90, so the size is 80.
     */
    public int computeCacheSize() {
        int cacheSize = 50;
        try {
            float availMem = getAvailableMemory() / 100f;
            if (availMem >= 90)
                cacheSize = 80;
            else if (availMem >= 80)
                cacheSize = 70;
            else if (availMem >= 70)
                cacheSize = 60;
            else
                cacheSize = 50;
        } catch (Exception e) {
            cacheSize = 50;
        }

        return cacheSize;
    }


    /**
     * Returns free system memory in kilobytes; the long division by 1024 truncates before the
     * value becomes a float.
     */
    private float getAvailableMemory() {
        ActivityManager am = (ActivityManager) RalnedorApp.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outinfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outinfo);

        return outinfo.availMem / 1024;

    }


    /**
     * Reads the field at fixed offset 8, in the header that comes before the payload block
     * unpacked from offset 12.
     */
    public int readCompressionFlag(byte[] bodyByte) {
        int startPos = 8;
        return ByteUtils.readIntLe(bodyByte, startPos);
    }


    /**
     * Returns null unless the field at offset 8 is 0. Otherwise it unpacks the block starting at
     * offset 12, which may itself be inflated according to its own flag, and parses the result as
     * JSON. A block that fails the bounds checks also gives null rather than an exception.
     */
    public JSONObject parseCompressedJson(byte[] bodyByte) throws UnsupportedEncodingException, JSONException {
        int compressedFlag = readCompressionFlag(bodyByte);
        JSONObject bodyJson = null;

        // 标志不为0时不解析，返回null
        if (compressedFlag != 0) {
            return null;
        }

        int startPos = 12;
        byte[] unpackedByte = unpackPayload(bodyByte, startPos);
        if (unpackedByte == null) {
            return null;
        }
        bodyJson = parseJsonBody(unpackedByte, 0);

        return bodyJson;
    }

    /**
     * 清除files目录中的apk文件和shared_prefs中以Laowantong-gcw-android开头的文件
     */
    public void clearStaleFiles(final Context context) {
        // Any exception is printed and swallowed, so a failure part-way through leaves the
        // remaining files in place.
        try {
            //删除files目录下的apk文件
            File fileDir = context.getFilesDir();
            if (null != fileDir && fileDir.exists() && fileDir.isDirectory()) {
                File[] fileList = fileDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".apk");
                    }
                });
                // Each delete result is ignored, so a file that can't be removed stays without any
                // notice.
                for (File file : fileList) {
                    file.delete();
                }
            }

            // The directory path is assembled by hand from the package name that RequestHelper
            // returns.
            String sharedPrefDir = "/data/data/" + RequestHelper.getPackageName(context) + "/shared_prefs/";
            File sharedPrefFileDir = new File(sharedPrefDir);
            if (null != sharedPrefFileDir && sharedPrefFileDir.isDirectory()) {
                File[] fileList = sharedPrefFileDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        // The file opened by initPrefs doesn't match this prefix, so it is kept:
                        // after the shared leading letters its next character is 'P', not '-'.
                        return s.startsWith("Ralnedor-gcw-android");
                    }
                });
                for (File file : fileList) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存配置信息
     */
    public void saveCommonData(CommonData data) {
        // A null data object writes nothing. Most URL fields go through putNonEmptyString, so a
        // blank field keeps the earlier value. The common-problem URL and both coin ints use
        // putString and putInt, so they are overwritten on every call, blank included.
        if (null != data) {
            putNonEmptyString("COMMONS_ABOUTUS_URL", data.getAboutUsUrl());
            putNonEmptyString("COMMONS_ADVISE_URL", data.getAppAdviseUrl());
            putNonEmptyString("COMMONS_MY_ZONE_URL", data.getMyZoneUrl());
            putNonEmptyString("COMMONS_MY_ATTENTION_URL", data.getUserAttentionUrl());
            putNonEmptyString("COMMONS_MY_FANS_URL", data.getUserFansUrl());
            putNonEmptyString("COMMONS_MY_FRIEND_URL", data.getUserFriendUrl());
            putNonEmptyString("COMMONS_MY_FLOWER_URL", data.getMyFlowerUrl());
            putNonEmptyString("COMMONS_MY_COIN_URL", data.getMyCoinUrl());
            putNonEmptyString("COMMONS_COIN_MALL_URL", data.getCoinMallUrl());
            putNonEmptyString("COMMONS_BOUTIQUE_APP_URL", data.getBoutiqueappUrl());
            putNonEmptyString("COMMONS_EGG_URL", data.getEggUrl());
            putNonEmptyString("COMMONS_INTRODUCE_URL", data.getIntroduceUrl());
            putNonEmptyString("STORE_GOOD_COMMENT_URL", data.getGoodCommentPR());
            putNonEmptyString("cookieDomains", data.getCookeDomains());
            putNonEmptyString("schemeRegex", data.getSchemeRegex());
            putNonEmptyString("COMMONS_COIN_TASK_URL", data.getCoinTaskUrl());
            putNonEmptyString("COMMONS_USER_AGREEMENT_URL", data.getUserAgreementUrl());
            putNonEmptyString("COMMONS_MY_INVITE_CODE_URL", data.getMyInviteCodeUrl());
            putNonEmptyString("COMMONS_MY_INVITE_URL", data.getMyInviteUrl());
            putNonEmptyString("COMMONS_MINE_REPORT_URL", data.getMinePerportUrl());
            putString("COMMONS_JIUAI_CHANGJIAN_WENTI_URL", data.getCommonProblemUrl());
            putInt("UNLOGIN_WATHC_VIDEO_GAIN_COIN", data.getUnloginWatchVideoGainCoin());
            putInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE", data.getUnloginWatchVideoGainType());
        }
    }

    /**
     * Each URL getter returns the value saved by saveCommonData, or its fixed built-in default
     * when nothing has been saved.
     */
    public String getAboutUsUrl() {
        return getString("COMMONS_ABOUTUS_URL", "http://m.square-dance.example/aboutus.html");
    }

    public String getAdviseUrl() {
        return getString("COMMONS_ADVISE_URL", "http://m.square-dance.example/app_advise.html");
    }

    public String getMyZoneUrl() {
        // The default holds a %s placeholder, so the result is a format pattern to fill with
        // String.format before use.
        return getString("COMMONS_MY_ZONE_URL", "http://m.square-dance.example/user/myzone-%s.html");
    }

    public String getMyFlowerUrl() {
        return getString("COMMONS_MY_FLOWER_URL", "http://m.square-dance.example/user/myflower.html");
    }

    public String getMyCoinUrl() {
        return getString("COMMONS_MY_COIN_URL", "http://m.square-dance.example/user/mycoin.html");
    }

    public String getCoinMallUrl() {
        return getString("COMMONS_COIN_MALL_URL", "http://mall.square-dance.example/mall/coinindex.html");
    }

    public String getBoutiqueAppUrl() {
        return getString("COMMONS_BOUTIQUE_APP_URL", "http://m.square-dance.example/boutiqueapp.html");
    }

    public String getStoreGoodCommentUrl() {
        return getString("STORE_GOOD_COMMENT_URL", "market://details?id=");
    }

    public String getCookieDomains() {
        // The default packs several cookie domains into one string, separated by '@'.
        return getString("cookieDomains", ".square-dance.example@.dance-video.example@.dance-club.example");
    }

    public String getSchemeRegex() {
        // The value is a regular expression matched against a whole URL; the default accepts URLs
        // that start with any of four custom schemes.
        return getString("schemeRegex", "^(lwt://|weixin://|alipay://|lwtmall://).*");
    }

    /**
     * An empty string means no URL has been saved.
     */
    public String getUserAgreementUrl() {
        return getString("COMMONS_USER_AGREEMENT_URL", "");
    }

    /**
     * 没有登录时，金币数量
     *
     * @return
     */
    public int getUnloginCoinCount() {
        return getInt("UNLOGIN_WATHC_VIDEO_GAIN_COIN", 0);
    }

    /**
     * 没有登录时，金币类型
     *
     * @return
     */
    public int getUnloginGainType() {
        return getInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE", 0);
    }

    //获取我的邀请URL
    public String getMyInviteUrl() {
        return getString("COMMONS_MY_INVITE_URL", "");
    }

    //获取举报URL
    public String getMineReportUrl() {
        return getString("COMMONS_MINE_REPORT_URL", "");
    }

    //我的邀请码链接
    public String getMyInviteCodeUrl() {
        return getString("COMMONS_MY_INVITE_CODE_URL", "");
    }

    //常见问题链接
    public String getCommonProblemUrl() {
        return getString("COMMONS_JIUAI_CHANGJIAN_WENTI_URL", "");
    }


    /**
     * 首页签到、发现签到、秀秀签到信号显示标识设置
     *
     * @param isShow 标识：1表示显示，0表示不显示
     */
    public void setHomeSignShow(int isShow) {
        // Each show marker is a plain int. The update*Flag methods below set it to 1 or 0, and its
        // getter returns 0 when it was never set.
        putInt("IS_HOME_SIGN_SHOW", isShow);
    }

    public void setDiscoverSignShow(int isShow) {
        putInt("IS_DISCOVER_SIGN_SHOW", isShow);

    }

    public void setShowSignShow(int isShow) {
        putInt("IS_SHOW_SIGN_SHOW", isShow);
    }

    public void setShowRecommendShow(int isShow) {
        putInt("IS_SHOW_RECOMMEND_SHOW", isShow);
    }

    public void setShowAttentionShow(int isShow) {
        putInt("IS_SHOW_ATTENTION_SHOW", isShow);
    }

    public void setMeSignShow(int isShow) {
        putInt("IS_ME_SIGN_SHOW", isShow);
    }

    public void setHomeCoinSignShow(int isShow) {
        putInt("IS_HOME_COIN_SIGN_SHOW", isShow);
    }

    public int getHomeSignShow() {
        return getInt("IS_HOME_SIGN_SHOW", 0);
    }

    public int getShowSignShow() {
        return getInt("IS_SHOW_SIGN_SHOW", 0);
    }

    public int getShowRecommendShow() {
        return getInt("IS_SHOW_RECOMMEND_SHOW", 0);
    }

    public int getShowAttentionShow() {
        return getInt("IS_SHOW_ATTENTION_SHOW", 0);
    }

    public int getMeSignShow() {
        return getInt("IS_ME_SIGN_SHOW", 0);
    }

    public int getHomeCoinSignShow() {
        return getInt("IS_HOME_COIN_SIGN_SHOW", 0);
    }

    /**
     * 未读消息数量设置
     *
     * @param msgCount 未读消息数量
     */
    public void setUnreadMsgCount(int msgCount) {
        putInt("UNREAD_MSG_COUNT", msgCount);
    }

    /**
     * Times are stored as given, and each matching getter returns 0 when its time was never set.
     */
    public void setDiscoverLastTime(long time) {
        putLong("DISCOVER_LASTTIME", time);
    }

    public void setShowLastTime(long time) {
        putLong("SHOW_LASTTIME", time);
    }

    public void setShowRecommendLastTime(long time) {
        putLong("SHOW_RECOMMEND_LASTTIME", time);
    }

    public void setShowAttentionLastTime(long time) {
        putLong("SHOW_ATTENTION_LASTTIME", time);
    }

    public void setCommonLastTime(long time) {
        putLong("COMMON_LASTTIME", time);
    }

    public void setOfficialMsgLastTime(long time) {
        putLong("OFFICIALMSG_LASTTIME", time);
    }

    public void setArticleLastTime(long time) {
        putLong("ARTICLE_LASTTIME", time);
    }

    public void setUcInfoLastTime(long time) {
        putLong("UC_INFO_LASTTIME", time);
    }

    public long getDiscoverLastTime() {
        return getLong("DISCOVER_LASTTIME", 0);
    }

    public long getShowLastTime() {
        return getLong("SHOW_LASTTIME", 0);
    }

    public long getShowRecommendLastTime() {
        return getLong("SHOW_RECOMMEND_LASTTIME", 0);
    }

    public long getShowAttentionLastTime() {
        return getLong("SHOW_ATTENTION_LASTTIME", 0);
    }

    public long getCommonLastTime() {
        return getLong("COMMON_LASTTIME", 0);
    }

    public long getOfficialMsgLastTime() {
        return getLong("OFFICIALMSG_LASTTIME", 0);
    }

    public long getArticleLastTime() {
        return getLong("ARTICLE_LASTTIME", 0);
    }

    public long getUcInfoLastTime() {
        return getLong("UC_INFO_LASTTIME", 0);
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadMsgCount() {
        return getInt("UNREAD_MSG_COUNT", 0);
    }

    /**
     * 设置公共未读消息内容
     */
    public void setCommonUnreadMsgContent(String content) {
        putString("COMMON_UNREAD_MSG_CONTENT", content);
    }

    /**
     * 设置公共未读消息链接
     */
    public void setCommonUnreadMsgUrl(String url) {
        putString("COMMON_UNREAD_MSG_URL", url);
    }

    /**
     * 清空公共未读消息链接和内容
     */
    public void clearCommonUnreadMsg() {
        // Writes empty strings rather than removing the keys; the getters and hasCommonUnreadMsg
        // read these the same as never set.
        putString("COMMON_UNREAD_MSG_CONTENT", "");
        putString("COMMON_UNREAD_MSG_URL", "");
    }


    public String getCommonUnreadMsgContent() {
        return getString("COMMON_UNREAD_MSG_CONTENT", "");
    }


    public String getCommonUnreadMsgUrl() {
        return getString("COMMON_UNREAD_MSG_URL", "");
    }


    /**
     * True when either value is non-blank, since the two are joined before the check. For example,
     * empty content with a URL of "x" joins to "x" and counts as unread.
     */
    public boolean hasCommonUnreadMsg() {
        String content = getString("COMMON_UNREAD_MSG_CONTENT", "")
                + getString("COMMON_UNREAD_MSG_URL", "");
        return !StringUtils.isBlank(content);
    }


    /**
     * A non-blank flag that differs from the stored one is saved and sets the home marker to 1.
     * The same flag again sets it to 0, and a blank flag changes nothing. Example: with "a"
     * stored, "b" saves "b" with marker 1, and a second "b" gives marker 0.
     */
    public void updateHomeFlag(String homeFlag) {
        if (!StringUtils.isBlank(homeFlag) && !getString("HOME_FLAG", "").
                equals(homeFlag)) {
            putString("HOME_FLAG", homeFlag);
            setHomeSignShow(1);
        } else if (!StringUtils.isBlank(homeFlag)) {
            setHomeSignShow(0);
        }
    }

    /**
     * Same rule as updateHomeFlag, using the discover flag key and marker.
     */
    public void updateDiscoverFlag(String discoverFlag) {
        if (!StringUtils.isBlank(discoverFlag) && !getString("DISCOVER_FLAG", "").
                equals(discoverFlag)) {
            putString("DISCOVER_FLAG", discoverFlag);
            setDiscoverSignShow(1);
        } else if (!StringUtils.isBlank(discoverFlag)) {
            setDiscoverSignShow(0);
        }
    }

    /**
     * Same rule as updateHomeFlag, using the show flag key and marker.
     */
    public void updateShowFlag(String showFlag) {
        if (!StringUtils.isBlank(showFlag) && !getString("SHOW_FLAG", "").
                equals(showFlag)) {
            putString("SHOW_FLAG", showFlag);
            setShowSignShow(1);
        } else if (!StringUtils.isBlank(showFlag)) {
            setShowSignShow(0);
        }
    }


    /**
     * Same rule as updateHomeFlag, using the recommend flag key and marker.
     */
    public void updateShowRecommendFlag(String showFlag) {
        if (!StringUtils.isBlank(showFlag) && !getString("SHOW_RECOMMEND_FLAG", "").
                equals(showFlag)) {
            putString("SHOW_RECOMMEND_FLAG", showFlag);
            setShowRecommendShow(1);
        } else if (!StringUtils.isBlank(showFlag)) {
            setShowRecommendShow(0);
        }
    }


    /**
     * Same rule as updateHomeFlag, using the attention flag key and marker.
     */
    public void updateShowAttentionFlag(String showFlag) {
        if (!StringUtils.isBlank(showFlag) && !getString("SHOW_ATTENTION_FLAG", "").
                equals(showFlag)) {
            putString("SHOW_ATTENTION_FLAG", showFlag);
            setShowAttentionShow(1);
        } else if (!StringUtils.isBlank(showFlag)) {
            setShowAttentionShow(0);
        }
    }


    /**
     * Same rule as updateHomeFlag, using the me flag key and marker.
     */
    public void updateMeFlag(String meFlag) {
        if (!StringUtils.isBlank(meFlag) && !getString("ME_FLAG", "").equals(meFlag)) {
            putString("ME_FLAG", meFlag);
            setMeSignShow(1);
        } else if (!StringUtils.isBlank(meFlag)) {
            setMeSignShow(0);
        }
    }

    public String getDiscoverFlag() {
        return getString("DISCOVER_FLAG", "");
    }

    public String getShowFlag() {
        return getString("SHOW_FLAG", "");
    }

    public String getMeFlag() {
        return getString("ME_FLAG", "");
    }


    /**
     * Compares the stored date string with today's date as formatted by DateUtils2.formatDate, so
     * both must come from the same formatter to match.
     */
    public boolean isPlayVideoDateToday() {
        String date = getPlayVideoDate();
        String today = DateUtils2.formatDate(new Date(System.currentTimeMillis()));
        return date.equals(today);
    }


    public String getPlayVideoDate() {
        // Goes through getInstance rather than this, so it reads the shared instance's file even
        // when called on a different instance.
        String date = getInstance().getString("TODAY_DATE_FOR_PLAYVIDEO", "");
        return date;
    }

    /**
     * 记录观看视频日期
     */
    public void recordPlayVideoDate() {
        getInstance().putString("TODAY_DATE_FOR_PLAYVIDEO", DateUtils2.formatDate(new Date(System.currentTimeMillis())));
    }

    /**
     * Nothing here resets the count when the stored date changes; only resetTodayPlayVideoCount
     * sets it back to 0.
     */
    public int getTodayPlayVideoCount() {
        int currentPlayVideoCount = getInstance().getInt("TODAY_PLAYVIDEO_STANDARD_COUNT", 0);
        return currentPlayVideoCount;
    }

    /**
     * Reads the stored count, adds one and commits it; for example, a stored 2 becomes 3.
     */
    public void incrementTodayPlayVideoCount() {
        int currentPlayVideoCount = getTodayPlayVideoCount();
        getInstance().putInt("TODAY_PLAYVIDEO_STANDARD_COUNT", currentPlayVideoCount + 1);
    }

    /**
     * 重置观看次数
     */
    public void resetTodayPlayVideoCount() {
        getInstance().putInt("TODAY_PLAYVIDEO_STANDARD_COUNT", 0);
    }

    /**
     * 播放页引导是否已显示过（CommentGuideDialog 保存）
     */
    public boolean hasShownCommentGuide() {
        // Returns false until the key has been written as true.
        return getBoolean("isShowMediaPlayerCommentGuide", false);
    }

    public void setAutoPlay(boolean autoPlay) {
        putBoolean("AUTO_PLAY", autoPlay);
    }

    public boolean isAutoPlay() {
        // Autoplay counts as on until it is explicitly set to false.
        return getBoolean("AUTO_PLAY", true);
    }

}
