/*
 * Passes payment work to the PayManager singleton: listing pay methods, paying, setup with the
 * activity, shutdown and activity results. Its static block registers one instance with
 * ComponentManager when the class is loaded, which ComponentManager.onCreate(Application) triggers
 * through Class.forName. PayManager is set up in onCreate(Activity), so payments should come after
 * that callback has been forwarded.
 */
package com.syverel.manysdk.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.pay.PayManager;
import com.syverel.manysdk.utils.LogUtils;

/**
 * 具体的支付组件,继承自IComponentPay接口. 支付调用交给PayManager执行.
 */

public class PayComponent implements IComponentPay {

    static {
        // Runs once per class load, so exactly one instance is registered however many are created
        // later.
        ComponentManager.getInstance().registerComponent(new PayComponent());
    }

    @Override
    public String[] getPayList() {
        return PayManager.getInstance().getPayList();
    }

    @Override
    public void pay(PayInfo payInfo, PayListener listener) {
        LogUtils.i("\u8fdb\u5165\u7684\u662f\u8fd9\u4e2a\u7ec4\u4ef6\u7684\u652f\u4ed8");
        PayManager.getInstance().pay(payInfo, listener);
    }

    @Override
    public void onCreate(Application app) {

    }

    @Override
    public void onCreate(Activity activity) {
        PayManager.getInstance().init(activity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        PayManager.getInstance().onStopGooglePay();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("sdklog", "paycomponent onActivity " + requestCode);
        // PayManager gets every result that ComponentManager forwards, not only payment request
        // codes.
        PayManager.getInstance().onResult(requestCode, resultCode, data);

    }



}
