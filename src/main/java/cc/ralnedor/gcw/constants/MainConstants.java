/*
 * An Application subclass that also holds process-wide static data: enums, cache key strings,
 * in-memory cache maps and fixed folder paths on external storage. The maps and most keys are
 * mutable statics shared by every class that uses them. The paths are fixed when the class loads.
 * onCreate stores the running application object in a private static field.
 */
package cc.ralnedor.gcw.constants;

import android.app.Application;
import android.os.Environment;

import cc.ralnedor.gcw.result.ResultText;

import java.util.HashMap;
import java.util.Map;

public class MainConstants extends Application {
    public enum NET_TASK_TYPE {ALL, IMAGE, DATA, CONTROL}    // 定义下载标示
    public enum NET_ADD_TYPE {	ADD_ONORDER,
								ADD_INSERT2HEAD,
								ADD_CANCELPRE}
    
    // 缓存中的常量
    public static String homeResultCacheKey = "home_result_cache_60001035";    //首页
    public static String discoverResultCacheKey = "discover_result_cache_60001035";    //发现
    public static String discoverCategoryResultCacheKey = "discover_category_result_cache_60001035";    //发现-分类tabbar 键值对数据
    public static String showTopicResultCacheKey = "show_topic_result_cache_60001035";    //发现-节目-专题tab 键值对数据
    public static String showListResultCacheKey = "show_list_result_cache_60001035";    //发现-节目-所有节目tab 键值对数据
    public static String videoExpertResultCacheKey = "video_expert_result_cache_60001035";  //发现-教学-视频专家
    public static String startAdCacheKey = "start_ad_cache_60001035";  //启动广告数据
    public static String startAdShowNumKey = "start_ad_shownub_60001035";  //启动广告展示次数
    public static String searchHotCacheKey = "search_hot_cache"; //热门搜索
    public static String recordMaskCacheKey = "record_mask_cache";//视频录制遮罩缓存
    public static String captureInfoCacheKey = "capture_info_cache";//视频捕捉信息缓存
    public static String mineAudioClassifyCacheKey = "mine_audio_classify_cache";//我的-音频分类
    
    public static String messageCacheKey = "message_cache";//消息缓存
    public static final String SHOW_RECOMMEND_CACHE_KEY = "show_recommend_cache";//舞友秀-推荐作品列表

    // 缓存矢量
    public static Map<String, String> stringCache = new HashMap<String, String>();
    public static Map<String, Map<String, String>> nestedCache = new HashMap<String, Map<String, String>>();// 综合缓存矢量,用于离线数据缓存
    /**
     * Unlike the other maps, this one is keyed by an int and holds ResultText values.
     */
    public static Map<Integer, ResultText> resultCache = new HashMap<Integer, ResultText>();// 综合缓存矢量,用于离线数据缓存
    public static Map<String, String> shareImgMap = new HashMap<String, String>();// 网页设置的分享图片
    /**
     * Like nestedCache, this holds one inner string map for each outer key.
     */
    public static Map<String, Map<String, String>> shareDataMap = new HashMap<String, Map<String, String>>();// 网页设置的分享内容

    // 常用路径
    public static final String adDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Ad/";             //广告目录
    public static final String videosDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/videos/";     //下载视频目录
    public static final String shareDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Share/";       //分享目录
    public static final String meDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Me/";             //我的目录
    public static final String homeDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Home/";         //首页目录
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/";              //根目录
    public static final String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/cache/";       //缓存目录
    /**
     * This is a file path, not a directory, so it has no trailing slash.
     */
    public static final String noMediaFile = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/.nomedia";  //隐藏多媒体扫描文件
    public static final String andFixDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/AndFix/";     //热更新目录
    /**
     * These three directories sit under a different top-level folder from the other paths.
     */
    public static final String recordShade1Dir = Environment.getExternalStorageDirectory().getPath() + "/Laowantong/Recordshade1/";   //视频录制目录
    public static final String recordShade2Dir = Environment.getExternalStorageDirectory().getPath() + "/Laowantong/Recordshade2/";   //视频录制目录
    public static final String recordShade3Dir = Environment.getExternalStorageDirectory().getPath() + "/Laowantong/Recordshade3/";   //视频录制目录
    public static final String captureDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/";            //视频剪辑模块
    /**
     * Both of these are nested inside captureDir.
     */
    public static final String captureFxDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/assets/fx/"; // 本地特效目录
    public static final String captureCoverDir = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/cover/"; // 本地封面目录
    
    private static MainConstants instance;

    /**
     * Runs when the process's application object is created, and only then is instance set.
     */
    @Override
    public void onCreate() {
        // 程序创建的时候执行
        super.onCreate();
        instance = this;
    }

}
