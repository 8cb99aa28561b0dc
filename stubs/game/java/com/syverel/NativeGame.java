// Stand-in for the native game (a cocos2d-x Lua game built into a native library), which can't be
// built or run here. Under Robolectric it takes the place of BsdkInterface's native methods, the way
// results travel back to the game: it records each call with its arguments, in order, and prints it.
package com.syverel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(BsdkInterface.class)
public class NativeGame {
    private static final List<String> calls = new ArrayList<>();

    /** Each call received so far, as "Name(argument, …)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    private static synchronized void receive(String name, Object... args) {
        String call = name + "(" + String.join(", ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)) + ")";
        System.out.println("native game <- " + call);
        calls.add(call);
    }

    @Implementation
    protected static void SuccessfulLogin(String oauthToken, String oauthUID, String bname, String channel) {
        receive("SuccessfulLogin", oauthToken, oauthUID, bname, channel);
    }

    @Implementation
    protected static void SuccessfulBind(String oauthToken, String oauthUID, String bname, String channel) {
        receive("SuccessfulBind", oauthToken, oauthUID, bname, channel);
    }

    @Implementation
    protected static void PaidSuccessful(String productID, String orderID) {
        receive("PaidSuccessful", productID, orderID);
    }

    @Implementation
    protected static void PaidFailed(String orderID) {
        receive("PaidFailed", orderID);
    }

    @Implementation
    protected static void OnVideoComplete(String filename) {
        receive("OnVideoComplete", filename);
    }

    @Implementation
    protected static void VideoAdsCallback(String result) {
        receive("VideoAdsCallback", result);
    }

    @Implementation
    protected static void accountTransferSuccess(String oauthToken, String oauthUID, String bname, String channel) {
        receive("accountTransferSuccess", oauthToken, oauthUID, bname, channel);
    }

    @Implementation
    protected static void accountTransferFailed(String error, String message) {
        receive("accountTransferFailed", error, message);
    }

    @Implementation
    protected static void tapUpdateCancel() {
        receive("tapUpdateCancel");
    }
}
