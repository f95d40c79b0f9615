/*
 * Shows a list of picture folders found through MediaStore, headed by a recent-pictures entry
 * whose count and first image come from the starting intent. onCreate builds the list from
 * queryImageFolders. That method walks the image rows newest first, keeps each parent folder once,
 * and fills each AlbumInfo through countImages and findCoverPath. A tap returns a result that
 * carries the caller's paths and maxCount extras back unchanged. Cancel and back instead close
 * this screen and the PhotoWallActivity instance behind it.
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

/**
 * Lists "最近照片" plus folders holding pictures; passes the selected folder back as result 200
 * (code 100, folderPath) and the recent entry as 201 (code 200).
 */
public class PhotoAlbumActivity extends Activity {

	/**
	 * Filled from the maxCount extra, 0 when it is missing, and sent back in the result with
	 * whichever entry is tapped.
	 */
	private int maxCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_album);
		// The caller's selected paths, which may be null; when present they are returned with the
		// chosen entry.
		final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		maxCount = getIntent().getIntExtra("maxCount", 0);

		// Without mounted external storage the screen stays open with only the toast: no list is
		// filled and no button listener is set.
		if (!MediaUtils.isExternalStorageAvailable()) {
			MediaUtils.showToast(this, "SD卡不可用。");
			return;
		}

		final Intent intent = getIntent();
		Button cancleBtn = (Button) findViewById(R.id.btn_cancel);
		cancleBtn.setVisibility(View.VISIBLE);

		ListView albumsListView = (ListView) findViewById(R.id.select_img_listView);

		// Index in this list equals the row position in the ListView; the click handler relies on
		// that to tell the recent entry (0) from folders. A missing latest_count extra gives -1.
		final ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
		// Position 0 is the recent pictures, with the count and first picture the wall sent.
		albums.add(new AlbumInfo("最近照片", intent.getIntExtra("latest_count", -1), intent
				.getStringExtra("latest_first_img")));

		// Null when the query gives no cursor; then only the recent entry is shown.
		ArrayList<AlbumInfo> photoAlbums = queryImageFolders();
		if (photoAlbums != null && photoAlbums.size() > 0)
			albums.addAll(photoAlbums);
		albumsListView.setAdapter(new AlbumAdapter(this, albums));

		albumsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (paths != null) {
					i.putStringArrayListExtra("paths", paths);
				}
				i.putExtra("maxCount", maxCount);
				if (position == 0) {// 点击的是最近照片
					i.putExtra("code", 200);
					setResult(201, i);
				} else {
					i.putExtra("code", 100);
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

	/**
	 * Closes this list and the PhotoWallActivity behind it, so cancel and back leave the picker.
	 */
	private void closeAlbums() {
		// When instance is null, only this screen closes.
		if (PhotoWallActivity.instance != null) {
			PhotoWallActivity.instance.finish();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default handling that finishes only this screen never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeAlbums();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts non-empty picture files directly in folder.
	 */
	private int countImages(File folder) {
		// Counts only direct children, not subfolders, and skips zero-length files. Example: a.jpg
		// (10 KB), b.png (0 bytes) and notes.txt give 1. A null folder, or one where listFiles
		// gives null, gives 0.
		int count = 0;
		File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (MediaUtils.isImageFile(file.getName()) && file.length() > 0)
					count++;
			}
		}
		return count;
	}

	/**
	 * 找到文件夹中的最后一张图片作为封面
	 */
	private String findCoverPath(File folder) {
		// Takes the last match in listFiles order, which the file system decides, so the cover
		// need not be the newest. Unlike countImages, it can pick a zero-length file. Gives null
		// when nothing matches.
		File[] files = folder.listFiles();
		if (files != null) {
			for (int i = files.length - 1; i >= 0; i--) {
				if (MediaUtils.isImageFile(files[i].getName())) {
					return files[i].getAbsolutePath();
				}
			}
		}
		return null;
	}

	private ArrayList<AlbumInfo> queryImageFolders() {
		Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Selects only jpg, jpeg and png MIME types, while countImages later also counts bmp, gif
		// and webp files in the same folders.
		String whereCondition = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = new String[] { "image/jpg", "image/jpeg", "image/png" };
		// Projects only DATA, the file path read by getString(0), and sorts by DATE_MODIFIED
		// ascending, so moveToLast starts at the most recent picture.
		Cursor cursor = getContentResolver().query(imagesUri,
				new String[] { MediaStore.Images.Media.DATA },
				whereCondition, selectionArgs,
				MediaStore.Images.Media.DATE_MODIFIED);
		// A null cursor gives null rather than an empty list; onCreate handles both.
		if (cursor == null)
			return null;

		ArrayList<AlbumInfo> photoAlbums = new ArrayList<AlbumInfo>();
		// Walks newest to oldest, so folders appear in order of their newest picture.
		if (cursor.moveToLast()) {
			// Folders already seen are skipped, so each folder is counted and listed once however
			// many of its pictures the cursor holds.
			HashSet<String> dirs = new HashSet<String>();
			do {
				File parentFile = new File(cursor.getString(0)).getParentFile();
				// Inside do-while, continue still evaluates moveToPrevious, so the walk goes on.
				if (parentFile == null)
					continue;
				String folderPath = parentFile.getAbsolutePath();
				if (dirs.contains(folderPath))
					continue;
				dirs.add(folderPath);
				// Counts from the file system, not the cursor, so the number can differ from
				// MediaStore's rows. A folder with no non-empty picture file is left out.
				int folderCount = countImages(parentFile);
				if (folderCount > 0) {
					photoAlbums.add(new AlbumInfo(folderPath, folderCount, findCoverPath(parentFile)));
				}
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return photoAlbums;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance receives a new intent, it plays the in_from_left /
		// out_from_right transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
