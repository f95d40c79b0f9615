/*
 * Lists folders that hold videos as albums, with a first "最近视频" entry, and reports the tap to the
 * calling activity as a result. A tap on that first entry gives result 201, and a folder gives 200
 * with its folderPath; both carry back the incoming paths and maxCount. Folders come from a
 * MediaStore video query over three MIME types, walked from newest to oldest and kept once per
 * parent directory. Each kept folder gets a video count and a cover path. Cancel and back both
 * finish NewShowPhotoWallActivity's static instance when set, then this activity.
 */
package cc.ralnedor.gcw.library.appimagepick.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.library.appimagepick.adapter.AlbumAdapter;
import cc.ralnedor.gcw.library.appimagepick.bean.AlbumInfo;
import cc.ralnedor.gcw.library.appimagepick.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class VideoAlbumActivity extends Activity {

	/**
	 * Read from the intent with a default of 0 and only passed back in the result.
	 */
	private int maxCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//此行代码是去掉标题栏的代码
		setContentView(R.layout.photo_album);
		final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		maxCount = getIntent().getIntExtra("maxCount", 0);
		
		// With storage unavailable the layout stays up with an empty list and no listeners; only
		// the toast is shown.
		if (!MediaUtils.isExternalStorageAvailable()) {
			MediaUtils.showToast(this, "SD卡不可用。");
			return;
		}
		
		
		final Intent intent = getIntent();
		Button cancleBtn = (Button) findViewById(R.id.btn_cancel);
		cancleBtn.setVisibility(View.VISIBLE);
		
		ListView albumsListView = (ListView) findViewById(R.id.select_img_listView);
		
		final ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
		// The count -1 marks the recent entry. Its cover is the caller's latest_first_img, which
		// may be absent.
		albums.add(new AlbumInfo("最近视频", -1, intent
				.getStringExtra("latest_first_img")));

		ArrayList<AlbumInfo> photoAlbums = queryVideoFolders();
		if (photoAlbums != null && photoAlbums.size() > 0)
			albums.addAll(photoAlbums);
		albumsListView.setAdapter(new AlbumAdapter(this, albums,1));

		albumsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
		        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        if(paths != null){
		        	i.putStringArrayListExtra("paths",paths);
		        }
		        i.putExtra("maxCount", maxCount);
				// Positions match the albums list order, so index 0 is always the recent entry.
				if (position == 0) {// 点击的是最近视频
					setResult(201, i);
				} else {
					i.putExtra("folderPath", albums.get(position).getPath());
					setResult(200, i);
				}
				finish();
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAlbums();
			}
		});
	}
	private void closeAlbums() {
		if(NewShowPhotoWallActivity.instance!=null){
			NewShowPhotoWallActivity.instance.finish();
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			closeAlbums();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Counts only non-empty video files directly inside the folder, not in subfolders. A null or
	 * unlistable folder counts as 0.
	 */
	private int countVideos(File folder) {
		if (folder != null) {
			File[] files = folder.listFiles();
			if (files != null) {
				int count = 0;
				int len = files.length;
				File file;

				for (int i = 0; i < len; i++) {
					file = files[i];
					if (MediaUtils.isVideoFile(file.getName())
							&& (file.length() > 0))
						count++;
				}
				return count;
			}
		}
		return 0;
	}

	/**
	 * 找到文件夹中的最后一张图片作为封面
	 * 
	 * @param folder
	 *            文件夹
	 */
	private String findCoverPath(File folder) {

		// Takes the last entry in listFiles() order whose name counts as an image. The result is
		// null when there is none or the folder cannot be listed.
		File fileCache[] = folder.listFiles();

		if (fileCache != null) {
			int len = fileCache.length;
			File file;
			for (int i = len - 1; i >= 0; i--) {
				file = fileCache[i];
				if (MediaUtils.isImageFile(file.getName())) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	private ArrayList<AlbumInfo> queryVideoFolders() {

		Uri imagesUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		
		String whereCondition =  MediaStore.Video.Media.MIME_TYPE + "=? or "+MediaStore.Video.Media.MIME_TYPE + "=? or "+MediaStore.Video.Media.MIME_TYPE + "=?";
		String[] selectionArgs =new String[] {"video/mp4", "video/flv", "video/mov" };
		// Rows come back oldest first by modification time, so walking from the last row lists
		// folders with newer videos first. For example, rows a/3, b/2, a/1 with a/1 newest give
		// albums a then b.
		Cursor cursor = getContentResolver().query(imagesUri,
				new String[] { MediaStore.Video.Media.DATA },
				whereCondition, selectionArgs,
				MediaStore.Video.Media.DATE_MODIFIED);

		// Null when the query fails or returns no rows; the caller then shows only the recent
		// entry.
		if (cursor == null)
			return null;

		ArrayList<AlbumInfo> photoAlbums = null;
		if (cursor.moveToLast()) {
			HashSet<String> dirs = new HashSet<String>();
			String path;
			File parentFile;
			File folderFile;
			String folderPath;
			int folderCount;
			String coverPath;
			photoAlbums = new ArrayList<AlbumInfo>();
			do {
				path = cursor.getString(0);
				folderFile = new File(path);
				parentFile = folderFile.getParentFile();
				folderPath = parentFile.getAbsolutePath();
				folderCount = countVideos(parentFile);
				// The dirs set keeps each folder once, and folders whose files are all empty or
				// unrecognized are left out.
				if (folderPath != null && !dirs.contains(folderPath)
						&& folderCount > 0) {
					dirs.add(folderPath);
					coverPath = findCoverPath(parentFile);
					photoAlbums.add(new AlbumInfo(folderPath, folderCount,
							coverPath));
				}
			} while (cursor.moveToPrevious());
		}

		cursor.close();
		return photoAlbums;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only plays the transition; the intent's extras are not read.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
