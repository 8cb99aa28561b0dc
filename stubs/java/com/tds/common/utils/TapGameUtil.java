// Stand-in for TapTap's common tools (com.tds.common.utils), a plain replacement written from this
// project's call: it opens the game's review page in the TapTap app (com.taptap) when that app is
// installed, and says whether it did.
package com.tds.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TapGameUtil {
    private static final String TAPTAP = "com.taptap";

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        try {
            activity.getPackageManager().getPackageInfo(TAPTAP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taptap://taptap.com/app?app_id=" + Uri.encode(appId) + "&tab_name=review"));
        intent.setPackage(TAPTAP);
        activity.startActivity(intent);
        return true;
    }
}
