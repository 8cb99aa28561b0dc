/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk); see WXAPIFactory. Hears what WeChat
 * sends back to the app's entry activity.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
