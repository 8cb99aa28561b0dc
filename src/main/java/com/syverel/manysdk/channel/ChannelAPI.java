/*
 * A process-wide facade that forwards each call to one registered ChannelBase, so callers use a
 * single entry point whatever channel is plugged in. registerChannel must run first. Until then,
 * queries return defaults (0, null, false or an empty list) and actions do nothing.
 * accountTransfer is the one method that does not check for a channel; it always opens the
 * UIManager transfer screen. pay goes to the channel's prePay, which creates an order before the
 * channel's own pay runs. The announcement and quick-login methods are not IChannel members and
 * forward to public ChannelBase methods.
 */
package com.syverel.manysdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.syverel.manysdk.listener.AdsListener;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.ExitListener;
import com.syverel.manysdk.listener.InitSdkListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.listener.VipInfoListener;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.ui.UIManager;
import com.syverel.manysdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelAPI implements IChannel {

    /**
     * Created lazily by getInstance and then shared by every caller in the process.
     */
    private static ChannelAPI _Instance = null;
    /**
     * The single channel that all forwarding methods use. It stays null until registerChannel is
     * called, and each later registration replaces it.
     */
    private ChannelBase _currChannel = null;

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static ChannelAPI getInstance() {
        if (_Instance == null) {
            _Instance = new ChannelAPI();
        }
        return _Instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ChannelAPI() {
    }

    /**
     * Replaces any earlier channel; no list is kept. Passing null returns every method to its
     * no-channel default.
     */
    public void registerChannel(ChannelBase base) {
        _currChannel = base;
    }

    @Override
    public int getChannelID() {
        // Like most methods below, this checks for a registered channel first and falls back to a
        // fixed default, 0 here, when there is none.
        if (_currChannel != null) {
            return _currChannel.getChannelID();
        }

        return 0;
    }

    /**
     * 获取当前渠道名
     */
    @Override
    public String getChannelKey() {
        // Returns null when no channel is registered, so callers must handle a null key.
        if (null != _currChannel) {
            return _currChannel.getChannelKey();
        }

        return null;
    }

    /**
     * 获取支付渠道ID
     */
    @Override
    public int getPayChannelID() {
        // Returns 0 when no channel is registered. The registered channel's value is what prePay
        // stamps into payInfo.payChannel.
        if (null != _currChannel) {
            return _currChannel.getPayChannelID();
        }
        return 0;
    }

    @Override
    public int getPayChannelType() {
        if (null != _currChannel) {
            return _currChannel.getPayChannelType();
        }
        return 0;
    }


    // ///////////////////////Base
    @Override
    public boolean isLogin() {
        // Without a registered channel this reports logged out. With one, the base class counts a
        // user as logged in when DataManager holds a userInfo.
        if (null != _currChannel) {
            return _currChannel.isLogin();
        }
        return false;
    }

    @Override
    public boolean isGuestLogin() {
        if (null != _currChannel) {
            return _currChannel.isGuestLogin();
        }
        return false;
    }

    @Override
    public void guest(LoginListener listener) {
        if (null != _currChannel) {
            _currChannel.guest(listener);
        }
    }

    @Override
    public void login(LoginListener listener) {
        if (null != _currChannel) {
            _currChannel.login(listener);
        }
    }


    @Override
    public void accountTransfer(LoginListener listener) {
        // Skips the channel entirely, so the channel's own accountTransfer is never reached
        // through this facade.
        UIManager.getInstance().showAccountTransferUI(listener);
    }

    @Override
    public void bind(BindListener listener) {
        if (null != _currChannel) {
            _currChannel.bind(listener);
        }
    }

    @Override
    public void silentLogin(LoginListener listener) {
        if (null != _currChannel) {
            _currChannel.silentLogin(listener);
        }
    }

    @Override
    public void logout(LogoutListener listener) {
        if (null != _currChannel) {
            _currChannel.logout(listener);
        }
    }

    @Override
    public void exit(ExitListener listener) {
        if (null != _currChannel) {
            _currChannel.exit(listener);
        }
    }

    @Override
    public void onEnterGame(Map<String, Object> dic) {
        if (null != _currChannel) {
            _currChannel.onEnterGame(dic);
        }
    }

    @Override
    public void onExitGame(Map<String, Object> dic) {
        if (null != _currChannel) {
            _currChannel.onExitGame(dic);
        }
    }


    @Override
    public void sendEmail(String emailAddress, String subject, String emailContent) {
        if (null != _currChannel) {
            _currChannel.sendEmail(emailAddress, subject, emailContent);
        }
    }

    @Override
    public void getVipInfo(VipInfoListener listener) {
        if (null != _currChannel) {
            _currChannel.getVipInfo(listener);
        }
    }

    // ///////////////////////Activity
    @Override
    public void onCreate(Application application) {
        // The base class keeps this Application, and setQuickLoginInfo reads its SharedPreferences
        // from it.
        if (null != _currChannel) {
            _currChannel.onCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The base class keeps this Activity. guest, sendEmail, checkOrderId and the order
        // callback in prePay all use it, so this call must come before them.
        if (null != _currChannel) {
            _currChannel.onCreate(activity);
        }
    }

    @Override
    public void onDestroy() {
        if (null != _currChannel) {
            _currChannel.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (null != _currChannel) {
            _currChannel.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (null != _currChannel) {
            _currChannel.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (null != _currChannel) {
            _currChannel.onResume();
        }
    }

    @Override
    public void onStart() {
        if (null != _currChannel) {
            _currChannel.onStart();
        }
    }

    @Override
    public void onStop() {
        if (null != _currChannel) {
            _currChannel.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != _currChannel) {
            _currChannel.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != _currChannel) {
            _currChannel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != _currChannel) {
            _currChannel.onNewIntent(intent);
        }
    }

    // ///////////////////////Ads
    @Override
    public boolean isSupportAds() {
        // Returns false when no channel is registered. Otherwise the base class answers by whether
        // ComponentManager has an ads component.
        if (null != _currChannel) {
            return _currChannel.isSupportAds();
        }
        return false;
    }

    @Override
    public void playAds(String adsType, String adsTag, AdsListener listener) {
        if (null != _currChannel) {
            // Arguments are passed by position, so adsType fills the base method's first
            // parameter, which is named adsPosition there.
            _currChannel.playAds(adsType, adsTag, listener);
        }
    }

    // ///////////////////////Pay
    @Override
    public boolean isSupportPay() {
        if (null != _currChannel) {
            return _currChannel.isSupportPay();
        }
        return false;
    }

    @Override
    public void pay(final PayInfo payInfo, final PayListener listener) {
        Log.i("Req2", "创建订单之前" + payInfo.callbackURL);
        if (_currChannel != null) {
            LogUtils.i("这里开始支付前的准备当前的渠道为" + _currChannel);
            // Goes to prePay, not pay. prePay checks login, creates the order through RequestAPI,
            // and only then calls the channel's pay on the main looper.
            _currChannel.prePay(payInfo, listener);
            LogUtils.i("准备支付之后的代码");
        }
    }


    @Override
    public void payPGC(PayInfo payInfo, PayListener listener) {
        if (null != _currChannel) {
            // Unlike pay, this goes straight to the channel with no order creation or login check.
            _currChannel.payPGC(payInfo, listener);
        }
    }

    // ///////////////////////Share
    @Override
    public boolean isSupportShare() {
        if (null != _currChannel) {
            return _currChannel.isSupportShare();
        }
        return false;
    }

    @Override
    public void share(String shareChanel, ShareInfo shareInfo, ShareListener listener) {
        if (null != _currChannel) {
            _currChannel.share(shareChanel, shareInfo, listener);
        }
    }

    /**
     * Not an IChannel override. The base implementation requests announcements for the given
     * language through RequestAPI.
     */
    public void updateAnnouncement(String language) {
        if (null != _currChannel) {
            _currChannel.updateAnnouncement(language);
        }
    }

    public void setQuickLoginInfo(String quickLoginDiscription) {
        if (null != _currChannel) {
            // The base implementation writes the text to SharedPreferences. That needs the
            // channel's onCreate(Application) to have run.
            _currChannel.setQuickLoginInfo(quickLoginDiscription);
        }
    }

    public List<Map<String, Object>> getAnnouncement() {
        if (null != _currChannel) {
            return _currChannel.getAnnouncement();
        }
        // Returns an empty list rather than null when no channel is registered, so callers can
        // iterate the result without a check.
        return new ArrayList<>();
    }

    @Override
    public void createRole(String roleInfo) {
        if (null != _currChannel) {
            _currChannel.createRole(roleInfo);
        }
    }

    @Override
    public void enterGame(String roleInfo) {
        if (null != _currChannel) {
            _currChannel.enterGame(roleInfo);
        }
    }

    @Override
    public void checkOrderId(CheckOrderListener listener) {
        if (null != _currChannel) {
            // The base implementation walks the locally stored order IDs one request at a time.
            _currChannel.checkOrderId(listener);
        }
    }

    @Override
    public void openCommunity() {
        if (null != _currChannel) {
            _currChannel.openCommunity();
        }
    }

    @Override
    public void isSend(boolean isSend) {
        if (null != _currChannel) {
            _currChannel.isSend(isSend);
        }
    }

    @Override
    public void initSDK(InitSdkListener initSdkListener) {
        if (null != _currChannel) {
            // The base implementation only stores the listener; a subclass decides when to call
            // it.
            _currChannel.initSDK(initSdkListener);
        }
    }
}
