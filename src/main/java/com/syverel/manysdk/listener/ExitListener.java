/*
 * Two exit outcomes; DefaultChannel only ever sends onGameExit.
 */
package com.syverel.manysdk.listener;

public interface ExitListener {
    void onGameExit();

    void onThirdPartyExit();
}
