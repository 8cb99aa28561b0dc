/*
 * Submits a Google Play purchase for server-side verification: the order ID, purchase data and
 * signature go into the request body, headers are rebuilt, and the POST to the payNotice endpoint
 * is queued on the main-looper helper. Unlike the other request classes, generateHeader here
 * replaces the base headers entirely instead of extending them.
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

/**
 * 验证google支付接口
 *
 */

public class RequestGooglePay extends RequestBase{

    static final String URL_AN = "/pays/payNotice/googleplay";


    /**
     * 校验google支付接口
     *
     * @param orderID
     * @param purchaseData
     * @param signature
     * @param listener
     */
    public void requestGooglePay(String orderID, String purchaseData, String signature, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= 19 ? new ArrayMap<String, Object>() : new HashMap<String, Object>();


        params.put("order_id", orderID);
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_AN);
            }
        });
    }

    /**
     * The header map is cleared and super is not called, so only these three headers can be
     * present; when DataManager has no app ID the request goes out with no headers at all.
     */
    @Override
    protected void generateHeader(Map<String, String> attachHeader) {
        _requestHeaders.clear();

        String appID = DataManager.getInstance().getAppID();
        LogUtils.i("appId是什么" + appID);
        if(appID != null) {
            _requestHeaders.put("appid", appID);
            _requestHeaders.put("accept", "application/vnd.bluefir.v1+json");
            _requestHeaders.put("Content-Type", "application/json");

        }
    }


}
