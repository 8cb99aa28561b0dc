/*
 * Posts the channel to the announcement endpoint with app id, accept and JSON content-type
 * headers. The caller's listener is stored in the inherited field before the post runs on the main
 * looper. RequestAPI supplies a listener that filters the returned announcements and saves them.
 */
package com.syverel.manysdk.request;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestAnnouncement extends RequestBase {
  static final String URL_AN = "/game/getAnnouncement";

    public void requestAnnouncement(final String channel, final RequestListener listener){

        // android.util.ArrayMap is available from API 19, so older devices fall back to HashMap;
        // either map goes to generateData the same way.
        Map<String,Object> parms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        parms.put("channel",channel);
        generateData(parms);

        generateHeader(null);
        this._requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                String url = "https://ucenter.example/api/game/getAnnouncement";
                post(url);
            }
        });
    }


    @Override
    protected void generateHeader(Map<String, String> data) {
        _requestHeaders.clear();
        String appid = DataManager.getInstance().getAppID();
        LogUtils.i("appId是什么" + appid);
        // All three headers depend on the app id; without it the post goes out with no headers,
        // not even the JSON content type.
        if (appid != null) {
            _requestHeaders.put("appid", appid);
            _requestHeaders.put("accept", "application/vnd.bluefir.v1+json");
            _requestHeaders.put("Content-Type", "application/json");
        }
    }

}
