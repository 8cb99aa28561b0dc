/*
 * Creates and queries payment orders on the user-centre API. Both createOrder and checkOrderId
 * follow the same order: fill a parameter map, call generateData, then generateHeader, store the
 * listener in the inherited field, and queue the POST through ContextUtils.runOnMainLooper. The
 * overridden generateHeader extends the base headers with the app ID and, when a user is logged
 * in, a bearer token taken from DataManager.
 */
package com.syverel.manysdk.request;

import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

class RequestPay extends RequestBase {

    static final String URL_CREATE_ORDER = "/pays/createPayOrder";
    static final String URL_CHECK_ORDER = "/pays/getOrderInfo";

    /**
     * Each PayInfo field maps to one body key, for example productPrice to amount and customInfo
     * to ext, and is sent as-is with no null or range checks.
     */
    public void createOrder(PayInfo payInfo, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= 19 ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("order_type", payInfo.payType);
        params.put("pay_channel", payInfo.payChannel);
        params.put("amount", payInfo.productPrice);
        params.put("product_id", payInfo.productID);
        params.put("server_id", payInfo.serverID);
        params.put("channel", payInfo.channel);
        params.put("ext", payInfo.customInfo);
        params.put("private_ext", payInfo.extendInfo);
        params.put("callback_url", payInfo.callbackURL);
        Log.i("Req4", "开始创建订单" + params.get("callback_url"));
        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_CREATE_ORDER);

            }
        });


    }

public void checkOrderId(String orderId,final RequestListener listener){
	
	System.out.println(orderId+"Reqqq");
	
	Map<String, Object> params = Build.VERSION.SDK_INT >= 19 ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
   
	params.put("order_id", orderId);
	
	 generateData(params);
    generateHeader(null);

    // The listener lives in a shared inherited field, so a second call on the same instance before
    // the queued post runs replaces it.
    _requestListener = listener;
	
    ContextUtils.runOnMainLooper(new Runnable() {
        @Override
        public void run() {
            post("https://ucenter.studio.example/api" + URL_CHECK_ORDER);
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
        Log.i("fuck KEY_APP_ID=", String.valueOf(appID));
        // The token comes from the logged-in user held by DataManager; with no user the request
        // carries no Authorization header.
        if (DataManager.getInstance().userInfo != null) {
            _requestHeaders.put("Authorization", "Bearer " + DataManager.getInstance().userInfo.openToken);
        }
        // Only whether a token is present is logged, never the token itself
        Log.i("fuck request header", "Authorization " + (DataManager.getInstance().userInfo != null ? "set" : "not set"));
    }
}
