/*
 * Connects third-party sign-in and sharing to the SDK's own backend. Each login or bind entry
 * point picks a Third constant and asks the auth component from ComponentManager to authorize on
 * that platform by name. On success it forwards the returned identity to RequestAPI together with
 * the platform's numeric channel. Every failure, including an absent auth component, reaches the
 * caller as the generic login-failed error. Share calls pass straight through to the share
 * component, and some login entry points first record a login type in DataManager.
 */
package com.syverel.manysdk.third;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.component.ComponentManager;
import com.syverel.manysdk.component.IComponentAuth;
import com.syverel.manysdk.component.IComponentShare;
import com.syverel.manysdk.listener.AuthListener;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 第三方授权登录/常用第三方分享
 */
public class ThirdAPI {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static ThirdAPI _instance;

    public static ThirdAPI getInstance() {

        if (_instance == null) {
            _instance = new ThirdAPI();
            LogUtils.i("新产生的实例：" + _instance);
        }
        return _instance;

    }

    /**
     * 获取支援的分享平台
     */
    public List<String> getPlatforms() {
        // Wraps the component's platform array as a fixed-size list, and returns null rather than
        // an empty list when no auth component is registered.
        IComponentAuth authComponent = ComponentManager.getInstance().getAuthComponent();
        if (authComponent != null) {
            return Arrays.asList(authComponent.getPlatforms());
        }
        return null;
    }

    /****************************************** 授权登录 ***************************************/
    private void authorizeAndLogin(Third channel, final LoginListener loginListener) {
        // Authorizes on the given platform, then logs in to the backend with the user name, open
        // ID, token and token secret from the auth result plus channel.channel(); the login
        // outcome reaches loginListener through RequestAPI.
        LogUtils.i("难道不是到这里来授权吗");
        IComponentAuth authComponent = ComponentManager.getInstance().getAuthComponent();
        LogUtils.i("此时的授权组建是" + authComponent);
        if (authComponent != null) {
            authComponent.authorize(channel.channelName(), new AuthListener() {
                @Override
                public void onAuthSuccess(UserInfo userInfo) {
                    LogUtils.i("违心的授权成功");
                    RequestAPI.getInstance().loginThird(userInfo.userName, userInfo.openID, userInfo.openToken,
                            userInfo.openTokenSecret, channel.channel(), loginListener);
                }

                @Override
                public void onAuthFailure(ErrorInfo errorInfo) {
                    LogUtils.i("违心的授权失败");
                    // The platform's own error is replaced by the generic login-failed error; with
                    // a null listener the failure is dropped silently.
                    if (loginListener != null) {
                        loginListener.onLoginFailure(ErrorInfo.getLoginFailedError());
                    }
                }
            });
        } else {
            if (loginListener != null) {
                loginListener.onLoginFailure(ErrorInfo.getLoginFailedError());
            }
        }
        // Runs as soon as authorize returns, so it may log before either callback has fired.
        LogUtils.i("授权完成");
    }

    /**
     * QQ登录
     */
    public void loginQQ(final LoginListener loginListener) {
        LogUtils.i("马上到达授权登录了---------------------------------");
        // Recorded before authorization starts, so it stays set even if the login later fails.
        DataManager.getInstance().setLoginType("QQ");
        authorizeAndLogin(Third.CHANNEL_QQ, loginListener);
    }

    /**
     * QQ绑定
     */
    public void bindQQ(final BindListener bindListener) {
        authorizeAndBind(Third.CHANNEL_QQ, bindListener);
    }

    /**
     * 微信登录
     */
    public void loginWX(final LoginListener loginListener) {
        LogUtils.i("又一次进入了违心的登录");
        DataManager.getInstance().setLoginType("微信");
        authorizeAndLogin(Third.CHANNEL_WX, loginListener);
    }

    /**
     * 微信绑定
     */
    public void bindWX(final BindListener bindListener) {
        authorizeAndBind(Third.CHANNEL_WX, bindListener);
    }

    /**
     * 微博登录
     */
    public void loginWB(final LoginListener loginListener) {
        // Records no login type, so DataManager keeps whatever value an earlier login set.
        authorizeAndLogin(Third.CHANNEL_WB, loginListener);
    }

    /**
     * 微博绑定
     */
    public void bindWB(final BindListener bindListener) {
        authorizeAndBind(Third.CHANNEL_WB, bindListener);
    }

    /**
     * 脸书登录
     */
    public void loginFB(final LoginListener loginListener) {
        DataManager.getInstance().setLoginType("Facebook");
        authorizeAndLogin(Third.CHANNEL_FB, loginListener);
    }

    /**
     * 脸书绑定
     */
    public void bindFB(BindListener bindListener) {
        authorizeAndBind(Third.CHANNEL_FB, bindListener);
    }

    /**
     * Twitter登录
     */
    public void loginTW(final LoginListener loginListener) {
        DataManager.getInstance().setLoginType("Twitter");
        authorizeAndLogin(Third.CHANNEL_TW, loginListener);
    }

    /**
     * Twitter绑定
     */
    public void bindTW(BindListener bindListener) {
        authorizeAndBind(Third.CHANNEL_TW, bindListener);
    }

    /**
     * 授权并绑定
     */
    private void authorizeAndBind(Third channel, BindListener bindListener) {
        // Same flow as authorizeAndLogin but ends in bindThird; failures are still reported with
        // the login-failed error, through onBindFailure.
        IComponentAuth authComponent = ComponentManager.getInstance().getAuthComponent();
        LogUtils.i("授权并绑定-----------------------------------------------------");

        if (authComponent != null) {
            authComponent.authorize(channel.channelName(), new AuthListener() {

                @Override
                public void onAuthSuccess(UserInfo userInfo) {
                    // bindThird receives the token secret second, before the open ID and token,
                    // which is a different argument order from loginThird.
                    RequestAPI.getInstance().bindThird(userInfo.userName, userInfo.openTokenSecret, userInfo.openID,
                            userInfo.openToken, channel.channel(), bindListener);
                }

                @Override
                public void onAuthFailure(ErrorInfo errorInfo) {
                    if (bindListener != null) {
                        bindListener.onBindFailure(ErrorInfo.getLoginFailedError());
                    }
                }
            });
        } else {
            if (bindListener != null) {
                bindListener.onBindFailure(ErrorInfo.getLoginFailedError());
            }
        }

    }

    /**
     * Pairs the numeric channel sent to the backend with the platform name handed to the auth
     * component; for example, CHANNEL_WB sends 7 and authorizes as "SinaWeibo".
     */
    enum Third {
        CHANNEL_QQ(1, "QQ"), CHANNEL_WX(2, "Wechat"), CHANNEL_WB(7, "SinaWeibo"), CHANNEL_FB(
                10, "Facebook"), CHANNEL_TW(11, "Twitter");

        private Third(int channel, String channelName) {
            this._channel = channel;
            this._channelName = channelName;
        }

        public int channel() {
            return _channel;
        }

        public String channelName() {
            LogUtils.i("渠道名：" + _channelName);
            return _channelName;
        }

        private int _channel;
        private String _channelName;

    }

    /****************************************** 授权分享 ***************************************/
    public void share(String channel, ShareInfo shareInfo, ShareListener shareListener) {
        // With no share component registered, the request is ignored and shareListener is never
        // called.
        IComponentShare shareComponent = ComponentManager.getInstance().getShareComponent();
        if (shareComponent != null) {
            shareComponent.share(channel, shareInfo, shareListener);
        }
    }

    public void oneKeyShare(String[] channels, ShareInfo shareInfo, ShareListener shareListener) {
        // Same as share, but the component receives every channel in a single call.
        IComponentShare shareComponent = ComponentManager.getInstance().getShareComponent();
        if (shareComponent != null) {
            shareComponent.shareOneKey(channels, shareInfo, shareListener);
        }
    }
}
