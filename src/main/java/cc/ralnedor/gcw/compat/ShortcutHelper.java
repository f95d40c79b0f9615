package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面快捷方式
 */
public class ShortcutHelper {

    /**
     * 创建桌面快捷方式的广播 Intent，快捷方式打开本应用的启动页
     */
    public static Intent createDesktopShortcutIntent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setPackage(context.getPackageName());
        }
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        if (context.getApplicationInfo().icon != 0) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        }
        return shortcut;
    }
}
