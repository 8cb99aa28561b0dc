/*
 * Singleton that owns one instance of each payment method and routes a payment to the instance
 * whose getPayChannel equals payInfo.payChannel. init must run before pay so that every method has
 * its context. Results that arrive later through onWechatPayCallback and onResult always go to
 * those same instances, which still hold the order and listener from their last pay call.
 */
package com.syverel.manysdk.pay;

import android.content.Context;
import android.content.Intent;

import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.utils.LogUtils;

/**
 * 管理各支付方式: AliPay (5), Wechat (2) and Google Play (31). pay picks the method by
 * payInfo.payChannel.
 */
public class PayManager {
    private static PayManager _instance;

    private final AliPay _aliPay = new AliPay();
    private final Wechat _wechat = new Wechat();
    private final GooglePay _googlePay = new GooglePay();
    private final PayBase[] _pays = {_aliPay, _wechat, _googlePay};

    public static PayManager getInstance() {
        if (_instance == null) {
            _instance = new PayManager();
        }
        return _instance;
    }

    public void init(Context context) {
        for (PayBase pay : _pays) {
            pay.init(context);
        }
    }

    public String[] getPayList() {
        String[] names = new String[_pays.length];
        for (int i = 0; i < _pays.length; i++) {
            names[i] = _pays[i].getClass().getSimpleName();
        }
        return names;
    }

    public void pay(PayInfo payInfo, PayListener listener) {
        for (PayBase pay : _pays) {
            if (pay.getPayChannel() == payInfo.payChannel) {
                pay.pay(payInfo, listener);
                return;
            }
        }
        // When no method matches, the listener still gets a failure, so the caller is not left
        // waiting; with a null listener only the log records it.
        LogUtils.e("no pay method for channel " + payInfo.payChannel);
        if (listener != null) {
            listener.onPayFailure(ErrorInfo.getPayFailedError("no pay method for channel " + payInfo.payChannel));
        }
    }

    public void onWechatPayCallback(int errCode) {
        _wechat.onPayCallback(errCode);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        _googlePay.onResult(requestCode, resultCode, data);
    }

    public void onStopGooglePay() {
        _googlePay.stop();
    }
}
