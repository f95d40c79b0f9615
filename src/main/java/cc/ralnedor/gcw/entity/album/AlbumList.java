/*
 * Groups a named list of course Album records into one Serializable object; since ArrayList and
 * Album are both Serializable, the whole list can be serialized along with its name.
 */
package cc.ralnedor.gcw.entity.album;

import cc.ralnedor.gcw.entity.course.Album;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumList implements Serializable{
	private String name;
	private ArrayList<Album> albumArrayList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Album> getAlbumArrayList() {
		return albumArrayList;
	}

	public void setAlbumArrayList(ArrayList<Album> albumArrayList) {
		this.albumArrayList = albumArrayList;
	}
}
