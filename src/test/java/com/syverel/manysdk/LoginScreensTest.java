/*
 * Drives the login dialog that GameAPI.login opens, through the base class's click and type
 * helpers, against the user centre server. openLoginDialog shows the dialog and returns its decor
 * view. openLoginForm also presses the main login button, and logIn fills the name and password
 * fields and submits them. Each test sets accounts up, walks through the dialog and waits on a
 * Result before checking it and what DataManager saved.
 */
package com.syverel.manysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The login dialog's jobs: register, log in, saved accounts, change password. */
public class LoginScreensTest extends UserCenterTestBase {

    private View openLoginDialog(Result result) {
        GameAPI.getInstance().login(result);
        // The view tree of the newest dialog, which is the one login just opened.
        return latestDialog().getWindow().getDecorView();
    }

    private View openLoginForm(Result result) {
        View dialog = openLoginDialog(result);
        click(dialog, R.id.btn_main_login);
        return dialog;
    }

    private void logIn(View form, String name, String password) {
        type(form, R.id.edt_login_username, name);
        type(form, R.id.edt_login_password, password);
        click(form, R.id.btn_login_login);
    }

    @Test
    public void registerByEmailThenLogInWithThePassword() throws Exception {
        Result registered = new Result();
        View login = openLoginForm(registered);
        click(login, R.id.btn_login_register);
        View form = latestDialog().getWindow().getDecorView();
        type(form, R.id.edt_reg_email_username, "player@example.com");
        type(form, R.id.edt_reg_email_password, "secret1");
        ((CheckBox) form.findViewById(R.id.cb_reg_email_agreement)).setChecked(true);
        click(form, R.id.btn_reg_email_register);
        await(registered::done);
        assertEquals("player@example.com", registered.user.userName);

        Result result = new Result();
        login = openLoginDialog(result);
        // btn_landed_phone takes the newly opened dialog to the password fields before logIn is
        // used.
        click(login, R.id.btn_landed_phone);
        logIn(login, "", "secret1");
        assertEquals(activity.getString(R.string.username_null_tips), ShadowToast.getTextOfLatestToast());
        logIn(login, "player@example.com", "");
        assertEquals(activity.getString(R.string.password_null_tips), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        latestDialog();
        // After a pause the listener has still heard nothing, so neither empty field led to a
        // request.
        assertFalse(result.done());

        logIn(login, "player@example.com", "wrong-password");
        await(result::done);
        assertNotNull(result.error);

        logIn(login, "player@example.com", "secret1");
        await(() -> result.user != null);
        // The password login returns the account registered above, and DataManager keeps its
        // token.
        assertEquals(registered.user.openID, result.user.openID);
        assertEquals(result.user.openToken, DataManager.userInfo.openToken);

        // The saved account's password and token are sealed in the database and read back as they were.
        UserInfo saved = DataManager.getInstance().queryWithOpenID(result.user.openID);
        assertEquals("secret1", saved.passWord);
        assertEquals(result.user.openToken, saved.openToken);
        // Reads the file directly, bypassing DataManager; using contains instead of equals fails
        // on any stored form that still holds the plain text.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("syverel_platform.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT password, open_token FROM user", null)) {
            assertTrue(row.moveToFirst());
            assertFalse(row.getString(0).contains("secret1"));
            assertFalse(row.getString(1).contains(result.user.openToken));
        }
    }

    @Test
    public void savedAccountsListTheLastLoginFirstCanBeDeletedAndResumeByCheckLogin() {
        UserInfo first = register("first@example.com", "secret1");
        // The second account is registered last, but only the first is logged in, so the list must
        // put the first account at the top.
        UserInfo second = register("second@example.com", "secret2");
        Result login = new Result();
        View form = openLoginDialog(login);
        click(form, R.id.btn_landed_phone);
        logIn(form, "first@example.com", "secret1");
        await(login::done);

        Result resumed = new Result();
        View landed = openLoginDialog(resumed);
        TextView selected = landed.findViewById(R.id.tv_login_landed_username);
        assertEquals("first@example.com", selected.getText().toString());
        click(landed, R.id.cb_login_landed_dropdown);
        ListView list = landed.findViewById(R.id.lv_login_landed_userlist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first.openID, ((UserInfo) list.getAdapter().getItem(0)).openID);

        // Builds row 1, the second account, and presses its button, which deletes that account
        // from the saved accounts.
        View row = list.getAdapter().getView(1, null, list);
        click(row, R.id.ib_login_list_func);
        UserInfo[] left = DataManager.getInstance().query();
        assertEquals(1, left.length);
        assertEquals(first.openID, left[0].openID);
        assertNotEquals(second.openID, left[0].openID);

        // The landed login button resumes the remaining saved account and must get the same token
        // as the earlier login.
        click(landed, R.id.btn_landed_login);
        await(resumed::done);
        assertEquals(login.user.openToken, resumed.user.openToken);
    }

    @Test
    public void changePasswordNeedsTheCodeThatWasSent() {
        register("player@example.com", "secret1");
        View login = openLoginDialog(new Result());
        click(login, R.id.btn_landed_phone);
        click(login, R.id.btn_login_change_password);
        changePassword(latestDialog(), "secret2");

        // The same flow is repeated with the default locale set to English.
        Locale.setDefault(Locale.ENGLISH);
        View english = openLoginDialog(new Result());
        click(english, R.id.btn_landed_phone);
        click(english, R.id.btn_login_change_password);
        changePassword(latestDialog(), "secret3");

        Result result = new Result();
        View form = openLoginDialog(result);
        click(form, R.id.btn_landed_phone);
        logIn(form, "player@example.com", "secret3");
        await(result::done);
        assertNotNull(result.user);
    }

    private void changePassword(Dialog dialog, String password) {
        View form = dialog.getWindow().getDecorView();
        type(form, R.id.edt_reset_phone, "player@example.com");
        // The code read before sending may be null; the wait below then accepts any code, since
        // equals(null) is false, and otherwise it needs a new code.
        String before = server.verificationCode("player@example.com");
        click(form, R.id.btn_reset_validationnum);
        await(() -> server.verificationCode("player@example.com") != null
                && !server.verificationCode("player@example.com").equals(before));
        String code = server.verificationCode("player@example.com");
        type(form, R.id.edt_reset_password, password);
        // A code sure to differ from the sent one: 4321 if the server sent 1234, otherwise 1234.
        type(form, R.id.edt_reset_verification, code.equals("1234") ? "4321" : "1234");
        click(form, R.id.btn_reset_password);
        // Waits for a toast other than the success text while the dialog is still open, which
        // shows the wrong code was refused.
        await(() -> ShadowToast.shownToastCount() > 0 && dialog.isShowing()
                && !ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.change_password_success_tips)));

        type(form, R.id.edt_reset_verification, code);
        click(form, R.id.btn_reset_password);
        // The right code closes the dialog and shows the success toast.
        await(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.change_password_success_tips), ShadowToast.getTextOfLatestToast());
    }
}
