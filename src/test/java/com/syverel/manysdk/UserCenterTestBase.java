/*
 * Base for the SDK's Robolectric integration tests. Before each test it clears the SDK's static
 * state, starts a user-centre server and the game's activity; after each test it stops the server.
 * The helpers act the way a player and Android would: install adds an app, type and click work on
 * views, and startedActivity and answerPurchase turn intents the SDK sent into running activities.
 * await spins the main looper while network answers arrive from other threads. Result records
 * login and bind callbacks for the subclasses.
 */
package com.syverel.manysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.api.GameActivity;
import com.syverel.manysdk.channel.DefaultChannel;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.BindListener;
import com.syverel.manysdk.listener.LoginListener;
import com.syverel.manysdk.listener.RegisterListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import keystore.DeviceKeyStore;
import ucenter.UserCenterServer;

/**
 * Starts the user-centre server's stand-in on a free port, points the SDK at it through the
 * SYVEREL_SERVER_URL meta-data, and starts the SDK the way the game does: its own channel, then
 * GameAPI.onCreate for the application, then the SDK's GameActivity, which joins itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UserCenterTestBase {
    /**
     * Started fresh for each test. A test may stop it early to make requests fail, and stopServer
     * stops it again after the test.
     */
    protected UserCenterServer server;
    /**
     * The SDK's GameActivity, built during setup; subclasses read its started activities and its
     * database path through it.
     */
    protected Activity activity;

    @Before
    public void startServerAndSdk() throws Exception {
        // Fixes the locale, so that strings the tests compare, such as toasts and the price on the
        // pay screen, come from the same resources on every machine.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Registers the AndroidKeyStore provider, which Robolectric lacks; install checks for it
        // first, so calling it before every test adds it only once per JVM.
        DeviceKeyStore.install();
        // Port 0 lets the server take any free port, so the URL is read back with getBaseUrl
        // rather than fixed.
        server = UserCenterServer.start(0, new File("stubs/ucenter"));
        Application app = RuntimeEnvironment.getApplication();
        // Written into the installed package's meta-data before startGame runs, so the SDK sees
        // the new URL when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SYVEREL_SERVER_URL", server.getBaseUrl());
        // Static fields outlive a single test within the same class loader, so the stored user and
        // both singletons are cleared before the SDK starts again.
        DataManager.userInfo = null;
        forget(DataManager.class);
        forget(GameAPI.class);
        activity = startGame(app);
    }

    /** Starts the SDK for the application and its activity; returns the activity. */
    protected Activity startGame(Application app) {
        GameAPI.getInstance().initChannel(new DefaultChannel());
        GameAPI.getInstance().onCreate(app);
        // setup() takes the activity through create, start and resume, so its lifecycle callbacks
        // have run before the test body begins.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Drops a singleton's instance, as a new run of the game starts without it. */
    protected static void forget(Class<?> singleton) throws Exception {
        // Looks up a private static field named _instance; a class without it throws
        // NoSuchFieldException and the test fails in setup.
        Field instance = singleton.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; answers come back on it from the network. */
    protected static void await(BooleanSupplier condition) {
        // Each pass runs the queued main-looper tasks and then checks the condition, so a
        // condition that is already true returns without sleeping. Otherwise the loop sleeps 10
        // ms, giving background threads time to post their answers. An answer posted after 25 ms
        // is seen on about the fourth pass. Past ten seconds the assert fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Dialog latestDialog() {
        // Idles first so that a dialog posted to the main looper has been shown before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so that whatever the click posted has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the SDK asked to start, created and shown as Android would. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the application's list, so each start intent
        // can be turned into an activity only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs a guest in the way the game does at start. */
    protected UserInfo silentLogin() {
        Result result = new Result();
        GameAPI.getInstance().silentLogin(result);
        await(result::done);
        return result.user;
    }

    /** Registers an account at the server, as the register screen does. */
    protected static UserInfo register(String name, String password) {
        // A one-element array lets the anonymous listener set the value that the enclosing method
        // returns.
        final UserInfo[] user = new UserInfo[1];
        RequestAPI.getInstance().registerUser(name, password, null, new RegisterListener() {
            @Override
            public void onRegisterSuccess(UserInfo userInfo) {
                user[0] = userInfo;
            }

            // A failed registration is ignored, so the await below keeps running until its
            // ten-second timeout and fails.
            @Override
            public void onRegisterFailure(ErrorInfo errorInfo) {
            }
        });
        await(() -> user[0] != null);
        return user[0];
    }

    /** Plays Google Play's purchase screen and hands its answer back to the game's activity. */
    protected void answerPurchase() {
        ShadowActivity game = shadowOf(activity);
        // Takes the intent the game started for a result and builds PurchaseActivity from it.
        // receiveResult then passes that activity's result code and data back to the game
        // activity's onActivityResult.
        ShadowActivity.IntentForResult request = game.getNextStartedActivityForResult();
        Activity purchase = Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class,
                request.intent).setup().get();
        game.receiveResult(request.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    /** Fills in BindActivity's email form and sends it. */
    protected static void bindByEmail(Activity screen, String name) {
        android.view.View root = screen.getWindow().getDecorView();
        type(root, R.id.edt_bind_email_username, name);
        // Every email bind uses this same password, and the agreement box is ticked before the
        // register button is clicked.
        type(root, R.id.edt_bind_email_password, "secret1");
        ((CheckBox) root.findViewById(R.id.cb_bind_email_agreement)).setChecked(true);
        click(root, R.id.btn_bind_email_register);
    }

    /** Installs an app of that package on the device. */
    protected void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Registers only a package name through the shadow package manager, which is enough for
        // lookups by that name.
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** Records what a login or bind listener was told. */
    protected static class Result implements LoginListener, BindListener {
        public UserInfo user;
        public ErrorInfo error;

        public boolean done() {
            return user != null || error != null;
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onLoginFailure(ErrorInfo errorInfo) {
            error = errorInfo;
        }

        @Override
        public void onBindSuccess(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onBindFailure(ErrorInfo errorInfo) {
            error = errorInfo;
        }
    }
}
