/*
 * Payment runs in two halves. pay asks the billing service for a buy intent and starts it with
 * RC_REQUEST. onResult reads the activity result, sends the purchase data and signature to the
 * server, and reports through onPayCallback: 0 when the server accepts, -2 on cancel, -1 on any
 * other failure. init must run before pay because it connects the service; stop disconnects it.
 * onResult reads the order id from _payInfo, so a pay call must come first.
 */
package com.syverel.manysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.LogUtils;

import java.util.Map;

/**
 * Google Play 支付 (channel 31). Buys the product through Google Play billing; the answer comes back
 * as an activity result through PayManager.onResult, and a paid purchase is checked at the server
 * before success is reported.
 */
class GooglePay extends PayBase {
    /**
     * onResult ignores every other request code, so no other startActivityForResult caller in the
     * activity may use this value.
     */
    static final int RC_REQUEST = 10001;

    private InAppBillingService _billing;

    @Override
    public void init(Context context) {
        super.init(context);
        _billing = InAppBillingService.connect(context);
    }

    @Override
    public int getPayChannel() {
        return 31;
    }

    @Override
    public void pay(PayInfo payInfo, PayListener listener) {
        super.pay(payInfo, listener);
        // A null service (init not run, or stop already called) and a null intent from the service
        // both end as failure.
        Intent buyIntent = _billing == null ? null : _billing.getBuyIntent(payInfo.productID, payInfo.orderID);
        if (buyIntent == null) {
            LogUtils.e("google billing is not connected");
            // The activity is never started here; -1 is this class's general failure code.
            onPayCallback(-1);
            return;
        }
        ((Activity) _payContext).startActivityForResult(buyIntent, RC_REQUEST);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests are left untouched for their own handlers.
        if (requestCode != RC_REQUEST) {
            return;
        }
        // Missing data counts as a user cancel. Data without a response code counts as OK, so the
        // activity result code then decides.
        int response = data == null ? InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.BILLING_RESPONSE_RESULT_OK);
        // Trace: RESULT_OK with code OK goes to the server check; RESULT_OK with a user-cancel
        // code gives -2; RESULT_OK with any other code gives -1.
        if (resultCode == Activity.RESULT_OK && response == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
            // Success is reported only after the server accepts the purchase. A paid purchase the
            // server rejects reports -1.
            RequestAPI.getInstance().checkGooglePay(_payInfo.orderID, purchaseData, signature, new RequestListener() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    onPayCallback(0);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.e("google purchase not accepted: " + errorInfo.getError());
                    onPayCallback(-1);
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED
                || response == InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            onPayCallback(-2);
        } else {
            onPayCallback(-1);
        }
    }

    /**
     * After stop, pay fails with -1 until init connects again. A second call does nothing.
     */
    public void stop() {
        if (_billing != null) {
            _billing.disconnect();
            _billing = null;
        }
    }
}
