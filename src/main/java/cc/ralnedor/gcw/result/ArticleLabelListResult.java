/*
 * Parses one page of articles: start, limit and each element of "articles" mapped to an Article,
 * while also keeping the raw array. toJson writes that raw array back instead of rebuilding it
 * from the Article objects. Serialization stores the JSON string and parses it again, so a
 * deserialized copy rebuilds its articles from the server JSON.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.article.Article;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleLabelListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int start;
	public int limit;

	/**
	 * parseFromJson only appends, so parsing twice into the same instance doubles the entries.
	 * Deserialization skips the constructor, which is why readObject creates a fresh list.
	 */
	public ArrayList<Article> articles;

	/**
	 * Transient because writeObject stores toJson's string, which already holds this array; it
	 * stays null until a reply with "articles" is parsed.
	 */
	private transient JSONArray articlesJson;

	public ArticleLabelListResult() {
		articles = new ArrayList<Article>();
	}
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		
		if(json.has("start"))
		{
			this.start = json.optInt("start");
		}
		
		if(json.has("limit"))
		{
			this.limit = json.optInt("limit");
		}
		
		if(json.has("articles"))
		{
			// getJSONArray throws JSONException when "articles" is not an array, which stops the
			// parse; the other result classes use optJSONArray here.
			JSONArray jsonArray = json.getJSONArray("articles");
			this.articlesJson = jsonArray;
			// An empty array adds no Article, but articlesJson is still set, so toJson writes [].
			if(jsonArray != null && jsonArray.length () > 0 ) {
				for(int i = 0; i< jsonArray.length(); i++) {
					
					JSONObject item = jsonArray.getJSONObject(i);
					Article article = new Article();
					article.setId(item.optInt("id"));
					article.setTitle(item.optString("title"));
					article.setAuthor(item.optString("author"));
					article.setFigureurl(item.optString("figureurl"));
					// The JSON keys differ from the setter names here (detailUrl to JumpUrl, and
					// showReadCount to ReadCountShow below).
					article.setJumpUrl(item.optString("detailUrl"));
					article.setType(item.optInt("type"));
					article.setCover(item.optString("cover"));
					article.setCommentCount(item.optInt("commentCount"));
					article.setPraiseCount(item.optInt("praiseCount"));
					article.setReadCount(item.optInt("readCount"));
					article.setReadCountShow(item.optString("showReadCount"));
					article.setOurReadCount(item.optInt("ourReadCount"));
					article.setDescription(item.optString("description"));
					article.setReason(item.optString("reason"));
					article.setCreator(item.optInt("creator"));
					article.setCreatorName(item.optString("creatorName"));
					article.setUpdater(item.optInt("updater"));
					article.setUpdaterName(item.optString("updaterName"));
					article.setUpdateTime(item.optLong("updateTime"));
					article.setPublishTime(item.optLong("publishTime"));
					article.setSign(item.optString("sign"));
					article.setPublishTimeShow(item.optString("publishTimeShow"));
					// Labels are set only for a non-empty array; otherwise the Article keeps
					// whatever labels it starts with.
					if(item.has("labels")){
						ArrayList<String> labels = new ArrayList<String>();
						JSONArray laArray = item.optJSONArray("labels");
						if(laArray != null && laArray.length() > 0 ){
							for(int j = 0; j < laArray.length(); j++){
								labels.add(laArray.optString(j));
							}
							article.setLabels(labels);
						}
					}
					this.articles.add(article);
				}
			}
		}
			
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// The base fields, start, limit and the parsed articles array are written.
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("start", this.start);
		json.put("limit", this.limit);
		// The "articles" key is left out when no array was parsed.
		if (this.articlesJson != null) {
			json.put("articles", this.articlesJson);
		}
		return json;
	}

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {		
		String string = (String)ois.readObject();
		this.articles = new ArrayList<Article>();
		parseFromJson(new JSONObject(string));
	}

}
