/*
 * Parses a ranking response into paging values and a list of VideoRank entries, each carrying the
 * videos and users built from its own list array. parseFromJson first reads the shared base
 * fields, then the scalars, then walks rankLists; every list item yields one Video and one User
 * read from the same JSON object. Java serialization goes through JSON text: writeObject stores
 * the string from toJson and readObject parses it back with parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRankResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int start;
	public int limit;
	public int rankListType;
	/**
	 * Appended to by parseFromJson without clearing, so parsing twice into one instance repeats
	 * entries.
	 */
	public ArrayList<VideoRank> rankLists = new ArrayList<VideoRank>();

	/**
	 * Scratch lists replaced for each rank whose list is non-empty; after parsing they hold the
	 * last such rank's lists.
	 */
	private ArrayList<User> peopleArrayList;
	private ArrayList<Video> videoArrayList;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if (json.has("start")) {
			start = json.optInt("start");
		}
		if (json.has("limit")) {
			limit = json.optInt("limit");
		}
		if (json.has("rankListType")) {
			rankListType = json.optInt("rankListType");
		}

		if (json.has("rankLists")) {
			JSONArray jsonArray = json.optJSONArray("rankLists");
			if ((null != jsonArray) && (jsonArray.length() > 0)) {
				VideoRank mVideoRank = null;
				User mUser = null;
				Video mVideo = null;
				for (int i = 0; i < jsonArray.length(); ++i) {
					mVideoRank = new VideoRank();
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					mVideoRank.setId(jsonObject.optInt("id"));
					mVideoRank
							.setRankListName(jsonObject
									.optString("rankListName"));
					mVideoRank.setRankListType(jsonObject
							.optInt("rankListType"));
					mVideoRank.setCover(jsonObject.optString("cover"));
					mVideoRank.setMiddleCover(jsonObject
							.optString("middleCover"));
					mVideoRank.setBigCover(jsonObject.optString("bigCover"));
					mVideoRank.setRankListDesc(jsonObject
							.optString("rankListDesc"));
					JSONArray jsonArray2 = jsonObject.optJSONArray("list");

					// A rank with a missing or empty list gets no video or user lists set. With
					// two items in list, the rank gets two Videos and two Users, paired by index.
					if ((null != jsonArray2) && (jsonArray2.length() > 0)) {
						videoArrayList = new ArrayList<Video>();
						peopleArrayList = new ArrayList<User>();
						for (int j = 0; j < jsonArray2.length(); ++j) {
							mVideo = new Video();
							JSONObject jsonObject3 = jsonArray2
									.optJSONObject(j);
							mVideo.setVideoId(jsonObject3.optInt("videoId"));
							mVideo.setImgUrl(jsonObject3.optString("imgUrl"));
							mVideo.setTitle(jsonObject3.optString("title"));

							// is9IVideo defaults to 1 when the item lacks the key.
							mVideo.setIs9IVideo(jsonObject3.optInt("is9IVideo", 1));
							mVideo.setH5Url(jsonObject3.optString("videoH5Url"));

							mVideo.setModulePageName(jsonObject3
									.optString("modulePageName"));
							videoArrayList.add(mVideo);
							
							mUser = new User();
							JSONObject jsonObject2 = jsonArray2
									.optJSONObject(j);
							mUser.setNickname(jsonObject2
									.optString("nickname"));
							mUser.setFigureurl(jsonObject2
									.optString("figureurl"));
							mUser.setUserId(jsonObject2.optInt("userId"));
							mUser.setGrade(jsonObject2.optString("userGrade"));
							peopleArrayList.add(mUser);
						}
						mVideoRank.setVideoArrayList(videoArrayList);
						mVideoRank.setPeopleArraylList(peopleArrayList);
					}
					rankLists.add(mVideoRank);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String jsonString = (String) in.readObject();
		// Field initializers do not run on deserialization, so the list is created before
		// parseFromJson appends to it.
		rankLists = new ArrayList<VideoRank>();
		parseFromJson(new JSONObject(jsonString));
	}
}
