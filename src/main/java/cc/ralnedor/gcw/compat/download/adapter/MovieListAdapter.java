/*
 * Feeds a list of local movies to a list or grid whose rows are LocalMediaItemView instances that
 * draw themselves. Each call hands the view the column count, its position, the whole list, the
 * media store, a shared thumbnail map and the handler. setStatus stores a mode that each row
 * receives before its data and redraws the list.
 */
package cc.ralnedor.gcw.compat.download.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.views.item.LocalMediaItemView;

import java.util.Hashtable;
import java.util.List;

public class MovieListAdapter extends BaseAdapter {

	private Context context;
	private int columnCount;
	/**
	 * The list this adapter shows; each adapter keeps its own.
	 */
	public List<OneMovieBean> movies;
	private Hashtable<String, ImageView> thumbViews = null;
	private MediaResourceDao downloadStore;
	private int status = 1;
	private Handler handler;

	/**
	 * Used where rows lay movies out in columns; the other constructor leaves columnCount at 0.
	 */
	public MovieListAdapter(Context context, int columnCount,
			List<OneMovieBean> movies, Handler handler) {
		this.context = context;
		this.movies = movies;
		this.columnCount = columnCount;
		this.thumbViews = new Hashtable<String, ImageView>();
		this.handler = handler;
	}

	public MovieListAdapter(Context context, List<OneMovieBean> movies,
			Handler handler) {
		this.context = context;
		this.movies = movies;
		this.thumbViews = new Hashtable<String, ImageView>();
		this.handler = handler;
	}

	public int getCount() {
		return movies.size();
	}

	public Object getItem(int arg0) {
		return movies.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int pos, View v, ViewGroup arg2) {
		downloadStore = MediaResourceDao.getInstance();
		LocalMediaItemView localMediaItemView;
		// Recycled views are cast directly, so the list must hold only LocalMediaItemView rows
		// from this adapter.
		if (v != null) {
			localMediaItemView = (LocalMediaItemView) v;
		} else {
			localMediaItemView = new LocalMediaItemView(context, this);
		}

		Log.d("test", "bean.size=" + movies.size());
		// The status is set before the data, so each row draws in the current mode.
		localMediaItemView.setStatus(status);
		// Checked because the list may have shrunk since getCount was last read.
		if (pos < movies.size()) {
			localMediaItemView.setData(columnCount, pos, movies,
					downloadStore, this.thumbViews, handler);
		}

		return localMediaItemView;
	}

	// 更新状态并刷新列表
	public void setStatus(int status) {
		this.status = status;
		notifyDataSetChanged();
	}
}
