// Stand-in for MobSDK (com.mob.MobSDK), the base of ShareSDK, written from this project's calls.
// The stand-in ShareSDK needs nothing from it (no app key is checked), so init has nothing to do.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
