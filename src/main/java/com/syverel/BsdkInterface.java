/*
 * Static bridge between the game's native side and the Android SDKs it uses: native code calls
 * these public static methods, and results flow back through the private native methods declared
 * below. Init and InitApplication must run first, because almost every method dereferences the
 * stored activity or application. Login, bind, account transfer and payment go through GameAPI
 * with shared static listener objects that forward outcomes to native callbacks, and a successful
 * login also starts an order check on a new thread. Rewarded video ads are set up once into a
 * shared TouTiaoSDKUtil, then loaded, shown and reloaded after each reward verification. The rest
 * opens URLs, settings and store pages, reads device and version data, and copies text.
 */
package com.syverel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.example.libtoutiaoads.TouTiaoSDKUtil;
import com.syverel.bit.R;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.ExitListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.OrderInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.PayResult;
import com.syverel.manysdk.model.UserInfo;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;
import com.tds.common.utils.TapGameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class BsdkInterface {

    /**
     * Set by Init; nearly every method here calls through it without a null check, so calling them
     * before Init throws NullPointerException.
     */
    public static AppActivity g_mainActivity;
    /**
     * Set by InitApplication and read only by initThreeSDK.
     */
    public static BITApplication g_application;

    /**
     * Created lazily inside initVideoAds' UI-thread runnable; isVideoAdsAvailable, playVideoAds
     * and loadVideoAds dereference it directly, so that runnable must have executed before they
     * are called.
     */
    private static TouTiaoSDKUtil mTTSDKUtil;

    private static String TTLOG = "TTLOG:";

    /**
     * Compared against AppActivity.ChannelType names by openForum, isInstalledChannelShop and
     * startChannelActivity; it stays null until setChannelType runs, and then every equals check
     * against it is false.
     */
    private static String _channel_type;

    /**
     * Default value that Init replaces with the activity's real package name; it is also used as a
     * log tag and, in several settings helpers, as an intent action or extra.
     */
    public static String packageName = "com.syverel.bit";

    public static void Init(AppActivity activity)
    {
        g_mainActivity = activity;
        packageName = g_mainActivity.getPackageName();
    }

    public static void InitApplication(BITApplication application){
        g_application = application;
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }
    /**
     * Only resume and stop are forwarded to AntiSDKUtil; pause and destroy do nothing in this
     * class.
     */
    public static void onResume() {
        AntiSDKUtil.onResume();
    }
    public static void onStop() {
        AntiSDKUtil.onStop();
    }

    /**
     * JNI callbacks into the game's native library; they must be called only after that library is
     * loaded, or the call throws UnsatisfiedLinkError.
     */
    private static native void NetworkStatusChaged(int networkType);
    private static native void SuccessfulLogin(String oauthToken, String oauthUID, String bname, String channel);
    private static native void SuccessfulBind(String oauthToken, String oauthUID, String bname, String channel);
    private static native void PaidSuccessful(String productID, String orderID);
    private static native void OnVideoComplete(String filename);
    private static native void PaidFailed(String orderID);
    private static native void VideoAdsCallback(String result);
    private static native void accountTransferSuccess(String oauthToken, String oauthUID, String bname, String channel);
    private static native void accountTransferFailed(String error, String message);
    //Channel
    private static native void ChannelAdsSwitchToLua(String message);
    private static native void OBBUrlAcquired(String message, long size);


    /**
     * Both login entry points share theListener, so either one reports SuccessfulLogin and then
     * launches payRepairOrder on success.
     */
    public static void SlientLogin()
    {
        GameAPI.getInstance().silentLogin(theListener);
    }

    public static void Login(){
        GameAPI.getInstance().login(theListener);
    }

    public static void openRealName()
    {
        AntiSDKUtil.openRealView();
    }

    /**
     * Reuses the LoginListener type, but the result goes to accountTransferSuccess or
     * accountTransferFailed instead of the login callbacks.
     */
    public static void AccountTransfer()
    {
        GameAPI.getInstance().accountTransfer(accountTransferListener);
    }

    /**
     * The logout and exit listeners have empty bodies, so native code receives no callback for
     * either outcome.
     */
    public static void Logout()
    {
        GameAPI.getInstance().logout(theLogoutListener);
    }

    public static void Exit()
    {
        GameAPI.getInstance().exit(theExitListener);
    }

    /**
     * Uri.parse does not validate the text, and startActivity throws ActivityNotFoundException
     * when no installed app handles the URL; nothing here catches it.
     */
    public static void OpenUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        g_mainActivity.startActivity(intent);
    }


    public static void PlayVideo(String videoPath, boolean isLandscape)
    {

        // Any exception while opening the video is only logged, so in that case OnVideoComplete is
        // never called.
        try {

            // Skips playback when the activity is already finishing; no completion callback fires
            // then either.
            if (!g_mainActivity.isFinishing()) {
                // Keeps the text after the last slash; with no slash lastIndexOf gives -1 and the
                // whole path is kept, e.g. "movies/intro.mp4" gives "intro.mp4" and "intro.mp4"
                // stays "intro.mp4".
                final String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                SplashVideoHelper.Instance(g_mainActivity).openVideo(videoPath, isLandscape, new ISplashVideo() {
                    // Completion and click both close the player first and report the same
                    // filename, so native code cannot tell a finished video from a tap.
                    @Override
                    public void onComplete() {
                        SplashVideoHelper.Instance(g_mainActivity).closeVideo();
                        Log.i("com.syverel.bit", "The video is Completed");
                        OnVideoComplete(filename);
                    }

                    @Override
                    public void onClick() {
                        SplashVideoHelper.Instance(g_mainActivity).closeVideo();
                        Log.i("com.syverel.bit", "The video is Completed onClick");
                        OnVideoComplete(filename);
                    }
                }, true);
            }
        } catch (final Exception e) {
            Log.e("BIT", "activity will finish by memory!");
        }
    }

    public static boolean IsTraditionalChinese()
    {
        return g_mainActivity.isTraditionalChinese();
    }

    /**
     * Reads the first configured locale on API 24 and later, the single legacy locale below that;
     * only the exact code "CN" counts, so an empty country returns false.
     */
    public static boolean IsInChina()
    {
        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = g_mainActivity.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = g_mainActivity.getResources().getConfiguration().locale.getCountry();
        }

        return (country.equals("CN"));
    }
    /**
     * Plain holder for one announcement's title and content text, as returned by
     * getAnnoucementContents.
     */
    public static class Announcement {
        public  Announcement() {}
        public  Announcement(String title,String content) {
            titleStr=title;
            contentStr=content;
        }
        public String titleStr;
        public String contentStr;
    }

    static public List<Announcement> getAnnoucementContents() {
        List<Announcement> dataList = new ArrayList<Announcement>();
        Announcement announcement;
        // String.valueOf turns a missing map key into the text "null" rather than a null field, so
        // each map always yields one Announcement in the same order.
        for (Map map : GameAPI.getInstance().getAnnouncement()) {
            announcement = new Announcement(String.valueOf(map.get("title")),String.valueOf(map.get("content")));
            Log.i("com.syverel.bit", "getAnnoucementContents: title is :"+map.get("title")+"content is :"+ map.get("content"));
            dataList.add(announcement);
        }
        return dataList;
    }

    public static void pay(String productID, int price, String productName, String priceString, boolean isGoogle){
        Log.i("com.syverel.bit", "Pay method called\uff0cproduct ID = " + productID);

        // Fixed channel and server values are sent with every purchase; priceString is passed
        // through as the product price.
        PayInfo payInfo = new PayInfo();

        payInfo.callbackURL = "";
        payInfo.productPrice = priceString;
        payInfo.productBody = "test";
        payInfo.productID = productID;
        payInfo.productName = productName;
        payInfo.channel = "0";
        payInfo.serverID = "1";
        payInfo.extendInfo = "";
        payInfo.customInfo = "";

        // isGoogle alone decides the payWay string handed to GameAPI.
        if (isGoogle) {
            payInfo.payWay = "Google";
        }else {
            payInfo.payWay = "WeChatAndAlipay";
        }

        GameAPI.getInstance().pay(payInfo,new PayListener() {
            // Captured when the listener is built, because the success callback reads only the
            // order ID from PayResult and still needs the requested product ID.
            String productIDString =payInfo.productID;
            @Override
            public void onPaySuccess(PayResult payResult) {
                Log.i("com.syverel.bit","Payment Successful with Info: "+payResult.toString()+"; productID = " + productIDString + "; orderID = "+payResult.getOrderID());
                PaidSuccessful(productIDString,payResult.getOrderID());

            }

            @Override
            public void onPayFailure(ErrorInfo errorInfo) {
                Log.i("com.syverel.bit","Payment failed with Info: "+errorInfo.toString());
                // The error's text is passed in the orderID parameter, so on failure native code
                // receives a description rather than an order number.
                PaidFailed(errorInfo.toString());

            }
        });
    }

    /**
     * Runs checkOrderId on a new background thread and reports a recovered order through the same
     * PaidSuccessful and PaidFailed callbacks as pay, so native code handles both paths alike;
     * theListener starts it after each successful login.
     */
    public static void payRepairOrder(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameAPI.getInstance().checkOrderId(new CheckOrderListener() {

                    @Override
                    public void onCheckSuccess(OrderInfo orderInfo) {
                        String productIDString = orderInfo.getProduct_id();
                        Log.i("com.syverel.bit","pay repair order Successful with Info: "+orderInfo.toString()+"; productID = " + productIDString + "; orderID = "+orderInfo.getOrder_id());
                        PaidSuccessful(productIDString,orderInfo.getOrder_id());
                    }

                    @Override
                    public void onCheckFailure(ErrorInfo errorInfo) {
                        Log.i("com.syverel.bit","pay repair order failed with Info: "+errorInfo.toString());
                        PaidFailed(errorInfo.toString());
                    }
                });
            }
        }).start();
    }

    /**
     * Prefixes the UID to the localized body, e.g. uid "42" gives "UID = 42.  " followed by the
     * resource text; both email helpers send to the same fixed address through GameAPI.
     */
    public static void sendFeedbackEmail(String uid) {
        final String subject = g_mainActivity.getString(R.string.emailSubject_str);
        final String content = "UID = " + uid + ".  " + g_mainActivity.getString(R.string.emailContent_str);
        GameAPI.getInstance().sendEmail("support@studio.example",subject, content);
    }

    /**
     * Unlike the feedback email, the caller supplies the entire body and only the subject comes
     * from resources.
     */
    public static void sendAccountTransferEmail(String content) {
        final String subject = g_mainActivity.getString(R.string.emailAccountSubject_str);
        GameAPI.getInstance().sendEmail("support@studio.example",subject, content);
    }

    public static void share(String shareType, String title, String text, int type) {

    }

    public static boolean isWifiConnected() {

        return true;
    }

    /**
     * Runs on the UI thread, and the null check means setup happens at most once; mTTSDKUtil is
     * assigned before the SDK answers, so after a failed init later calls do not try again.
     */
    public static void initVideoAds(boolean atStart){
        g_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = GameAPI.getInstance().getAdsConfigType();
                Log.i(TTLOG, "Fuck " + type);
                if(null==mTTSDKUtil) {
                    mTTSDKUtil = new TouTiaoSDKUtil();
                    mTTSDKUtil.initTTConfig(g_mainActivity, "YOUR_TT_APP_ID", "bitandroid", false, new TTAdSdk.Callback() {
                        @Override
                        public void success() {
                            // Reward configuration and the first load happen only after the SDK
                            // reports success; the failure callback does nothing.
                            mTTSDKUtil.initRewardConfig("YOUR_TT_REWARD_CODE_ID", "reward", 1, "bit", 2);
                            loadVideoAds(true);
                        }
                        @Override
                        public void fail(int code, String msg) {
                        }
                    });
                }

            }
        });
    }

    /**
     * Ready only when the wrapper reports both init complete and an ad loaded; otherwise it posts
     * another load and returns false, so callers that poll this also drive loading.
     */
    public static boolean isVideoAdsAvailable(){
        if(mTTSDKUtil.isInitComplete() && mTTSDKUtil.isLoaded()) {
            return true;
        }
        loadVideoAds(true);
        return false;
    }

    /**
     * With no ad ready, native code gets "Failed" at once; otherwise the result arrives later
     * through rewardlistener.onRewardVerify.
     */
    public static void playVideoAds(String slotID) {
        if(isVideoAdsAvailable()) {
            g_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the runnable executes later on the UI thread.
                    if (mTTSDKUtil.isInitComplete()) {
                        mTTSDKUtil.showVideoAd();
                    }
                }
            });
        }else{
            VideoAdsCallback("Failed");
        }
    }

    /**
     * Loads are posted to the UI thread and skipped without notice until init has completed; every
     * load registers the shared rewardlistener.
     */
    public static void loadVideoAds(boolean atStart){
        g_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTSDKUtil.isInitComplete()) {
                    mTTSDKUtil.loadRewardVideoAd(rewardlistener);
                }
            }
        });
    }

    /**
     * Shared by every load; only onRewardVerify reaches native code, while the other callbacks
     * only log or do nothing.
     */
    private static TTRewardVideoAd.RewardAdInteractionListener rewardlistener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.v(TTLOG, "ad show");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.v(TTLOG, "ad bar chick");
        }

        @Override
        public void onAdClose() {
            Log.v(TTLOG, "ad close");
        }

        @Override
        public void onVideoComplete() {
            Log.v(TTLOG, "ad complete");

        }

        @Override
        public void onVideoError() {
            Log.v(TTLOG, "ad error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
            String errString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errCode + " errorMsg:" + errMsg;
            Log.v(TTLOG, errString);

            // Either outcome is reported and then the next ad is preloaded, so one can be ready
            // for the following playVideoAds call.
            if (rewardVerify) {
                VideoAdsCallback("Success");
                loadVideoAds(true);
            } else {
                VideoAdsCallback("Failed");
                loadVideoAds(true);
            }
        }

        @Override
        public void onRewardArrived(boolean b, int i, Bundle bundle) {

        }

        @Override
        public void onSkippedVideo() {
            Log.v(TTLOG, "SkippedVideo");
        }

    };
    /**
     * On success it forwards the user's ID, token, user name and the current login type from
     * GameAPI; on failure the error code and message.
     */
    public static LoginListener accountTransferListener = new LoginListener()
    {
        @Override
        public void onLoginSuccess(UserInfo userInfo)
        {
            Log.i(packageName,"Account Succeed, userName = "+userInfo.userName+"nickName = "+userInfo.nickName);
            accountTransferSuccess(userInfo.openID,userInfo.openToken,userInfo.userName, GameAPI.getInstance().getLoginType());
        }
        @Override
        public void onLoginFailure(ErrorInfo errorInfo)
        {
            Log.i(packageName,"Account Faild");
            accountTransferFailed(errorInfo.getError(),errorInfo.getMessage());
        }
    };

    /**
     * The failure branch is empty, so a failed login produces no native callback.
     */
    public static LoginListener theListener = new LoginListener()
    {
        @Override
        public void onLoginSuccess(UserInfo userInfo)
        {
            Log.i("com.syverel.bit","Fuck LoginSuccessful, userName = "+userInfo.userName+"nickName = "+userInfo.nickName);
            SuccessfulLogin(userInfo.openID,userInfo.openToken,userInfo.userName, GameAPI.getInstance().getLoginType());
            // The order check starts only after the login has been reported to native code.
            payRepairOrder();
        }
        @Override
        public void onLoginFailure(ErrorInfo errorInfo)
        {
        }
    };

    public static LogoutListener theLogoutListener = new LogoutListener()
    {
        @Override
        public void onLogoutSuccess()
        {
        }
        @Override
        public void onLogoutFailure(ErrorInfo errorInfo)
        {
        }
    };

    public static ExitListener theExitListener = new ExitListener()
    {
        @Override
        public void onGameExit()
        {
        }
        @Override
        public void onThirdPartyExit()
        {
        }
    };

    /**
     * Used by showGuestBindUI; a bind failure is only logged and never reaches native code.
     */
    public static BindListener theBindListener = new BindListener()
    {
        @Override
        public void onBindSuccess(UserInfo userInfo)
        {
            Log.i("com.syverel.bit","BindSuccessful, userName = "+userInfo.userName+"nickName = "+userInfo.nickName);
            SuccessfulBind(userInfo.openID,userInfo.openToken,userInfo.userName, GameAPI.getInstance().getLoginType());
        }
        @Override
        public void onBindFailure(ErrorInfo errorInfo)
        {
            Log.i("com.syverel.bit","BindFailed, Er.........");
        }
    };

    /**
     * The update check runs on the UI thread, and only a cancellation is reported back, through
     * tapUpdateCancel.
     */
    public static void updateTapGame() {
        g_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TapUpdate.updateGame(g_mainActivity, new TapUpdateCallback() {
                    @Override
                    public void onCancel() {
                        Log.d("TapTap","取消更新");
                        tapUpdateCancel();
                    }
                });
            }
        });
    }

    private static native void tapUpdateCancel();

    public static void eventTEAString(String event_name,String data) {
    }

    /**
     * Does nothing unless the channel set by setChannelType equals the taptap ChannelType name; a
     * false result from the review call is not logged.
     */
    public static void  openForum(){
        if( AppActivity.ChannelType.taptap.name().equals(_channel_type)) {
            if (TapGameUtil.openReviewInTapTap(g_mainActivity, "YOUR_TAPTAP_APP_ID")) {
                Log.d("TapTap", "打开评论区成功");
            }
        }
    }

    public static boolean isGuestLogin() {
        return GameAPI.getInstance().isGuestLogin();
    }

    public static void showGuestBindUI() {
        GameAPI.getInstance().Bind(theBindListener);
    }

    /**
     * These getters return GameAPI's values unchanged.
     */
    public static String GetDeviceID(){
        return GameAPI.getInstance().getDeviceID();
    }

    public static String GetCarrierType() {
        return GameAPI.getInstance().getCarrierType();
    }

    public static String GetGameVersion() {
        try {
            PackageInfo packInfo = g_mainActivity.getPackageManager().getPackageInfo(g_mainActivity.getPackageName(), 0);
            // Joins versionName and versionCode with a dot, e.g. "1.2" and 7 give "1.2.7"; any
            // lookup failure returns an empty string.
            String version = packInfo.versionName + "." + packInfo.versionCode;
            Log.i("com.syverel.bit", "The version is " + version);
            return  version;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Reads one field from the JSON text that GameAPI.getPhoneInfo returns; a null or empty key,
     * unparsable JSON or a missing key all give an empty string.
     */
    public static String deviceInfoForKey(String key){
        String value="";
        String infoJsonString = "";
        if (key==null||key.length()<=0){
            return value;
        }
        infoJsonString = GameAPI.getInstance().getPhoneInfo();
        try {
                JSONObject jsonObject = new JSONObject(infoJsonString);
                value = jsonObject.getString(key);
            Log.i("com.syverel.bit", "deviceInfoForKey: "+key+", Value: "+value);
            }catch (Exception e){
                e.printStackTrace();
            }
            return value;
    }

    public static String getChannelType() {
        return _channel_type;
    }

    /**
     * Must be called before the channel-dependent methods, which until then act as for an
     * unmatched channel.
     */
    public static void setChannelType(String channelType){
        _channel_type = channelType;
    }
    public static boolean isInstalledChannelShop() {
        boolean installed = false;
        try {
            // The result is "com.oppo.market" only when the channel equals ChannelType.oppo,
            // otherwise "com.taptap".
            String packageName = !AppActivity.ChannelType.taptap.name().equals(_channel_type)
                    && AppActivity.ChannelType.oppo.name().equals(_channel_type) ? "com.oppo.market" : "com.taptap";
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // installed false.
            if (g_mainActivity.getPackageManager().getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Only the ChannelType.oppo channel opens anything; the intent is pinned to that store's
     * package, so startActivity fails when the store is not installed.
     */
    public static void startChannelActivity() {
        if(AppActivity.ChannelType.oppo.name().equals(_channel_type)) {
            Uri uri = Uri.parse("market://details?id=com.syverel.bit.nearme.gamecenter&caller=com.syverel.bit.nearme.gamecenter");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.oppo.market");
            g_mainActivity.startActivity(intent);
        }
    }

    /******************** 授权问题 ********************/
    private static void restartApplication() {
        // Hands the relaunch to the system with CLEAR_TOP and then kills this process, so all
        // in-memory state, including these static fields, is lost.
        final Intent intent = g_mainActivity.getPackageManager().getLaunchIntentForPackage(g_mainActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        g_mainActivity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * First tries the system app-details screen for this package; the fallback adds NEW_TASK and
     * retries that action on API 9 and later, or the legacy installed-app screen on API 8 and
     * below.
     */
    private static void goIntentSetting() {
        try {
            Log.i("com.syverel.bit", "goIntentSetting 1");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", g_mainActivity.getPackageName(), null));
            g_mainActivity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", g_mainActivity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", g_mainActivity.getPackageName());
            }
            Log.i("com.syverel.bit", "goIntentSetting 2");
            g_mainActivity.startActivity(intent);
        }
    }

    /**
     * Like the other vendor helpers below, any exception while starting the vendor screen falls
     * back to goIntentSetting.
     */
    private static void goLGMainager() {
        try {
            // The action is this app's package name; the explicit component alone decides which
            // screen opens.
            Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            g_mainActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            goIntentSetting();
        }
    }

    private static void goSonyMainager() {
        try {
            Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            g_mainActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            goIntentSetting();
        }
    }

    private static void goHuaWeiMainager() {
        try {
            Intent intent = new Intent(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            g_mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            goIntentSetting();
        }
    }

    /**
     * Tries two permission editor activity names in turn, each with this package as an extra, and
     * only then the generic settings.
     */
    private static void goXiaoMiMainager() {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");//权限管理页面
            localIntent.putExtra("extra_pkgname", g_mainActivity.getPackageName());
            g_mainActivity.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");//权限管理页面
                intent.putExtra("extra_pkgname", g_mainActivity.getPackageName());
                g_mainActivity.startActivity(intent);
            } catch (Exception e1) {
                goIntentSetting();
            }
        }
    }

    private static void goMeizuMainager() {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
            g_mainActivity.startActivity(intent);
        } catch (Exception e) {
            goIntentSetting();
        }
    }

    private static void goOppoMainager() {
        try {

            // Starts whatever launcher activity the named package exposes; any exception falls
            // back to the generic settings.
            Intent intent = g_mainActivity.getPackageManager().getLaunchIntentForPackage("com.yulong.android.security:remote");
                    g_mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            goIntentSetting();
        }
    }

    private static void goCoolpadMainager() {
        try {

            Intent intent = g_mainActivity.getPackageManager().getLaunchIntentForPackage("com.yulong.android.security:remote");
            g_mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            goIntentSetting();
        }
    }

    private static void goVivoMainager() {
        try {

            Intent intent = g_mainActivity.getPackageManager().getLaunchIntentForPackage("com.bairenkeji.icaller");
            g_mainActivity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
            goIntentSetting();
        }
    }

    /**
     * 去系统的应用权限页面。
     **/
    public static void gotoPermissionIntent() {
        // Dispatches on the exact, case-sensitive Build.MANUFACTURER string; any value not listed,
        // including a different capitalization, goes to the generic app-details screen.
        String brand = Build.MANUFACTURER;
        Log.i("com.syverel.bit", "name" + brand);
        switch (brand) {
            case "HUAWEI":
                Log.i("com.syverel.bit", "name HUAWEI");
                goHuaWeiMainager();
                break;
            case "Xiaomi":
                Log.i("com.syverel.bit", "name Xiaomi");
                goXiaoMiMainager();
                break;
            case "Sony":
                Log.i("com.syverel.bit", "name Sony");
                goSonyMainager();
                break;
            case "OPPO":
                Log.i("com.syverel.bit", "name OPPO");
                goOppoMainager();
                break;
            case "LG":
                Log.i("com.syverel.bit", "name LG");
                goLGMainager();
                break;
            case "vivo":
                Log.i("com.syverel.bit", "name vivo");
                goVivoMainager();
                break;
            case "Meizu":
                Log.i("com.syverel.bit", "name Meizu");
                goMeizuMainager();
                break;
            case "Coolpad":
                Log.i("com.syverel.bit", "name Coolpad");
                goCoolpadMainager();
                break;
            default:
                Log.i("com.syverel.bit", "name default");
                goIntentSetting();
                break;
        }
    }

    /**
     * The clipboard is written on the UI thread; the try only covers posting the runnable, so
     * exceptions inside run are not caught here.
     */
    public static void copyToClipboard(final String stringToCopy) {
        try {

            Runnable aRunnable = new Runnable() {
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) g_mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", stringToCopy);
                    clipboard.setPrimaryClip(clip);
                }
            };
            g_mainActivity.runOnUiThread(aRunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts both setups to the UI thread, GameAPI setup on the application first and then the
     * activity's own SDK setup; needs InitApplication and Init to have run.
     */
    public static void initThreeSDK() {
        g_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                g_application.initGameAPI();
                g_mainActivity.initThreeSDK();
            }
        });
    }

}
