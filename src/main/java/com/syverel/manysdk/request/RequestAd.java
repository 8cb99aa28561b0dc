/*
 * Fetches the ad list with a GET whose only header is the app id from DataManager. The caller's
 * listener is stored in the inherited _requestListener field before the GET is scheduled on the
 * main looper.
 */
package com.syverel.manysdk.request;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;

import java.util.Map;

public class RequestAd extends RequestBase {

    static final String URL_AD = "/extension/getExtensionGame";

    public void requestAd(final RequestListener requestListener) {
        // Headers and the listener are stored as fields before the request runs, so a second call
        // on the same object before the first one runs replaces both.
        generateHeader(null);
        this._requestListener = requestListener;

        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                String url = "https://ucenter.example/api/extension/getExtensionGame";
                get(url);
            }
        });
    }

    @Override
    protected void generateHeader(Map<String, String> data) {
        // Headers are cleared on every call, so with a null app id the request goes out with no
        // headers at all.
        _requestHeaders.clear();
        String appid = DataManager.getInstance().getAppID();
        LogUtils.i("appId是什么" + appid);
        if (appid != null) {
            _requestHeaders.put("appid", appid);

        }
    }
}
