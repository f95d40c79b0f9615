// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat's answer
// to a payment (errCode 0 paid, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
}
