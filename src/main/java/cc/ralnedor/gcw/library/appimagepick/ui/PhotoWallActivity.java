/*
 * Shows a grid of images to pick from and returns the chosen paths to the caller as a "paths"
 * string list. It starts with up to 100 of the most recently modified JPEG/PNG files from the
 * MediaStore. The back button and back key open PhotoAlbumActivity with request code 100. Either
 * its result (200 with a folderPath, 201 for recent) or a new intent carrying "code" 100/200
 * switches the grid through loadFolder. loadFolder clears and refills the list handed to the
 * adapter, then notifies the adapter. When type is 1 a camera button is shown; it captures into a
 * timestamped file under DCIM/Camera, and a successful capture returns that single path at once.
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
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.adapter.PhotoWallModeAdapter;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.utils.MediaUtils;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoWallActivity extends Activity{
	/**
	 * Assigned the newest instance in onCreate.
	 */
	public static PhotoWallActivity instance;
	private RelativeLayout fragmentContainer;
	private GridView photoGrid;
	private LinearLayout emptyView;
	private PhotoWallModeAdapter adapter;
	private  TextView titleText;
	private ArrayList<String> paths;
	private  Button confirmButton; 
	private LinearLayout cameraButton;//是否显示相机活动的按钮
	private int type = 0;//为1时显示拍照按钮
	private int actId;
	/**
	 * The folder on screen while atRootFolder is false; compared with incoming folder paths so the
	 * same folder is not reloaded.
	 */
	private String folderPath = null;
	/**
	 * True while the recent-images list is shown, which is the state right after onCreate.
	 */
	private boolean atRootFolder = true;
	/**
	 * Read from the intent with -1 when absent, then handed to the adapter and to the album
	 * picker.
	 */
	private int maxCount = 0;
	private ShowTopic topic;
	private String actName;
	/**
	 * Empty until the camera button is used. It then briefly holds the directory and afterwards
	 * the full file path that the capture result is checked against.
	 */
	private String cameraImagePath = "";
	private boolean albumPickerOpen = true;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first because the activity may be recreated while the camera app is in front,
        // and onActivityResult for request 2 needs the saved file path.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImagePath") != null)
        	cameraImagePath = savedInstanceState.getString("cameraImagePath");
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//此行代码是去掉标题栏的代码
        setContentView(R.layout.photo_wall);
        
        ImagePickHelper.init(this);
        
        // Asks the media scanner to scan the external storage root so that files not yet indexed
        // can show up in MediaStore queries. The broadcast is asynchronous, so this onCreate's
        // query may not see them yet.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());         
        intent.setData(uri);
        sendBroadcast(intent);
        
        
        ArrayList<String> incomingPaths= getIntent().getStringArrayListExtra("paths"); 
        type = getIntent().getIntExtra("type", 0);//默认为0
        maxCount = getIntent().getIntExtra("maxCount", -1);//图片个数限制
        actId = getIntent().getIntExtra("actId", 0);
        actName = getIntent().getStringExtra("actName");
        topic = (ShowTopic) getIntent().getSerializableExtra("topic");
        
        fragmentContainer = (RelativeLayout)findViewById(R.id.linear_fragment);
        if(emptyView==null){
    		emptyView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.error_view, null);
    	}
    	// Added over the container and hidden; only loadFolder shows it, so an empty first query
    	// leaves a blank grid rather than the message.
    	fragmentContainer.addView(emptyView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	emptyView.setVisibility(View.GONE);
    	emptyView.findViewById(R.id.reload_btn).setVisibility(View.GONE);
    	((TextView)emptyView.findViewById(R.id.message_text)).setText("您还没有相关文件哦~");
    	
    
        titleText = (TextView)findViewById(R.id.topbar_title_tv);
        
        // Null when the query fails or finds nothing; the adapter then gets an empty list that
        // loadFolder refills.
        paths = queryLatestImages(100);
        if (paths == null)
            paths = new ArrayList<String>();
        
        final ImageButton backButton = (ImageButton) this.findViewById(R.id.btn_back);
        confirmButton = (Button)this.findViewById(R.id.btn_confirm);
        cameraButton = (LinearLayout)this.findViewById(R.id.btn_camera);
        
        backButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        photoGrid = (GridView) findViewById(R.id.photo_wall_grid);
        // incomingPaths carries the selection passed in by the caller, so earlier picks can be
        // kept.
        adapter = new PhotoWallModeAdapter(this, 0, paths, incomingPaths,maxCount);
        photoGrid.setAdapter(adapter);
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectedPaths turns an empty selection into null, so both the null test and
				// the size test lead to the toast.
				ArrayList<String> items = getSelectedPaths();
				if(items != null && items.size()>0){
					Intent i = new Intent();
			        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        i.putStringArrayListExtra("paths",items);
					if (items != null) 
						setResult(RESULT_OK, i);
	                finish();
				}
				else
					Toast.makeText(PhotoWallActivity.this, "您还没有选择图片哦", Toast.LENGTH_SHORT).show();
			}
		});
        
        cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
		         //根据当前时间生成图片的名称
				cameraImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/Camera/"; 
		        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				// The name has 14 timestamp digits plus ".jpg", following the yyyyMMddHHmmss
				// pattern.
				String fileName = dateFormat.format(new Date())+".jpg";
				File file=new File(cameraImagePath); 
				//判断文件夹是否存在，如果不存在就创建
				if(!file.exists()){ 
					file.mkdirs(); // 创建文件夹 
				} 
		         //将图片保存到SD卡中
		        File tempFile=new File(cameraImagePath,fileName);
		        // From here on the field holds the full file path that onActivityResult checks
		        // after the capture.
		        cameraImagePath = cameraImagePath+fileName;
		        // The camera writes to this file URI. Request code 2 is matched in
		        // onActivityResult.
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,  
		                        Uri.fromFile(tempFile));  
		         //2为回调参数
		        startActivityForResult(intent, 2);  
			}
		});
        
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbumPicker();
			}
		});
        if(type == 1){
        	cameraButton.setVisibility(View.VISIBLE);
        }
        // Labels the confirm button with the selected and maximum counts, e.g. 3 picked of 9 gives
        // 确认(3/9).
        adapter.setListener(new PhotoWallModeAdapter.ModeSelectionListener() {

			@Override
			public void onSelectionChanged() {
				String chosePicCountInfo = String.format("(%s/%s)",
								adapter.getSelectedPaths().size(), adapter.getMaxSelect());
				confirmButton.setText("确认"+chosePicCountInfo);
			}
        });
        // Called once by hand so the label shows the counts before the first selection change.
        adapter.getListener().onSelectionChanged();
    }
	
	/**
	 * Passes the current grid size and first path as latest_count/latest_first_img, plus the
	 * current selection and the limit. REORDER_TO_FRONT lets an existing picker instance be
	 * brought forward; its answer comes back through onActivityResult or onNewIntent.
	 */
	private void openAlbumPicker() {
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (paths != null && paths.size() > 0) {
			intent.putExtra("latest_count", paths.size());
			intent.putExtra("latest_first_img", paths.get(0));
		}
		albumPickerOpen = false;
		intent.putExtra("maxCount", maxCount);
		intent.putStringArrayListExtra("paths", adapter.getSelectedPaths());
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button: it opens the album picker instead of
		// leaving the screen.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			openAlbumPicker();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// backCode: 100 显示指定文件夹, 200 显示最近图片
	private void loadFolder(int backCode, String folderPath) {
		if (paths == null)
			paths = new ArrayList<String>();
		paths.clear();
		if (backCode == 100) {
			// The title is the last path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
			String title = folderPath
					.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleText.setText(title);
			paths.addAll(listFolderImages(folderPath,0));
		} else if (backCode == 200) {
			titleText.setText(R.string.latest_image);
			ArrayList<String> latest = queryLatestImages(100);
			if (latest != null)
				paths.addAll(latest);
		}

		// paths was changed in place, so the adapter only needs to be notified.
		adapter.notifyDataSetChanged();
		
		// Scrolls to the top for new content; the empty view is shown only when no path was found.
		if (paths.size() > 0) {
			photoGrid.smoothScrollToPosition(0);
			if(emptyView.getVisibility() == View.VISIBLE)
				emptyView.setVisibility(View.GONE);
		} else {
			if(emptyView.getVisibility() == View.GONE)
				emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 遍历出文件夹的图片文件路径
	 * 
	 * @param folderPath 文件夹路径
	 * @param picType 为0时才列出图片
	 * @return 图片路径列表
	 */
	private ArrayList<String> listFolderImages(String folderPath,int picType) {
		File file = new File(folderPath);
		ArrayList<String> resultPaths = new ArrayList<String>();

		if (file.exists()) {
			String[] allFileNames = file.list();
			if (allFileNames == null || allFileNames.length == 0)
				return resultPaths;

			// Walks the names from the end of File.list(), whose order is not defined. Only
			// non-empty files with an image name are kept, and a missing or unlistable folder
			// yields an empty list.
			for (int i = allFileNames.length - 1; i >= 0; i--) {
				if(picType == 0){
					if (MediaUtils.isImageFile(allFileNames[i])
							&& FileUtils.isNonEmptyFile(folderPath + File.separator + allFileNames[i])) {
						resultPaths.add(folderPath+File.separator+allFileNames[i]);
					}
				}
			}
		}
		return resultPaths;
	}

	/**
	 * 查询最近的照片路径
	 * 
	 * @param count 最多返回的数量
	 * @return 照片路径列表，没有时为null
	 */
	private ArrayList<String> queryLatestImages(int count) {
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Matches any of the three MIME types given in selectionArgs. The sort order DATE_MODIFIED
		// is ascending by default.
		String whereCondition = MediaStore.Images.Media.MIME_TYPE + "=? or "+MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ";
		String[] selectionArgs = new String[] { "image/jpg", "image/jpeg", "image/png" };

		Cursor cursor = getContentResolver().query(
				contentUri,
				new String[] { MediaStore.Images.Media.DATA },
				whereCondition,
				selectionArgs,
				MediaStore.Images.Media.DATE_MODIFIED);
		// Returns null both when the query fails and when it has no rows. Rows whose files are all
		// empty give an empty list instead.
		if(cursor == null)
			return null;
		ArrayList<String> latest = null;
		// 按修改时间升序排列，从最后一条往前取最新的
		if (cursor.moveToLast()) {
			String path;
			latest = new ArrayList<String>();
			do {
				path = cursor.getString(0);
				if (FileUtils.isNonEmptyFile(path)){
					latest.add(path);
				}
			} while (latest.size() < count && cursor.moveToPrevious());
		}
		
		cursor.close();
		return latest;
	}
	
	private ArrayList<String> getSelectedPaths() {
		ArrayList<String> items = adapter.getSelectedPaths();
		// Null for an empty selection, so callers must test for null.
		return items.size() ==0 ? null : items;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		// Uses the same meaning as loadFolder's codes: 100 shows folderPath, 200 shows recent
		// images, and a missing code (-1) changes nothing.
		int backCode = intent.getIntExtra("code", -1);

		if (backCode == 100) {
			String tempPath = intent.getStringExtra("folderPath");
			// From the recent view any folder is loaded. From a folder view only a different,
			// non-null path is loaded, e.g. opening X twice loads X once.
			if (atRootFolder
					|| (tempPath != null && !tempPath.equals(folderPath))) {
				folderPath = tempPath;
				loadFolder(100,folderPath);
				atRootFolder = false;
			}
		} else if (backCode == 200) {
			// Reloads recent images only when a folder is on screen.
			if (!atRootFolder) {
				loadFolder(
						200, null);
				atRootFolder = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		albumPickerOpen = true;
		// Result codes 200 and 201 from the picker map to the same folder and recent cases as
		// onNewIntent's codes 100 and 200.
		if (requestCode == 100) {
				if (resultCode == 200) {
					String tempPath = data.getStringExtra("folderPath");
					if (atRootFolder
							|| (tempPath != null && !tempPath.equals(folderPath))) {
						folderPath = tempPath;
						loadFolder(100,folderPath);
						atRootFolder = false;
					}
				} else if (resultCode == 201) {
					if (!atRootFolder) {
						loadFolder(
								200, null);
						atRootFolder = true;
					}
				}
		} else if (requestCode == 2) {
			//如果照片存在，就把路径放入集合，然后返回结果
	        if(resultCode == RESULT_OK){  
	          boolean isBlank = StringUtils.isBlank(cameraImagePath);
	          if (!isBlank) {
				if (FileUtils.isNonEmptyFile(cameraImagePath)) {
					ArrayList<String> photoPathLists = new ArrayList<String>();
					photoPathLists.add(cameraImagePath);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putStringArrayListExtra("paths",photoPathLists);
					if (photoPathLists != null)
						setResult(RESULT_OK, intent);
					finish();
				}
			  }
	        }
		}

	}	
}
