// Stand-in for TapTap's update service (com.taptap.services.update), a plain replacement; TapTap's
// servers can't be reached here, so no update can be had and every check ends as cancelled.
package com.taptap.services.update;

import android.app.Activity;

public class TapUpdate {

    public static void updateGame(Activity activity, TapUpdateCallback callback) {
        callback.onCancel();
    }
}
