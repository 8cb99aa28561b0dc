/*
 * Singleton that opens the SDK's login, payment, binding, account-transfer and ad screens on the
 * main activity held by DataManager. It keeps the listener, and for payment the PayInfo, that the
 * opened screen later reads back through the getters. Each show call replaces the stored listener
 * of its kind, so only the most recent caller is answered. DataManager's main activity must be set
 * before any show call.
 */
package com.syverel.manysdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.syverel.manysdk.ad.AdActivity;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.AdsListener;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.utils.Utils;

/**
 * 打开SDK的各个界面, 并保存界面回调时要用的监听和支付信息. 界面都开在 DataManager 的主 Activity 上.
 */
public class UIManager {
    private static UIManager _instance;

    private LoginListener _loginListener;
    private PayInfo _payInfo;
    private PayListener _payListener;
    private BindListener _bindListener;
    private LoginListener _accountTransferListener;

    public static UIManager getInstance() {
        if (_instance == null) {
            _instance = new UIManager();
        }
        return _instance;
    }

    private UIManager() {
    }

    /**
     * 中文环境打开 LoginView, 其它语言打开 LoginViewEn.
     */
    public void showLoginUI(LoginListener listener) {
        _loginListener = listener;
        // getCurrentLocal returns 1 whenever the language is zh, so zh-TW and zh-HK also get
        // LoginView.
        if (Utils.getCurrentLocal() == 1) {
            LoginView.Instance(activity()).ShowView();
        } else {
            LoginViewEn.Instance(activity()).ShowView();
        }
    }

    /**
     * payWay 为 "Google" 时打开 PayViewEn (Google Play), 否则打开 PayView.
     */
    public void showPayUI(PayInfo payInfo, PayListener listener) {
        _payInfo = payInfo;
        _payListener = listener;
        // The comparison is exact and case-sensitive, so "google" or a null payWay opens PayView.
        if ("Google".equals(payInfo.payWay)) {
            PayViewEn.Instance(activity()).ShowView();
        } else {
            PayView.Instance(activity()).ShowView();
        }
    }

    public void showBindUI(BindListener listener) {
        _bindListener = listener;
        start(BindActivity.class);
    }

    public void showAccountTransferUI(LoginListener listener) {
        _accountTransferListener = listener;
        start(AccountTransferActivity.class);
    }

    public void showAd(AdsListener listener) {
        start(AdActivity.class);
    }

    public LoginListener getLoginListener() {
        return _loginListener;
    }

    public PayInfo getPayInfo() {
        return _payInfo;
    }

    public PayListener getPayListener() {
        return _payListener;
    }

    public BindListener getBindListener() {
        return _bindListener;
    }

    public LoginListener getAccountTransferListener() {
        return _accountTransferListener;
    }

    private Activity activity() {
        return DataManager.getInstance().getMainActivity();
    }

    private void start(Class<? extends Activity> screen) {
        // The same activity is both the Intent's context and the one that starts it, so the screen
        // opens in the game's own task.
        activity().startActivity(new Intent(activity(), screen));
    }
}
