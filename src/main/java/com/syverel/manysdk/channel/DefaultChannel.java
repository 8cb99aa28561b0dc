/*
 * Channel for the SDK's own accounts. Every override first runs the ChannelBase version, then
 * opens a UIManager screen, forwards to ThirdAPI, sends a RequestAPI call, or answers at once.
 * Results reach the game only through the listener it passed in. For login, bind and pay, the UI
 * screen receives that listener and reports through it.
 */
package com.syverel.manysdk.channel;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.ExitListener;
import com.syverel.manysdk.listener.InitSdkListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.third.ThirdAPI;
import com.syverel.manysdk.ui.UIManager;

/**
 * SDK自己的渠道: 登录、绑定和支付打开SDK的界面, 分享交给 ThirdAPI, 登出请求用户中心.
 * 其它方法沿用 ChannelBase.
 */
public class DefaultChannel extends ChannelBase {

    @Override
    public void login(LoginListener listener) {
        // super runs first in every override, so ChannelBase's handling happens before the screen
        // opens or the request is sent.
        super.login(listener);
        UIManager.getInstance().showLoginUI(listener);
    }

    @Override
    public void bind(BindListener listener) {
        super.bind(listener);
        UIManager.getInstance().showBindUI(listener);
    }

    /**
     * prePay 建好订单后调用.
     */
    @Override
    public void pay(PayInfo payInfo, PayListener listener) {
        super.pay(payInfo, listener);
        UIManager.getInstance().showPayUI(payInfo, listener);
    }

    @Override
    public void share(String shareChanel, ShareInfo shareInfo, ShareListener listener) {
        super.share(shareChanel, shareInfo, listener);
        ThirdAPI.getInstance().share(shareChanel, shareInfo, listener);
    }

    /**
     * 服务器确认登出后清掉当前用户.
     */
    @Override
    public void logout(final LogoutListener listener) {
        super.logout(listener);
        // The game's listener is wrapped so the stored user is cleared before success is passed
        // on. On failure the user stays.
        RequestAPI.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // Cleared before the game's listener runs, so onLogoutSuccess already sees no
                // user.
                DataManager.userInfo = null;
                // The game may pass null: the server request is still made and only the report is
                // skipped.
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFailure(ErrorInfo errorInfo) {
                if (listener != null) {
                    listener.onLogoutFailure(errorInfo);
                }
            }
        });
    }

    @Override
    public void exit(ExitListener listener) {
        super.exit(listener);
        // Always reported as a game exit, never as onThirdPartyExit.
        if (listener != null) {
            listener.onGameExit();
        }
    }

    @Override
    public void initSDK(InitSdkListener initSdkListener) {
        super.initSDK(initSdkListener);
        // No further set-up is done here, so initSuccess is reported straight after ChannelBase's
        // work. A null listener is allowed.
        if (initSdkListener != null) {
            initSdkListener.initSuccess();
        }
    }
}
