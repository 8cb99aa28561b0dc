/*
 * Starts a WeChat app payment from an order the server has built. pay reads the order map from
 * PayInfo.orderInfo, publishes its appid to WXPayEntryActivity, and creates and registers the
 * IWXAPI on first use. It then builds a PayReq from the map on the main looper and sends it. The
 * outcome comes back later through WXPayEntryActivity.onResp, not from this class.
 */
package com.syverel.manysdk.pay;

import android.content.Context;

import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

class Wechat extends PayBase {

    private IWXAPI mApi = null;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public int getPayChannel() {
        return 2;
    }


    @Override
    public void pay(PayInfo payInfo, PayListener payListener) {
        LogUtils.i("进入微信支付le");
        super.pay(payInfo, payListener);

        // orderInfo must be a Map whose appid, partnerid, prepayid, noncestr, package and sign
        // values are strings; a value of another type fails the cast, and a missing one leaves
        // that request field null.
        final Map orderMap = (Map) payInfo.orderInfo;
        LogUtils.i("打印出订单的信息"+orderMap);
        String appid = (String) orderMap.get("appid");

        WXPayEntryActivity.WX_APP_ID = appid;
        // The API is created and registered once per instance, so later orders reuse it with the
        // appid of the first order.
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(_payContext, null);
            mApi.registerApp(appid);
        }

        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = (String) orderMap.get("appid");
                req.partnerId = (String) orderMap.get("partnerid");
                req.prepayId = (String) orderMap.get("prepayid");
                req.nonceStr = (String) orderMap.get("noncestr");
                // timestamp goes through toString, so a numeric value in the map is accepted; a
                // missing timestamp throws a NullPointerException inside the runnable.
                req.timeStamp = orderMap.get("timestamp").toString();
                req.packageValue = (String) orderMap.get("package");
                req.sign = (String) orderMap.get("sign");
                mApi.sendReq(req);
            }
        });

    }
}
