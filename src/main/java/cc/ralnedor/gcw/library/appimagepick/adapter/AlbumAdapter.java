/*
 * Adapts a list of albums to rows that show a cover image and the album's folder name with its
 * picture count. The type field picks the cover: 0 loads it from the cover path through an
 * ImageLoader sized to the screen, and 1 shows the default user icon. Only the two-argument
 * constructor creates that loader, and it leaves type at 0; the three-argument constructor sets
 * type and creates no loader.
 */
package cc.ralnedor.gcw.library.appimagepick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.library.appimagepick.bean.AlbumInfo;
import cc.ralnedor.gcw.library.appimagepick.util.ImageLoader;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AlbumInfo> albums;
	private ImageLoader imageLoader;
	/**
	 * Values other than 0 and 1 leave the thumbnail as the recycled row had it.
	 */
	private int type;

	public AlbumAdapter(Context context, ArrayList<AlbumInfo> albums) {
		this.context = context;
		this.albums = albums;
		this.imageLoader = new ImageLoader(ImagePickHelper.getScreenWidth(), ImagePickHelper.getScreenHeight());
	}

	public AlbumAdapter(Context context, ArrayList<AlbumInfo> albums, int type) {
		this.context = context;
		this.albums = albums;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		AlbumHolder holder;
		// Rows are inflated and their views looked up once, then reused through the holder stored
		// in the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);
			holder = new AlbumHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
			holder.name = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
		}

		if (type == 0) {
			String str = albums.get(position).getCoverPath();
			holder.thumbnail.setTag(str);
			// 加载缩略图进入内存
			imageLoader.display(4, str, holder.thumbnail);
		} else if (type == 1) {
			holder.thumbnail.setImageResource(R.drawable.default_user_icon);
		}
		holder.name.setText(formatAlbumName(albums.get(position)));
		return convertView;
	}

	private class AlbumHolder {
		ImageView thumbnail;
		TextView name;
	}

	/**
	 * Keeps the text after the last separator; if there is none, lastIndexOf gives -1 and the
	 * whole path is kept. "/sdcard/DCIM/Camera" with count 12 becomes "Camera(12)", count 0 gives
	 * "Camera(0)", and a negative count drops the brackets.
	 */
	private String formatAlbumName(AlbumInfo mAlbumInfo) {
		String albumName = null;
		String albumPath = mAlbumInfo.getPath();
		int count = mAlbumInfo.getCount();
			int separatorIndex = albumPath.lastIndexOf(File.separator);
			if (count >= 0) {
				albumName = albumPath.substring(separatorIndex + 1) + "(" + count + ")";
			} else {
				albumName = albumPath.substring(separatorIndex + 1);
			}

		return albumName;
	}
}
