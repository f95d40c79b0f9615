/*
 * Parses one poll for new chat messages: the server time for this request, the interval before the
 * next poll, and the new messages. Messages are decoded the same way as in the conversation
 * result, last array element first, with share and image payloads URL-decoded and parsed as JSON.
 * The received array is also kept as raw JSON, and toJson writes that raw array back instead of
 * rebuilding it. The serialization round trip therefore parses exactly what the server sent.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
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
 * 聊天，轮询获取最新信息结果
 */
public class LetterChatPollUpdateMessageResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	
	public long thisReqTimeMill;
	public int nextReqInterval;
	public List<ChatMessageInfo> chatMessageInfos;
	/**
	 * Holds the messageInfos array exactly as received. The custom writeObject does not rely on
	 * default field serialization and carries this array inside the toJson text instead. Changes
	 * made to chatMessageInfos after parsing do not reach it.
	 */
	private transient JSONArray rawMessageInfos;
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if(json.has("thisReqTimeMill"))
			this.thisReqTimeMill=json.optLong("thisReqTimeMill");
		if(json.has("nextReqInterval"))
			this.nextReqInterval=json.optInt("nextReqInterval");
		if(json.has("messageInfos")){
			// Each parse that contains messageInfos replaces both the list and the raw array; a
			// reply without the key leaves both as they were.
			this.chatMessageInfos=new ArrayList<ChatMessageInfo>();
			JSONArray messageInfos = json.optJSONArray("messageInfos");
			this.rawMessageInfos = messageInfos;
			//按逆序读取消息
			for(int i=messageInfos.length()-1;i>=0;i--){
				JSONObject messageObj=messageInfos.optJSONObject(i);
				ChatMessageInfo chatMessageInfo=new ChatMessageInfo();
				chatMessageInfo.setMessageId(messageObj.optString("messageId"));
				chatMessageInfo.setSessionId(messageObj.optString("sessionId"));
				chatMessageInfo.setUserId(messageObj.optInt("userId"));
				chatMessageInfo.setIfMaster(messageObj.optInt("ifMaster"));
				String contentJson=messageObj.optString("content");
				chatMessageInfo.setMsgType(messageObj.optInt("msgType"));
				if(chatMessageInfo.getMsgType()==1){//消息类型：1.文字文本
					chatMessageInfo.setContent(contentJson);
				}else if(chatMessageInfo.getMsgType()==3){//消息类型：3.分享,将解析的contentJson转化为JSONObject对象，再转化为ShowShare
					// A payload that does not decode to valid JSON text makes new JSONObject
					// throw, which ends the parse with the list only partly filled.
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
				// zoneScheme takes precedence, then zoneUrl, then an empty string.
				String zoneScheme = messageObj.optString("zoneScheme", messageObj.optString("zoneUrl"));
				chatMessageInfo.setZoneUrl(zoneScheme);
				chatMessageInfo.setNicknameColor(messageObj.optString("nicknameColor"));
				this.chatMessageInfos.add(chatMessageInfo);
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("thisReqTimeMill", this.thisReqTimeMill);
		json.put("nextReqInterval", this.nextReqInterval);
		// Writing the stored array rather than chatMessageInfos means the next parse reverses it
		// again, giving the same order as the first parse.
		if(this.rawMessageInfos!=null)
			json.put("messageInfos", this.rawMessageInfos);
		return json;
	}
	
	private void writeObject(ObjectOutputStream outputstream) throws IOException, JSONException {
		outputstream.writeObject((this.toJson().toString()));
	}
	
	private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException, JSONException {
		JSONObject json = new JSONObject((String)inputstream.readObject());
		this.parseFromJson(json);
	}

}
