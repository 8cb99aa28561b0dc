/*
 * Issues requests to fixed URLs. TestGet1 to TestGet3 only store the listener and queue a GET,
 * without building any body or headers; TestGet4 and TestGet5 build an empty body and POST, and
 * checkOrderId posts an order ID. The overridden generateHeader adds the app ID and, when
 * DataManager holds a user, a bearer token to the base headers.
 */
package com.syverel.manysdk.request;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class TestRequest extends RequestBase {

    /**
     * All five are full URLs passed as-is to get or post rather than paths joined to the API base.
     */
    static final String URL_Test1 = "http://203.0.113.10/test.json";
    static final String URL_Test2 = "https://ucenter.studio.example/api/users/thirdLoginhead";
    static final String URL_Test3 = "http://ucenter.studio.example/test.json";
    static final String URL_Test4 = "https://ucenter.studio.example/test.json";
    static final String URL_Test5 = "https://ucenter.studio.example/api/game/getOnlineParams";



    public void TestGet1(final RequestListener listener)
    {
        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                get(URL_Test1);
            }
        });
    }


    /**
     * Fetches URL_Test4, the HTTPS address, while TestGet3 fetches the plain HTTP one on the same
     * host.
     */
    public void TestGet2(final RequestListener listener)
    {
        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                get(URL_Test4);
            }
        });

    }
    public void TestGet3(final RequestListener listener)
    {
        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                get(URL_Test3);
            }
        });
    }

    public void TestGet4(final RequestListener listener)
    {
        _requestListener = listener;
        // The empty map is passed to generateData but generateHeader is never called here, so the
        // POST goes out with whatever headers the inherited state already holds.
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        generateData(params);
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post(URL_Test2);
            }
        });
    }

    public void TestGet5(final RequestListener listener)
    {
        _requestListener = listener;
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        // Headers are built before the data here, the reverse of the order used in the other
        // request classes.
        generateHeader(null);
        generateData(params);
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post(URL_Test5);
            }
        });
    }

public void checkOrderId(String orderId,final RequestListener listener){
	
	System.out.println(orderId+"Reqqq");
	
	// Same body and header steps as RequestPay.checkOrderId; the POST goes to the API base address
	// with no endpoint path appended.
	Map<String, Object> params = Build.VERSION.SDK_INT >= 19 ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
   
	params.put("order_id", orderId);
	
	 generateData(params);
    generateHeader(null);

    _requestListener = listener;
	
    ContextUtils.runOnMainLooper(new Runnable() {
        @Override
        public void run() {
            post("https://ucenter.studio.example/api");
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

        if (DataManager.getInstance().userInfo != null) {
            _requestHeaders.put("Authorization", "Bearer " + DataManager.getInstance().userInfo.openToken);
        }
    }
}
