/*
 * Feeds a grid of media file paths and lets the user pick up to maxSelect of them by tapping the
 * image. Picks live in selectedPaths, which is the caller's list when one is given, so the caller
 * sees each change. Every tap rebinds the grid and tells the SelectionListener. Each bind also
 * tries to read a media duration for the path and show it. Thumbnails come from the AppPreferences
 * bitmap cache. Otherwise a ThumbnailTask runs on a new thread, and the handler fills the view
 * when message 1001 arrives, using pendingViews to find which ImageView still wants that path.
 */
package cc.ralnedor.gcw.library.appimagepick.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.download.adapter.ThumbnailTask;
import cc.ralnedor.gcw.library.appimagepick.util.ImageLoader;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.utils.media.MediaUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class PhotoWallAdapter extends BaseAdapter {
	private int type;
	private ImageLoader imageLoader;
	/**
	 * Maps a path that is waiting for a thumbnail to the ImageView that should get it; getView
	 * drops any older entry for the same view, so a recycled cell is not filled with a previous
	 * path's bitmap.
	 */
	private Hashtable<String, ImageView> pendingViews = null;
	private ArrayList<String> paths = null;
	private Context context;
	/**
	 * Default limit, replaced only by a positive constructor argument.
	 */
	private int maxSelect = 9;
	// 所有选中的图片
	private ArrayList<String> selectedPaths;
	private SelectionListener listener;

	public interface SelectionListener {
		void onSelectionChanged();
	}

	public PhotoWallAdapter(Context context, int type, ArrayList<String> paths, ArrayList<String> selectedPath, int maxSelect) {
		this.context = context;
		this.paths = paths;
		pendingViews = new Hashtable<>();
		this.type = type;
		this.imageLoader = new ImageLoader(ImagePickHelper.getScreenWidth(), ImagePickHelper.getScreenHeight());
		this.selectedPaths = new ArrayList<>();
		// The given list is kept by reference, not copied.
		if (selectedPath != null) {
			this.selectedPaths = selectedPath;
		}
		if (maxSelect > 0) {
			this.maxSelect = maxSelect;
		}
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int arg0) {
		return paths.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return paths.get(arg0).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoWallHolder holder;
		final String path = (String) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			holder = new PhotoWallHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);
			holder.durationLayout = (LinearLayout) convertView.findViewById(R.id.duration_layout);
			convertView.setTag(holder);
		} else {
			holder = (PhotoWallHolder) convertView.getTag();
		}

		// The checkbox listener is empty, so the box only mirrors selectedPaths; selection changes
		// come from image taps followed by notifyDataSetChanged. Setting it before setChecked also
		// replaces any listener left on a recycled box.
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

			}
		};
		holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
		holder.checkBox.setChecked(selectedPaths.contains(path));

		// 获得路径放入图片设置tag便于选择后更新图片显示
		holder.imageView.setTag(path);
		// Position, current selection and path are stored on the view, so the click listener reads
		// the values of the latest bind rather than those of the cell when it was first created.
		holder.imageView.setTag(R.id.tag_first, position);
		holder.imageView.setTag(R.id.tag_second, selectedPaths.contains(path));
		holder.imageView.setTag(R.id.tag_third, path);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imgView = (ImageView) v;
				int resId = (int) v.getTag(R.id.tag_first);
				boolean select = (boolean) v.getTag(R.id.tag_second);
				String path = (String) v.getTag(R.id.tag_third);
				// Removing first means a deselect just drops the path and a select never adds it
				// twice. With maxSelect 9 and 9 picked, tapping a tenth fails the limit check,
				// shows a toast and returns before the tag flips. With maxSelect 1 the list is
				// cleared, so the new pick replaces the old one.
				selectedPaths.remove(path);
				select = !select;
				if (select) {
					if (maxSelect == 1) {
						selectedPaths.clear();
					} else if (selectedPaths.size() + 1 > maxSelect) {
						// 超出最多可选数量
						Toast.makeText(context, String.format("最多只能选择%s张图", getMaxSelect()), Toast.LENGTH_SHORT).show();
						return;
					}

					// 加入到选择路径列表
					selectedPaths.add(path);
					((ImageView) v).setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
					((ImageView) v).setColorFilter(null);
				}
				v.setTag(R.id.tag_second, select);
				notifyDataSetChanged();
				if (listener != null) listener.onSelectionChanged();
			}
		});

		String duration = null;
		// If reading or parsing the duration throws, the exception is only printed and the
		// duration layout keeps its current visibility.
		try {
			duration = MediaUtils.extractDuration(path);
			Log.d("test", "视频时长：" + duration);
			holder.durationText.setText(DateUtils2.formatDuration(Long.parseLong(duration)));
			if (holder.durationLayout.getVisibility() == View.GONE) {
				holder.durationLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加载图片
		Bitmap image = AppPreferences.getInstance().getCachedBitmap(path);
		if (image == null) {
			// Removes at most one entry, which is enough because each view is kept under only one
			// path.
			if (pendingViews != null && pendingViews.size() > 0) {
				for (String pathKey : pendingViews.keySet()) {
					if (pendingViews.get(pathKey) == holder.imageView) {
						pendingViews.remove(pathKey);
						break;
					}
				}
			}
			pendingViews.put(path, holder.imageView);
			ThumbnailTask task = new ThumbnailTask(path, handler);
			new Thread(task).start();
		} else {
			// On a cache hit, any pending entry for this view is dropped, so a late 1001 message
			// cannot replace the cached image.
			pendingViews.values().remove(holder.imageView);
			holder.imageView.setImageBitmap(image);
		}

		return convertView;

	}

	private class PhotoWallHolder {
		ImageView imageView;
		CheckBox checkBox;
		TextView durationText;
		LinearLayout durationLayout;
	}

	/**
	 * A no-argument Handler uses the looper of the thread that builds the adapter. Only a view
	 * still mapped to the posted path is updated, and that entry is removed whether or not the
	 * cache had the bitmap.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					String path = (String) msg.obj;
					ImageView imageView = pendingViews.get(path);
					if (imageView != null) {
						Bitmap bitmap = AppPreferences.getInstance().getCachedBitmap(path);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
						pendingViews.remove(path);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the live list, so edits made through it change the adapter's selection.
	 */
	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	public int getMaxSelect() {
		return maxSelect;
	}

	public SelectionListener getListener() {
		return listener;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
}
