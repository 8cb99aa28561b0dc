/*
 * Registration result: the new user's info on success, or an ErrorInfo on failure.
 */
package com.syverel.manysdk.listener;

import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;

public interface RegisterListener {
    void onRegisterSuccess(UserInfo userInfo);

    void onRegisterFailure(ErrorInfo errorInfo);
}
