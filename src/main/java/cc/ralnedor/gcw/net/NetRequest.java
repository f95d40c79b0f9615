/*
 * Describes one network call: its type, result type, url or key, target handler and add mode. It
 * also turns the fetched bytes into handler messages. Responses of non-image types are parsed as
 * compressed JSON and built into a BaseResult by ResultFactory, while image bytes are cached
 * against the url. Results are sent as what 1001 with the request as obj, errors as 1002, and show
 * or hide loading as 1007 and 1008.
 */
package cc.ralnedor.gcw.net;

import android.os.Handler;
import android.os.Message;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.ResultFactory;
import cc.ralnedor.gcw.utils.AppPreferences;

import org.json.JSONObject;

public class NetRequest {
    /**
     * Must be set before handleResponse, because switching on a null enum throws
     * NullPointerException.
     */
    public MainConstants.NET_TASK_TYPE type = null;
    public int resultType = -1;
    public String url;
    /**
     * Empty by default so that NetManager's duplicate check can call length on it.
     */
    public String key = "";
    public String baseUrl = "";
    public String path = "";
    /**
     * When true, the runner posts show and hide loading messages, and errors carry 0 instead of
     * the result type.
     */
    public boolean silent = false;
    public MainConstants.NET_ADD_TYPE addMode = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
    public BaseResult result = null;
    public Handler handler;
    public String localPath;
    public String fallbackUrl;
    public NetRequest(String localPath, String fallbackUrl, Handler handler) {
        this.fallbackUrl = fallbackUrl;
        this.localPath = localPath;
        this.handler = handler;
    }
    public NetRequest(Handler handler){
        this.handler = handler;
    }

    /**
     * Runs on the background thread inside doInBackground; only messages reach the handler.
     */
    public void handleResponse(byte[] data, int length) {

        switch (this.type) {
            // Every type except IMAGE takes the JSON path.
            default: {
                JSONObject json = null;
                try {
                    json = AppPreferences.getInstance().parseCompressedJson(data);
                }catch (Exception e){
                    this.notifyError(1);
                    e.printStackTrace();
                }
                if (json == null) {
                    this.notifyError(1);
                    break;
                }
                try {
                    // Error 4 is sent when the factory returns null or no handler is set, and
                    // error 3 when creation throws; with no handler, notifyError sends nothing.
                    result = ResultFactory.createResult(json, this.resultType);
                    if (result != null && this.handler != null) {
                        // Stamps the fetch time on the result before it is handed over.
                        result.getTime = System.currentTimeMillis();
                        Message msg = this.handler.obtainMessage(1001, this);
                        this.handler.sendMessage(msg);
                    }else{
                        this.notifyError(4);
                    }
                }catch (Exception e){
                    this.notifyError(3);
                    e.printStackTrace();
                }
            }
            break;
            case IMAGE: {
                // Cached under this.url; the handler receives only the request, not the bytes.
                AppPreferences.getInstance().cacheImageBytes(data, length, this.url);
                if (this.handler != null) {
                    Message msg = this.handler.obtainMessage(1001, this);
                    this.handler.sendMessage(msg);
                }
            }
            break;
        }
    }

    // the error code travels in arg1, the result type in arg2 unless the request is silent
    public void notifyError(int error) {
        if (this.handler != null) {
            if (this.silent) {
                this.handler.sendMessage(this.handler.obtainMessage(1002, error, 0));
            } else {
                this.handler.sendMessage(this.handler.obtainMessage(1002, error, this.resultType));
            }
        }
    }

    public void notifyHideLoading() {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(1008));
        }
    }

    public void notifyShowLoading() {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(1007, this));
        }
    }
}
