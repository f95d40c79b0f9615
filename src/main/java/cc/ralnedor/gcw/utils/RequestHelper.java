package cc.ralnedor.gcw.utils;

import android.content.Context;

import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.CommonParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Readies requests before they go to NetManager, plus the small system checks the request code
 * needs.
 */
public class RequestHelper {

    /**
     * Preference (AppPreferences) holding the server address, e.g. "http://127.0.0.1:8080/"; when
     * it is set every request goes there instead of RequestWorker's fixed address.
     */
    public static final String SERVER_BASE_URL = "server_base_url";

    /**
     * Builds the form body ("common" = the common params, "param" = the request's key) into
     * request.url, and points the request at the configured server address when one is set.
     */
    public static void prepare(NetRequest request) {
        // request.url is overwritten with the form body; calling again rebuilds the same body from
        // request.key.
        StringBuilder body = new StringBuilder();
        body.append("common=").append(encode(CommonParam.getInstance().toJsonString()));
        body.append("&param=").append(encode(request.key));
        request.url = body.toString();
        // A missing or empty preference leaves request.baseUrl as it was.
        String baseUrl = AppPreferences.getInstance().getString(SERVER_BASE_URL, "");
        if (baseUrl != null && baseUrl.length() > 0) {
            request.baseUrl = baseUrl;
        }
    }

    /**
     * Same as prepare.
     */
    public static void prepareRequest(NetRequest request) {
        prepare(request);
    }

    /**
     * Same as prepare.
     */
    public static void attachParams(NetRequest request) {
        prepare(request);
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty string. UTF-8 is always supported by Java, so the
            // catch does not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 执行系统命令并等待结束，如 chmod
     */
    public static void execCommand(String[] command) {
        try {
            // Each array element is one argument, with no shell parsing. waitFor blocks the
            // calling thread until the command exits, and the exit code is ignored.
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean hasExternalStorage() {
        return StorageUtils.hasExternalStorage();
    }

    public static boolean hasSdCard() {
        // hasExternalStorage, hasSdCard and isExternalStorageAvailable all run the same check.
        return StorageUtils.hasExternalStorage();
    }

    public static boolean isExternalStorageAvailable() {
        return StorageUtils.hasExternalStorage();
    }
}
