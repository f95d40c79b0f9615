/*
 * Parses the reply to sending a chat message, which arrives in one of two shapes. One is a
 * chatMessageInfo object laid out like the other chat messages; the other is an appMessageInfo
 * object with different key names. Either way the result is a single ChatMessageInfo, and
 * chatMessageInfo takes priority when both keys are present. Serialization stores the toJson text
 * and parses it again, and toJson writes only the base fields from toJsonWithStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天，发送信息结果
 * 
 * 结果可能是chatMessageInfo或appMessageInfo两种不同的Json串
 */
public class LetterChatSendMessageResult extends BaseResult
{

	private static final long serialVersionUID = 1L;

	public ChatMessageInfo chatMessageInfo;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException
	{
		super.parseBaseFields(json);
		// The object is created before any key check, so the field is non-null after every parse.
		// When neither message key is present it holds only defaults.
		chatMessageInfo = new ChatMessageInfo();
		if (json.has("chatMessageInfo"))
		{
			JSONObject chatMsgObj = json.optJSONObject("chatMessageInfo");
			chatMessageInfo.setMessageId(chatMsgObj.optString("messageId"));
			chatMessageInfo.setMsgType(chatMsgObj.optInt("msgType"));
			// content is handled by msgType: text is kept as is, while shares and images are
			// URL-decoded JSON objects. Other types keep no content.
			String contentJson = chatMsgObj.optString("content");
			if (chatMessageInfo.getMsgType() == 1)
			{
				// 消息类型：1.文字文本
				chatMessageInfo.setContent(contentJson);
			}
			else if (chatMessageInfo.getMsgType() == 3)
			{
				// 消息类型：3.分享,将解析的contentJson转化为JSONObject对象，再转化为ShowShare
				String decodeUrl = UrlUtils.decodeUrl(contentJson);
				// Invalid JSON after decoding throws JSONException out of parseFromJson, leaving
				// chatMessageInfo partly filled.
				JSONObject contentObj = new JSONObject(decodeUrl);
				if (contentObj != null)
				{
					ShowShare showShare = new ShowShare();
					showShare.setUrl(contentObj.optString("shareUrl"));
					showShare.setTitle(contentObj.optString("shareTitle"));
					showShare.setImg(contentObj.optString("shareImg"));
					showShare.setContent(contentObj.optString("shareContent"));
					chatMessageInfo.setShareContent(showShare);
				}
			}
			else if (chatMessageInfo.getMsgType() == 2)
			{
				// 消息类型：2.图片信息,将解析的contentJson转化为JSONObject对象，再转化为ChatMessageImge
				String decodeUrl = UrlUtils.decodeUrl(contentJson);
				JSONObject contentObj = new JSONObject(decodeUrl);
				if (contentObj != null)
				{
					ChatMessageImge chatMessageImge = new ChatMessageImge();
					chatMessageImge.setPhotoUrl(contentObj.optString("photoUrl"));
					chatMessageImge.setSmallPhotoUrl(contentObj.optString("smallRatioPhotoUrl"));
					chatMessageImge.setHeight(contentObj.optInt("height"));
					chatMessageImge.setWidth(contentObj.optInt("width"));
					chatMessageInfo.setChatMessageImge(chatMessageImge);
				}
			}
			chatMessageInfo.setUserId(chatMsgObj.optInt("userId"));
			chatMessageInfo.setIfMaster(chatMsgObj.optInt("ifMaster"));
			chatMessageInfo.setSessionId(chatMsgObj.optString("sessionId"));
			chatMessageInfo.setMsgTime(chatMsgObj.optString("msgTime"));
			chatMessageInfo.setMsgTimeMill(chatMsgObj.optLong("msgTimeMill"));
			chatMessageInfo.setNickName(chatMsgObj.optString("nickname"));
			chatMessageInfo.setFigureUrl(chatMsgObj.optString("figureUrl"));
			// zoneScheme is preferred; without it zoneUrl is used, and without either the value is
			// an empty string.
			String zoneScheme = chatMsgObj.optString("zoneScheme", chatMsgObj.optString("zoneUrl"));
			chatMessageInfo.setZoneUrl(zoneScheme);
			chatMessageInfo.setNicknameColor(chatMsgObj.optString("nicknameColor"));
		}
		else if (json.has("appMessageInfo"))
		{
			JSONObject chatMsgObj = json.optJSONObject("appMessageInfo");
			// In this shape the message id is named id and the text is named message. content is
			// taken as plain text whatever msgType is, and the picture arrives separately as
			// imageUrl.
			chatMessageInfo.setMessageId(chatMsgObj.optString("id"));
			chatMessageInfo.setUserId(chatMsgObj.optInt("userId"));
			// This shape carries no ifMaster, so it is derived by comparing the sender with the
			// logged-in user from UserSession. With userId 42 and a session user id of 42 it
			// becomes 1, otherwise 0, so the result depends on who is logged in at parse time.
			if (chatMessageInfo.getUserId() == UserSession.getInstance().getUserId())
			{
				chatMessageInfo.setIfMaster(1); // 我
			}
			else
			{
				chatMessageInfo.setIfMaster(0); // 不是我
			}
			chatMessageInfo.setMsgType(chatMsgObj.optInt("msgType")); // 消息类型：1.文字文本;2.图片信息;3.分享
			chatMessageInfo.setContent(chatMsgObj.optString("message"));
			chatMessageInfo.setImageUrl(chatMsgObj.optString("imageUrl"));

			chatMessageInfo.setMsgTimeMill(chatMsgObj.optLong("msgTimeMill"));
			chatMessageInfo.setMsgTime(chatMsgObj.optString("msgTime"));
			chatMessageInfo.setNickName(chatMsgObj.optString("nickname"));
			chatMessageInfo.setFigureUrl(chatMsgObj.optString("figureUrl"));
			// jumpUrl is set only in this shape; the chatMessageInfo path does not read it.
			chatMessageInfo.setJumpUrl(chatMsgObj.optString("jumpUrl"));
			String zoneScheme = chatMsgObj.optString("zoneScheme", chatMsgObj.optString("zoneUrl"));
			chatMessageInfo.setZoneUrl(zoneScheme);
			chatMessageInfo
					.setNicknameColor(chatMsgObj.optString("nicknameColor"));

		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = super.toJsonWithStatus(bStatus);
		return json;
	}

	private void writeObject(ObjectOutputStream outputstream) throws IOException, JSONException
	{
		outputstream.writeObject((this.toJson().toString()));
	}

	private void readObject(ObjectInputStream inputstream) throws IOException,
	ClassNotFoundException, JSONException
	{
		JSONObject json = new JSONObject((String) inputstream.readObject());
		this.parseFromJson(json);
	}

}
