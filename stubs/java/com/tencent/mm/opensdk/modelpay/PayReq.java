/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks to the WeChat app; see
 * openapi.WXAPIFactory. A payment request, filled from the server's prepay order.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
