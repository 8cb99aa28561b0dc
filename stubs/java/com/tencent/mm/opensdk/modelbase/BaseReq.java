/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which talks to the WeChat app; see
 * openapi.WXAPIFactory. A request sent to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** The kind of request; 5 is a payment. */
    public abstract int getType();
}
