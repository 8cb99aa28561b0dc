/*
 * Single callback through which RealNameUtils reports kit events as a code plus a detail map.
 */
package com.syverel.librealnamesdk.listener;

import java.util.Map;

/**
 * Codes from RealNameUtils: 1001 login, 1002 logout, 1003-1005 limit pushed, 999 the player chose to quit.
 */
public interface AntiCallbackListener {
    void onCallback(int code, Map<String, Object> msg);
}
