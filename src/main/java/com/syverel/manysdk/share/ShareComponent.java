/*
 * Provides login (authorize) and sharing on top of ShareSDK and registers itself with
 * ComponentManager when the class loads. onCreate(Application) initializes the Mob SDK and the
 * platform settings, and onCreate(Activity) stores the activity that the share screens and toasts
 * need. authorize runs its ShareSDK work on the main thread and routes the SDK's user-info
 * callbacks through _pHandler, which turns them into AuthListener calls. share and shareOneKey
 * build a OnekeyShare and report results straight to the ShareListener. The lifecycle methods
 * other than the two onCreate overloads do nothing.
 */
package com.syverel.manysdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syverel.manysdk.component.ComponentManager;
import com.syverel.manysdk.component.IComponentAuth;
import com.syverel.manysdk.component.IComponentShare;
import com.syverel.manysdk.listener.AuthListener;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * shareSDK组件，用于提供分享SDK的相关功能
 */
public class ShareComponent implements IComponentAuth, IComponentShare
{
    /**
     * Message codes that the authorize callbacks pass to _pHandler in msg.what.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    /**
     * Runs once when the class is loaded, so loading the class is enough to add one instance to
     * ComponentManager.
     */
    static
    {
        LogUtils.i("创建组件开始");

        ComponentManager.getInstance().registerComponent(new ShareComponent());

    }

    private ArrayList<String> _thirdNames;

    /**
     * Set by each authorize call and read later by _pHandler. A newer authorize call replaces it,
     * so results from an earlier request reach the newest listener.
     */
    private AuthListener _authListener;

    /**
     * Set by onCreate(Activity). share and shareOneKey show their UI and toasts on it, so it must
     * be set before either is called.
     */
    private Activity _activity;

    /**
     * Bound to the looper of the thread that constructs the component, so AuthListener callbacks
     * run on that thread. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler _pHandler = new Handler(Looper.myLooper(), new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case MSG_AUTH_COMPLETE:
                    // obj is the PlatformDb attached in onComplete; a null db produces no callback
                    // at all.
                    PlatformDb platform = (PlatformDb) msg.obj;

                    if (platform != null)
                    {

                        int type = msg.arg2;
                        String userID = platform.getUserId();
                        String token = platform.getToken();
                        String userName = platform.getUserName();
                        // 授权成功，回调onAuthSuccess并传递用户信息

                        if (_authListener != null)
                        {
                            UserInfo userInfo = new UserInfo();
                            userInfo.openID = userID;
                            userInfo.openToken = token;
                            userInfo.userName = userName;
                            userInfo.openTokenSecret = platform.getTokenSecret();

                            _authListener.onAuthSuccess(userInfo);
                        }
                    }
                    break;
                // Cancel and error both go to onAuthFailure, with different ErrorInfo values so
                // callers can tell them apart.
                case MSG_AUTH_CANCEL:
                    // 取消授权，回调onAuthFailure
                    if (_authListener != null)
                        _authListener.onAuthFailure(ErrorInfo.getAdsCancelError());

                    break;
                case MSG_AUTH_ERROR:
                    // 授权失败，回调onAuthFailure
                    if (_authListener != null)
                        _authListener.onAuthFailure(ErrorInfo.getLoginFailedError());

                    break;
            }
            return false;
        }
    });

    // 返回SDK中支持的所有第三方
    @Override
    public String[] getPlatforms()
    {
        // Collects the names of the platforms ShareSDK reports, in the order it returns them.
        ArrayList<String> names = new ArrayList<String>();
        Platform[] platforms = ShareSDK.getPlatformList();

        for (Platform platform : platforms)
        {
            names.add(platform.getName());
        }

        return names.toArray(new String[0]);
    }

    @Override
    public void onCreate(Application application)
    {
        // The Mob SDK is initialized before InitShareSDK hands the platform settings to ShareSDK.
        MobSDK.init(application, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        InitShareSDK.getInstance().Init(application);
    }

    /**
     * Must run before share or shareOneKey, which use the stored activity.
     */
    @Override
    public void onCreate(Activity activity)
    {
        _activity = activity;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {

    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * Authorizes the named platform again and reports the user's id, token, token secret and name
     * through listener, or a failure on cancel or error.
     */
    @Override
    public void authorize(final String channelName, AuthListener listener)
    {
        _authListener = listener;

        LogUtils.i("进入授权");
        // The platform work is posted to the main looper, so authorize returns before any of it
        // runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtils.i("handler_run是什么");
                Platform sp = ShareSDK.getPlatform(channelName);

                LogUtils.i("此时的平台是:" + sp);
                // An unknown channel name ends here, and the listener is never called.
                if (sp == null)
                {
                    return;
                }

                LogUtils.i("这是平台验证是否成功" + sp.isAuthValid());
                // Any existing valid authorization is removed first, so the user goes through
                // authorization again instead of reusing stored credentials.
                if (sp.isAuthValid())
                {
                    LogUtils.i("平台验证成功");
                    //清除授权
                    sp.removeAccount(true);
                }
                sp.SSOSetting(false);
                sp.setPlatformActionListener(new PlatformActionListener()
                {
                    @Override
                    public void onComplete(Platform plat, int action,
                                           HashMap<String, Object> res)

                    {
                        LogUtils.i("sso授权完成");
                        // Only ACTION_USER_INFOR results are forwarded, the action started by
                        // showUser below; results for other actions are dropped.
                        if (action == Platform.ACTION_USER_INFOR)
                        {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_COMPLETE;
                            msg.arg1 = action;
                            // The platform's PlatformDb carries the id, token, secret and name
                            // that _pHandler reads.
                            msg.obj = plat.getDb();

                            _pHandler.sendMessage(msg);
                        }
                    }

                    @Override

                    public void onError(Platform plat,
                                        int action, Throwable t)
                    {
                        // The stack trace is printed for every error, whether or not it is
                        // forwarded.
                        Log.e("MMMMMMMMMMMMM", action + "*******" + t.toString());
                        LogUtils.i("sso授权错误");
                        if (action == Platform.ACTION_USER_INFOR)
                        {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_ERROR;
                            msg.arg1 = action;
                            msg.obj = t;
                            _pHandler.sendMessage(msg);
                        }
                        t.printStackTrace();

                    }

                    @Override
                    public void onCancel(Platform plat, int action)

                    {
                        LogUtils.i("sso授权被取消");
                        if (action == Platform.ACTION_USER_INFOR)
                        {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_CANCEL;
                            msg.arg1 = action;
                            msg.obj = plat;

                            _pHandler.sendMessage(msg);
                        }
                    }
                });
                LogUtils.i("handler_finish终于结束了");

                // Starts the user-info request whose result arrives in the listener above.
                sp.showUser(null);
            }
        });
    }

    /**
     * Shares info to a single platform: silent mode plus setPlatform send it straight to
     * platformName. Only the non-empty fields of info are set. Success and error each show a
     * localized toast on _activity. A cancel reports a failure without a toast and uses the
     * generic share-failure error rather than a cancel error.
     */
    @Override
    public void share(final String platformName, ShareInfo info, final ShareListener shareListener)
    {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        if (!Utils.isNullOrEmpty(info.title))
            oks.setTitle(info.title);
        if (!Utils.isNullOrEmpty(info.titleURL))
            oks.setTitleUrl(info.titleURL);
        if (!Utils.isNullOrEmpty(info.text))
            oks.setText(info.text);
        if (!Utils.isNullOrEmpty(info.imagePath))
            oks.setImagePath(info.imagePath);
        if (!Utils.isNullOrEmpty(info.imageURL))
            oks.setImageUrl(info.imageURL);
        if (!Utils.isNullOrEmpty(info.url))
            oks.setUrl(info.url);
        oks.setPlatform(platformName);
        oks.setCallback(new PlatformActionListener()
        {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2)
            {
                Log.i("1234", arg2.toString());
                // The throwable's text is carried in the error, and the share_fail string resource
                // is looked up by name for the toast.
                shareListener.onShareFailure(ErrorInfo.getShareFailedError(arg2.toString()));

                ContextUtils.showToast(_activity, _activity.getString(ResUtils.getString(_activity, "share_fail")));

            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2)
            {
                Log.i("1234", "onComplete");
                shareListener.onShareSuccess();

                ContextUtils.showToast(_activity, _activity.getString(ResUtils.getString(_activity, "share_success")));
            }

            @Override
            public void onCancel(Platform arg0, int arg1)
            {
                Log.i("1234", "onCancel");
                shareListener.onShareFailure(ErrorInfo.getShareFailedError());
            }
        });
        oks.show(_activity);

    }

    /*************************************************************
     * 一键分享
     * parameter 0: 第三方名称
     * parameter 1: 分享的内容
     * parameter 2：分享的结果
     */
    @Override
    public void shareOneKey(final String[] platforms, ShareInfo info, final ShareListener shareListener)
    {
        // Unlike share, no platform is set, so OnekeyShare offers its own platform choice, and SSO
        // is disabled for any authorization it needs. A cancel here reports the dedicated
        // share-cancel error.
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.disableSSOWhenAuthorize();
        if (!Utils.isNullOrEmpty(info.title))
            oks.setTitle(info.title);
        if (!Utils.isNullOrEmpty(info.titleURL))
            oks.setTitleUrl(info.titleURL);
        if (!Utils.isNullOrEmpty(info.text))
            oks.setText(info.text);
        if (!Utils.isNullOrEmpty(info.imagePath))
            oks.setImagePath(info.imagePath);
        if (!Utils.isNullOrEmpty(info.imageURL))
            oks.setImageUrl(info.imageURL);
        if (!Utils.isNullOrEmpty(info.url))
            oks.setUrl(info.url);

        oks.setCallback(new PlatformActionListener()
        {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2)
            {
                shareListener.onShareFailure(ErrorInfo.getShareFailedError(arg2.toString()));

                ContextUtils.showToast(_activity, _activity.getString(ResUtils.getString(_activity, "share_fail")));

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
            {
                shareListener.onShareSuccess();

                ContextUtils.showToast(_activity, _activity.getString(ResUtils.getString(_activity, "share_success")));
            }

            @Override
            public void onCancel(Platform arg0, int arg1)
            {
                shareListener.onShareFailure(ErrorInfo.getShareCancelError());
            }
        });
        oks.show(_activity);
        // Logs the shared content as JSON once the share UI has been opened, before its result is
        // known.
        LogUtils.d("OneKey share:" + ShareInfo.Object2Json(info));
    }

}
