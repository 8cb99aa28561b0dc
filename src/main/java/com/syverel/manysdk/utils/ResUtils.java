/*
 * Looks up resource IDs by name and type in the app's own package through Resources.getIdentifier,
 * logging every miss, and reads the manifest meta-data. Callers must treat 0 as not found, since
 * passing 0 to a resource API throws.
 */
package com.syverel.manysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 按名字在应用包中查找资源ID, 找不到时返回0.
 */
public class ResUtils {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * 应用的 meta-data, 读取失败时为 null.
     */
    public static Bundle getApplicationMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so the caller gets null in
            // that case too.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("meta-data not found: " + e.getMessage());
            return null;
        }
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The type narrows the search, so the name "btn_ok" with type "id" finds only R.id.btn_ok.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtils.e("resource not found: " + type + "/" + name);
        }
        return id;
    }
}
