/*
 * Lists videos in VideoListItemView rows, passing each row its position, the column mode, the
 * selected position and a listener for selection changes. A shared status is pushed into every row
 * before its data. setStatus refreshes the list so the new status reaches visible rows.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.VideoListItemView;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<Video> videos;
  private int columnMode;
  /**
   * -1 means no row is selected. setSelectedPosition does not refresh the list, so the caller must
   * trigger a redraw before rows see a new value.
   */
  private int selectedPosition = -1;
  private OnVideoListAdapterChangeListener listener;
  private boolean selectable = false;
  private int status = 1;

  public VideoListAdapter(final Context context, int columnMode, ArrayList<Video> videos,
      OnVideoListAdapterChangeListener listener) {
    this.context = context;
    this.videos = videos;
    this.columnMode = columnMode;
    this.listener = listener;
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

  @Override public View getView(final int position, View v, ViewGroup parent) {

    VideoListItemView itemView;
    if (null == v || !(v instanceof VideoListItemView)) {
      itemView = new VideoListItemView(context);
    } else {
      itemView = (VideoListItemView) v;
    }

    itemView.setStatus(status);
    // The position is stored as a tag and read back for setData, so the value passed equals
    // position.
    itemView.setTag(R.id.tag_first, position);
    itemView.setData(videos.get(position), columnMode, (Integer) itemView.getTag(R.id.tag_first),
        selectedPosition, listener);

    return itemView;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public interface OnVideoListAdapterChangeListener {
    void onPositionChanged(final int oldPosition, final int newPosition);
  }

  @Override public boolean isEnabled(int position) {
    return true;
  }

  public void setStatus(int status) {
    this.status = status;
    notifyDataSetChanged();
  }
}
