/*
 * Main game activity: it extends GameActivity and passes each lifecycle step to BsdkInterface,
 * after super while starting and resuming and before super while stopping and destroying, so the
 * SDK starts after the activity and stops before it. initThreeSDK is a later second step that
 * gives this activity to GameAPI, starts AntiSDKUtil and asks for announcements in the device
 * language. The locale helper serves both that step and isTraditionalChinese.
 */
package org.cocos2dx.lua;

import android.os.Build;
import android.os.Bundle;

import com.syverel.AntiSDKUtil;
import com.syverel.BsdkInterface;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.api.GameActivity;

import java.util.Locale;

/**
 * The game's main activity. It joins itself to BsdkInterface; the SDK's own GameActivity forwards
 * its lifecycle to GameAPI.
 */
public class AppActivity extends GameActivity {

    /**
     * The store channels BsdkInterface compares its channel type with.
     */
    public enum ChannelType {
        taptap,
        oppo
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BsdkInterface.Init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BsdkInterface.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BsdkInterface.onResume();
    }

    @Override
    protected void onStop() {
        BsdkInterface.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BsdkInterface.onDestroy();
        super.onDestroy();
    }

    /**
     * Chinese written in Taiwan, Hong Kong or Macau, or in the traditional (Hant) script.
     */
    public boolean isTraditionalChinese() {
        Locale locale = locale();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        // A traditional region or the Hant script is enough, so zh-Hant-CN is true and zh-CN is
        // false; any language other than zh is false at once.
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript());
    }

    /**
     * Runs after BITApplication.initGameAPI: the channel and the components now exist, so the
     * activity joins them, the real-name kit starts and the announcements are fetched in the
     * locale's language.
     */
    public void initThreeSDK() {
        GameAPI.getInstance().onCreate(this);
        AntiSDKUtil.init(this);
        // Only the language code is sent, so zh-CN and zh-TW both send zh.
        GameAPI.getInstance().updateAnnouncement(locale().getLanguage());
    }

    /**
     * The first of the device's locales; devices before API 24 have only the one.
     */
    private Locale locale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        }
        return getResources().getConfiguration().locale;
    }
}
