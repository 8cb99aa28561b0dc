/*
 * Wraps AntiAddictionKit for a game: init configures the kit from a ConfigParameter and translates
 * the kit's callback codes into the game's own codes, showing AlertDialogs on the stored activity.
 * All methods share static state: the activity, the current user id, a cached real-name flag and
 * _popViewType, which records whether a dialog is open so that countdown popups are not stacked on
 * it. login and checkChatLimit set the user id and clear the flag when the id changes.
 * checkChatLimit and the real-name dialog report through one internal listener, which is the only
 * code that sets the flag to true. init must run before any other call, because it supplies the
 * activity and creates that listener.
 */
package com.syverel.librealnamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.syverel.librealnamesdk.listener.AntiCallbackListener;
import com.syverel.librealnamesdk.listener.AntiPayLimitListener;
import com.syverel.librealnamesdk.listener.AntiPayListener;
import com.syverel.librealnamesdk.listener.FetchIdentityInfoListener;
import com.syverel.librealnamesdk.listener.RealNameListener;
import com.syverel.librealnamesdk.utils.PopViewType;
import com.syverel.librealnamesdk.utils.UnitUtils;
import com.syverel.librealnamesdk.view.RealNameAndPhoneDialog;
import com.tapsdk.antiaddiction.AntiAddictionCallback;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddiction.entities.IdentificationInfo;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;

import java.util.Map;

public class RealNameUtils {
    private static String TAG = "Anti RealNameUtils:";

    /**
     * NONE means no tracked dialog is open. FORCE marks the exit-or-verify dialogs and COMMON
     * marks dismissible notices. Each dialog's buttons reset it to NONE. Only the 1095 branch
     * reads it.
     */
    private static PopViewType _popViewType = PopViewType.NONE;
    /**
     * Holds the activity passed to init. Every dialog here is built on it, so it must still be
     * alive when kit callbacks arrive.
     */
    private static Activity mActivity;
    /**
     * Set to true only by _realNameListener on code 2101, and cleared when login or checkChatLimit
     * names another user.
     */
    private static boolean _isRealName;
    /**
     * Starts as "", so the first login or checkChatLimit with a non-empty id always counts as a
     * change of user.
     */
    private static String _userId = "";
    /**
     * Shared by checkChatLimit and openRealView so that both paths update _isRealName. It stays
     * null until init assigns it, so calling either of them first would throw.
     */
    private static RealNameListener _realNameListener;


    /**
     * 系统初始化
     *
     * @param activity  用于弹出对话框的界面
     * @param channelId 传给 AntiAddictionKit 的初始化标识
     * @param param     配置类
     */
    public static void init(final Activity activity, final String channelId, final ConfigParameter param, final AntiCallbackListener listener) {
        mActivity = activity;
        // Every kit feature flag and server address comes from param. The anonymous callback below
        // is the only place kit events reach the game listener.
        AntiAddictionKit.init(activity, channelId, new AntiAddictionFunctionConfig.Builder()
                .enablePaymentLimit(param.paymentLimit())
                .enableOnLineTimeLimit(param.timeLimit())
                .withAntiAddictionServerUrl(param.addictionServerUrl())
                .withIdentifyVerifiedServerUrl(param.identifyVerifiedServerUrl())
                .withDepartmentSocketUrl(param.departmentSocketUrl())
                .withAntiAddictionSecretKey(param.secretKey())
                .build(), new AntiAddictionCallback() {
            @Override
            public void onCallback(final int code, final Map<String, Object> msg) {
                Log.d(TAG, "callback >>> " + code + " msg:" + UnitUtils.mapToJsonString(msg));

                //登录成功
                if (code == 500) {
                    Log.d(TAG, "登录成功");
                    // The kit's code 500 becomes 1001 for the game. enterGame is called before the
                    // game hears of it, so timing has already started by then.
                    AntiAddictionKit.enterGame();
                    listener.onCallback(1001, msg);
                }
                //退出登录
                else if (code == 1000) {
                    Log.d(TAG, "退出登录");
                    // Code 1000 is mirrored as 1002 after leaveGame, the counterpart of the
                    // enterGame call above.
                    AntiAddictionKit.leaveGame();
                    listener.onCallback(1002, msg);
                }
                //服务端下发的限制弹窗
                else if (code == 1030) {
                    // The game is told 1003 before any dialog appears. If the title or description
                    // key is missing, String.valueOf shows the literal text "null".
                    listener.onCallback(1003, msg);
                    //标题
                    final String title = String.valueOf(msg.get("title"));
                    //内容
                    final String description = String.valueOf(msg.get("description"));

                    // An unverified user also gets a button to open verification. A verified user
                    // can only exit, since verifying again would not lift the limit.
                    if (!_isRealName) {
                        _popViewType = PopViewType.FORCE;
                        new AlertDialog.Builder(mActivity)
                                .setTitle(title)
                                .setMessage(description)
                                .setPositiveButton("去实名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openRealView();

                                        // The state is cleared right after opening the real-name
                                        // dialog. A later 1095 popup is therefore not suppressed
                                        // while verification is on screen.
                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 999 is the code the game receives when the user chooses
                                        // to exit. This listener must quit in response, because
                                        // the dialog cannot be cancelled.
                                        listener.onCallback(999, msg);
                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        // Shown without first checking _popViewType, so a forced dialog can appear
                        // on top of another open dialog.
                        _popViewType = PopViewType.FORCE;
                        new AlertDialog.Builder(mActivity)
                                .setTitle(title)
                                .setMessage(description)
                                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.onCallback(999, msg);
                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                }
                //健康保护时段弹窗提醒
                else if (code == 1050) {
                    // Same structure as the 1030 branch, but the text is fixed here instead of
                    // coming from msg. The game is told 1004 first.
                    listener.onCallback(1004, msg);
                    if (!_isRealName) {
                        _popViewType = PopViewType.FORCE;
                        new AlertDialog.Builder(mActivity)
                                .setTitle("健康游戏提示")
                                .setMessage("您当前为未成年账号，已被纳入防沉迷系统。根据国家相关规定，周五、周六、周日及法定节假日 20 点 -  21 点之外为健康保护时段。当前时间无法游玩，请合理安排时间。")
                                .setPositiveButton("去实名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openRealView();

                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.onCallback(999, msg);
                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        _popViewType = PopViewType.FORCE;
                        new AlertDialog.Builder(mActivity)
                                .setTitle("健康游戏提示")
                                .setMessage("您当前为未成年账号，已被纳入防沉迷系统。根据国家相关规定，周五、周六、周日及法定节假日 20 点 -  21 点之外为健康保护时段。当前时间无法游玩，请合理安排时间。")
                                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.onCallback(999, msg);
                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                }
                //软性弹窗触发
                else if (code == 1095) {
                    // 1005 is forwarded even when no popup follows. The two early returns below
                    // only suppress the dialog.
                    listener.onCallback(1005, msg);
                    //如果有弹窗时，直接返回
                    if (_popViewType != PopViewType.NONE) {
                        Log.d(TAG, "已经有弹窗提醒了");
                        return;
                    }

                    //没有限制类型时不处理
                    if (!msg.containsKey("limit_tip_type")) {
                        return;
                    }

                    //限制类型:
                    String limitTipType = String.valueOf(msg.get("limit_tip_type"));

                    //软限弹窗类型
                    String tipTypeText = "" + limitTipType;
                    //标题
                    final String title = String.valueOf(msg.get("title"));
                    //内容
                    final String description = String.valueOf(msg.get("description"));
                    // Only the countdown type shows a dialog. Any other limit_tip_type value is
                    // forwarded and otherwise ignored.
                    if ("STATE_COUNT_DOWN_POPUP".equals(tipTypeText)) {
                        String remainingTimeStr = "";
                        if (msg.containsKey("remaining_time_str")) {
                            try {
                                // A non-String value throws a ClassCastException, which the empty
                                // catch swallows, leaving "". A present-but-null value makes
                                // remainingTimeStr null, which TextUtils.isEmpty also treats as
                                // empty.
                                remainingTimeStr = (String) msg.get("remaining_time_str");
                            } catch (Exception e) {

                            }
                        }

                        //处理标题
                        String showTitle = title;
                        if (!TextUtils.isEmpty(remainingTimeStr)) {
                            // Example: title "Left ${remaining}" with remaining_time_str "10min"
                            // becomes "Left 10min". With no usable value, the placeholder stays in
                            // the shown title.
                            showTitle = title.replace("${remaining}", remainingTimeStr);
                        }

                        //剩余游戏时长软限提醒
                        _popViewType = PopViewType.COMMON;
                        new AlertDialog.Builder(mActivity)
                                .setTitle(showTitle)
                                .setMessage(description)
                                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        _popViewType = PopViewType.NONE;
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        });


        // Only code 2101 changes state. Any other code, including the 2102 from checkChatLimit,
        // leaves an earlier true value in place.
        _realNameListener = new RealNameListener() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 2101) {
                    Log.i(TAG, "实名认证成功 " + msg);
                    _isRealName = true;
                } else {
                    Log.i(TAG, "实名认证失败 " + msg);
                }
            }
        };

    }

    /**
     * 检测是否实名
     *
     * @param YSDKId 用户 id
     */
    public static void checkChatLimit(final String YSDKId, final RealNameListener listener) {
        Log.i(TAG, "判断是否实名");

        // Overwrites the id returned by getUserId(). Another user is not verified until checked.
        if (!TextUtils.equals(_userId, YSDKId)) {
            _isRealName = false;
        }
        _userId = YSDKId;

        // The lookup uses the id just stored, and its result arrives asynchronously. isRealName
        // can still return the cleared value until onSuccess runs.
        AntiAddictionKit.fetchUserIdentifyInfo(_userId, new Callback<IdentificationInfo>() {
            @Override
            public void onSuccess(IdentificationInfo data) {
                // Verified means authState 0 and a non-empty idCard. The internal listener runs
                // first so that the flag is already set when the caller's listener is called. Both
                // listeners receive the same code and text.
                if (data.authState == 0 && !data.idCard.equals("")) {
                    _realNameListener.onResult(2101, data.toString());
                    if (null != listener) {
                        listener.onResult(2101, data.toString());
                    }
                } else {
                    // An unverified result reports 2102 and leaves _isRealName untouched.
                    _realNameListener.onResult(2102, data.toString());
                    if (null != listener) {
                        listener.onResult(2102, data.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(TAG, "判断是否实名 onError:" + throwable.toString());

                // A failed lookup also reports 2102, with the exception text as the message. The
                // caller cannot tell it apart from an unverified result by the code alone.
                _realNameListener.onResult(2102, throwable.toString());
                if (null != listener) {
                    listener.onResult(2102, throwable.toString());
                }
            }
        });

    }

    /**
     * 打开实名界面
     */
    public static void openRealView() {
        Log.i(TAG, "打开实名窗口");

        // The dialog reports to the shared internal listener only. The game learns of success by
        // reading isRealName or calling checkChatLimit again.
        RealNameAndPhoneDialog.openRealNameAndPhoneDialog(mActivity, _realNameListener);
    }


    /**
     * money is passed to the kit unchanged. listener must not be null, because both outcomes call
     * it without a check.
     */
    public static void paySuccess(int money, final AntiPayListener listener) {
        AntiAddictionKit.paySuccess(money, new Callback<SubmitPayResult>() {
            @Override
            public void onSuccess(SubmitPayResult data) {
                // Success is always reported as the string "10001" plus the kit's result text.
                listener.onSuccess("10001", data.toString());
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }
        });
    }

    /**
     * Asks the kit whether a payment of money is allowed. A refused payment shows the kit's own
     * title and description before the game is told.
     */
    public static void checkPayLimit(int money, final AntiPayLimitListener listener) {
        AntiAddictionKit.checkPayLimit(money, new Callback<CheckPayResult>() {
            @Override
            public void onSuccess(CheckPayResult data) {
                Log.d(TAG, "pay limit:" + data.status + data.toString());
                // A false status means the payment is refused. The notice marks _popViewType as
                // COMMON, which holds back countdown popups until it is closed.
                if (!data.status) {
                    _popViewType = PopViewType.COMMON;
                    new AlertDialog.Builder(mActivity)
                            .setTitle(data.title)
                            .setMessage(data.description)
                            .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    _popViewType = PopViewType.NONE;
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                // Called for both allowed and refused payments. show() does not block, so this
                // runs while the notice is still open, and the caller must check the status
                // itself.
                listener.onSuccess(data.status, data.toString());
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);

                // This error dialog does not set _popViewType, so a countdown popup can still
                // appear over it.
                new AlertDialog.Builder(mActivity)
                        .setTitle("网络错误")
                        .setMessage("出错了，请检查下网络设置")
                        .setPositiveButton("关闭", null)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    public static void login(String YSDKId) {
        // Same rule as checkChatLimit. Example: with _userId "a", login("b") clears the flag,
        // while login("a") again keeps a verified state.
        if (!TextUtils.equals(_userId, YSDKId)) {
            _isRealName = false;
        }
        _userId = YSDKId;
        // Hands the id to the kit. The kit's login result arrives later in the init callback as
        // code 500.
        AntiAddictionKit.login(_userId);
    }

    public static void logout() {
        // Neither _userId nor _isRealName is cleared here, so logging back in with the same id
        // keeps the cached verification.
        AntiAddictionKit.logout();
    }

    /**
     * Unlike checkChatLimit, this changes neither _userId nor _isRealName. It only passes the
     * three identity fields on to the listener.
     */
    public static void fetchUserIdentifyInfo(String YSDKId, final FetchIdentityInfoListener listener) {
        AntiAddictionKit.fetchUserIdentifyInfo(YSDKId, new Callback<IdentificationInfo>() {
            @Override
            public void onSuccess(IdentificationInfo data) {
                listener.onSuccess(data.idCard, data.name, data.phoneNumber);
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }
        });
    }

    public static String getToken(){
        // Returns whatever token the kit currently holds.
        return AntiAddictionKit.currentToken();
    }

    public static String getUserId(){
        // The id from the most recent login or checkChatLimit, or "" before either has run.
        return _userId;
    }

    public static boolean isRealName(){
        // Returns the cached flag without querying the kit. Call checkChatLimit to refresh it.
        return _isRealName;
    }
}
