/*
 * Builds the shared client and device fields that go with requests and serializes them as one JSON
 * string. getInstance creates a single instance lazily. Its constructor reads the app and device
 * state once, from ActivityStack, the telephony and window services, NetworkUtils and
 * LocationHelper, and those values then stay fixed. toJsonString writes them out, but reads
 * location, token, region and user id again from LocationHelper and UserSession at each call. So
 * those values follow later logins and moves, and ActivityStack must already hold its ids before
 * the first getInstance call.
 */
package cc.ralnedor.gcw.param;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.core.ActivityStack;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.utils.location.LocationHelper;
import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONObject;

public class CommonParam
{

	/**
	 * Created on the first getInstance call and kept for the life of the process, so fields
	 * captured at that moment are not refreshed.
	 */
	private static CommonParam instance = null;
	private String vid;
	private String pid;
	private String cid;
	private String gid;
	private String deviceId;
	private String message = "";
	private String screen;
	private String osVersion;
	private String model;
	private String telecom;
	private String ip;
	private String netStatus;
	private String clientVersion;
	private String location;
	private String utoken;
	private int userId;

	private CommonParam()
	{
		vid = "60001049";
		pid = "10020";
		// cid and gid are copied from ActivityStack once, so later changes there are not seen by
		// this instance.
		cid = ActivityStack.getInstance().cid;
		gid = ActivityStack.getInstance().gid;
		message = "";
		// Falls back to the ActivityStack gid when the telephony service reports no id.
		deviceId = readDeviceId();
		screen = readScreenSize();
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		telecom = readTelecom();
		ip = NetworkUtils.getIp();
		netStatus = NetworkUtils.getNetStatus();
		clientVersion = "3.0.5";
		location = LocationHelper.getLastLocation().toString();
		utoken = UserSession.getInstance().getUtoken();
		userId = UserSession.getInstance().getUserId();

	}

	/**
	 * Returns the same instance on every call after the first; only that first call runs the
	 * constructor and its device reads.
	 */
	public static CommonParam getInstance()
	{
		if (instance == null)
			instance = new CommonParam();
		return instance;
	}

	/**
	 * Puts each value under its short key and returns the text. telecom, ip, netstatus and utoken
	 * are added only when non-empty, so those keys can be missing. If a put throws, the exception
	 * is swallowed and the keys written so far are returned.
	 */
	public String toJsonString()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				jsonObject.put("vid", vid);
				jsonObject.put("pid", pid);
				jsonObject.put("cid", cid);
				jsonObject.put("did", deviceId);// 设备ID
				jsonObject.put("gid", gid);
				jsonObject.put("msg", message);

				jsonObject.put("osvers", osVersion);// 系统版本
				jsonObject.put("model", model);// 设备型号

				jsonObject.put("screen", screen);
				if (!TextUtils.isEmpty(telecom))
					jsonObject.put("telecom", telecom);// 运营商
				if (!TextUtils.isEmpty(ip))
					jsonObject.put("ip", ip);// ip
				if (!TextUtils.isEmpty(netStatus))
					jsonObject.put("netstatus", netStatus);// 网络情况

				jsonObject.put("clientver", clientVersion);// 客户端版本
				// Location is read fresh here rather than taken from the location field set in the
				// constructor.
				jsonObject.put("location", LocationHelper.getLastLocation().toString());// 地理位置

				// The token, the region and the user id below come from UserSession at call time,
				// so a login after the instance was built is reflected.
				if (!TextUtils.isEmpty(UserSession.getInstance().getUtoken()))
					jsonObject.put("utoken", UserSession.getInstance().getUtoken());// 用户token

				jsonObject.put("province", UserSession.getInstance().getLocProvince());
				jsonObject.put("city", UserSession.getInstance().getLocCity());
				jsonObject.put("district", UserSession.getInstance().getLocArea());

				jsonObject.put("userId", UserSession.getInstance().getUserId());

			}
			catch (Exception e)
			{
			}
		}
		return jsonObject.toString();
	}

	/**
	 * Asks TelephonyManager for the device id and uses the ActivityStack gid when that id is null
	 * or empty.
	 */
	private String readDeviceId()
	{
		TelephonyManager tm = (TelephonyManager) RalnedorApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (TextUtils.isEmpty(deviceId))
		{
			deviceId = ActivityStack.getInstance().gid;
		}
		return deviceId;
	}

	/**
	 * 获取机器的分辨率
	 */
	private String readScreenSize()
	{
		WindowManager windowManager = (WindowManager) RalnedorApp.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Joins the display width and height in pixels with '*', e.g. a 1080 by 1920 display gives
		// "1080*1920".
		return display.getWidth() + "*" + display.getHeight();
	}

	/**
	 * 判断运营商
	 */
	private String readTelecom()
	{
		// "0" is returned when there is no subscriber id or when its start matches none of the
		// four prefixes below.
		String telecom = "0";
		TelephonyManager manager = (TelephonyManager) RalnedorApp.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = manager.getSubscriberId();
		if (null != IMSI)
		{
			// Only the leading five digits of the IMSI are compared, and two prefixes share code
			// "2".
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
			{
				// 中国移动
				telecom = "2";
			}
			else if (IMSI.startsWith("46001"))
			{
				// 中国联通
				telecom = "3";
			}
			else if (IMSI.startsWith("46003"))
			{
				// 中国电信
				telecom = "1";
			}
		}
		return telecom;
	}
}
