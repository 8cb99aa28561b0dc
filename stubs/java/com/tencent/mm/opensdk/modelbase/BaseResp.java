/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks to the WeChat app; see
 * openapi.WXAPIFactory. WeChat's answer to a request: errCode 0 done, -2 cancelled by the user.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /**
     * The SDK's BaseResp also has errStr, transaction and openId.
     */
    public int errCode;

    /** The kind of request this answers; 5 is a payment. */
    public abstract int getType();
}
