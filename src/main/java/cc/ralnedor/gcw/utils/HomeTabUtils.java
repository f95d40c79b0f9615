package cc.ralnedor.gcw.utils;

import android.text.TextUtils;

import cc.ralnedor.gcw.constants.MainConstants;

public class HomeTabUtils {

    public static String getHomeTabUrl(int id) {
        // The saved value comes first. When it is empty, the URL from resultCache is used and
        // saved for next time; with neither the URL is empty.
        String url = AppPreferences.getInstance().getString(String.format("homeTabURL%s", id), "");
        if (TextUtils.isEmpty(url) && MainConstants.resultCache.containsKey(id)) {
            url = MainConstants.resultCache.get(id).getText();
            if (!TextUtils.isEmpty(url)) {
                AppPreferences.getInstance().putString(String.format("homeTabURL%s", id), url);
            }
        }
        return url;
    }

}
