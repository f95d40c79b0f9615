/*
 * Runs a picker grid of file paths with selection up to maxSelect, where mode chooses how each
 * cell is drawn. Mode 0 treats paths as photos: it loads them through the screen-sized ImageLoader
 * and hides the duration bar. Mode 1 treats them as videos: it shows the extracted duration and a
 * cached or thread-built thumbnail that message 1001 delivers to the handler. Any other mode
 * leaves the image and duration bar as the recycled cell had them. Taps toggle a path in
 * selectedPaths, rebind the grid and call ModeSelectionListener. selectedPaths is the caller's
 * list when one was passed.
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

public class PhotoWallModeAdapter extends BaseAdapter {
	private int mode;
	private ImageLoader imageLoader;
	/**
	 * Used only in mode 1; maps a path waiting for a thumbnail to the ImageView that should get
	 * it, with at most one entry per view.
	 */
	private Hashtable<String, ImageView> pendingViews = null;
	private ArrayList<String> paths = null;
	private Context context;
	/**
	 * Default limit, kept unless the constructor receives a positive value.
	 */
	private int maxSelect = 9;
	// 所有选中的图片
	private ArrayList<String> selectedPaths;
	private ModeSelectionListener listener;

	public interface ModeSelectionListener {
		void onSelectionChanged();
	}

	public PhotoWallModeAdapter(Context context, int mode, ArrayList<String> paths, ArrayList<String> selectedPath, int maxSelect) {
		this.context = context;
		this.paths = paths;
		pendingViews = new Hashtable<>();
		this.mode = mode;
		this.imageLoader = new ImageLoader(ImagePickHelper.getScreenWidth(), ImagePickHelper.getScreenHeight());
		this.selectedPaths = new ArrayList<>();
		if (selectedPath != null) {
			// Kept by reference, so the caller's list reflects every tap.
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
		PhotoWallModeHolder holder;
		final String path = (String) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			holder = new PhotoWallModeHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);
			holder.durationLayout = (LinearLayout) convertView.findViewById(R.id.duration_layout);
			convertView.setTag(holder);
		} else {
			holder = (PhotoWallModeHolder) convertView.getTag();
		}

		// The empty listener makes the box a pure mirror of selectedPaths, and setting it before
		// setChecked replaces whatever a recycled box carried.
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
		// Per-bind values go on the view itself, because the click listener is created per bind
		// but reads its inputs from the tapped view.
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
				// With maxSelect 3 and paths a, b, c picked, tapping b removes it and leaves two.
				// Tapping d then adds it for three, and tapping e after that gets the toast and no
				// change. With maxSelect 1, a new tap clears the list first.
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
		// Photo cells draw through imageLoader, never through the bitmap cache or pendingViews.
		if(mode==0){//照片
			//加载图片
			imageLoader.display(4, path, holder.imageView);
			//隐藏时长控件
			if (holder.durationLayout.getVisibility() == View.VISIBLE) {
				holder.durationLayout.setVisibility(View.GONE);
			}
		}else if(mode==1) {//视频
			//设置时长控件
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
			//加载图片
			Bitmap image = AppPreferences.getInstance().getCachedBitmap(path);
			if (image == null) {
				// Drops the view's earlier path, so a thumbnail still on its way for that path
				// finds no view and is ignored.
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
				// A cached bitmap is shown at once, and any pending entry for this view is cleared
				// so a late message cannot replace it.
				pendingViews.values().remove(holder.imageView);
				holder.imageView.setImageBitmap(image);
			}
		}

		return convertView;

	}

	private class PhotoWallModeHolder {
		ImageView imageView;
		CheckBox checkBox;
		TextView durationText;
		LinearLayout durationLayout;
	}

	/**
	 * Bound to the looper of the thread that creates the adapter; an entry is removed after its
	 * message even if the cache has no bitmap yet.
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
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	public int getMaxSelect() {
		return maxSelect;
	}

	public ModeSelectionListener getListener() {
		return listener;
	}

	public void setListener(ModeSelectionListener listener) {
		this.listener = listener;
	}
}
