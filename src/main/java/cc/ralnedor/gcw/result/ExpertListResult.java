/*
 * Parses an expert page into a flat list of hot albums, a list of named teams that each hold their
 * own albums, and the hot album paging values. toJson rebuilds the same shape from the parsed
 * objects rather than from the response. Java serialization writes that text, and readObject feeds
 * it back through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.album.AlbumList;
import cc.ralnedor.gcw.entity.course.Album;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	/**
	 * Holds only teams whose list array had entries.
	 */
	public ArrayList<AlbumList> albumLists = new ArrayList<AlbumList>();
	public ArrayList<Album> albums = new ArrayList<Album>();
	/**
	 * Paging values for the hot albums; each stays 0 when its key is absent.
	 */
	public int hotAlbumStart;
	public int hotAlbumLimit;
	
	@Override
    public void parseFromJson(JSONObject iJsonObject) throws JSONException 
	{				
		super.parseBaseFields(iJsonObject);
		if (iJsonObject.has("hotAlbumStart"))
		{
			hotAlbumStart = iJsonObject.optInt("hotAlbumStart");
		}
		if (iJsonObject.has("hotAlbumLimit"))
		{
			hotAlbumLimit = iJsonObject.optInt("hotAlbumLimit");
		}
		if (iJsonObject.has("albums"))
		{
			JSONArray albumArray = iJsonObject.optJSONArray("albums");
			if (albumArray != null && albumArray.length() > 0)
			{
				for (int i = 0; i < albumArray.length(); i++) 
				{
					JSONObject albumJsonObject = albumArray.optJSONObject(i);
					Album album = new Album();
					album.setId(albumJsonObject.optInt("id"));
					album.setAlbName(albumJsonObject.optString("albName"));
					album.setCover(albumJsonObject.optString("cover"));
					album.setBigCover(albumJsonObject.optString("bigCover"));
					// Top-level albums read no albumUrl, and toJson writes none for them, so it
					// never appears on this list.
					album.setZoneUrl(albumJsonObject.optString("zoneScheme", albumJsonObject.optString("zoneUrl")));
					albums.add(album);
				}
			}
		}
		if (iJsonObject.has("allteams"))
		{
			JSONArray arrayList = iJsonObject.optJSONArray("allteams");			
			if (arrayList != null && arrayList.length() > 0)
			{
				for (int i = 0; i < arrayList.length(); i++) 
				{
					JSONObject albumListJsonObject = arrayList.optJSONObject(i);
					AlbumList albumList = new AlbumList();
					// The name is set before the list is checked, but it is kept only if the team
					// is added below.
					albumList.setName(albumListJsonObject.optString("name"));
					
					ArrayList<Album> albumHs = new ArrayList<Album>();							
					JSONArray albArray = albumListJsonObject.optJSONArray("list");								
					if (albArray != null && albArray.length() > 0)
					{
						for (int j = 0; j < albArray.length(); j++) 
						{
							JSONObject albumJsonObject =  albArray.optJSONObject(j);
							Album album = new Album();
							album.setId(albumJsonObject.optInt("id"));
							album.setAlbName(albumJsonObject.optString("albName"));
							album.setCover(albumJsonObject.optString("cover"));
							album.setBigCover(albumJsonObject.optString("bigCover"));
							album.setZoneUrl(albumJsonObject.optString("zoneScheme", albumJsonObject.optString("zoneUrl")));
							album.setAlbumUrl(albumJsonObject.optString("albumUrl"));
							albumHs.add(album);
						}
						// The team is added only inside this check, so a team whose list is
						// missing or empty is dropped together with its name.
						albumList.setAlbumArrayList(albumHs);
						albumLists.add(albumList);
					}
				}
			}
		}
    }	
	
	@Override
    public JSONObject toJson() throws JSONException
	{
		JSONObject json = super.toJsonWithStatus(bStatus);
		// Always written, so a re-parse finds these keys even when the original response lacked
		// them.
		json.put("hotAlbumStart", hotAlbumStart);
		json.put("hotAlbumLimit", hotAlbumLimit);
		JSONArray albumArray = new JSONArray();
		if (albums != null)
		{
			for (Album album : albums)
			{
				albumArray.put(albumToJson(album));
			}
		}
		json.put("albums", albumArray);
		JSONArray teamArray = new JSONArray();
		if (albumLists != null)
		{
			for (AlbumList albumList : albumLists)
			{
				JSONObject team = new JSONObject();
				team.put("name", albumList.getName());
				JSONArray albArray = new JSONArray();
				if (albumList.getAlbumArrayList() != null)
				{
					for (Album album : albumList.getAlbumArrayList())
					{
						// Team albums also carry albumUrl; put returns the same JSONObject, so the
						// key lands in the object built by albumToJson.
						albArray.put(albumToJson(album).put("albumUrl", album.getAlbumUrl()));
					}
				}
				team.put("list", albArray);
				teamArray.put(team);
			}
		}
		json.put("allteams", teamArray);
		return json;
	}
	
	private static JSONObject albumToJson(Album album) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("id", album.getId());
		json.put("albName", album.getAlbName());
		json.put("cover", album.getCover());
		json.put("bigCover", album.getBigCover());
		// The zone link is written as zoneUrl whatever key it came from, and parsing reads it back
		// through the zoneUrl fallback, so its value is kept.
		json.put("zoneUrl", album.getZoneUrl());
		return json;
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException, JSONException
	{
		s.writeObject(toJson().toString());
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException, JSONException
	{
		// Deserialization does not run field initializers, so both lists must exist before parsing
		// adds to them.
		albumLists = new ArrayList<AlbumList>();
		albums = new ArrayList<Album>();
		parseFromJson(new JSONObject((String) s.readObject()));
	}
}
