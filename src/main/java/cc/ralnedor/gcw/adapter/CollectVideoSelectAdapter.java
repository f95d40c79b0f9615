/*
 * Shows each video of the given list as a CollectVideoSelectItemView. A recycled view is reused
 * only when it is already of that type, and otherwise a new one is built. The row count follows
 * the size of the caller's list, read live on each call.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.CollectVideoSelectItemView;

import java.util.ArrayList;

public class CollectVideoSelectAdapter extends BaseAdapter {

  private ArrayList<Video> videos;
  private Context context;

  public CollectVideoSelectAdapter(final Context context, ArrayList<Video> videos) {
    this.videos = videos;
    this.context = context;
  }

  @Override public int getCount() {
    return videos.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View v, ViewGroup parent) {

    CollectVideoSelectItemView itemView;

    // The instanceof test alone would also reject null; a view of any other type is replaced, not
    // cast.
    if (null == v || !(v instanceof CollectVideoSelectItemView)) {
      itemView = new CollectVideoSelectItemView(context);
    } else {
      itemView = (CollectVideoSelectItemView) v;
    }

    itemView.setData(videos.get(position));

    return itemView;
  }
}
