/*
 * Sends a tracking event to the user-centre API: trackEvent copies four EventInfo fields into a
 * request map, has the inherited RequestBase build the body and headers, stores the listener, then
 * queues the POST through ContextUtils.runOnMainLooper. The overridden generateHeader adds the app
 * ID from DataManager on top of the base headers.
 */
package com.syverel.manysdk.request;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.EventInfo;
import com.syverel.manysdk.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

class RequestEvent extends RequestBase {

    static final String URL_EVENT = "/gameapps/trackEvent";

    public void trackEvent(final EventInfo extraInfo, final RequestListener listener)
    {
        // ArrayMap exists only from API 19 (KITKAT), so older devices fall back to HashMap; the
        // map is used only through the Map interface, so either type works.
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();

        params.put("event_id", extraInfo.eventID);
        params.put("event_label", extraInfo.eventLabel);
        params.put("event_count", extraInfo.eventCount);
        params.put("event_info", extraInfo.eventInfo);

        generateData(params);
        generateHeader(null);
        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_EVENT);
            }
        });
    }

    @Override
    protected void generateHeader(Map<String, String> attachHeader) {
        super.generateHeader(attachHeader);

        String appID = DataManager.getInstance().getAppID();
        if(appID != null) {
            _requestHeaders.put("appid", appID);
        }
    }
}
