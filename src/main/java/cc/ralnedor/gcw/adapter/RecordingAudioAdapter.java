/*
 * Lists audio entries on the recording screen from one of two sources chosen by status: Audio
 * objects when status is -1, OneMovieBean entries otherwise. The status decides the row count,
 * which list fills each RecordingAudioItemView, and whether rows are clickable; setStatus changes
 * it and refreshes the list. deleteAudios removes the selected entries' files and their
 * MediaResourceDao records, then signals the item listener. The movie list lives in a static
 * field, so each constructor call replaces the single list that every instance reads.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * @Description : 录制界面展示音频列表的adapter
 */
public class RecordingAudioAdapter extends BaseAdapter {

    /**
     * Static, so it holds the list of the most recently constructed adapter; refreshMovies changes
     * this shared list in place.
     */
    public static List<OneMovieBean> movies;
    private ArrayList<Audio> audios;
    private Context context;

    /**
     * Changed only by setStatus: status 2 enables row clicks, status 1 disables them, and other
     * values leave the flag as it was.
     */
    private boolean enabled = false;
    public RecordingAudioItemView.ItemActionListener itemListener;
    private MediaResourceDao audioManager;
    private int status;

    public RecordingAudioAdapter(Context context, int status, ArrayList<OneMovieBean> movies, ArrayList<Audio> audios, RecordingAudioItemView.ItemActionListener listener) {
        this.context = context;
        this.status = status;
        this.movies = movies;
        this.audios = audios;
        this.itemListener = listener;
    }

    public RecordingAudioAdapter(Context context, ArrayList<OneMovieBean> dataList, int status, RecordingAudioItemView.ItemActionListener listener) {
        this.context = context;
        this.status = status;
        this.movies = dataList;
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        // Status -1 counts the audio list, which only the first constructor sets. Status 0 caps
        // the movies at three rows: 7 movies give 3, and 2 give 2. Any other status shows every
        // movie, and a null movie list gives 0.
        int size = 3;
        if (status == -1) {
            size = audios.size();
        } else {
            if (movies != null) {
                if (status == 0 && movies.size() >= size) {
                    size = 3;
                } else {
                    size = movies.size();
                }
            } else {
                size = 0;
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordingAudioItemView cv = null;

        if (convertView != null && convertView instanceof RecordingAudioItemView) {
            cv = (RecordingAudioItemView) convertView;
        } else {
            // The constructor receives the position the view was first built for; setData passes
            // the current position on every reuse.
            cv = new RecordingAudioItemView(context, position, itemListener);
        }

        // The status is set before setData so the view renders in the matching mode.
        cv.setStatus(status);
        if (status == -1) {
            cv.setData(position, null, audios.get(position), this);
        } else {
            cv.setData(position, movies.get(position), null, this);

        }
        return cv;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    /***
     * 设置当前状态，并刷新列表
     */
    public void setStatus(int status) {
        this.status = status;
        // Statuses other than 1 and 2 switch the mode but keep the click flag unchanged.
        if (status == 1) {
            enabled = false;
        } else if (status == 2) {
            enabled = true;
        }
        this.notifyDataSetChanged();
    }

    /***
     * 删除被选中音频的本地文件及其记录
     *
     * @param result 选中的item的id
     * @param view   出错时隐藏的布局
     */

    public void deleteAudios(long[] result, RelativeLayout view) {

        // Ids are 1-based, so id 3 deletes the entry at movies index 2. A non-positive id returns
        // at once, skipping the remaining ids and the final callback.
        for (int i = 0; i < result.length; i++) {
            if (result[i] - 1 >= 0) {
                String url = movies.get((int) (result[i] - 1)).getUrl();
                if (url == null || url.length() <= 0) {// 如果地址为空
                    // An empty path, a missing file or a failed delete hides the given layout and
                    // moves on to the next id, keeping that entry's database record.
                    view.setVisibility(View.GONE);
                } else {
                    File target = new File(url);
                    if (target == null || !target.exists()) {
                        view.setVisibility(View.GONE);
                    } else {
                        if (target.delete()) {// 如果文件删除成功
                            // The record is removed only after the file itself is gone; its key is
                            // "audioId" followed by the bean's audio id.
                            audioManager = MediaResourceDao.getInstance();
                            audioManager.deleteByResourceId("audioId" + movies.get((int) (result[i] - 1)).getAudioId());
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                return;
            }
        }

        // Action code 4 with position -1 tells the listener that the deletion pass finished.
        itemListener.onItemAction(4, -1, null);
    }

    /**
     * Resets play status to 0 on the rows the current status displays: every audio for -1, at most
     * the first three movies for 0 (matching getCount), and every movie for 1. Other statuses
     * reset nothing.
     */
    public void resetItemStates() {
        if (status == -1) {
            for (int i = 0; i < audios.size(); i++) {
                audios.get(i).setPlayStatus(0);
            }
        } else if (status == 0) {
            if (movies != null) {
                Log.d("test", "beans.size=" + movies.size());
                int size;
                if (movies.size() <= 3)
                    size = movies.size();
                else
                    size = 3;
                Log.d("test", "size=" + size);
                for (int i = 0; i < size; i++) {
                    movies.get(i).setPlayStatus(0);
                }
            }

        } else if (status == 1) {
            for (int i = 0; i < movies.size(); i++) {
                movies.get(i).setPlayStatus(0);
            }
        }
    }

    public void refreshMovies(ArrayList<OneMovieBean> dataList) {
        // The shared static list is cleared and refilled with the caller's elements. If dataList
        // is that same list object, clear empties it before addAll runs.
        movies.clear();
        movies.addAll(dataList);
        this.notifyDataSetChanged();
    }


}
