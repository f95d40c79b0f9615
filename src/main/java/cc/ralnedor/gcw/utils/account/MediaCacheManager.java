/*
 * Keeps local caches for a "my" menu list, record mask overlays and startup ads. Images are
 * downloaded into directories through SaveImageTask, and JSON snapshots are stored in
 * AppPreferences. mergeUserManagers reads the previous snapshot under a preference key and builds
 * items from the server array. It compares each item's corner flag with the cached item of the
 * same id to set the new-icon flag, then writes the list back with saveUserManagers, whose keys
 * parseUserManagers reads. cacheMasks prunes each copy-type directory with deleteStaleMasks before
 * downloading missing masks, and cacheStartAds compares new ad text with the stored snapshot
 * before deciding which files to clear or fetch.
 */
package cc.ralnedor.gcw.utils.account;

import android.content.Context;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.SaveImageTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.record.Mask;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存处理
 */
public class MediaCacheManager {

    protected static MediaCacheManager instance = null;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static MediaCacheManager getInstance() {
        if (instance == null) {
            instance = new MediaCacheManager();
        }
        return instance;
    }

    /**
     * 保存"我的"模块头像到本地缓存
     */
    public void downloadUserIcons(Context context, String filePath, ArrayList<UserManager> userManagers, boolean isReDownload) {
        // The directory is made before any task is created so each target file has a parent.
        // filePath is joined to the id with no separator, so it must end with one; for example
        // "/a/icons/" plus id "zone" plus the extension FileUtils.getFileExtension gives for the
        // icon URL.
        File iconDirFile = new File(filePath);
        if (!iconDirFile.exists()) {
            iconDirFile.mkdirs();
        }
        // A null or empty list downloads nothing, though the directory above has already been
        // created.
        if (userManagers != null && userManagers.size() > 0) {
            for (int i = 0; i < userManagers.size(); i++) {
                UserManager userManager = userManagers.get(i);
                // When isReDownload is false, an item whose target file already exists and is
                // non-empty is skipped. When it is true, every icon is fetched again and written
                // to the same path.
                if (!isReDownload && FileUtils.isNonEmptyFile(filePath + userManager.getId()
                        + "." + FileUtils.getFileExtension(userManager.getIconUrl()))) {
                    continue;
                }
                SaveImageTask task = new SaveImageTask(context, filePath + userManager.getId()
                        + "." + FileUtils.getFileExtension(userManager.getIconUrl()));
                task.execute(userManager.getIconUrl());
            }
        }
    }

    public void cacheMasks(Context context, ArrayList<Mask> maskList) {
        // Returns before any cleanup, so mask files already on disk are kept when the list is null
        // or empty.
        if (maskList == null || maskList.size() <= 0) {
            return;
        }
        // Pruning runs before the download loop, so the existence checks below only find files
        // that match a mask in the current list.
        deleteStaleMasks(MainConstants.recordShade1Dir, 1, maskList);
        deleteStaleMasks(MainConstants.recordShade2Dir, 2, maskList);
        deleteStaleMasks(MainConstants.recordShade3Dir, 3, maskList);

        for (int i = 0; i < maskList.size(); i++) {
            Mask mask = maskList.get(i);
            // The file name is the MD5 hex of the image URL plus ".png", the same name
            // deleteStaleMasks looks for. A changed URL therefore gives a new name: the old file
            // is pruned and the new one is fetched.
            String maskName = StringUtils.md5Hex(mask.getImgUrl());
            // Copy types 1, 2 and 3 select shade directories 1, 2 and 3; a mask with any other
            // copy type is never downloaded.
            if (mask.getCopyType() == 1) {
                // Only existence is tested, not length, so a zero-length file from an earlier
                // attempt is not fetched again here.
                if (!(new File(MainConstants.recordShade1Dir + maskName + ".png")).exists()) {
                    File directory = new File(MainConstants.recordShade1Dir);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    SaveImageTask task = new SaveImageTask(context, MainConstants.recordShade1Dir + maskName + ".png");
                    task.execute(mask.getImgUrl());
                }
            } else if (mask.getCopyType() == 2) {
                if (!(new File(MainConstants.recordShade2Dir + maskName + ".png")).exists()) {
                    File directory = new File(MainConstants.recordShade2Dir);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    SaveImageTask task = new SaveImageTask(context, MainConstants.recordShade2Dir + maskName + ".png");
                    task.execute(mask.getImgUrl());
                }
            } else if (mask.getCopyType() == 3) {
                if (!(new File(MainConstants.recordShade3Dir + maskName + ".png")).exists()) {
                    File directory = new File(MainConstants.recordShade3Dir);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    SaveImageTask task = new SaveImageTask(context, MainConstants.recordShade3Dir + maskName + ".png");
                    task.execute(mask.getImgUrl());
                }
            }
        }
    }

    /**
     * Deletes each plain file in shadeDirPath whose name is not the MD5 name of some mask with
     * this copyType. For example, a mask of type 2 with URL u protects md5(u).png only in the
     * type-2 directory; a file with that name in the type-1 directory is deleted.
     */
    public void deleteStaleMasks(String shadeDirPath, int copyType, ArrayList<Mask> maskList) {
        File shadeDir = new File(shadeDirPath);
        if (!shadeDir.exists()) {
            return;
        }
        File[] files = shadeDir.listFiles();
        // listFiles gives null when the path is not a readable directory, and an empty directory
        // has nothing to prune.
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            // Subdirectories are never deleted or entered.
            if (!file.isDirectory()) {
                if (file.exists()) {
                    String filename = file.getName();
                    boolean isDel = true;
                    // A match only clears isDel and the scan continues, so the hash is recomputed
                    // for every file and mask pair.
                    for (int i = 0; i < maskList.size(); i++) {
                        Mask mask = maskList.get(i);
                        String maskName = StringUtils.md5Hex(mask.getImgUrl()) + ".png";
                        if (mask.getCopyType() == copyType) {
                            if (maskName.equals(filename)) isDel = false;
                        }
                    }
                    if (isDel) {
                        file.delete();
                    }
                }
            }
        }
    }

    public String toJsonString(JSONObject jo) {
        return jo.toString();
    }

    /**
     * Invalid JSON is logged and null is returned instead of an exception, so callers such as
     * parseStartAds must check for null.
     */
    public JSONArray parseJsonArray(String str) {
        JSONArray ja = null;
        try {
            ja = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ja;
    }

    /**
     * Same contract as parseJsonArray: null on invalid input.
     */
    public JSONObject parseJsonObject(String str) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public ArrayList<UserManager> mergeUserManagers(String prefKey, JSONArray ja) {
        // The snapshot from the previous call under the same key is the baseline. If it fails to
        // parse, oldUserManagers stays null and no new-icon comparison is made.
        String oldValue = AppPreferences.getInstance().getString(prefKey, "");
        ArrayList<UserManager> oldUserManagers = null;
        if (oldValue != null && !oldValue.equals("")) {
            try {
                oldUserManagers = parseUserManagers(oldValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayList<UserManager> userManagers = new ArrayList<UserManager>();
        // A null or empty array returns an empty list and leaves the stored snapshot unchanged.
        if (ja != null && ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject job = null;
                try {
                    job = ja.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserManager um = new UserManager();
                // Server keys differ from the stored keys: itemName becomes id, sortNum becomes
                // sort and cornerType becomes cornerTag. The opt calls yield "" or 0 for absent
                // fields. resourceId and lastDateString are not read from the server.
                um.setId(job.optString("itemName"));
                um.setTitle(job.optString("title"));
                um.setIconUrl(job.optString("iconUrl"));
                um.setJumpUrl(job.optString("jumpUrl"));
                um.setIsLogin(job.optInt("isLogin"));
                um.setSort(job.optInt("sortNum"));
                um.setCornerImage(job.optString("cornerImage"));
                um.setCornerFlag(job.optString("cornerFlag"));
                um.setCornerTag(job.optInt("cornerType"));
                // 与缓存中同一项比较角标标识，决定是否显示"新"角标
                if (oldUserManagers != null && oldUserManagers.size() > 0) {
                    // Old items are matched by id. If several cached entries share an id, each one
                    // is checked and the last match decides the flag.
                    for (int j = 0; j < oldUserManagers.size(); j++) {
                        if (oldUserManagers.get(j).getId().equals(um.getId())) {
                            // For corner type 1, a non-blank corner image with a flag that differs
                            // from the cached one turns the badge on. A non-blank image whose
                            // cached entry had the badge off keeps it off. Otherwise the setter is
                            // not called, so the field keeps whatever a new UserManager holds.
                            // Example: cached flag "a", new flag "b" gives 1.
                            if (um.getCornerTag() == 1) {
                                if (!StringUtils.isBlank(um.getCornerImage())
                                        && !um.getCornerFlag().equals(oldUserManagers.get(j).getCornerFlag())) {
                                    um.setIsShowNewIcon(1);
                                } else if (!StringUtils.isBlank(um.getCornerImage())
                                        && oldUserManagers.get(j).getIsShowNewIcon() == 0) {
                                    um.setIsShowNewIcon(0);
                                }
                            } else if (um.getCornerTag() == 2) {
                                if (!StringUtils.isBlank(um.getCornerImage())) {
                                    if (!um.getCornerFlag().equals(oldUserManagers.get(j).getCornerFlag())) {
                                        um.setIsShowNewIcon(1);
                                    } else {
                                        um.setIsShowNewIcon(0);
                                    }
                                } else {
                                    um.setIsShowNewIcon(0);
                                }
                            }
                        }
                    }
                }

                userManagers.add(um);
            }
            try {
                // The new list replaces the snapshot, so the next merge compares against these
                // flags. Items with no cached match are stored with their default isShowNewIcon.
                saveUserManagers(prefKey, userManagers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userManagers;
    }

    /**
     * Writes each field under the sign_ keys that parseUserManagers reads back, stores the array
     * text under prefKey and returns that same text. A null list returns "" and stores nothing.
     */
    public static String saveUserManagers(String prefKey, ArrayList<UserManager> managerArr) throws JSONException {
        if (managerArr == null) return "";
        JSONArray ja = new JSONArray();
        for (int i = 0; i < managerArr.size(); i++) {
            UserManager um = managerArr.get(i);
            JSONObject jo = new JSONObject();
            jo.put(um.sign_id, um.getId());
            jo.put(um.sign_title, um.getTitle());
            jo.put(um.sign_iconUrl, um.getIconUrl());
            jo.put(um.sign_jumpUrl, um.getJumpUrl());
            jo.put(um.sign_isLogin, um.getIsLogin());
            jo.put(um.sign_sort, um.getSort());
            jo.put(um.sign_resourceId, um.getResourceId());
            jo.put(um.sign_cornerImage, um.getCornerImage());
            jo.put(um.sign_cornerFlag, um.getCornerFlag());
            jo.put(um.sign_cornerTag, um.getCornerTag());
            jo.put(um.sign_isShowNewIcon, um.getIsShowNewIcon());
            jo.put(um.sign_lastDateString, um.getLastDateString());
            ja.put(jo);
        }
        AppPreferences.getInstance().putString(prefKey, ja.toString());
        return ja.toString();
    }

    /**
     * An empty string gives an empty list, but a stored "[]" gives null. Callers must handle both.
     */
    public ArrayList<UserManager> parseUserManagers(String content) throws JSONException {
        ArrayList<UserManager> userManagers = new ArrayList<UserManager>();
        if (content.equals("")) return userManagers;
        JSONArray ja = new JSONArray(content);
        if (ja == null || ja.length() <= 0) return null;
        for (int i = 0; i < ja.length(); i++) {
            JSONObject job = ja.optJSONObject(i);
            UserManager um = new UserManager();
            um.setId(job.optString(um.sign_id));
            um.setTitle(job.optString(um.sign_title));
            um.setIconUrl(job.optString(um.sign_iconUrl));
            um.setJumpUrl(job.optString(um.sign_jumpUrl));
            um.setIsLogin(job.optInt(um.sign_isLogin));
            um.setSort(job.optInt(um.sign_sort));
            um.setResourceId(job.optInt(um.sign_resourceId));
            um.setCornerImage(job.optString(um.sign_cornerImage));
            um.setCornerFlag(job.optString(um.sign_cornerFlag));
            um.setCornerTag(job.optInt(um.sign_cornerTag));
            um.setIsShowNewIcon(job.optInt(um.sign_isShowNewIcon));
            um.setLastDateString(job.optString(um.sign_lastDateString));
            userManagers.add(um);
        }
        return userManagers;
    }

    /**
     * Serializes masks under the keys parseMasks reads. Unlike saveUserManagers, it does not store
     * the result, and a null list gives "".
     */
    public static String masksToJson(ArrayList<Mask> masks) throws JSONException {
        if (masks == null) return "";
        JSONArray ja = new JSONArray();
        for (int i = 0; i < masks.size(); i++) {
            Mask m = masks.get(i);
            JSONObject jo = new JSONObject();
            jo.put(m.mask_id, m.getId());
            jo.put(m.mask_imgUrl, m.getImgUrl());
            jo.put(m.mask_copyType, m.getCopyType());
            ja.put(jo);
        }
        return ja.toString();
    }

    /**
     * A null or empty string gives an empty list and an empty array gives null. Malformed text
     * throws instead of being logged.
     */
    public ArrayList<Mask> parseMasks(String cache) throws JSONException {
        ArrayList<Mask> masks = new ArrayList<Mask>();
        if (cache == null || cache.equals("")) return masks;
        JSONArray ja = new JSONArray(cache);
        if (ja == null || ja.length() <= 0) return null;
        for (int i = 0; i < ja.length(); i++) {
            JSONObject job = ja.optJSONObject(i);
            Mask m = new Mask();
            m.setId(job.optInt(m.mask_id));
            m.setImgUrl(job.optString(m.mask_imgUrl));
            m.setCopyType(job.optInt(m.mask_copyType));
            masks.add(m);
        }
        return masks;
    }

    /**
     * Returns null when the text is invalid or holds no elements. Only the first adMediaInfoList
     * entry is kept, as a two-element array with the jump URL at index 0 and the media URL at
     * index 1. An element that throws is logged and left out while the rest are still added.
     */
    public ArrayList<StartAd> parseStartAds(String cache) {
        JSONArray ja = parseJsonArray(cache);
        ArrayList<StartAd> ads = null;
        if (ja != null && ja.length() > 0) {
            ads = new ArrayList<StartAd>();
            for (int i = 0; i < ja.length(); i++) {
                try {
                    JSONObject job = ja.optJSONObject(i);
                    StartAd ad = new StartAd();
                    ad.setId(job.optInt("id"));
                    ad.setAdType(job.optInt("adMediaType"));
                    ad.setAdDesc(job.optString("adDesc"));
                    if (job.has("adMediaInfoList")) {
                        JSONArray itemsArr = job.optJSONArray("adMediaInfoList");
                        if (itemsArr != null && itemsArr.length() > 0) {
                            ArrayList<String[]> mediaList = new ArrayList<String[]>();
                            JSONObject itjo = itemsArr.optJSONObject(0);
                            String[] itArr = new String[]{itjo.optString("jumpUrl"), itjo.optString("mediaUrl")};
                            mediaList.add(itArr);
                            ad.setMediaList(mediaList);
                        }
                    }
                    ads.add(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ads;
    }

    public void cacheStartAds(Context context, JSONArray ja) {
        if (ja != null && ja.length() > 0) {
            // The new text is compared verbatim with the stored snapshot, so any difference in the
            // serialized array counts as a change.
            String cache = ja.toString();
            ArrayList<StartAd> ads = parseStartAds(cache);
            if (ads == null || ads.size() <= 0) {
                return;
            }

            String adDirPath = MainConstants.adDir;
            File adFileDir = new File(adDirPath);
            if (!adFileDir.exists()) {
                adFileDir.mkdirs();
            }
            String oldStartAds = AppPreferences.getInstance().getString(MainConstants.startAdCacheKey, "");
            // On a change, existing files are removed and the show counter reset only when the
            // number of files in the ad directory differs from the number of parsed ads. Example:
            // three files and two ads delete all three and set the counter to 0. With equal
            // counts, files stay and the per-ad checks below decide.
            if (!oldStartAds.equals(cache)) {//配置改动，数据改动时候的操作
                if (adFileDir.isDirectory()) {
                    File[] files = adFileDir.listFiles();
                    if (files != null && files.length > 0) {
                        if (files.length != ads.size()) {
                            //广告个数不同时，重置showNum，清除原有广告
                            AppPreferences.getInstance().putInt(MainConstants.startAdShowNumKey, 0);

                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                        }
                    }
                }
            }
            // The previous snapshot is parsed here because the new text overwrites it only after
            // the download loop.
            ArrayList<StartAd> oldAds = null;
            if (oldStartAds != null && !oldStartAds.equals("")) {
                oldAds = parseStartAds(oldStartAds);
            }


            for (int i = 0; i < ads.size(); i++) {
                StartAd ad = ads.get(i);
                // Ads without a media entry are skipped; the media URL is
                // element 1 of the first pair (element 0 is the jump URL). Ads with an empty media
                // URL are skipped and never downloaded.
                if (ad.getMediaList() == null || ad.getMediaList().isEmpty()
                        || ad.getMediaList().get(0)[1] == null || ad.getMediaList().get(0)[1].equals("")) {
                    continue;
                }
                // With a previous snapshot, a download is skipped only when an old ad with the
                // same id had the same media URL and the file id.extension is non-empty. Example:
                // ad 7 whose media URL changed is fetched again into the same id-based path.
                if (oldAds != null && oldAds.size() > 0) {
                    boolean isNeedDownload = true;
                    for (int j = 0; j < oldAds.size(); j++) {
                        StartAd oldAd = oldAds.get(j);
                        if (oldAd.getId() == ad.getId() && oldAd.getMediaList() != null && !oldAd.getMediaList().isEmpty()) {
                            if (oldAd.getMediaList().get(0)[1].equals(ad.getMediaList().get(0)[1])) {
                                if (FileUtils.isNonEmptyFile(adDirPath + ad.getId() + "."
                                        + FileUtils.getFileExtension(ad.getMediaList().get(0)[1]))) {
                                    isNeedDownload = false;
                                    break;
                                }
                            }
                        }
                    }
                    // The target name uses the ad id and the extension of the media URL, the same
                    // name the skip check above tests.
                    if (isNeedDownload) {
                        SaveImageTask task = new SaveImageTask(context, adDirPath + ad.getId() + "."
                                + FileUtils.getFileExtension(ad.getMediaList().get(0)[1]));
                        task.execute(ad.getMediaList().get(0)[1]);
                    }
                } else {
                    // With no usable previous snapshot, an ad is fetched only when its file is
                    // missing or empty.
                    if (!FileUtils.isNonEmptyFile(adDirPath + ad.getId() + "."
                            + FileUtils.getFileExtension(ad.getMediaList().get(0)[1]))) {
                        SaveImageTask task = new SaveImageTask(context, adDirPath + ad.getId() + "."
                                + FileUtils.getFileExtension(ad.getMediaList().get(0)[1]));
                        task.execute(ad.getMediaList().get(0)[1]);
                    }
                }
            }
            // Saved last, so the next call's change test and per-ad comparison use this array.
            AppPreferences.getInstance().putString(MainConstants.startAdCacheKey, cache);
        } else {
            // An empty or null array clears the snapshot, but ad files and the show counter are
            // left as they are.
            AppPreferences.getInstance().putString(MainConstants.startAdCacheKey, "");
        }
    }

    /**
     * 构建默认"我的"列表
     */
    public ArrayList<UserManager> buildDefaultUserManagers() {
        // Every default item needs login when no user id is saved; all share this one flag.
        boolean isNoLogin = !UserSession.getInstance().hasUserId();
        // Default items carry a drawable resource id instead of an icon URL and have no id or
        // corner fields. Their order in the list is the order of the add calls below.
        ArrayList<UserManager> userManagers = new ArrayList<UserManager>();

        UserManager um_myzone = new UserManager();
        um_myzone.setTitle("我的空间");
        um_myzone.setIsLogin(isNoLogin ? 1 : 0);
        um_myzone.setResourceId(R.drawable.my_zone_img);
        // The user token is passed to String.format with the stored zone URL as the pattern, so it
        // appears where that pattern has a format placeholder.
        um_myzone.setJumpUrl(String.format(AppPreferences.getInstance().getMyZoneUrl(),
                UserSession.getInstance().getUtoken()));
        userManagers.add(um_myzone);

        UserManager um_dance = new UserManager();
        um_dance.setTitle("我的舞队");
        um_dance.setIsLogin(isNoLogin ? 1 : 0);
        um_dance.setResourceId(R.drawable.my_dance_img);
        um_dance.setJumpUrl("lwt://dt/unjoin");
        userManagers.add(um_dance);

        UserManager um_downVideo = new UserManager();
        um_downVideo.setTitle("我的下载");
        um_downVideo.setIsLogin(isNoLogin ? 1 : 0);
        um_downVideo.setResourceId(R.drawable.download_video_old);
        um_downVideo.setJumpUrl("lwt://video/download");
        userManagers.add(um_downVideo);

        UserManager um_collect = new UserManager();
        um_collect.setTitle("我的收藏");
        um_collect.setIsLogin(isNoLogin ? 1 : 0);
        um_collect.setResourceId(R.drawable.my_favorite_img);
        um_collect.setJumpUrl("lwt://video/collection");
        userManagers.add(um_collect);

        UserManager um_history = new UserManager();
        um_history.setTitle("观看历史");
        um_history.setIsLogin(isNoLogin ? 1 : 0);
        um_history.setResourceId(R.drawable.my_history_img);
        um_history.setJumpUrl("lwt://video/watchHistory");
        userManagers.add(um_history);

        UserManager um_shop = new UserManager();
        um_shop.setTitle("金币商城");
        um_shop.setIsLogin(isNoLogin ? 1 : 0);
        um_shop.setResourceId(R.drawable.coin_mall_img);
        // The coin mall URL is read from preferences when the list is built, so a later change
        // only shows after the list is rebuilt.
        um_shop.setJumpUrl(AppPreferences.getInstance().getCoinMallUrl());
        userManagers.add(um_shop);

        UserManager um_game = new UserManager();
        um_game.setTitle("就爱游戏");
        um_game.setIsLogin(isNoLogin ? 1 : 0);
        um_game.setResourceId(R.drawable.game);
        um_game.setJumpUrl("http://i.dance-app.example/game/index");
        userManagers.add(um_game);

        // 邀请好友
        UserManager um_sh = new UserManager();
        um_sh.setTitle("邀请好友");
        um_sh.setIsLogin(isNoLogin ? 1 : 0);
        um_sh.setResourceId(R.drawable.advise_friend_img);
        // The share link is a fixed URL-encoded string passed through unchanged as the jump URL.
        um_sh.setJumpUrl("lwt://share?title=%E5%B0%B1%E7%88%B1%E5%B9%BF%E5%9C%BA%E8%88%9E%E6%AF%8F%E5%A4%A9%E5%8F%91%E5%B7%A5%E8%B5%84%E5%95%A6%EF%BC%81&imgUrl=http%3A%2F%2Fqnimg.dance-app.example%2Fstatic%2Fscj%2Fimages%2Fapp_logo.png&content=%E7%94%A8%E6%88%B7%E6%AF%8F%E5%A4%A9%E7%99%BB%E5%BD%95%E5%8D%B3%E5%8F%AF%E9%A2%86%E5%8F%96%E5%B7%A5%E8%B5%84%EF%BC%81%E8%AF%9D%E8%B4%B9%E3%80%81%E6%9C%8D%E8%A3%85%E9%9A%8F%E4%BE%BF%E6%8D%A2%EF%BC%81%E5%A6%82%E6%AD%A4%E7%A6%8F%E5%88%A9%EF%BC%8C%E4%B8%8D%E5%AE%B9%E9%94%99%E8%BF%87%EF%BC%81&targetUrl=http%3A%2F%2Fm.dance-app.example%2Fd.html%3Fex_source%3Dexs_app_invite");
        userManagers.add(um_sh);

        return userManagers;
    }

}
