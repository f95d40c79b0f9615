/*
 * Shows a grid of local image or video paths to pick from and sends the first picked video on to
 * an upload or edit screen. Each list change goes through loadMedia, which refills the shared
 * paths list from a folder or from the MediaStore according to a numeric code, then refreshes the
 * adapter, the title and the empty view. The back button and the back key open VideoAlbumActivity
 * for a result, and onActivityResult and onNewIntent read the chosen folder and reload. The
 * folderPath and showingLatest fields record what is on screen, and most reload branches compare
 * against them first.
 */
package cc.ralnedor.gcw.library.appimagepick.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.CaptureVideoEditActivity;
import cc.ralnedor.gcw.activity.show.VideoUploadActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.adapter.PhotoWallAdapter;
import cc.ralnedor.gcw.library.appimagepick.util.ImageFileUtils;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class NewShowPhotoWallActivity extends Activity {
	private boolean albumOpen = true;
	private PhotoWallAdapter adapter;
	private GridView gridView;
	private TextView titleView;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static NewShowPhotoWallActivity instance;
	/**
	 * Last folder loaded; incoming folder paths are compared with it to decide whether to reload.
	 */
	private String folderPath;
	/**
	 * Value of the type extra, 0 when absent; 1 routes the confirmed video to VideoUploadActivity
	 * and any other value to CaptureVideoEditActivity.
	 */
	private int mediaType;
	private boolean showingLatest = true;
	/**
	 * Selection limit from the maxCount extra, -1 when absent; passed to the adapter and to the
	 * album screen.
	 */
	private int maxCount = 0;

	private LinearLayout emptyView;
	private Button confirmButton;
	private RelativeLayout contentLayout;
	/**
	 * The list the grid shows; loadMedia clears and refills this same object.
	 */
	private ArrayList<String> paths;
	private int actId;
	private String actName;
	private ShowTopic topic;
	private int isCanChange;
	private int courseTaskId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// 无标题
		this.requestWindowFeature(
				Window.FEATURE_NO_TITLE);
		this.setContentView(
				R.layout.photo_wall);

		ImagePickHelper.init(
				this);

		// Broadcasts a media-scanner request for the external storage root before any MediaStore
		// query runs.
		this.sendBroadcast(
				new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + Environment.getExternalStorageDirectory()))

		);
		// Selection passed in by the caller, kept apart from this.paths and given to the adapter
		// as its second list.
		ArrayList<String> paths = this.getIntent().
				getStringArrayListExtra(
						"paths");
		this.mediaType =
				this.getIntent().
						getIntExtra(
								"type", 0);
		this.maxCount =
				this.getIntent().
						getIntExtra(
								"maxCount", -1);
		this.actId=this.getIntent()
				.getIntExtra("actId", 0);
		this.actName=this.getIntent()
				.getStringExtra("actName");
		this.courseTaskId = this.getIntent().getIntExtra("courseTaskId",0);
		this.isCanChange = this.getIntent().getIntExtra("isCanChange", 0);
		this.topic = (ShowTopic) this.getIntent().getSerializableExtra("topic");

		this.contentLayout =
				(RelativeLayout)this.findViewById(
						R.id.linear_fragment);
		if (this.emptyView == null)
			this.emptyView =
					(LinearLayout)LayoutInflater.
							from(this).
							inflate(
									R.layout.error_view, null);
		this.contentLayout.addView(
				this.emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.emptyView.setVisibility(View.GONE);
		this.emptyView.findViewById(
				R.id.reload_btn).setVisibility(View.GONE);
		((TextView)this.emptyView.findViewById(
				R.id.message_text)).setText("您还没有相关文件哦~");
		this.titleView = (TextView)findViewById(
				R.id.topbar_title_tv);

		// These images do not stay on screen: the loadMedia call later in onCreate clears this
		// list and fills it with videos.
		this.paths = this.queryLatestImages(100);
		// The adapter must hold a list that loadMedia can refill, also when there are no images.
		if (this.paths == null)
			this.paths = new ArrayList<String>();

		ImageButton backButton= (ImageButton) this.findViewById(
				R.id.btn_back);
	   this.confirmButton= (Button) this.findViewById(
				R.id.btn_confirm);
		backButton.setVisibility(View.VISIBLE);
		this.confirmButton.setText(
				R.string.main_confirm);
		this.confirmButton.setVisibility(View.VISIBLE);

		this.gridView = (GridView) this.findViewById(
				R.id.photo_wall_grid);
		// The adapter must exist before loadMedia runs, because loadMedia calls
		// notifyDataSetChanged on it.
		this.adapter = new PhotoWallAdapter(
				this,
				this.mediaType,
				this.paths,
				paths,
				this.maxCount);
		this.gridView.setAdapter(
				this.adapter);
		this.confirmButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// getSelectedPaths gives null for an empty selection, so both checks cover
						// the no-selection case.
						ArrayList<String> paths = getSelectedPaths();
						if (paths == null || paths.size() == 0)
							Toast.makeText(NewShowPhotoWallActivity.this, "请选择视频文件", Toast.LENGTH_SHORT).show();
						else {
							// Only the first selected path is used, whatever the selection limit.
							String  filePath = paths.get(0);
							// The duration string is parsed as a long and must reach 5000, the 5 s
							// in the message; Long.parseLong throws NumberFormatException on a
							// null or non-numeric string, and nothing in this handler catches it.
							if(Long.parseLong( MediaUtils.extractDuration(filePath))<5000){
								Toast.makeText(NewShowPhotoWallActivity.this, "视频不能小于5s哦！", Toast.LENGTH_SHORT).show();
							}else{

								ArrayList<String> clipsPath = new ArrayList<String>();
								clipsPath.add(filePath);
								Intent intent;
								if(mediaType==1){
									intent = new Intent(NewShowPhotoWallActivity.this,
											VideoUploadActivity.class);
								}else{
									intent = new Intent(NewShowPhotoWallActivity.this,
											CaptureVideoEditActivity.class);
								}

								intent.putStringArrayListExtra("clipsPath",clipsPath);

								intent.putExtra("filePath", filePath);
								intent.putExtra("actId", actId);
								intent.putExtra("actName", actName);
								intent.putExtra("isCanChange", isCanChange);
								// topic comes from getSerializableExtra and can be null, so it is
								// forwarded only when present.
								if(topic!=null){
									intent.putExtra("topic", topic);
								}
								intent.putExtra("courseTaskId", courseTaskId);
								startActivity(intent);
								finish();
							}
						}
					}
				}
		);
		backButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openAlbum();
					}
				}
		);
		// this.folderPath is still null here, so any non-null folderPath extra shows that folder's
		// videos; without the extra the latest videos load.
		String folderPath = this.getIntent().
				getStringExtra(
						"folderPath");
		if ((folderPath != null) &&
				(!folderPath.equals(this.folderPath))) {
			this.folderPath = folderPath;
			this.loadMedia(
					101, this.folderPath);
			this.showingLatest = false;
		}else{
			this.loadMedia(102, null);
			this.showingLatest = true;
		}
		this.adapter.setListener(
				new PhotoWallAdapter.SelectionListener() {

					@Override
					public void onSelectionChanged() {
						// Builds the count as (selected/max): 2 selected with a limit of 9 gives
						// the label 确认(2/9).
						String str =String.format("(%s/%s)",
								Integer.valueOf(adapter.getSelectedPaths().size()),
								Integer.valueOf(adapter.getMaxSelect()));

						confirmButton.setText(
								"确认" + str);
					}
				}
		);
		// Fires the listener once by hand so the button shows the count before the first
		// selection.
		this.adapter.getListener().onSelectionChanged();
	}

	/**
	 * Opens VideoAlbumActivity for request code 101 with the current list size, its first path,
	 * the limit and the adapter's selection; REORDER_TO_FRONT brings an existing instance forward
	 * instead of starting a new one.
	 */
	private void openAlbum() {
		Intent intent = new Intent(
				this,
				VideoAlbumActivity.class);
		intent.addFlags(
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The latest extras are left out when the grid is empty, since get(0) would throw.
		if ((this.paths != null) &&
				(this.paths.size() > 0)) {
			intent.putExtra(
					"latest_count",
					this.paths.size());
			intent.putExtra(
					"latest_first_img",
					this.paths.get(0));

		}
		this.albumOpen = false;
		intent.putExtra(
				"maxCount",
				this.maxCount);
		intent.putStringArrayListExtra(
				"paths",
				this.adapter.getSelectedPaths());
		startActivityForResult(
				intent, 101);
		this.overridePendingTransition(
				R.anim.in_from_left, R.anim.out_from_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		// The back key reopens the album instead of taking the default action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openAlbum();
			keyDown = true;
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}
		return keyDown;
	}

	/**
	 * Code 100 lists images in path, 101 lists videos in path, 200 queries up to 100 latest images
	 * and 102 up to 25 latest videos; any other code leaves the list empty. Codes 100 and 101 need
	 * a non-null path and use its last segment as the title, so /sdcard/DCIM/Camera shows Camera.
	 */
	private void loadMedia(int code, String path) {
		if (this.paths == null)
			this.paths =
					new ArrayList();
		// Clearing first means a source with no matching files ends with an empty list and the
		// empty view, not the previous contents.
		this.paths.clear();
		if (code == 100) {
			String str =
					path.substring(
							path.lastIndexOf(
									File.separator) + 1);
			this.titleView.setText(str);
			this.paths.addAll(
					listFolder(path, 0));
		} else if (code == 200) {
			this.titleView.setText(
					R.string.latest_image);
			ArrayList<String> latest = queryLatestImages(
							100);
			// queryLatestImages returns null when the query finds no rows.
			if (latest != null)
				this.paths.addAll(latest);
		}else if(code==101){
			String str =
					path.substring(
							path.lastIndexOf(
									File.separator) + 1);
			this.titleView.setText(str);
			this.paths.addAll(
					listFolder(path, 1));
		}else if(code==102){
			this.titleView.setText(
					R.string.latest_video);
			this.paths.addAll(
					queryLatestVideos(
							25));
		}

		// With items the grid scrolls back to the top and the empty view hides; with none the
		// empty view shows.
		this.adapter.notifyDataSetChanged();
		if (this.paths.size() > 0) {
			this.gridView.smoothScrollToPosition(
					0);
			if (this.emptyView.getVisibility() == View.VISIBLE)
				this.emptyView.setVisibility(View.GONE);
		} else {
			if (this.emptyView.getVisibility() == View.GONE)
				this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param str 文件夹路径
	 * @param mediaFlag 0为图片，1为视频
	 * @return ArrayList<String>
	 */
	private ArrayList<String> listFolder(String str, int mediaFlag) {
		ArrayList<String>result = new ArrayList<String>();
		File dir = new File(str);
		// A missing or unreadable folder, an empty one, or a mediaFlag other than 0 or 1 gives an
		// empty list.
		if (dir.exists()) {
			String arr[] = dir.list();
			if (arr != null && arr.length != 0) {
				if (mediaFlag == 0) {
					// Walks the names from last to first, reversing the order dir.list returns,
					// and keeps matching non-empty files as full paths.
					for (int index = arr.length - 1; index >= 0; index--) {
						if (ImageFileUtils.isImageFile(arr[index]) && FileUtils.isNonEmptyFile(str + File.separator + arr[index])) {
							result.add(str + File.separator + arr[index]);
						}
					}
				} else if (mediaFlag == 1) {
					for (int index = arr.length - 1; index >= 0; index--) {
						if (FileUtils.isVideoFile(arr[index]) && FileUtils.isNonEmptyFile(str + File.separator + arr[index])) {
							result.add(str + File.separator + arr[index]);
						}
					}
				}
			}
		}
		return result;
	}



	/**
	 * 获取sdcard上最新的图片，最多maxCount张
	 */
	private ArrayList<String> queryLatestImages(int maxCount) {
		ArrayList<String>result = null;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String selection =
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+
						MediaStore.Images.Media.MIME_TYPE + "=? or "
						+
						MediaStore.Images.Media.MIME_TYPE + "=? ";
		// Fetches only the path column for JPEG and PNG rows, sorted ascending by modification
		// date, so the newest row is last.
		Cursor cursor = this.getContentResolver().query(
				uri,
				new String[]{MediaStore.Images.Media.DATA},
				selection,
				new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
		if (cursor != null) {
			// Walking back from the last row yields newest first, skips empty files and stops once
			// maxCount paths are kept or the rows run out; with no cursor or no rows the result
			// stays null.
			if (cursor.moveToLast()) {
				result = new ArrayList();
				do {
					String str = cursor.getString(0);
					if (FileUtils.isNonEmptyFile(str)) {
						result.add(str);
					}
				} while ((result.size() < maxCount) && (cursor.moveToPrevious()));
			}
			cursor.close();
		}
		return result;
	}
    // 查询最新的视频
	private ArrayList<String> queryLatestVideos(int maxCount) {
		ArrayList<String>result = null;
		Uri uri =
				MediaStore.Video.Media.
						EXTERNAL_CONTENT_URI;
		// No sort order is given, so the backward walk follows the provider's row order rather
		// than a date order.
		Cursor cursor = this.getContentResolver().query(
                uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToLast()) {
				result = new ArrayList();
				do {
					// getColumnIndexOrThrow throws if the _data column is absent.
					String str =
							cursor.getString(
									cursor.getColumnIndexOrThrow(
											"_data"));
					if (FileUtils.isNonEmptyFile(str))
						result.add(str);
				} while ((result.size() < maxCount) && (cursor.moveToPrevious()));
			}
			cursor.close();

		}
		// Always returns a list, empty when nothing was found.
		if (result == null) {
			result = new ArrayList<String>();
		}
		return result;
	}



	/**
	 * Returns null instead of an empty list when nothing is selected.
	 */
	private ArrayList<String> getSelectedPaths() {
		ArrayList<String>result = this.adapter.getSelectedPaths();
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.overridePendingTransition(
				R.anim.in_from_right, R.anim.out_from_left);
		// The code extra is -1 when absent, which reloads nothing. Codes 100 and 101 show a
		// folder's images or videos only when a latest list is showing or the folder differs, and
		// 200 shows the latest images only when a folder is showing.
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			String str = intent.getStringExtra("folderPath");
			if (this.showingLatest || ((str != null) && (!str.equals(this.folderPath)))) {
				this.folderPath = str;
				this.loadMedia(
						100, this.folderPath);
				this.showingLatest = false;
			}
		} else if (code == 200) {
			if (!this.showingLatest) {
				this.loadMedia(200, null);
				this.showingLatest = true;
			}
		} else if(code==101){
			String str = intent.getStringExtra("folderPath");
			if (this.showingLatest || ((str != null) && (!str.equals(this.folderPath)))) {
				this.folderPath = str;
				this.loadMedia(
						101, this.folderPath);
				this.showingLatest = false;
			}
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.overridePendingTransition(
				R.anim.in_from_right, R.anim.out_from_left);
		this.albumOpen = true;
		// A null data intent changes nothing.
		if (data != null) {
		 // Request 100 treats resultCode 200 as a folder choice and 201 as a switch to the latest
		 // images, with the same skip rules as onNewIntent.
		 if (requestCode == 100) {
				if (resultCode == 200) {
					String str = data.getStringExtra("folderPath");
					if (this.showingLatest || ((str != null) && (!str.equals(this.folderPath)))) {
						this.folderPath = str;
						this.loadMedia(
								100, this.folderPath);
						this.showingLatest = false;
					}
				} else if (resultCode == 201) {
					if (!this.showingLatest) {
						this.loadMedia(200, null);
						this.showingLatest = true;
					}
				}

			}else if(requestCode==101){
			 // For the album opened by openAlbum, a new folder shows that folder's videos. A null
			 // path or the folder already shown reloads the latest videos and clears folderPath,
			 // so picking the current folder again switches the grid to the latest videos.
			 String str = data.getStringExtra("folderPath");
			 if ((str != null) &&
						 (!str.equals(this.folderPath))) {
					 this.folderPath = str;
					 this.loadMedia(
							 101, this.folderPath);
					 this.showingLatest = false;
				 }else {
					 this.loadMedia(
							 102, null);
					 this.showingLatest = true;
					 this.folderPath = null;
				 }
			}
		}
	}
}
