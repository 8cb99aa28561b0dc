/*
 * Default channel behaviour that concrete channels extend. The Activity and Application arrive
 * through the two onCreate overloads, and most listener methods only store the listener in a
 * protected field for a subclass to call later. Guest login, silent login, email, announcements
 * and order recovery do real work here through RequestAPI, DataManager, ActionInfoDao and
 * SharedPreferences. Payment runs in two stages: prePay checks login, creates a server order,
 * records its ID locally, then calls the overridable pay on the main looper. checkOrderId later
 * rechecks those recorded IDs in sequence. Ads, pay and share support depends on whether
 * ComponentManager holds the matching component.
 */
package com.syverel.manysdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syverel.manysdk.R;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.component.ComponentManager;
import com.syverel.manysdk.component.IComponentAds;
import com.syverel.manysdk.db.ActionInfoDao;
import com.syverel.manysdk.db.OrderInfoBean;
import com.syverel.manysdk.listener.AdsListener;
import com.syverel.manysdk.listener.AnnouncementListener;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.CheckStatusListener;
import com.syverel.manysdk.listener.ExitListener;
import com.syverel.manysdk.listener.InitSdkListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.listener.VipInfoListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChannelBase implements IChannel {

    /**
     * Set only by onCreate(Activity). guest, sendEmail, creatDalog, checkOrderId and prePay's
     * success callback read it, so they need that call to have happened.
     */
    protected Activity _activity;
    /**
     * Set only by onCreate(Application) and read by setQuickLoginInfo.
     */
    protected Application _application;

    /**
     * Of these listener fields, this class reads only _loginListener, in guest. The others are
     * only written here and left for subclasses to use.
     */
    protected ExitListener _exitListener = null;
    protected LoginListener _loginListener = null;
    protected LogoutListener _logoutListener = null;
    protected BindListener _bindListener = null;
    protected PayListener _payListener = null;
    protected PayInfo _payInfo;
    protected VipInfoListener _vipInfoListener = null;
    protected AnnouncementListener _announcementListener = null;
    protected InitSdkListener _initSdkListener = null;

    /**
     * Recreated by each checkOrderId call and passed along with every request, so each success can
     * start the next request in the chain.
     */
    private CheckStatusListener checkStatusListener;

    /**
     * Index of the order being checked. It moves up by one on each success and goes back to 0
     * after the last order. onFailure leaves it as it is, so the next checkOrderId starts again at
     * that index.
     */
    private int postion = 0;

    public ChannelBase() {
    }

    /**
     * 获取游戏渠道ID
     */
    @Override
    public int getChannelID() {
        return 0;
    }

    /**
     * 获取当前渠道
     */
    @Override
    public String getChannelKey() {
        return null;
    }

    /**
     * 获取支付渠道ID
     */
    @Override
    public int getPayChannelID() {
        return 0;
    }

    /**
     * 获取支付类型
     */
    @Override
    public int getPayChannelType() {
        // Default payment type 1. prePay copies it into payInfo.payType unless a subclass
        // overrides it.
        return 1;
    }

    // ///////////////////////Base
    @Override
    public boolean isLogin() {
        LogUtils.d("isLogin");
        return DataManager.getInstance().userInfo != null;
    }

    @Override
    public boolean isGuestLogin() {
        LogUtils.d("isGuestLogin");
        // Reads the guest flag of the user held by DataManager, so it expects isLogin to be true.
        return DataManager.getInstance().userInfo.isGuest();
    }

    @Override
    public void guest(final LoginListener listener) {
        // The runnable reads this field rather than the parameter, so whichever listener was
        // stored last when it runs receives the result.
        _loginListener = listener;

        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {

                // Runs on the main looper and reads the guest display name from resources. It
                // sends that name with the device ID to create or resume a guest account.
                String name = _activity.getResources().getString(R.string.guest_name);
                String did = DataManager.getInstance().getDeviceID();
                RequestAPI.getInstance().loginGuest(name, did, _loginListener);
            }
        });
    }

    @Override
    public void login(final LoginListener listener) {
        // Only stores the listener; subclasses perform the actual sign-in.
        _loginListener = listener;
    }


    @Override
    public void accountTransfer(final LoginListener listener) {
        _loginListener = listener;
    }

    @Override
    public void bind(final BindListener listener) {
        _bindListener = listener;
    }

    @Override
    public void silentLogin(LoginListener listener) {
        _loginListener = listener;

        // Picks the path from the in-memory user first, then from the first stored record, and
        // otherwise uses guest. For example, with no current user and stored records [regular,
        // guest], only index 0 is looked at, so login runs.
        UserInfo currUserInfo = DataManager.getInstance().userInfo;
        if (currUserInfo != null) {
            if (currUserInfo.isGuest()) {
                guest(listener);
            } else {
                login(listener);
            }
        } else {
            // 登录数据库找
            UserInfo[] userInfosList = DataManager.getInstance().query();

            if (userInfosList != null && userInfosList.length > 0) {
                UserInfo lastUserInfo = userInfosList[0];
                if (lastUserInfo.isGuest()) {
                    guest(listener);
                } else {
                    login(listener);
                }
            } else {
                guest(listener);
            }
        }
    }

    @Override
    public void logout(final LogoutListener listener) {
        _logoutListener = listener;
    }

    @Override
    public void exit(final ExitListener listener) {
        LogUtils.d("exit");
        _exitListener = listener;
    }


    @Override
    public void onEnterGame(Map<String, Object> dic) {

    }

    @Override
    public void onExitGame(Map<String, Object> dic) {

    }

    @Override
    public void sendEmail(String emailAddress, String subject, String emailContent) {
        // ACTION_SENDTO with a mailto URI, so only apps that handle email match the intent.
        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
        intentEmail.setData(Uri.parse("mailto:"
                + emailAddress));
        intentEmail.putExtra(Intent.EXTRA_SUBJECT,
                subject);
        intentEmail.putExtra(Intent.EXTRA_TEXT,
                emailContent);
        try {
            _activity.startActivity(intentEmail);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a dialog shows the send_email_error string
            // instead of letting the exception escape.
            Dialog dialog = creatDalog();
            dialog.show();
        }
    }

    @Override
    public void getVipInfo(VipInfoListener listener) {
        _vipInfoListener = listener;
    }

    /**
     * 创建角色数据上传
     */
    @Override
    public void createRole(String roleInfo) {

    }

    /**
     * 进入游戏数据上传
     */
    @Override
    public void enterGame(String roleInfo) {

    }

    /**
     * Both buttons only dismiss the dialog; neither triggers any other action.
     */
    private Dialog creatDalog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setMessage(_activity.getString(ResUtils
                .getString(_activity, "send_email_error")))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * 找回订单
     *
     * @param checkOrderListener
     */
    @Override
    public void checkOrderId(final CheckOrderListener checkOrderListener) {//开始循环去找回订单id
        // Reads every order that prePay recorded through ActionInfoDao after a successful order
        // creation.
        final List<OrderInfoBean> all = ActionInfoDao.getInstance(_activity).findAll();
        checkStatusListener = new CheckStatusListener() {
            @Override
            public void onSuccess() {
                postion++;
                // Requests run one after another: the next starts only after the previous
                // succeeds. With 3 orders, successes move the index 0→1→2→3; since 3 is not below
                // 3, it resets to 0 and the chain ends.
                if (postion < all.size()) {
                    RequestAPI.getInstance().checkOrderID(_activity, all.get(postion).getOrder_id(), checkOrderListener, checkStatusListener);
                } else {
                    postion = 0;
                }

            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        };

        // Nothing is sent when no orders are stored. The first request uses the current postion,
        // which is not 0 if an earlier chain stopped on a failure.
        if (all != null && all.size() > 0) {
            RequestAPI.getInstance().checkOrderID(_activity, all.get(postion).getOrder_id(), checkOrderListener, checkStatusListener);
        }


    }

    @Override
    public void initSDK(InitSdkListener initSdkListener) {
        _initSdkListener = initSdkListener;
    }

    // ///////////////////////////Community

    @Override
    public void openCommunity() {

    }

    // ///////////////////////////Activity
    @Override
    public void onCreate(Application application) {
        _application = application;
    }

    @Override
    public void onCreate(Activity activity) {
        _activity = activity;

    }

    @Override
    public void onDestroy() {
        LogUtils.d("onDestroy");
    }

    @Override
    public void onPause() {
        LogUtils.d("onPause");
    }

    @Override
    public void onRestart() {
        LogUtils.d("onRestart");
    }

    @Override
    public void onResume() {
        LogUtils.d("onStart");
    }

    @Override
    public void onStart() {
        LogUtils.d("onStart");
    }

    @Override
    public void onStop() {
        LogUtils.d("onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.d("onWindowFocusChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d("onNewIntent");
    }

    // ///////////////////////////Ads
    @Override
    public boolean isSupportAds() {
        IComponentAds component = ComponentManager.getInstance()
                .getAdsComponent();
        // Ads count as supported exactly when ComponentManager returns an ads component.
        if (component != null) {
            return true;
        }

        return false;
    }

    @Override
    public void playAds(String adsPosition, String adsType, AdsListener adsListener) {

        IComponentAds component = ComponentManager.getInstance()
                .getAdsComponent();
        if (component != null) {
            component.playAds(adsPosition, adsType, adsListener);
        } else if (adsListener != null) {
            adsListener.onPlayFailure(ErrorInfo.getAdsFailedError());
        }
    }

    @Override
    public boolean isSupportPay() {
        return ComponentManager.getInstance().getPayComponent() != null;
    }

    @Override
    public void pay(final PayInfo payInfo, final PayListener listener) {
        // Only logs here. prePay calls it once the order exists, so subclasses override it to
        // start the real payment with payInfo.orderID and orderInfo set.
        LogUtils.d("pay");
    }

    @Override
    public boolean isSupportShare() {
        return ComponentManager.getInstance().getShareComponent() != null;
    }

    @Override
    public void share(String shareChanel, ShareInfo shareInfo,
                      ShareListener listener) {
        // Only reports failure when there is no share component. When one exists, this base method
        // does not call it.
        if (ComponentManager.getInstance().getShareComponent() == null && listener != null) {
            listener.onShareFailure(ErrorInfo.getShareFailedError());
        }
    }

    /**
     * 请求公告数据
     */
    public void updateAnnouncement(String language) {
        RequestAPI.getInstance().requestAnnouncement(language);
    }

    public void setQuickLoginInfo(String quickLoginDiscription) {
        // A private preferences file. commit writes synchronously, so the value is stored once
        // this returns.
        SharedPreferences sharedPreferences = _application.getSharedPreferences(
                "quicklogininfo",
                Activity.MODE_PRIVATE);
        sharedPreferences.edit().putString("info", quickLoginDiscription)
                .commit();
    }

    /**
     * 获取公告数据
     */
    public List<Map<String, Object>> getAnnouncement() {
        List<Map<String, Object>> maps = DataManager.getInstance().queryAnnouncement();
        List<Map<String, Object>> value = new ArrayList<>();
        // The same format parses each end_time and the current time, so both compare at
        // whole-second precision.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An announcement whose end_time is missing or unparsable is skipped. Any other
        // exception, such as a null list, stops the loop; the entries kept so far are returned.
        try {
            for (Map<String, Object> map : maps) {
                try {
                    Date time = sdf1.parse(String.valueOf(map.get("end_time")));
                    // Formatting and reparsing the current time drops the milliseconds. An
                    // announcement that ends in the current second still passes the >= test and is
                    // kept.
                    Date curDate = sdf1.parse(sdf1.format(new Date()));
                    if (time.getTime() >= curDate.getTime()) {
                        value.add(map);
                    }
                } catch (ParseException ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        return value;
    }

    public void prePay(final PayInfo payInfo, final PayListener listener) {
        LogUtils.i("判断登录之前的代码");
        // Login is checked before anything else, so a logged-out call fails before payInfo is
        // inspected.
        if (!isLogin()) {
            LogUtils.i("还没有登录所以不能支付");
            listener.onPayFailure(ErrorInfo.getPayFailedError());
            return;
        }
        LogUtils.i("没有登录就没有往下执行吗");
        if (payInfo == null) {
            LogUtils.d("prePay:payInfo == null");
            // A null payInfo ends the call without calling any listener.
            return;
        }
        // 参数有效性检查
        if (listener == null) {
            // A null listener is only logged. The flow continues, and each callback below skips
            // the listener when it is null.
            LogUtils.d("prePay:payListener == null");
        }
        // Stored in fields for subclasses. The callbacks below use this call's own info and
        // listener, so a second prePay before the first finishes does not take this order.
        this._payInfo = payInfo;
        this._payListener = listener;
        // The channel's pay ID and type are stamped into payInfo before it is sent, so subclasses
        // control them through their overrides.
        payInfo.payChannel = getPayChannelID();
        payInfo.payType = getPayChannelType();
        RequestAPI.getInstance().createOrder(payInfo, new RequestListener() {
            @Override
            public void onFailure(ErrorInfo info) {
                if (listener != null) {
                    listener.onPayFailure(ErrorInfo.getPayFailedError());
                }
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                if (map != null) {
                    // Records the returned order ID with the current Unix time in seconds; this is
                    // the list that checkOrderId later walks.
                    ActionInfoDao.getInstance(_activity).add((String) map.get("order_id"), System.currentTimeMillis() / 1000 + "");
                    if (map.containsKey("order_id")) {
                        payInfo.orderID = (String) map.get("order_id");
                    }
                    if (map.containsKey("order_info")) {
                        payInfo.orderInfo = map.get("order_info");
                    }

                    //创建订单的请求成功  获取订单和相关信息
                    ContextUtils.runOnMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            // The channel's pay runs on the main looper with this call's payInfo,
                            // which now carries the server's order_id and order_info where they
                            // were returned.
                            pay(payInfo, listener);
                        }
                    });

                } else {
                    // A success with a null map counts as a failed payment.
                    if (listener != null) {
                        listener.onPayFailure(ErrorInfo.getPayFailedError());
                    }
                }
            }
        });
    }

    @Override
    public void payPGC(PayInfo payInfo, PayListener listener) {
        // Only stores the listener; no order is created and no login check is made here.
        this._payListener = listener;
    }

    //第三方登录
    public void loginThird(String openid, String accessToken, String nikeName, String headimgurl, int type, LoginListener listener) {
        LogUtils.d("fuck loginThird");
        // Passes the third-party credentials straight to RequestAPI with the caller's listener;
        // nothing is stored on this object.
        RequestAPI.getInstance().loginThird(openid, accessToken, nikeName, headimgurl, type, listener);
    }

    @Override
    public void isSend(boolean isSend) {

    }
}
