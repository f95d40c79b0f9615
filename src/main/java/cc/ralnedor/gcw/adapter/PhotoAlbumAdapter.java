/*
 * Shows each album, held as a Show entry, in a PhotoAlbumItemView, reusing the recycled view only
 * when it already has that type. Count and binding read the caller's list directly, so the list
 * must be non-null, and changes to it appear after a refresh.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.views.item.PhotoAlbumItemView;

import java.util.ArrayList;

public class PhotoAlbumAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<Show> albums;

  public PhotoAlbumAdapter(final Context context, ArrayList<Show> albums) {
    this.context = context;
    this.albums = albums;
  }

  @Override public int getCount() {
    return albums.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View v, ViewGroup parent) {

    PhotoAlbumItemView itemView;

    if (null == v || !(v instanceof PhotoAlbumItemView)) {
      itemView = new PhotoAlbumItemView(context);
    } else {
      itemView = (PhotoAlbumItemView) v;
    }

    itemView.setData(albums.get(position));

    return itemView;
  }
}
