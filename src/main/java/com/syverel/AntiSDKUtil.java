/*
 * Connects the game to the real-name kit through static calls. init must run first: it builds a
 * ConfigParameter from the application meta-data and hands it, with the channel id and a logging
 * callback, to RealNameUtils. After that, onResume and onStop tell AntiAddictionKit when the
 * player enters and leaves the game.
 */
package com.syverel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syverel.librealnamesdk.ConfigParameter;
import com.syverel.librealnamesdk.RealNameUtils;
import com.syverel.librealnamesdk.listener.AntiCallbackListener;
import com.syverel.librealnamesdk.utils.UnitUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.tapsdk.antiaddiction.AntiAddictionKit;

import java.util.Map;

/**
 * The game's side of the real-name (anti-addiction) kit: init with the manifest's ANTI_* meta-data,
 * tell the kit when the game is entered and left, open the real-name screen.
 */
public class AntiSDKUtil {
    private static String TAG = "AntiSDKUtil:";

    public static void init(Activity activity) {
        Bundle meta = ResUtils.getApplicationMetaData(activity);
        // Bundle getters give false for a missing boolean key and null for a missing string. The
        // argument order must match the ConfigParameter constructor.
        ConfigParameter param = new ConfigParameter(meta.getBoolean("ANTI_PAYMENT_LIMIT"),
                meta.getBoolean("ANTI_TIME_LIMIT"), meta.getString("ANTI_SERVER_URL"),
                meta.getString("ANTI_IDENTIFY_SERVER_URL"), meta.getString("ANTI_DEPARTMENT_SOCKET_URL"),
                meta.getString("ANTI_SECRET_KEY"));
        // Callback codes are only logged here, so the game itself never acts on a quit or limit
        // code from this listener.
        RealNameUtils.init(activity, meta.getString("ANTI_CHANNEL_ID"), param, new AntiCallbackListener() {
            @Override
            public void onCallback(int code, Map<String, Object> msg) {
                Log.d(TAG, "code " + code + " msg:" + UnitUtils.mapToJsonString(msg));
            }
        });
    }

    /**
     * Pair it with onStop so that every enterGame is matched by a leaveGame.
     */
    public static void onResume() {
        AntiAddictionKit.enterGame();
    }

    public static void onStop() {
        AntiAddictionKit.leaveGame();
    }

    public static void openRealView() {
        RealNameUtils.openRealView();
    }
}
