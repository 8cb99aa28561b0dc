/*
 * Logout result; DefaultChannel wraps one to clear the user first.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(ErrorInfo errorInfo);
}
