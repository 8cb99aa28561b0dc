// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls; TapTap's real-name service can't be reached here. It keeps each
// user's submitted identity and the amounts paid in memory and answers from them: no age or time rules.
package com.tapsdk.antiaddiction;

import android.app.Activity;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddiction.entities.IdentificationInfo;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AntiAddictionKit {
    private static final Map<String, IdentificationInfo> identities = new HashMap<>();
    private static final Map<String, Integer> paid = new HashMap<>();
    private static AntiAddictionFunctionConfig config;
    private static AntiAddictionCallback callback;
    private static String userId;
    private static String token;

    public static void init(Activity activity, String gameIdentifier, AntiAddictionFunctionConfig functionConfig,
                            AntiAddictionCallback antiAddictionCallback) {
        config = functionConfig;
        callback = antiAddictionCallback;
    }

    /** Answers through the init callback with code 500. */
    public static void login(String id) {
        userId = id;
        token = UUID.randomUUID().toString();
        callback.onCallback(500, userMessage(id));
    }

    /** Answers through the init callback with code 1000. */
    public static void logout() {
        String id = userId;
        userId = null;
        token = null;
        callback.onCallback(1000, userMessage(id));
    }

    /** No time rules here, so the session has nothing to count. */
    public static void enterGame() {
    }

    public static void leaveGame() {
    }

    /** The logged-in user's token, null when nobody is logged in. */
    public static String currentToken() {
        return token;
    }

    public static void fetchUserIdentifyInfo(String id, Callback<IdentificationInfo> cb) {
        IdentificationInfo info = identities.get(id);
        cb.onSuccess(info != null ? info : new IdentificationInfo());
    }

    /** Keeps the identity for the user; an empty user id is refused. */
    public static void submitUserIdentifyInfo(String id, String name, String idCard, String phoneNumber,
                                              Callback<IdentificationInfo> cb) {
        if (id == null || id.isEmpty()) {
            cb.onError(new IllegalStateException("no user to verify"));
            return;
        }
        // Any name and id card are kept as given, with no check against a real-name service as
        // TapTap's kit makes.
        IdentificationInfo info = new IdentificationInfo();
        info.authState = 0;
        info.name = name;
        info.idCard = idCard;
        info.phoneNumber = phoneNumber;
        identities.put(id, info);
        cb.onSuccess(info);
    }

    /** Adds the amount to the logged-in user's total. */
    public static void paySuccess(int amount, Callback<SubmitPayResult> cb) {
        if (userId == null) {
            cb.onError(new IllegalStateException("not logged in"));
            return;
        }
        Integer before = paid.get(userId);
        int total = (before == null ? 0 : before) + amount;
        paid.put(userId, total);
        cb.onSuccess(new SubmitPayResult(userId, total));
    }

    /** Refuses a user with no identity, allows one with. */
    public static void checkPayLimit(int amount, Callback<CheckPayResult> cb) {
        // The amount is not weighed: a user with any submitted identity may pay any sum, where
        // TapTap's kit also applies age-based spending limits.
        CheckPayResult result = new CheckPayResult();
        result.status = userId != null && identities.containsKey(userId);
        if (!result.status) {
            result.title = "充值受限";
            result.description = "根据国家相关规定，未实名认证的用户无法充值，请先完成实名认证。";
        }
        cb.onSuccess(result);
    }

    private static Map<String, Object> userMessage(String id) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("user_id", id);
        return msg;
    }
}
