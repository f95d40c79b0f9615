/*
 * Turns the home-page reply JSON into public fields and back again. parseFromJson first stores the
 * whole reply in AppPreferences. It then reads paging numbers, the start ad, banners, six video
 * sections and headlines, and from the filled sections it builds four parallel lists with one
 * entry per shown section. toJson writes the same keys back. The custom writeObject/readObject
 * pair serializes only that JSON string, so deserializing runs parseFromJson again and rebuilds
 * every derived list. minesToJson is shared with HomeVideoListResult, so both classes write video
 * items with one key set.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.HomeHeadline;
import cc.ralnedor.gcw.entity.home.HomeTopic;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Each Start/Limit pair is the paging window read from the reply for one section; for the
	 * sections that are shown, the pairs are copied into typeLists at the end of parseFromJson.
	 */
	public int myStart, myLimit;
	public int dailyAusleseVideosStart,dailyAusleseVideosLimit;
    
	public int recommendVideosStart,recommendVideosLimit;
	
	public int newestStart, newestLimit;
	public int hotStart, hotLimit;
	public int courseStart, courseLimit;
	public int aiwuStart, aiwuLimit;
	public String headlineListUrl;
	public int unreadMsgCount;
	
	/**
	 * Kept as the raw array and written back unchanged by toJson; its items are not parsed here.
	 */
	public JSONArray startAdJsonArray;
	/**
	 * Null unless a reply with appAdInfo has been parsed; it is built with at most one media
	 * entry.
	 */
	public StartAd startAd;
	
	/**
	 * Banner entries from appBanners, in reply order.
	 */
	public List<HomeTopic> homeTopics = new ArrayList<HomeTopic>();
	
	/**
	 * Each section list is filled in reply order and never cleared by parseFromJson, so parsing
	 * twice into one object appends a second copy of every item.
	 */
	public List<Mine> myVideos = new ArrayList<Mine>();
	public List<Mine> dailyAusleseVideos = new ArrayList<Mine>();
	public List<Video> ausleseTopicInfos = new ArrayList<Video>();
	public List<Mine> newestVideos = new ArrayList<Mine>();
	public List<Mine> hotVideos = new ArrayList<Mine>();
	public List<Mine> courseVideos = new ArrayList<Mine>();
	
	/**
	 * videoType, videoTypeImg, lists and typeLists are filled together, one entry per section in
	 * the same order, so index i in each of them refers to the same section.
	 */
	public List<String> videoType = new ArrayList<String>();
	public List<Integer> videoTypeImg = new ArrayList<Integer>();
	
	/**
	 * Holds the section lists themselves rather than copies, so lists.get(i) is the same List
	 * object as, for example, hotVideos.
	 */
	public ArrayList<Object> lists = new ArrayList<Object>();
	/**
	 * Each entry is {String section code, Integer start, Integer limit}; the int fields are
	 * autoboxed when the array is built.
	 */
	public List<Object[]> typeLists = new ArrayList<Object[]>();
	public List<HomeHeadline> homeHeadlines = new ArrayList<HomeHeadline>();
	
	@Override
	public void parseFromJson(JSONObject jo) throws JSONException {
		parseBaseFields(jo);
		
		// The cache write comes before any field is read, so a reply that later throws
		// JSONException is still cached.
		AppPreferences.getInstance().putString(MainConstants.homeResultCacheKey, MediaCacheManager.getInstance().toJsonString(jo));
		
		// Every scalar key is guarded by has(): a missing key leaves the field at its current
		// value (0 or null on a new object), while a present non-numeric value becomes 0 through
		// optInt.
		if(jo.has("unreadMsgCount")){
			unreadMsgCount = jo.optInt("unreadMsgCount");
		}
		
		if(jo.has("myStart")){
			myStart = jo.optInt("myStart");
		}
		
		if(jo.has("myLimit")){
			myLimit = jo.optInt("myLimit");
		}
		
		if(jo.has("dailyAusleseVideosStart")){
			dailyAusleseVideosStart = jo.optInt("dailyAusleseVideosStart");
		}
		
		if(jo.has("dailyAusleseVideosLimit")){
			dailyAusleseVideosLimit = jo.optInt("dailyAusleseVideosLimit");
		}
		
		if(jo.has("recommendVideosStart")){
			recommendVideosStart = jo.optInt("recommendVideosStart");
		}
		
		if(jo.has("recommendVideosLimit")){
			recommendVideosLimit = jo.optInt("recommendVideosLimit");
		}
		
		if(jo.has("newestStart")){
			newestStart = jo.optInt("newestStart");
		}
		
		if(jo.has("newestLimit")){
			newestLimit = jo.optInt("newestLimit");
		}
		
		if(jo.has("hotStart")){
			hotStart = jo.optInt("hotStart");
		}
		
		if(jo.has("hotLimit")){
			hotLimit = jo.optInt("hotLimit");
		}
		
		if(jo.has("courseStart")){
			courseStart = jo.optInt("courseStart");
		}
		
		if(jo.has("courseLimit")){
			courseLimit = jo.optInt("courseLimit");
		}
		
		if(jo.has("aiwuStart")){
			aiwuStart = jo.optInt("aiwuStart");
		}
		
		if(jo.has("aiwuLimit")){
			aiwuLimit = jo.optInt("aiwuLimit");
		}
		
		if (jo.has("headlineListUrl")) {
			headlineListUrl = jo.optString("headlineListUrl");
		}
		
		if (jo.has("appAdInfos")) {
			// optJSONArray gives null when appAdInfos holds something other than an array, so
			// startAdJsonArray can be null even though the key exists.
			startAdJsonArray = jo.optJSONArray("appAdInfos");
		}
		
		if (jo.has("appAdInfo")) {
			// startAd is replaced on each parse that sees appAdInfo, but a value from an earlier
			// parse is kept when the key is missing.
			startAd = new StartAd();
			JSONObject adJo = jo.optJSONObject("appAdInfo");
			startAd.setId(adJo.optInt("id"));
			startAd.setAdType(adJo.optInt("adMediaType"));
			startAd.setAdDesc(adJo.optString("adDesc"));
			
			if (adJo.has("adMediaInfoList")) {
				JSONArray medias = adJo.optJSONArray("adMediaInfoList");
				// Only the first entry of adMediaInfoList is used and later entries are ignored;
				// an empty or absent list leaves the ad without a media list.
				if (medias != null && medias.length() > 0) {
					ArrayList<String[]> mediaInfoList = new ArrayList<String[]>();
					// Slot 0 holds jumpUrl and slot 1 holds mediaUrl.
					String[] mediaInfo = new String[2];
					JSONObject media = medias.optJSONObject(0);
					mediaInfo[0] = media.optString("jumpUrl");
					mediaInfo[1] = media.optString("mediaUrl");
					mediaInfoList.add(mediaInfo);
					
					startAd.setMediaList(mediaInfoList);
				}
			}
		}
		
		if (jo.has("appBanners")) {
			JSONArray videoh5s = jo.optJSONArray("appBanners");
			// A null array (the key holding a non-array value) or an empty one adds no banners.
			if (videoh5s != null && videoh5s.length() > 0) {
				for (int i = 0; i < videoh5s.length(); i++) {
					// getJSONObject throws JSONException for a non-object element, which stops
					// parseFromJson after the cache write and after any fields already read.
					JSONObject videoh5 = videoh5s.getJSONObject(i);
					HomeTopic homeTopic = new HomeTopic();
					
					// The banner id key is read with a capital I, and toJson writes it back the
					// same way.
					homeTopic.setId(videoh5.optInt("Id"));
					homeTopic.setTitle(videoh5.optString("title"));
					homeTopic.setUrl(videoh5.optString("url"));
					homeTopic.setImgUrl(videoh5.optString("imgUrl"));
					homeTopic.setSort(videoh5.optInt("sort"));
					// createTime is read as a long; optLong gives 0 when the key is missing.
					homeTopic.setCreateTime(videoh5.optLong("createTime"));
					homeTopic.setIsNative(videoh5.optInt("isNative"));
					
					homeTopics.add(homeTopic);
				}
			}
		}
		
		if (jo.has("myVideos")) {
			JSONArray videoh5s = jo.optJSONArray("myVideos");
			if (videoh5s != null && videoh5s.length() > 0) {
				for (int i = 0; i < videoh5s.length(); i++) {
					JSONObject videoh5 = videoh5s.optJSONObject(i);
					Mine model = new Mine();
					model.setTitle(videoh5.optString("title"));
					model.setMineId(videoh5.optInt("mineId"));
					model.setMineType(videoh5.optInt("mineType"));
					model.setResourceId(videoh5.optInt("resourceId"));
					model.setImgUrl(videoh5.optString("imgUrl"));
					model.setPlayCountShow(videoh5.optString("playCountShow"));
					model.setClickCountShow(videoh5.optString("clickCountShow"));
					
					model.setHeight(videoh5.optInt("height"));
					model.setWidth(videoh5.optInt("width"));
					model.setModulePageName(videoh5.optString("modulePageName"));
					model.setImgCount(videoh5.optInt("imgCount"));
					model.setCasualType(videoh5.optInt("casualType"));
					
					// userInfo is optional; without an object under that key the Mine has no User.
					if (videoh5.optJSONObject("userInfo") != null) {
						JSONObject userInfo = videoh5.optJSONObject("userInfo");
						User user = new User();
						user.setUserId(userInfo.optInt("userId"));
						user.setFigureurl(userInfo.optString("figureurl"));
						user.setIfFollow(userInfo.optInt("ifFollow"));
						// zoneScheme wins when present and zoneUrl is only the fallback;
						// minesToJson writes the value back under zoneScheme, so a round trip
						// keeps it.
						user.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
						user.setDanceTeamName(userInfo.optString("teamName"));
						
						model.setUser(user);
					}
					
					myVideos.add(model);
				}
			}
		}
		
		if(jo.has("dailyAusleseVideos")){
			JSONArray DailyAusleseVideos1 = jo.optJSONArray("dailyAusleseVideos");
			if (DailyAusleseVideos1 != null && DailyAusleseVideos1.length() > 0) {
				for (int i = 0; i < DailyAusleseVideos1.length(); i++) {
					JSONObject dailyAusleseVideo1 = DailyAusleseVideos1.getJSONObject(i);
					
					Mine model = new Mine();
					model.setTitle(dailyAusleseVideo1.optString("title"));
					model.setMineId(dailyAusleseVideo1.optInt("mineId"));
					model.setMineType(dailyAusleseVideo1.optInt("mineType"));
					model.setResourceId(dailyAusleseVideo1.optInt("resourceId"));
					model.setImgUrl(dailyAusleseVideo1.optString("imgUrl"));
					model.setPlayCountShow(dailyAusleseVideo1.optString("playCountShow"));
					model.setClickCountShow(dailyAusleseVideo1.optString("clickCountShow"));
					
					model.setHeight(dailyAusleseVideo1.optInt("height"));
					model.setWidth(dailyAusleseVideo1.optInt("width"));
					model.setModulePageName(dailyAusleseVideo1.optString("modulePageName"));
					model.setImgCount(dailyAusleseVideo1.optInt("imgCount"));
					model.setCasualType(dailyAusleseVideo1.optInt("casualType"));
					
					if (dailyAusleseVideo1.optJSONObject("userInfo") != null) {
						JSONObject userInfo = dailyAusleseVideo1.optJSONObject("userInfo");
						User user = new User();
						user.setUserId(userInfo.optInt("userId"));
						user.setFigureurl(userInfo.optString("figureurl"));
						user.setIfFollow(userInfo.optInt("ifFollow"));
						user.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
						user.setDanceTeamName(userInfo.optString("teamName"));
						
						model.setUser(user);
					}
					dailyAusleseVideos.add(model);
				}
			}
		}
		
		if(jo.has("ausleseTopicInfos")){
			JSONArray AusleseTopicInfos = jo.optJSONArray("ausleseTopicInfos");
			if (AusleseTopicInfos != null && AusleseTopicInfos.length() > 0) {
				for (int i = 0; i < AusleseTopicInfos.length(); i++) {
					JSONObject ausleseTopicInfo = AusleseTopicInfos.getJSONObject(i);
					Video model = new Video();
					
					model.setId(ausleseTopicInfo.optInt("id"));
					model.setMineId(ausleseTopicInfo.optInt("mineId"));
					model.setImgUrl(ausleseTopicInfo.optString("imgUrl"));
					model.setCover(ausleseTopicInfo.optString("cover"));
					model.setTitle(ausleseTopicInfo.optString("title"));
					// is9IVideo defaults to 1 when the key is missing, unlike the other ints,
					// which default to 0.
					model.setIs9IVideo(ausleseTopicInfo.optInt("is9IVideo", 1));
					model.setVideoH5Url(ausleseTopicInfo.optString("videoH5Url"));
					model.setJumpUrl(ausleseTopicInfo.optString("jumpUrl"));
					model.setModulePageName(ausleseTopicInfo.optString("modulePageName"));
					model.setWidth(ausleseTopicInfo.optInt("width"));
					model.setHeight(ausleseTopicInfo.optInt("height"));
					
					ausleseTopicInfos.add(model);
				}
			}
		}
		
		if(jo.has("newestVideos")){
			JSONArray newestVideos1 = jo.optJSONArray("newestVideos");
			if (newestVideos1 != null && newestVideos1.length() > 0) {
				for (int i = 0; i < newestVideos1.length(); i++) {
					JSONObject newestVideo1 = newestVideos1.getJSONObject(i);
					
					Mine model = new Mine();
					model.setTitle(newestVideo1.optString("title"));
					model.setMineId(newestVideo1.optInt("mineId"));
					model.setMineType(newestVideo1.optInt("mineType"));
					model.setResourceId(newestVideo1.optInt("resourceId"));
					model.setImgUrl(newestVideo1.optString("imgUrl"));
					model.setPlayCountShow(newestVideo1.optString("playCountShow"));
					model.setClickCountShow(newestVideo1.optString("clickCountShow"));
					
					model.setHeight(newestVideo1.optInt("height"));
					model.setWidth(newestVideo1.optInt("width"));
					model.setModulePageName(newestVideo1.optString("modulePageName"));
					model.setImgCount(newestVideo1.optInt("imgCount"));
					model.setCasualType(newestVideo1.optInt("casualType"));
					
					if (newestVideo1.optJSONObject("userInfo") != null) {
						JSONObject userInfo = newestVideo1.optJSONObject("userInfo");
						User user = new User();
						user.setUserId(userInfo.optInt("userId"));
						user.setFigureurl(userInfo.optString("figureurl"));
						user.setIfFollow(userInfo.optInt("ifFollow"));
						user.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
						user.setDanceTeamName(userInfo.optString("teamName"));
						
						model.setUser(user);
					}
					newestVideos.add(model);
				}
			}
		}
		
		if(jo.has("hotVideos")){
			JSONArray HotVideos1 = jo.optJSONArray("hotVideos");
			if (HotVideos1 != null && HotVideos1.length() > 0) {
				for (int i = 0; i < HotVideos1.length(); i++) {
					JSONObject hotVideo1 = HotVideos1.getJSONObject(i);
					
					Mine model = new Mine();
					model.setTitle(hotVideo1.optString("title"));
					model.setMineId(hotVideo1.optInt("mineId"));
					model.setMineType(hotVideo1.optInt("mineType"));
					model.setResourceId(hotVideo1.optInt("resourceId"));
					model.setImgUrl(hotVideo1.optString("imgUrl"));
					model.setPlayCountShow(hotVideo1.optString("playCountShow"));
					model.setClickCountShow(hotVideo1.optString("clickCountShow"));
					
					model.setHeight(hotVideo1.optInt("height"));
					model.setWidth(hotVideo1.optInt("width"));
					model.setModulePageName(hotVideo1.optString("modulePageName"));
					model.setImgCount(hotVideo1.optInt("imgCount"));
					model.setCasualType(hotVideo1.optInt("casualType"));
					
					if (hotVideo1.optJSONObject("userInfo") != null) {
						JSONObject userInfo = hotVideo1.optJSONObject("userInfo");
						User user = new User();
						user.setUserId(userInfo.optInt("userId"));
						user.setFigureurl(userInfo.optString("figureurl"));
						user.setIfFollow(userInfo.optInt("ifFollow"));
						user.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
						user.setDanceTeamName(userInfo.optString("teamName"));
						
						model.setUser(user);
					}
					hotVideos.add(model);
				}
			}
		}
		
		if(jo.has("courseVideos")){
			JSONArray CourseVideos1 = jo.optJSONArray("courseVideos");
			if (CourseVideos1 != null && CourseVideos1.length() > 0) {
				for (int i = 0; i < CourseVideos1.length(); i++) {
					JSONObject courseVideo1 = CourseVideos1.getJSONObject(i);
					
					Mine model = new Mine();
					model.setTitle(courseVideo1.optString("title"));
					model.setMineId(courseVideo1.optInt("mineId"));
					model.setMineType(courseVideo1.optInt("mineType"));
					model.setResourceId(courseVideo1.optInt("resourceId"));
					model.setImgUrl(courseVideo1.optString("imgUrl"));
					model.setPlayCountShow(courseVideo1.optString("playCountShow"));
					model.setClickCountShow(courseVideo1.optString("clickCountShow"));
					
					model.setHeight(courseVideo1.optInt("height"));
					model.setWidth(courseVideo1.optInt("width"));
					model.setModulePageName(courseVideo1.optString("modulePageName"));
					model.setImgCount(courseVideo1.optInt("imgCount"));
					model.setCasualType(courseVideo1.optInt("casualType"));
					
					if (courseVideo1.optJSONObject("userInfo") != null) {
						JSONObject userInfo = courseVideo1.optJSONObject("userInfo");
						User user = new User();
						user.setUserId(userInfo.optInt("userId"));
						user.setFigureurl(userInfo.optString("figureurl"));
						user.setIfFollow(userInfo.optInt("ifFollow"));
						user.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
						user.setDanceTeamName(userInfo.optString("teamName"));
						
						model.setUser(user);
					}
					courseVideos.add(model);
				}
			}
		}
		
		// Sections are registered in a fixed display order that differs from the parse order:
		// daily picks, follows, topics, hot, newest, course. Empty Mine sections are skipped, so
		// with no daily picks, three followed videos and some hot videos, index 0 is MY_FOLLOW, 1
		// is AUSLESE_LEARN and 2 is HOT.
		if(dailyAusleseVideos.size() > 0) {
			lists.add(dailyAusleseVideos);
			videoType.add("每日精选");
			videoTypeImg.add(R.drawable.home_auslesevideo);
			
			// This local array shadows the field of the same name only inside this block; the
			// field's list has already been added to lists above.
			Object[] dailyAusleseVideos = {"DAILY_AUSLESE", dailyAusleseVideosStart, dailyAusleseVideosLimit};
			typeLists.add(dailyAusleseVideos);
		}
		if(myVideos.size() > 0) {
			lists.add(myVideos);
			videoType.add("我的关注");
			videoTypeImg.add(R.drawable.home_myvideo);
			
			Object[] myVideos = {"MY_FOLLOW", myStart, myLimit};
			typeLists.add(myVideos);
		}
		// Always added, even when the list is empty
		if(ausleseTopicInfos.size() >= 0) {
			lists.add(ausleseTopicInfos);
			videoType.add("专题精选");
			videoTypeImg.add(R.drawable.home_ausleselearnvideo);
			
			// No start or limit is read for topics, so this section's window is fixed at start 0
			// and limit 4.
			Object[] ausleseTopicInfos = {"AUSLESE_LEARN",0,4};
			typeLists.add(ausleseTopicInfos);
		}
		if(hotVideos.size() > 0) {
			lists.add(hotVideos);
			videoType.add("人气视频");
			videoTypeImg.add(R.drawable.home_hotvideo);
			
			Object[] hotVideos = {"HOT", hotStart, hotLimit};
			typeLists.add(hotVideos);
		}
		if(newestVideos.size() > 0) {
			lists.add(newestVideos);
			videoType.add("最新视频");
			videoTypeImg.add(R.drawable.home_newestvideo);
			
			Object[] newestVideos = {"NEW", newestStart, newestLimit};
			typeLists.add(newestVideos);
		}
		
		if(courseVideos.size()>0) {
			lists.add(courseVideos);
			videoType.add("就爱课堂");
			videoTypeImg.add(R.drawable.home_coursevideo);
			
			Object[] courseVideos = {"COURSE", courseStart, courseLimit};
			typeLists.add(courseVideos);
		}
		
		// Headlines are parsed after the sections are registered, so a malformed headline entry
		// throws only after lists and typeLists are complete.
		if (jo.has("headlineList")) {
			JSONArray headlineList = jo.optJSONArray("headlineList");
			if (headlineList != null && headlineList.length() > 0) {
				for (int i = 0; i < headlineList.length(); i++) {
					JSONObject hotHeadline = headlineList.getJSONObject(i);
					
					HomeHeadline model = new HomeHeadline();
					model.setTitle(hotHeadline.optString("title"));
					model.setDetailUrl(hotHeadline.optString("detailUrl"));
					model.setLable(hotHeadline.optString("label"));
					
					homeHeadlines.add(model);
				}
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		// Writes the reply keys that parseFromJson reads; videoType, videoTypeImg, lists and
		// typeLists are rebuilt from them by the parse.
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("unreadMsgCount", unreadMsgCount);
		json.put("myStart", myStart);
		json.put("myLimit", myLimit);
		json.put("dailyAusleseVideosStart", dailyAusleseVideosStart);
		json.put("dailyAusleseVideosLimit", dailyAusleseVideosLimit);
		json.put("recommendVideosStart", recommendVideosStart);
		json.put("recommendVideosLimit", recommendVideosLimit);
		json.put("newestStart", newestStart);
		json.put("newestLimit", newestLimit);
		json.put("hotStart", hotStart);
		json.put("hotLimit", hotLimit);
		json.put("courseStart", courseStart);
		json.put("courseLimit", courseLimit);
		json.put("aiwuStart", aiwuStart);
		json.put("aiwuLimit", aiwuLimit);
		// JSONObject.put with a null value removes the key instead of storing null, so a null
		// headlineListUrl or startAdJsonArray is simply absent and the has() guard in
		// parseFromJson leaves the field null.
		json.put("headlineListUrl", headlineListUrl);
		json.put("appAdInfos", startAdJsonArray);
		// appAdInfo is written only when startAd exists, matching the parse, which creates startAd
		// only when that key is present.
		if (startAd != null) {
			json.put("appAdInfo", startAd.toJson());
		}
		// Array keys are always written, as empty arrays when the list is empty; parseFromJson
		// then adds nothing for them.
		JSONArray appBanners = new JSONArray();
		if (homeTopics != null) {
			for (HomeTopic homeTopic : homeTopics) {
				JSONObject item = new JSONObject();
				item.put("Id", homeTopic.getId());
				item.put("title", homeTopic.getTitle());
				item.put("url", homeTopic.getUrl());
				item.put("imgUrl", homeTopic.getImgUrl());
				item.put("sort", homeTopic.getSort());
				item.put("createTime", homeTopic.getCreateTime());
				item.put("isNative", homeTopic.getIsNative());
				appBanners.put(item);
			}
		}
		json.put("appBanners", appBanners);
		json.put("myVideos", minesToJson(myVideos));
		json.put("dailyAusleseVideos", minesToJson(dailyAusleseVideos));
		JSONArray ausleseTopics = new JSONArray();
		if (ausleseTopicInfos != null) {
			for (Video video : ausleseTopicInfos) {
				JSONObject item = new JSONObject();
				item.put("id", video.getId());
				item.put("mineId", video.getMineId());
				item.put("imgUrl", video.getImgUrl());
				item.put("cover", video.getCover());
				item.put("title", video.getTitle());
				item.put("is9IVideo", video.getIs9IVideo());
				item.put("videoH5Url", video.getH5Url());
				item.put("jumpUrl", video.getJumpUrl());
				item.put("modulePageName", video.getModulePageName());
				item.put("width", video.getWidth());
				item.put("height", video.getHeight());
				ausleseTopics.put(item);
			}
		}
		json.put("ausleseTopicInfos", ausleseTopics);
		json.put("newestVideos", minesToJson(newestVideos));
		json.put("hotVideos", minesToJson(hotVideos));
		json.put("courseVideos", minesToJson(courseVideos));
		JSONArray headlineList = new JSONArray();
		if (homeHeadlines != null) {
			for (HomeHeadline headline : homeHeadlines) {
				JSONObject item = new JSONObject();
				item.put("title", headline.getTitle());
				item.put("detailUrl", headline.getDetailUrl());
				item.put("label", headline.getLable());
				headlineList.put(item);
			}
		}
		json.put("headlineList", headlineList);
		return json;
	}
	
	/**
	 * Writes a section of Mine items with the keys parseFromJson reads for every Mine section;
	 * HomeVideoListResult reads the same keys for its videos.
	 */
	static JSONArray minesToJson(List<Mine> mines) throws JSONException {
		// A null list yields an empty array rather than no value, so callers can put the result
		// directly.
		JSONArray array = new JSONArray();
		if (mines != null) {
			for (Mine mine : mines) {
				JSONObject item = new JSONObject();
				item.put("title", mine.getTitle());
				item.put("mineId", mine.getMineId());
				item.put("mineType", mine.getMineType());
				item.put("resourceId", mine.getResourceId());
				item.put("imgUrl", mine.getImgUrl());
				item.put("playCountShow", mine.getPlayCountShow());
				item.put("clickCountShow", mine.getClickCountShow());
				item.put("height", mine.getHeight());
				item.put("width", mine.getWidth());
				item.put("modulePageName", mine.getModulePageName());
				item.put("imgCount", mine.getImgCount());
				item.put("casualType", mine.getCasualType());
				User user = mine.getUser();
				// userInfo is omitted for a Mine without a User, and parseFromJson reads that back
				// as no User.
				if (user != null) {
					JSONObject userInfo = new JSONObject();
					userInfo.put("userId", user.getUserId());
					userInfo.put("figureurl", user.getFigureurl());
					userInfo.put("ifFollow", user.getIfFollow());
					// Written under zoneScheme, the key parseFromJson prefers, so the value
					// survives a round trip whichever key it first came from.
					userInfo.put("zoneScheme", user.getZoneUrl());
					userInfo.put("teamName", user.getDanceTeamName());
					item.put("userInfo", userInfo);
				}
				array.put(item);
			}
		}
		return array;
	}
	
	/**
	 * Only the toJson string is written and defaultWriteObject is not called, so state that toJson
	 * does not emit is not carried through serialization; readObject rebuilds the derived lists by
	 * parsing.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(toJson().toString());
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Rebuilds the object by parsing again, so deserializing also overwrites the home cache
		// stored in AppPreferences. Field initializers do not run here, so the lists are created first.
		homeTopics = new ArrayList<HomeTopic>();
		myVideos = new ArrayList<Mine>();
		dailyAusleseVideos = new ArrayList<Mine>();
		ausleseTopicInfos = new ArrayList<Video>();
		newestVideos = new ArrayList<Mine>();
		hotVideos = new ArrayList<Mine>();
		courseVideos = new ArrayList<Mine>();
		videoType = new ArrayList<String>();
		videoTypeImg = new ArrayList<Integer>();
		lists = new ArrayList<Object>();
		typeLists = new ArrayList<Object[]>();
		homeHeadlines = new ArrayList<HomeHeadline>();
		// Parses exactly the string written by writeObject, so the keys in toJson and in
		// parseFromJson must stay in step.
		parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
