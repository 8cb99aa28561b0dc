/*
 * Builds the account requests: login by password, guest device or third-party token, login check,
 * logout, registration, account binding, password reset and profile edits. Every public method
 * fills a parameter map, calls generateData and then a header builder, stores the listener in the
 * inherited _requestListener field and queues a POST to its endpoint through
 * ContextUtils.runOnMainLooper. Headers come from the base class plus the DataManager app ID and,
 * when a user is stored, a bearer token; checkLogin instead takes the token from the UserInfo it
 * is given.
 */
package com.syverel.manysdk.request;

import android.os.Build;
import android.util.ArrayMap;

import com.syverel.manysdk.channel.ChannelAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RequestUser extends RequestBase {
    /**
     * Each path is appended to the API base in its post call; only URL_REGISTER has package
     * visibility, the rest are private to this class.
     */
    static final String URL_REGISTER = "/users/register";
    private static final String URL_BIND = "/users/bindAccount";
    private static final String URL_BIND_THIRD = "/users/bindThirdAccount";
    private static final String URL_LOGIN_GUEST = "/users/implicitLogin";
    private static final String URL_LOGIN_USER = "/users/login";
    private static final String URL_LOGOUT = "/users/logout";
    private static final String URL_LOGIN_THIRD = "/users/thirdLogin";
    private static final String URL_CHANGE_PASSWORD = "/users/resetPassword";
    private static final String URL_CHANGE_USERINFO = "/users/modifyUserInfo";
    private static final String CHECK_LOGIN = "/users/checkLogin";

    /**
     * Every caller runs this after generateData, so body and headers are both ready before the
     * post is queued; the token is read from DataManager at call time, so a user stored later only
     * affects later requests.
     */
    @Override
    protected void generateHeader(Map<String, String> attachHeader) {
        super.generateHeader(attachHeader);

        String appID = DataManager.getInstance().getAppID();
        if(appID != null) {
            _requestHeaders.put("appid", appID);
        }

        if (DataManager.getInstance().userInfo != null) {
            _requestHeaders.put("Authorization", "Bearer " + DataManager.getInstance().userInfo.openToken);
        }
    }

    /**
     * Same headers as generateHeader, except the bearer token comes from the userInfo argument
     * instead of DataManager, so checkLogin can check an account that is not the stored one; a
     * null argument leaves Authorization out.
     */
    protected void generateCheckLoginHeader(Map<String, String> attachHeader, UserInfo userInfo) {
        super.generateHeader(attachHeader);

        String appID = DataManager.getInstance().getAppID();
        if(appID != null) {
            _requestHeaders.put("appid", appID);
        }

        if (userInfo != null) {
            _requestHeaders.put("Authorization", "Bearer " + userInfo.openToken);
        }
    }

    public void loginUser(String userName, String userPassword, final RequestListener listener) {
        // ArrayMap was added in API 19 (KITKAT); older devices fall back to HashMap, and the map
        // is only used through the Map interface.
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("username", userName);
        params.put("password", userPassword);
        // The channel ID is read from ChannelAPI on each call, so the login is tagged with
        // whatever channel is active at that moment.
        params.put("channel", ChannelAPI.getInstance().getChannelID());

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_LOGIN_USER);
            }
        });
    }

    public void checkLogin(final UserInfo userInfo, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();

        // The body is an empty map; the check relies only on the Authorization header built next.
        generateData(params);
        generateCheckLoginHeader(null, userInfo);

        _requestListener = listener;

        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + CHECK_LOGIN);
            }
        });
    }


    public void loginGuest(String deviceID, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        // Guest login identifies the player only by deviceID and the channel, with no password.
        params.put("device_id", deviceID);
        params.put("channel", ChannelAPI.getInstance().getChannelID());

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_LOGIN_GUEST);
            }
        });
    }

    public void loginThird(String openID,String accessToken,String accessSecret, int userChannel, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("partner_uid", openID);
        params.put("partner_token", accessToken);
        // userChannel is sent as the numeric login_channel next to the partner UID and token;
        // accessSecret is sent under access_secret exactly as given.
        params.put("login_channel", userChannel);
        params.put("access_secret", accessSecret);
        params.put("channel", ChannelAPI.getInstance().getChannelID());

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_LOGIN_THIRD);
            }
        });
    }

    public void logout(final RequestListener listener) {
        // Logout sends no body parameters; generateData receives null here rather than an empty
        // map as in checkLogin.
        generateData(null);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_LOGOUT);
            }
        });
    }

    public void registerUser(String username, String password, String verifyCode, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        // verifyCode goes out as verification_code alongside the credentials; no field is checked
        // for null or emptiness here.
        params.put("verification_code", verifyCode);

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_REGISTER);
            }
        });
    }

    /**
     * Binding uses the same three keys as registerUser but posts to the bind endpoint, and carries
     * the bearer token from generateHeader whenever DataManager holds a user.
     */
    public void bind(String bindName, String bindPassword, String bindCode, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("username", bindName);
        params.put("password", bindPassword);
        params.put("verification_code", bindCode);

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_BIND);
            }
        });
    }

    public void bindThird(String userName, String secret, String openID, String partnerToken, int loginChannel, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        // Third-party binding sends the partner UID, token, numeric login channel, current
        // ChannelAPI channel and secret, the same keys loginThird uses.
        params.put("partner_uid", openID);
        params.put("partner_token", partnerToken);
        params.put("login_channel", loginChannel);
        params.put("channel", ChannelAPI.getInstance().getChannelID());
        params.put("access_secret", secret);

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_BIND_THIRD);
            }
        });
    }

    public void changePassword(String username, String password, String verifyCode, final RequestListener listener) {
        Map<String, Object> params = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        params.put("username", username);
        // The new password goes under new_password, not password as in registerUser and bind.
        params.put("new_password", password);
        params.put("verification_code", verifyCode);

        generateData(params);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_CHANGE_PASSWORD);
            }
        });
    }

    public void changeUserInfo(String userName, String userSex, String userHeader, final RequestListener listener) {
        // Only non-empty fields are sent, so a caller can change one attribute and leave the
        // others out; for example ("Hero", null, "") sends only nickname, and if all three are
        // null or empty the body is an empty map.
        Map<String, Object> userInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ArrayMap<String, Object>() : new HashMap<String, Object>();
        if (!Utils.isNullOrEmpty(userName)) {
            userInfo.put("nickname", userName);
        }

        if (!Utils.isNullOrEmpty(userSex)) {
            userInfo.put("sex", userSex);
        }

        if (!Utils.isNullOrEmpty(userHeader)) {
            userInfo.put("header", userHeader);
        }

        generateData(userInfo);
        generateHeader(null);

        _requestListener = listener;
        ContextUtils.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                post("https://ucenter.studio.example/api" + URL_CHANGE_USERINFO);
            }
        });
    }
}
