/*
 * Runs the two account screens that are activities, bind and account transfer, against the user
 * centre server that the base class starts. Each test prepares accounts, calls GameAPI so that it
 * launches the screen, drives the form by view IDs and waits on the Result listener.
 */
package com.syverel.manysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.ui.AccountTransferActivity;
import com.syverel.manysdk.ui.BindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account screens that run as activities: bind a guest, account transfer. */
public class AccountScreensTest extends UserCenterTestBase {

    @Test
    public void aGuestBindsToAnEmailAccountUnlessTheNameIsTaken() {
        UserInfo guest = silentLogin();
        register("taken@example.com", "secret1");
        // register is called after silentLogin, so the guest is set back as the current user
        // before Bind.
        DataManager.userInfo = guest;

        Result result = new Result();
        GameAPI.getInstance().Bind(result);
        BindActivity screen = startedActivity(BindActivity.class);
        click(screen.getWindow().getDecorView(), R.id.btn_bind_main_reg_bind);
        bindByEmail(screen, "taken@example.com");
        await(result::done);
        // Binding to an address that is already registered fails with 1050 and a toast, and the
        // screen stays usable for another try.
        assertEquals("1050", result.error.getError());
        assertEquals(screen.getString(R.string.bind_error_tips), ShadowToast.getTextOfLatestToast());

        bindByEmail(screen, "player@example.com");
        // result is reused, so done() is already true from the failed try; this wait is on a user
        // arriving instead.
        await(() -> result.user != null);
        assertEquals(guest.openID, result.user.openID);
        assertFalse(result.user.isGuest());
        // The bound guest keeps its openID but is no longer a guest, and the saved account now
        // carries the new name.
        assertEquals("player@example.com", DataManager.getInstance().query()[0].userName);
    }

    @Test
    public void accountTransferLogsInByEmail() {
        register("player@example.com", "secret1");
        // With no current user, the transfer has to log in.
        DataManager.userInfo = null;

        Result result = new Result();
        GameAPI.getInstance().accountTransfer(result);
        AccountTransferActivity screen = startedActivity(AccountTransferActivity.class);
        android.view.View root = screen.getWindow().getDecorView();
        click(root, R.id.btn_bind_main_reg_bind);
        // Read again after the click, which brings up the login fields.
        root = screen.getWindow().getDecorView();
        type(root, R.id.edt_login_username, "player@example.com");
        type(root, R.id.edt_login_password, "secret1");
        click(root, R.id.btn_login_login);
        await(result::done);
        assertNull(result.error);
        assertEquals("player@example.com", result.user.userName);
    }
}
