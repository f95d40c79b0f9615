/*
 * Parses the contents of one chat conversation: paging and timing values, the follow state toward
 * the other party, an unread count, a group notice, a list of messages, and optional session,
 * group, department and video objects. Messages are read from the end of the array backwards, and
 * toJson writes them backwards again, so serializing and parsing again gives the same list order.
 * toJson mirrors the keys parseFromJson reads and re-encodes share and image payloads. The private
 * writeObject and readObject pair sends the object through that JSON text instead of default field
 * serialization.
 */
package cc.ralnedor.gcw.result;

import android.net.Uri;

import cc.ralnedor.gcw.entity.Letter.ChatGroup;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.Letter.ChatSessionInfo;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天，信息会话具体信息结果
 */
public class LetterChatMessageResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public int limit;
	public int start;
	public long getTime;
	public long reqTimeMill;
	public int ifMore;
	public int ifFollowOther;//是否关注了对方。0：未关注，1：已关注
	public int unReadMsgCount;
	public int noticeId;
	public String noticeContent;
	/**
	 * Stays null until a response containing messageInfos is parsed. Each parse with that key
	 * replaces the list, which holds the last array element first.
	 */
	public List<ChatMessageInfo> chatMessageInfos;
	public ChatSessionInfo chatSessionInfo;
	public ChatGroup chatGroup;
	public Department department;
	public Video videoInfo;
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		// Each scalar is copied only when its key is present, so a reply missing a key keeps the
		// value from an earlier parse, or 0 or null on a new object.
		if(json.has("limit"))
			this.limit=json.optInt("limit");
		if(json.has("start"))
			this.start=json.optInt("start");
		if(json.has("ifFollowOther"))
			this.ifFollowOther=json.optInt("ifFollowOther");
		if(json.has("getTime"))
			this.getTime=json.optLong("getTime");
		if(json.has("reqTimeMill"))
			this.reqTimeMill=json.optLong("reqTimeMill");
		if(json.has("ifMore"))
			this.ifMore=json.optInt("ifMore");
		if(json.has("unReadMsgCount"))
			this.unReadMsgCount=json.optInt("unReadMsgCount");
		if(json.has("noticeId"))
			this.noticeId=json.optInt("noticeId");
		if(json.has("noticeContent"))
			this.noticeContent=json.optString("noticeContent");
		if(json.has("messageInfos")){
			this.chatMessageInfos=new ArrayList<ChatMessageInfo>();
			// The loop reads the length of this array directly, so messageInfos is expected to
			// hold an array whenever the key exists.
			JSONArray messageInfos = json.optJSONArray("messageInfos");
			// Walks from the last index down to 0, so an array [A, B, C] becomes the list [C, B,
			// A].
			for(int i=messageInfos.length()-1;i>=0;i--){
				JSONObject messageObj=messageInfos.optJSONObject(i);
				ChatMessageInfo chatMessageInfo=new ChatMessageInfo();
				chatMessageInfo.setMessageId(messageObj.optString("messageId"));
				chatMessageInfo.setSessionId(messageObj.optString("sessionId"));
				chatMessageInfo.setUserId(messageObj.optInt("userId"));
				chatMessageInfo.setIfMaster(messageObj.optInt("ifMaster"));
				chatMessageInfo.setMsgType(messageObj.optInt("msgType"));
				// content is read once as a string and interpreted by msgType below. Types other
				// than 1, 2 and 3 leave content, share and image unset.
				String contentJson=messageObj.optString("content");
				if(chatMessageInfo.getMsgType()==1){//消息类型：1.文字文本
					chatMessageInfo.setContent(contentJson);
				}else if(chatMessageInfo.getMsgType()==3){//消息类型：3.分享,将解析的contentJson转化为JSONObject对象，再转化为ShowShare
					// The share payload is URL-decoded text holding a JSON object. If it does not
					// parse, new JSONObject throws JSONException and the whole parse stops,
					// leaving the messages built so far in the list.
					String decodeUrl = UrlUtils.decodeUrl(contentJson);
					JSONObject contentObj = new JSONObject(decodeUrl);
					if(contentObj!=null){
						ShowShare showShare=new ShowShare();
						showShare.setUrl(contentObj.optString("shareUrl"));
						showShare.setTitle(contentObj.optString("shareTitle"));
						showShare.setImg(contentObj.optString("shareImg"));
						showShare.setContent(contentObj.optString("shareContent"));
						chatMessageInfo.setShareContent(showShare);
					}
				}else if(chatMessageInfo.getMsgType()==2){//消息类型：2.图片信息,将解析的contentJson转化为JSONObject对象，再转化为ChatMessageImge
					// The image payload follows the same decode-then-parse path as shares. The
					// smaller picture's address comes from smallRatioPhotoUrl.
					String decodeUrl = UrlUtils.decodeUrl(contentJson);
					JSONObject contentObj = new JSONObject(decodeUrl);
					if(contentObj!=null){
						ChatMessageImge chatMessageImge=new ChatMessageImge();
						chatMessageImge.setPhotoUrl(contentObj.optString("photoUrl"));
						chatMessageImge.setSmallPhotoUrl(contentObj.optString("smallRatioPhotoUrl"));
						chatMessageImge.setHeight(contentObj.optInt("height"));
						chatMessageImge.setWidth(contentObj.optInt("width"));
						chatMessageInfo.setChatMessageImge(chatMessageImge);
					}
				}
				chatMessageInfo.setMsgTime(messageObj.optString("msgTime"));
				chatMessageInfo.setMsgTimeMill(messageObj.optLong("msgTimeMill"));
				chatMessageInfo.setNickName(messageObj.optString("nickname"));
				chatMessageInfo.setFigureUrl(messageObj.optString("figureUrl"));
				// zoneScheme wins when present and zoneUrl is the fallback. A message with only
				// zoneUrl "u" stores "u", and one with neither key stores an empty string.
				String zoneScheme = messageObj.optString("zoneScheme", messageObj.optString("zoneUrl"));
				chatMessageInfo.setZoneUrl(zoneScheme);
				chatMessageInfo.setNicknameColor(messageObj.optString("nicknameColor"));
				this.chatMessageInfos.add(chatMessageInfo);
			}
		}
		if(json.has("chatSessionInfo")){
			// A new ChatSessionInfo replaces any earlier one on each parse. Its keys match the
			// ones toJson writes, so it survives the serialization round trip.
			JSONObject chatSessionObj=json.optJSONObject("chatSessionInfo");
			this.chatSessionInfo=new ChatSessionInfo();
			this.chatSessionInfo.setSessionId(chatSessionObj.optString("sessionId"));
			this.chatSessionInfo.setOtherUserId(chatSessionObj.optInt("otherUserId"));
			this.chatSessionInfo.setOtherNickname(chatSessionObj.optString("otherNickname"));
			this.chatSessionInfo.setOtherFigureurl(chatSessionObj.optString("otherFigureurl"));
			this.chatSessionInfo.setOtherZoneUrl(chatSessionObj.optString("otherZoneUrl"));
			this.chatSessionInfo.setUnReadMsgCount(chatSessionObj.optInt("unReadMsgCount"));
			this.chatSessionInfo.setLastMsg(chatSessionObj.optString("lastMsg"));
			this.chatSessionInfo.setLastMsgTime(chatSessionObj.optString("lastMsgTime"));
		}
		if(json.has("chatGroup")){
			JSONObject jsonObject = json.optJSONObject("chatGroup");
			this.chatGroup=new ChatGroup();
			this.chatGroup.setId(jsonObject.optInt("id"));
			this.chatGroup.setGroupName(jsonObject.optString("groupName"));
			this.chatGroup.setGroupImg(jsonObject.optString("groupImg"));
			this.chatGroup.setCreatorUserId(jsonObject.optInt("creatorUserId"));
			this.chatGroup.setPeopleNum(jsonObject.optInt("peopleNum"));
			// Unlike the opt calls around it, getInt throws JSONException when departmentId is
			// missing or not numeric. That aborts the parse after chatGroup was already replaced.
			this.chatGroup.setDepartmentId(jsonObject.getInt("departmentId"));
		}
		if(json.has("department")){
			JSONObject departObj = json.optJSONObject("department");
			department=new Department();
			department.setId(departObj.optInt("id"));
			department.setName(departObj.optString("name"));
			department.setLevel(departObj.optInt("level"));
			department.setInviter(departObj.optInt("inviter"));
			department.setCover(departObj.optString("cover"));
			department.setPlace(departObj.optString("place"));
			department.setStarGradeId(departObj.optInt("starGradeId"));
			department.setStarGradeName(departObj.optString("starGradeName"));
			department.setSignInCount(departObj.optInt("signInCount"));
			department.setMemberCount(departObj.optInt("memberCount"));
		}	
		if(json.has("videoInfo")){
			JSONObject videoObj = json.optJSONObject("videoInfo");
			videoInfo=new Video();
			videoInfo.setVideoId(videoObj.optInt("videoId"));
			videoInfo.setImgUrl(videoObj.optString("imgUrl"));
			videoInfo.setTitle(videoObj.optString("title"));
			// A missing is9IVideo defaults to 1 rather than 0.
			videoInfo.setIs9IVideo(videoObj.optInt("is9IVideo",1));
			// The H5 link is read from videoH5Url, and toJson writes it back under the same key.
			videoInfo.setH5Url(videoObj.optString("videoH5Url"));
			videoInfo.setModulePageName(videoObj.optString("modulePageName"));
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		// Scalars are written unconditionally. JSONObject.put with a null value removes the key,
		// so a null noticeContent is simply absent from the output.
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("limit", limit);
		json.put("start", start);
		json.put("ifFollowOther", ifFollowOther);
		json.put("getTime", getTime);
		json.put("reqTimeMill", reqTimeMill);
		json.put("ifMore", ifMore);
		json.put("unReadMsgCount", unReadMsgCount);
		json.put("noticeId", noticeId);
		json.put("noticeContent", noticeContent);
		// A null list writes no messageInfos key, so parsing the output again keeps
		// chatMessageInfos null.
		if(chatMessageInfos!=null){
			JSONArray messageInfos = new JSONArray();
			// Written from last to first, as parseFromJson reverses the order again.
			for(int i=chatMessageInfos.size()-1;i>=0;i--){
				ChatMessageInfo chatMessageInfo=chatMessageInfos.get(i);
				JSONObject messageObj=new JSONObject();
				messageObj.put("messageId", chatMessageInfo.getMessageId());
				messageObj.put("sessionId", chatMessageInfo.getSessionId());
				messageObj.put("userId", chatMessageInfo.getUserId());
				messageObj.put("ifMaster", chatMessageInfo.getIfMaster());
				messageObj.put("msgType", chatMessageInfo.getMsgType());
				// Type 1 and any other type keep the stored text. Types 2 and 3 replace it with a
				// payload rebuilt from the entity.
				String contentJson=chatMessageInfo.getContent();
				if(chatMessageInfo.getMsgType()==3){//分享内容写成URL编码的JSON对象
					JSONObject contentObj=new JSONObject();
					ShowShare showShare=chatMessageInfo.getShareContent();
					// With no ShowShare set, the payload is the encoded empty object {} rather
					// than a missing content key.
					if(showShare!=null){
						contentObj.put("shareUrl", showShare.getUrl());
						contentObj.put("shareTitle", showShare.getTitle());
						contentObj.put("shareImg", showShare.getImg());
						contentObj.put("shareContent", showShare.getContent());
					}
					// Uri.encode percent-encodes the JSON text; this is the form parseFromJson
					// hands to UrlUtils.decodeUrl before building a JSONObject.
					contentJson=Uri.encode(contentObj.toString());
				}else if(chatMessageInfo.getMsgType()==2){//图片信息写成URL编码的JSON对象
					JSONObject contentObj=new JSONObject();
					ChatMessageImge chatMessageImge=chatMessageInfo.getChatMessageImge();
					if(chatMessageImge!=null){
						contentObj.put("photoUrl", chatMessageImge.getPhotoUrl());
						contentObj.put("smallRatioPhotoUrl", chatMessageImge.getSmallPhotoUrl());
						contentObj.put("height", chatMessageImge.getHeight());
						contentObj.put("width", chatMessageImge.getWidth());
					}
					contentJson=Uri.encode(contentObj.toString());
				}
				messageObj.put("content", contentJson);
				messageObj.put("msgTime", chatMessageInfo.getMsgTime());
				messageObj.put("msgTimeMill", chatMessageInfo.getMsgTimeMill());
				messageObj.put("nickname", chatMessageInfo.getNickName());
				messageObj.put("figureUrl", chatMessageInfo.getFigureUrl());
				// Written only as zoneUrl. parseFromJson falls back to zoneUrl when zoneScheme is
				// absent, so the stored value comes back unchanged.
				messageObj.put("zoneUrl", chatMessageInfo.getZoneUrl());
				messageObj.put("nicknameColor", chatMessageInfo.getNicknameColor());
				messageInfos.put(messageObj);
			}
			json.put("messageInfos", messageInfos);
		}
		if(chatSessionInfo!=null){
			JSONObject chatSessionObj=new JSONObject();
			chatSessionObj.put("sessionId", chatSessionInfo.getSessionId());
			chatSessionObj.put("otherUserId", chatSessionInfo.getOtherUserId());
			chatSessionObj.put("otherNickname", chatSessionInfo.getOtherNickname());
			chatSessionObj.put("otherFigureurl", chatSessionInfo.getOtherFigureurl());
			chatSessionObj.put("otherZoneUrl", chatSessionInfo.getOtherZoneUrl());
			chatSessionObj.put("unReadMsgCount", chatSessionInfo.getUnReadMsgCount());
			chatSessionObj.put("lastMsg", chatSessionInfo.getLastMsg());
			chatSessionObj.put("lastMsgTime", chatSessionInfo.getLastMsgTime());
			json.put("chatSessionInfo", chatSessionObj);
		}
		if(chatGroup!=null){
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("id", chatGroup.getId());
			jsonObject.put("groupName", chatGroup.getGroupName());
			jsonObject.put("groupImg", chatGroup.getGroupImg());
			jsonObject.put("creatorUserId", chatGroup.getCreatorUserId());
			jsonObject.put("peopleNum", chatGroup.getPeopleNum());
			// Written so that the strict getInt read in parseFromJson finds the key when this text
			// is parsed again.
			jsonObject.put("departmentId", chatGroup.getDepartmentId());
			json.put("chatGroup", jsonObject);
		}
		if(department!=null){
			JSONObject departObj=new JSONObject();
			departObj.put("id", department.getId());
			departObj.put("name", department.getName());
			departObj.put("level", department.getLevel());
			departObj.put("inviter", department.getInviter());
			departObj.put("cover", department.getCover());
			departObj.put("place", department.getPlace());
			departObj.put("starGradeId", department.getStarGradeId());
			departObj.put("starGradeName", department.getStarGradeName());
			departObj.put("signInCount", department.getSignInCount());
			departObj.put("memberCount", department.getMemberCount());
			json.put("department", departObj);
		}
		if(videoInfo!=null){
			JSONObject videoObj=new JSONObject();
			videoObj.put("videoId", videoInfo.getVideoId());
			videoObj.put("imgUrl", videoInfo.getImgUrl());
			videoObj.put("title", videoInfo.getTitle());
			// Written explicitly so that parsing again does not fall back to the default of 1.
			videoObj.put("is9IVideo", videoInfo.getIs9IVideo());
			videoObj.put("videoH5Url", videoInfo.getH5Url());
			videoObj.put("modulePageName", videoInfo.getModulePageName());
			json.put("videoInfo", videoObj);
		}
		return json;
	}
	
	private void writeObject(ObjectOutputStream outputstream) throws IOException, JSONException {
		outputstream.writeObject((this.toJson().toString()));
	}
	
	/**
	 * Lists and nested objects are created inside parseFromJson, so they are rebuilt from the
	 * stored text rather than read as Java objects.
	 */
	private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException, JSONException {
		JSONObject json = new JSONObject((String)inputstream.readObject());
		this.parseFromJson(json);
	}

}
