// The start (README): the app under Robolectric, with the user-centre server's stand-in on loopback and
// the native game's stand-in (NativeGame) playing the game's part. Run it with
//     mvn -B -q test -Dtest=GameStart
package com.syverel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import keystore.DeviceKeyStore;
import ucenter.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        DeviceKeyStore.install();
        UserCenterServer server = UserCenterServer.start(0, new File("stubs/ucenter"));
        try {
            // Robolectric has made the manifest's application, BITApplication; the server's setting
            // is pointed at the free loopback port the stand-in took.
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("SYVEREL_SERVER_URL", server.getBaseUrl());
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            System.out.println("started " + app.getClass().getName() + " and " + activity.getClass().getName()
                    + ", server stand-in at " + server.getBaseUrl());

            // The game's part: start the SDKs, then log in as before (a new player is a guest).
            BsdkInterface.initThreeSDK();
            BsdkInterface.SlientLogin();

            long end = System.currentTimeMillis() + 10000;
            while (NativeGame.calls().stream().noneMatch(call -> call.startsWith("SuccessfulLogin"))) {
                assertTrue("no login reached the game", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop();
        }
    }
}
