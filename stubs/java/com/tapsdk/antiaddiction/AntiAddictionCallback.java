// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls: the callback the kit reports its codes through.
package com.tapsdk.antiaddiction;

import java.util.Map;

public interface AntiAddictionCallback {
    void onCallback(int code, Map<String, Object> msg);
}
