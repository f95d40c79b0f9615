// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat's answer
// to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        /**
         * The real SDK also has the codes -3, -4 and -5.
         */
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
}
