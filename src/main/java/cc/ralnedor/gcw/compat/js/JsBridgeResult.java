/*
 * Holds one reply to a page call: callback id, status code, message and JSON payload, with no
 * setters. JsBridgeManager.dispatchResult reads it to build the answer script.
 */
package cc.ralnedor.gcw.compat.js;

import org.json.JSONObject;

/**
 * <p>返回给js的数据包装类,调用{@link JsBridgeManager#dispatchResult(WebActivity, JsBridgeResult)}进行处理。</p>
 */
public class JsBridgeResult {
  private String callbackId;
  private int code;
  private String msg;
  private JSONObject result;

  public JsBridgeResult(String callbackId, int code, String msg, JSONObject result) {
    this.callbackId = callbackId;
    this.code = code;
    this.msg = msg;
    this.result = result;
  }
  
  public String getCallbackId() {
    return callbackId;
  }
  
  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public JSONObject getResult() {
    return result;
  }
  
  
}
