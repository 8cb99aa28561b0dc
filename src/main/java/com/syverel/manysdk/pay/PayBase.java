/*
 * Base for each payment method: init stores the context, pay records the order and listener of the
 * latest payment, and a subclass later reports its raw result code through onPayCallback, which
 * turns it into a PayResult or an ErrorInfo for that listener. Only one order is tracked per
 * method, so a second pay call replaces the first call's order and listener.
 */
package com.syverel.manysdk.pay;

import android.content.Context;

import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.PayResult;
import com.syverel.manysdk.utils.LogUtils;

/**
 * 支付方式的基类. pay 记下订单和回调, onPayCallback 把支付方式的结果码交给回调.
 */
abstract class PayBase {
    protected Context _payContext;
    protected PayInfo _payInfo;
    protected PayListener _payListener;

    public void init(Context context) {
        _payContext = context;
    }

    public void pay(PayInfo payInfo, PayListener listener) {
        _payInfo = payInfo;
        _payListener = listener;
    }

    public abstract int getPayChannel();

    /**
     * 0 paid, -2 cancelled by the user, anything else failed.
     */
    protected void onPayCallback(int code) {
        LogUtils.i("pay callback " + getPayChannel() + ": " + code);
        if (code == 0) {
            // A success code needs the order stored by the latest pay call, because the result
            // carries that order's ID.
            onPaySuccess(PayResult.getPaySuccessResult(_payInfo.orderID));
        } else if (code == -2) {
            onPayFailure(ErrorInfo.getPayCancelError());
        } else {
            onPayFailure(ErrorInfo.getPayFailedError());
        }
    }

    protected void onPaySuccess(PayResult result) {
        if (_payListener != null) {
            _payListener.onPaySuccess(result);
        }
    }

    protected void onPayFailure(ErrorInfo error) {
        if (_payListener != null) {
            _payListener.onPayFailure(error);
        }
    }
}
