/*
 * Turns a tap in a three-item list dialog into an activity launch. Index 0 opens PhotoWallActivity
 * with the selection limit under request code 4. Index 1 builds a timestamped JPEG path under the
 * public DCIM/Camera folder, stores it in a static field and starts the camera under request code
 * 2. Index 2 only closes the dialog. Because the stored path is static, the caller's result
 * handling can read it through getLastPhotoPath after the camera returns, even from another
 * instance.
 */
package cc.ralnedor.gcw.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.views.ListDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PhotoSourceDialogListener implements ListDialog.ItemListener {

	/**
	 * Shared by all instances and overwritten on each camera launch, so it holds only the most
	 * recent capture target. It stays empty until the first camera tap.
	 */
	private static String lastPhotoPath = "";

	private Activity activity;
	private int maxCount = 0;

	/**
	 * The order must match the switch cases in onItemClick2: 0 is pick from album, 1 is take
	 * photo, 2 is cancel.
	 */
	private List<String> itemLabels = Arrays.asList("从相册选择", "拍照", "取消");

	public PhotoSourceDialogListener(Activity activity, int maxCount) {
		this.activity = activity;
		this.maxCount = maxCount;
	}

	@Override
	public void onItemClick2(Dialog dlg, int which) {
		switch (which) {
		case 0: {
			Intent intent = new Intent(activity, PhotoWallActivity.class);
			intent.putExtra("maxCount", maxCount);
			// The picker reads the limit from the "maxCount" extra.
			activity.startActivityForResult(intent, 4);
			dlg.dismiss();
		}
			break;
		case 1: {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 指定调用相机拍照后存储的路径
			String photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
			// Second-level precision means two captures started within the same second get the
			// same name, for example 20240101120000.jpg, so the later one targets the same file.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			String timestamp = formatter.format(date);
			String fileName = timestamp + ".jpg";
			File dir = new File(photoPath);
			// The camera app writes into this folder, so it is created first when missing.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File photoFile = new File(photoPath, fileName);
			// This is recorded before launch because the camera result carries no path of its own
			// when EXTRA_OUTPUT is set.
			lastPhotoPath = photoPath + fileName;

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("imgpath", lastPhotoPath);
			activity.startActivityForResult(intent, 2);

			dlg.dismiss();
		}
			break;
		case 2: {
			dlg.dismiss();
		}
			break;
		}

	}

	@Override
	public List<String> getItems() {
		return itemLabels;
	}

	/**
	 * Returns "" before any photo has been taken.
	 */
	public static String getLastPhotoPath() {
		return lastPhotoPath;
	}

}
