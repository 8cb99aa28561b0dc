/*
 * Checks which first screen UIManager.showLoginUI opens: with no stored user it is the main login
 * screen, and with a stored user it is the saved-account list. No server is started. Setup clears
 * DataManager's user and starts DataManager first with the application, then with a built
 * activity. The listener does nothing, because only the dialog's views are inspected.
 */
package com.syverel.manysdk.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.syverel.manysdk.R;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import keystore.DeviceKeyStore;

@RunWith(RobolectricTestRunner.class)
public class UIManagerLoginTest {
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
        }

        @Override
        public void onLoginFailure(ErrorInfo errorInfo) {
        }
    };

    @Before
    public void setUp() {
        // Same locale and keystore setup as the server-backed tests, since DataManager starts here
        // without UserCenterTestBase.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        DeviceKeyStore.install();
        DataManager.userInfo = null;
        DataManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataManager.getInstance().onCreate(activity);
    }

    private Dialog showLogin() {
        UIManager.getInstance().showLoginUI(listener);
        // Idling runs the posted show, so that getLatestDialog returns the login dialog just
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void withNoStoredUserTheMainScreenOpens() {
        Dialog dialog = showLogin();
        assertNotNull(dialog.findViewById(R.id.btn_main_login));
        // Each screen is recognised by a view only it contains, checked both ways so that a dialog
        // holding both views would fail.
        assertNull(dialog.findViewById(R.id.lv_login_landed_userlist));
    }

    @Test
    public void withAStoredUserTheSavedAccountScreenOpens() {
        UserInfo user = new UserInfo();
        user.openID = "u1";
        user.openToken = "t1";
        user.userName = "player@example.com";
        // Epoch seconds plus 3600, which puts the stored user's timestamp one hour in the future.
        user.timestamp = (int) (System.currentTimeMillis() / 1000) + 3600;
        DataManager.getInstance().update(user);

        Dialog dialog = showLogin();
        assertNotNull(dialog.findViewById(R.id.lv_login_landed_userlist));
        assertNull(dialog.findViewById(R.id.btn_main_login));
    }
}
