package cc.ralnedor.gcw.core;

/**
 * App-wide holder of the device ids (Getui cid, server-assigned gid) and of the server time that
 * common/applogin.json returns.
 */
public class ActivityStack {

    private static ActivityStack instance = null;

    /** 服务器时间（字符串形式，如 2016-05-01 08:00:00） */
    public static String serverTimeStr = "";
    /** 服务器时间（整数形式） */
    public static String serverTimeInt = "";

    public String cid = "";
    public String gid = "";

    public static ActivityStack getInstance() {
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }
}
