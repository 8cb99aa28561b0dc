/*
 * Robolectric tests that drive BsdkInterface the way the game's AppActivity does and check what
 * reaches the native game through the calls NativeGame records. startGame builds the activity,
 * asks for the SDKs through initThreeSDK and clears the record, so each test sees only its own
 * calls. reset restores both paid flags and the channel type afterwards so that tests stay
 * independent. Asynchronous results are awaited until the named call appears, and loggedIn
 * rebuilds the expected login call from DataManager.userInfo and the login type.
 */
package com.syverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.InAppBillingService;
import com.syverel.manysdk.R;
import com.syverel.manysdk.UserCenterTestBase;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.ui.AccountTransferActivity;
import com.syverel.manysdk.ui.BindActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game's calls into BsdkInterface from its AppActivity, and what reaches the native game. */
public class BsdkInterfaceTest extends UserCenterTestBase {
    private AppActivity game;

    /** Starts the way the game does: BITApplication and AppActivity, then the game asks for the SDKs. */
    @Override
    protected Activity startGame(Application app) {
        // The operator name is set before the activity starts, so GetCarrierType can report it
        // later.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("China Mobile");
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        BsdkInterface.initThreeSDK();
        // Clearing here keeps any calls made during startup out of each test's expectations.
        NativeGame.clear();
        return game;
    }

    @After
    public void reset() {
        PayTask.setPaid(false);
        InAppBillingService.setPaid(false);
        BsdkInterface.setChannelType(null);
    }

    /** The first call of that name the native game has received, once it has come. */
    private static String awaitCall(String name) {
        // call is read again after await, because the condition only says that the call exists.
        await(() -> call(name) != null);
        return call(name);
    }

    private static String call(String name) {
        for (String call : NativeGame.calls()) {
            // Matching the name plus "(" keeps SuccessfulLogin from matching a call such as
            // SuccessfulLoginX(...).
            if (call.startsWith(name + "(")) {
                return call;
            }
        }
        return null;
    }

    private static String loggedIn(String name) {
        UserInfo user = DataManager.userInfo;
        // The expected text is built from the user the SDK just stored, so the test checks the
        // format and that the game got the same fields, not fixed values.
        return name + "(" + user.openID + ", " + user.openToken + ", " + user.userName + ", "
                + GameAPI.getInstance().getLoginType() + ")";
    }

    private Intent nextStarted() {
        // Each call consumes one started intent, so successive calls see activities in start
        // order; null means nothing more was started.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void googlePlayPaysAndTheNextLoginRepairsTheUndeliveredOrder() {
        BsdkInterface.SlientLogin();
        String login = awaitCall("SuccessfulLogin");
        assertEquals(loggedIn("SuccessfulLogin"), login);

        NativeGame.clear();
        // The last argument true sends the purchase through Google Play, which starts an activity
        // for result; the test waits for it before answering.
        BsdkInterface.pay("gems_60", 6, "60 gems", "6", true);
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // answerPurchase replies to the pending request; with the billing flag still false the
        // game receives PaidFailed.
        answerPurchase();
        awaitCall("PaidFailed");

        InAppBillingService.setPaid(true);
        NativeGame.clear();
        BsdkInterface.pay("gems_60", 6, "60 gems", "6", true);
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        answerPurchase();
        String paid = awaitCall("PaidSuccessful");
        assertTrue(paid, paid.startsWith("PaidSuccessful(gems_60, "));

        NativeGame.clear();
        // The second login must send the same PaidSuccessful call again, so the paid order is
        // delivered once more, and it must still report the login.
        BsdkInterface.SlientLogin();
        await(() -> NativeGame.calls().contains(paid));
        assertEquals(loggedIn("SuccessfulLogin"), call("SuccessfulLogin"));
    }

    private Dialog payScreen() {
        Dialog before = latestDialog();
        BsdkInterface.pay("gems_60", 6, "60 gems", "6", false);
        // The dialog must be new and contain the pay button, because latestDialog can still return
        // an earlier dialog while the screen is opening.
        await(() -> latestDialog() != before && latestDialog().findViewById(R.id.btn_pay_main_pay) != null);
        return latestDialog();
    }

    @Test
    public void thePayScreenFailsUnpaidAndSucceedsPaid() {
        BsdkInterface.SlientLogin();
        awaitCall("SuccessfulLogin");
        NativeGame.clear();
        // The same button fails while PayTask is unpaid and succeeds after setPaid(true), so the
        // flag alone decides the outcome.
        click(payScreen().getWindow().getDecorView(), R.id.btn_pay_main_pay);
        awaitCall("PaidFailed");

        PayTask.setPaid(true);
        click(payScreen().getWindow().getDecorView(), R.id.btn_pay_main_pay);
        assertTrue(awaitCall("PaidSuccessful").startsWith("PaidSuccessful(gems_60, "));
    }

    @Test
    public void loginOpensTheLoginScreenAndTheSavedAccountLogsInAgainAfterLogout() {
        register("player@example.com", "secret1");
        BsdkInterface.Login();
        Dialog dialog = latestDialog();
        View form = dialog.getWindow().getDecorView();
        // Going to the register form and back checks that the login form still works before the
        // credentials are typed.
        click(form, R.id.btn_landed_phone);
        click(form, R.id.btn_login_register);
        click(latestDialog().getWindow().getDecorView(), R.id.btn_reg_email_back);
        type(form, R.id.edt_login_username, "player@example.com");
        type(form, R.id.edt_login_password, "secret1");
        click(form, R.id.btn_login_login);
        String login = awaitCall("SuccessfulLogin");
        assertEquals(loggedIn("SuccessfulLogin"), login);
        assertEquals("player@example.com", DataManager.userInfo.userName);
        // A successful login closes the login dialog.
        assertFalse(dialog.isShowing());

        BsdkInterface.Logout();
        await(() -> DataManager.userInfo == null);
        NativeGame.clear();
        BsdkInterface.Login();
        // After logout the login screen offers the saved account, so one tap logs in again without
        // typing.
        click(latestDialog().getWindow().getDecorView(), R.id.btn_landed_login);
        login = awaitCall("SuccessfulLogin");
        assertEquals(loggedIn("SuccessfulLogin"), login);
        assertEquals("player@example.com", DataManager.userInfo.userName);
        // The saved login must not be refused with the expired-token toast.
        assertFalse(ShadowToast.showedToast("not logged in or the token has expired"));
    }

    @Test
    public void accountTransferReportsAWrongPasswordThenTheAccount() {
        register("player@example.com", "secret1");
        // Clearing the user after registration makes the transfer start with nobody logged in.
        DataManager.userInfo = null;
        BsdkInterface.AccountTransfer();
        AccountTransferActivity screen = startedActivity(AccountTransferActivity.class);
        click(screen.getWindow().getDecorView(), R.id.btn_bind_main_reg_bind);
        View form = screen.getWindow().getDecorView();
        type(form, R.id.edt_login_username, "player@example.com");
        type(form, R.id.edt_login_password, "wrong-password");
        click(form, R.id.btn_login_login);
        // A wrong password ends in accountTransferFailed while the screen stays open, so the same
        // form is reused below.
        awaitCall("accountTransferFailed");

        type(form, R.id.edt_login_password, "secret1");
        click(form, R.id.btn_login_login);
        String transfer = awaitCall("accountTransferSuccess");
        assertEquals(loggedIn("accountTransferSuccess"), transfer);
    }

    @Test
    public void aGuestBindsAnAccount() {
        BsdkInterface.SlientLogin();
        awaitCall("SuccessfulLogin");
        assertTrue(BsdkInterface.isGuestLogin());

        BsdkInterface.showGuestBindUI();
        BindActivity screen = startedActivity(BindActivity.class);
        // The bind screen must show no action bar.
        assertNull(screen.getActionBar());
        click(screen.getWindow().getDecorView(), R.id.btn_bind_main_reg_bind);
        bindByEmail(screen, "player@example.com");
        String bind = awaitCall("SuccessfulBind");
        assertEquals(loggedIn("SuccessfulBind"), bind);
        // Binding turns the guest into an account holder, so isGuestLogin becomes false.
        assertFalse(BsdkInterface.isGuestLogin());
    }

    @Test
    public void initThreeSdkFetchesTheAnnouncementsAndStartsTheRealNameKit() {
        // The announcements come from the initThreeSDK call in startGame; the test waits until
        // both entries have arrived.
        await(() -> BsdkInterface.getAnnoucementContents().size() == 2);
        List<BsdkInterface.Announcement> shown = BsdkInterface.getAnnoucementContents();
        assertEquals("Welcome", shown.get(0).titleStr);
        assertEquals("The summer event is on: log in every day for rewards.", shown.get(1).contentStr);

        BsdkInterface.openRealName();
        assertNotNull(latestDialog().findViewById(R.id.edt_realname_name));
        // The real-name dialog must be built on the game activity, which sits behind the context
        // wrapper that the dialog adds.
        assertEquals(game, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
    }

    private VideoView playing() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The video view is the last child added to the content frame.
        return (VideoView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void aVideoReportsItsFileWhenItEndsOrIsTapped() {
        BsdkInterface.PlayVideo("movies/intro.mp4", true);
        VideoView video = playing();
        assertEquals("movies/intro.mp4", shadowOf(video).getVideoPath());
        // true asks for landscape; false, below, asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // When playback completes, the view is removed from the hierarchy.
        assertNull(video.getParent());

        BsdkInterface.PlayVideo("intro.mp4", false);
        video = playing();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        // A tap (ACTION_UP) ends the video the same way completion does.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(video.getParent());
        // Both videos report intro.mp4, so only the file name, without its folder, reaches the
        // game.
        assertEquals(List.of("OnVideoComplete(intro.mp4)", "OnVideoComplete(intro.mp4)"), NativeGame.calls());
    }

    @Test
    public void aRewardedAdPlaysOnlyWhenOneIsReady() {
        BsdkInterface.initVideoAds(true);
        // Idling the main looper lets the ad finish loading before availability is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BsdkInterface.isVideoAdsAvailable());
        BsdkInterface.playVideoAds("reward");
        BsdkInterface.playVideoAds("reward");
        // The second play comes before any reload and fails; after the looper idles again a new ad
        // is ready.
        assertEquals(List.of("VideoAdsCallback(Success)", "VideoAdsCallback(Failed)"), NativeGame.calls());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BsdkInterface.isVideoAdsAvailable());
    }

    @Test
    public void tapTapAndOppoStoresFollowTheChannelType() {
        BsdkInterface.updateTapGame();
        // With no channel type set, the update request is cancelled at once.
        assertEquals(List.of("tapUpdateCancel()"), NativeGame.calls());

        BsdkInterface.setChannelType(AppActivity.ChannelType.taptap.name());
        BsdkInterface.openForum();
        // Without the store app installed, openForum starts nothing.
        assertNull(nextStarted());
        assertFalse(BsdkInterface.isInstalledChannelShop());
        install("com.taptap");
        assertTrue(BsdkInterface.isInstalledChannelShop());
        BsdkInterface.openForum();
        Intent forum = nextStarted();
        assertEquals("com.taptap", forum.getPackage());
        // The forum opens inside the store app on the tab named in the URI's query.
        assertTrue(forum.getDataString().contains("tab_name=review"));
        BsdkInterface.startChannelActivity();
        // On the taptap channel startChannelActivity starts nothing, and below openForum starts
        // nothing on oppo; each channel supports only one of the two.
        assertNull(nextStarted());

        BsdkInterface.setChannelType(AppActivity.ChannelType.oppo.name());
        assertFalse(BsdkInterface.isInstalledChannelShop());
        install("com.oppo.market");
        assertTrue(BsdkInterface.isInstalledChannelShop());
        BsdkInterface.openForum();
        assertNull(nextStarted());
        BsdkInterface.startChannelActivity();
        Intent store = nextStarted();
        assertEquals("com.oppo.market", store.getPackage());
        // The store page is the one for this app's package.
        assertTrue(store.getDataString().startsWith("market://details?id=com.syverel.bit"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theDeviceAndItsLocaleInMainlandChina() {
        assertFalse(BsdkInterface.GetDeviceID().isEmpty());
        assertEquals("China Mobile", BsdkInterface.GetCarrierType());
        assertEquals("1.0.1", BsdkInterface.GetGameVersion());
        assertEquals(Build.MODEL, BsdkInterface.deviceInfoForKey("hardwareType"));
        // An unknown key gives an empty string, not null.
        assertEquals("", BsdkInterface.deviceInfoForKey("noSuchKey"));
        // The zh-rCN qualifier makes the device count as in China and as simplified Chinese.
        assertTrue(BsdkInterface.IsInChina());
        assertFalse(BsdkInterface.IsTraditionalChinese());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanIsTraditionalChineseOutsideChina() {
        // Under zh-rTW the device counts as outside China, yet as traditional Chinese.
        assertFalse(BsdkInterface.IsInChina());
        assertTrue(BsdkInterface.IsTraditionalChinese());
    }

    @Test
    public void urlsClipboardSettingsAndMailGoToTheirApps() {
        BsdkInterface.OpenUrl("https://example.com/news");
        Intent url = nextStarted();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());

        BsdkInterface.copyToClipboard("UID 42");
        ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
        assertEquals("UID 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        BsdkInterface.gotoPermissionIntent();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package, so that app's details page opens.
        assertEquals("package:com.syverel.bit", settings.getDataString());

        BsdkInterface.sendFeedbackEmail("42");
        Intent feedback = nextStarted();
        assertEquals("mailto:support@studio.example", feedback.getDataString());
        assertEquals(game.getString(R.string.emailSubject_str), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // The UID comes before the feedback text, separated by two spaces.
        assertEquals("UID = 42.  " + game.getString(R.string.emailContent_str), feedback.getStringExtra(Intent.EXTRA_TEXT));
        BsdkInterface.sendAccountTransferEmail("My old account is player@example.com");
        Intent transfer = nextStarted();
        assertEquals(game.getString(R.string.emailAccountSubject_str), transfer.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My old account is player@example.com", transfer.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutEndsTheSessionAndExitTellsTheGameNothing() {
        BsdkInterface.SlientLogin();
        awaitCall("SuccessfulLogin");
        BsdkInterface.Logout();
        await(() -> DataManager.userInfo == null);
        NativeGame.clear();
        BsdkInterface.Exit();
        // Exit after logout sends nothing to the game.
        assertTrue(NativeGame.calls().isEmpty());
    }
}
