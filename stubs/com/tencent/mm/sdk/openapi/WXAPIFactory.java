// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. The real SDK
// hands requests to the WeChat app, which answers through the app's entry activity. Here every
// request is answered at once: a message is sent (errCode 0); a payment answers unpaid
// (errCode -2, cancelled) unless a test's own call to setPayResult sets another code. The
// answer goes, on the main thread, to the handler of the latest handleIntent call, or waits for
// the next one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Context and appId are ignored here. Every call makes its own instance with its own
        // pending answers, so an answer only reaches handleIntent on the instance that sent the
        // request. In the real SDK the answer comes as an Intent that any instance can handle.
        return new StandInApi();
    }

    /** A test's own call: the errCode that payments answer (0 paid); -2 by default. */
    public static synchronized void setPayResult(int errCode) {
        payResult = errCode;
    }

    static synchronized int getPayResult() {
        return payResult;
    }

    private static class StandInApi implements IWXAPI {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<BaseResp> pending = new ArrayList<>();
        private IWXAPIEventHandler eventHandler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null)
                return false;
            BaseResp resp;
            if (req instanceof PayReq) {
                PayResp payResp = new PayResp();
                payResp.prepayId = ((PayReq) req).prepayId;
                payResp.errCode = getPayResult();
                resp = payResp;
            } else {
                resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            }
            resp.transaction = req.transaction;
            synchronized (this) {
                pending.add(resp);
            }
            deliver();
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            boolean hasAnswer;
            synchronized (this) {
                eventHandler = handler;
                hasAnswer = !pending.isEmpty();
            }
            deliver();
            return hasAnswer;
        }

        private void deliver() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<BaseResp> answers;
                    IWXAPIEventHandler handler;
                    synchronized (StandInApi.this) {
                        handler = eventHandler;
                        if (handler == null)
                            return;
                        answers = new ArrayList<>(pending);
                        pending.clear();
                    }
                    for (BaseResp resp : answers)
                        handler.onResp(resp);
                }
            });
        }
    }
}
