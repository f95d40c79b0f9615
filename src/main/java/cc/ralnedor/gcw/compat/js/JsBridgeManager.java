/*
 * Routes calls from a web page to native static methods. register scans a class once and keeps its
 * eligible methods under a host name. handle splits a "JSBridge" URL into host, action, JSON
 * parameters and callback id, then invokes the matching method reflectively. A JsBridgeResult that
 * the method returns goes to dispatchResult, which answers the page through JsCallback and drops
 * the pending entry. Both maps live on the object handed out by getInstance.
 */
package cc.ralnedor.gcw.compat.js;

import android.net.Uri;
import android.text.TextUtils;

import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.utils.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用入口统一分发管理类
 *
 */
public class JsBridgeManager {
    private static JsBridgeManager instance = null;

    public static JsBridgeManager getInstance() {
        if (instance == null)
            instance = new JsBridgeManager();
        return instance;
    }

    //存储所有注册的类
    private Map<String, HashMap<String, Method>> handlers = new HashMap<>();
    //当前待回调交互
    public Map<String,String> pendingCallbacks = new HashMap<>();

    /**
     * 添加注册的类
     *
     * @param host  协议头域
     * @param clazz 入口类
     */
    public void register(String host, Class<? extends Object> clazz) {
        // The first class registered for a host wins, and later registrations for the same host
        // are ignored. If the scan throws, the host stays unregistered.
        if (!handlers.containsKey(host))
            try {
                handlers.put(host, findHandlers(clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 查找类中可供js调用的方法
     *
     * @param clazz 入口类
     */
    private HashMap<String, Method> findHandlers(Class clazz) {
        HashMap<String, Method> handler = new HashMap<>();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods)
            if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {//判断是否是仅有public static修饰的方法
                String action = method.getName();
                if (action != null) {
                    Class<?>[] parameters = method.getParameterTypes();
                    if (parameters != null && parameters.length == 3) {
                    	//验证该方法的第一个参数是否是 WebActivity
                        if (parameters[0] == WebActivity.class &&
                        	//验证第二个参数是不是 JSONObject
                            parameters[1] == JSONObject.class &&
                            //验证第三个参数是不是 String
                            parameters[2] == String.class)
                            handler.put(action, method);
                    }
                }
            }
        return handler;
    }

    /**
     * JS接口入口点
     *
     * @param context
     * @param inputStr
     */
    public String handle(WebActivity context, String inputStr) {
        String action = "";
        String host = "";
        String params = "{}";
        String callbackId = "";
        if (!TextUtils.isEmpty(inputStr) && inputStr.startsWith("JSBridge")) {
            Uri url = Uri.parse(inputStr);
            host = url.getHost();
            params = url.getQuery();
            if (TextUtils.isEmpty(params))
                params = "{}";
            // With no port, getPort returns -1, so the id becomes the string "-1".
            callbackId = url.getPort()+"";
            String path = url.getPath();
            if (!TextUtils.isEmpty(path))
                action = path.replace("/", "");
        }
        if (handlers.containsKey(host)) {
            HashMap<String, Method> handler = handlers.get(host);
            if (handler != null && handler.size() != 0) {
	            if (handler.containsKey(action)) {
	                Method method = handler.get(action);
	                // Passing the signature scan is not enough; the method must also carry
	                // JSBridgeAnnotation to be called.
	                if (method != null && method.isAnnotationPresent(JSBridgeAnnotation.class)) {
	                    try {
	                        if(!StringUtils.isBlank(callbackId))
		                        pendingCallbacks.put(callbackId, action);
	                        JsBridgeResult result = (JsBridgeResult) method.invoke(null, context, new JSONObject(params), callbackId);
	                        if(result!=null)
	                        	dispatchResult(context, result);
	                    } catch (Exception e) {
	                        // Bad JSON, an exception from the handler, or a return value that is
	                        // not a JsBridgeResult is printed and dropped, and the page gets no
	                        // answer.
	                        e.printStackTrace();
	                    }
	                }
	            }
            }
        }
        return null;
    }

    /**
     * This is public so that a handler can also answer later, after its own call has returned.
     */
    public void dispatchResult(WebActivity context, JsBridgeResult result){
        JsCallback callback = new JsCallback(context.browserWebView.getWebView(),result.getCallbackId());
		callback.finish(this.buildResult(result.getCode(), result.getMsg(), result.getResult()));
		pendingCallbacks.remove(result.getCallbackId());
    }

    /**
     * Builds {"code","msg","result"}, and putOpt leaves out a null result. A JSONException yields
     * null, which JsCallback then sends as the literal null.
     */
    private static JSONObject buildResult(int code, String msg, JSONObject result) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            jo.put("msg", msg);
            jo.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

}
