// Stand-in for ByteDance's ad SDK (com.bytedance.sdk.openadsdk), a plain replacement with only what
// this project calls; the ad service can't be reached here. TouTiaoSDKUtil's stand-in uses it.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    /** Hears how the SDK's start ended. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
