/*
 * Parses an albums array into Album objects and also keeps the parsed array itself. toJson puts
 * that array back, so Java serialization stores the albums exactly as received, and readObject
 * parses the text again to rebuild both the list and the kept array.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListMoreResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	public ArrayList<Album> albums = new ArrayList<Album>();
	/**
	 * Marked transient, yet still saved, because writeObject puts it inside the JSON string; later
	 * changes to albums are not reflected in it.
	 */
	private transient JSONArray albumsJson;

	public ExpertListMoreResult()
	{

	}

	@Override
	public void parseFromJson(JSONObject iJsonObject) throws JSONException
	{
		super.parseBaseFields(iJsonObject);

		if (iJsonObject.has("albums"))
		{
			JSONArray albArray = iJsonObject.optJSONArray("albums");
			// Assigned even for an empty array, and null when albums is not an array, in which
			// case toJson leaves the key out.
			albumsJson = albArray;
			if (albArray != null && albArray.length() > 0)
			{
				for (int i = 0; i < albArray.length(); i++)
				{
					JSONObject albumJsonObject =  albArray.optJSONObject(i);
					Album album = new Album();
					album.setId(albumJsonObject.optInt("id"));
					album.setAlbName(albumJsonObject.optString("albName"));
					album.setCover(albumJsonObject.optString("cover"));
					album.setBigCover(albumJsonObject.optString("bigCover"));
					// The zone link prefers zoneScheme and falls back to zoneUrl; unlike the hot
					// albums of the expert list, albumUrl is kept here.
					album.setZoneUrl(albumJsonObject.optString("zoneScheme", albumJsonObject.optString("zoneUrl")));
					album.setAlbumUrl(albumJsonObject.optString("albumUrl"));
					albums.add(album);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		// Albums are written out as they were parsed.
		JSONObject json = super.toJsonWithStatus(bStatus);
		if (albumsJson != null)
		{
			json.put("albums", albumsJson);
		}
		return json;
	}

	private void writeObject(ObjectOutputStream s) throws IOException,
			JSONException
	{
		s.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException, JSONException
	{
		// Deserialization does not run field initializers, so the list must exist before parsing
		// adds to it.
		this.albums = new ArrayList<Album>();
		this.parseFromJson(new JSONObject((String) s.readObject()));
	}

}
