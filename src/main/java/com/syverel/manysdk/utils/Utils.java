/*
 * Static checks used by the account screens and SDK setup: regex validation of input formats,
 * detection of other apps by package lookup, the language bucket that picks the Chinese or the
 * other UI, and immersive hiding of the navigation bar. Every validator returns false for null and
 * does not throw.
 */
package com.syverel.manysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用检查: 空串, 账号格式, 第三方客户端是否安装, 语言, 隐藏导航栏.
 */
public class Utils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 6-20位, 不含空白. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");
    /** 中国大陆手机号: 1开头的11位数字. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 4-6位数字. */
    private static final Pattern VERIFICATION_CODE = Pattern.compile("^\\d{4,6}$");

    /**
     * Sticky immersive mode: the navigation bar is hidden, a swipe shows it only briefly, and the
     * layout keeps the size it would have with the bar showing.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmailAddress(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isVerificationCode(String str) {
        return str != null && VERIFICATION_CODE.matcher(str).matches();
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * 1: 中文环境, 2: 其它语言.
     */
    public static int getCurrentLocal() {
        // Only the language is compared, so zh-TW and zh-HK also return 1.
        return "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 2;
    }

    public static void hideNavigation(Activity activity) {
        hideNavigation(activity.getWindow().getDecorView());
    }

    public static void hideNavigation(View view) {
        view.setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
