/*
 * Requests a verification code for a username: sendVerify puts the username in the body, builds
 * the base headers, stores the listener and queues the POST.
 */
package com.syverel.manysdk.request;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

class RequestVerify extends RequestBase {

    /**
     * Both constants hold the same path, so either name selects the same endpoint.
     */
    static final String URL_EMAIL = "/users/getVerificationCode";
    static final String URL_PHONE = "/users/getVerificationCode";

    public void sendVerify(String username, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("username", username);

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_EMAIL);
            }
        });
    }
}
