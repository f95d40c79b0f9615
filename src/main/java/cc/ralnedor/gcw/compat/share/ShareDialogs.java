/*
 * Static helpers that build a ShareDialog on the given activity and show it at once. Both share
 * methods pass 0 as the first argument, and the item-menu method passes 1 along with its choice
 * items and operation.
 */
package cc.ralnedor.gcw.compat.share;

import android.app.Activity;

import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.views.dialog.ShareDialog;

public class ShareDialogs {

	/**
	 * 分享
	 */
	public static void showShareDialog(String imgPath,
			String avatarPath, String receiverName, String receiverID, Activity activity) {
		// Passes null for the choice items and empty strings for the operation and the final
		// argument.
		new ShareDialog(0, imgPath, avatarPath, receiverName, receiverID, activity, null, "", "").show();
	}

	/**
	 * 分享
	 */
	public static void showShareDialog(ShowShare showshare, Activity activity) {

		new ShareDialog(0, showshare, activity).show();
	}

	/**
	 * 显示选择菜单
	 */
	public static void showDialogWithItems( String imgPath,
			String avatarPath, String receiverName, String receiverID, Activity activity, String[] choiceItems,
			String operation) {
		new ShareDialog(1, imgPath, avatarPath, receiverName, receiverID, activity, choiceItems, operation, "").show();

	}
}
