/*
 * Calls GameAPI and RequestAPI directly against the user centre server from the base class. Each
 * test checks what comes back, what DataManager saves and what the server recorded. Expected
 * values are read from the same data.json the server serves, through data() and onlineParam, so
 * the tests follow the file's contents. Most calls answer on other threads, so the tests poll with
 * await before asserting. Some tests also stop or restart the server, or reset saved state, to
 * show what survives.
 */
package com.syverel.manysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;

import com.syverel.manysdk.ad.AdActivity;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.AdsListener;
import com.syverel.manysdk.listener.LogoutListener;
import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.EventInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.request.RequestAPI;
import com.syverel.manysdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ucenter.UserCenterServer;

/** The jobs GameAPI runs straight against the user centre, with no screen of the SDK's own. */
public class GameServicesTest extends UserCenterTestBase {

    /** What the stand-in serves for announcements, online params and the test file. */
    private static JSONObject data() throws Exception {
        // Read fresh on every call, relative to the working directory, as UTF-8.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ucenter/data.json")), "UTF-8"));
    }

    private static String onlineParam(String key) throws Exception {
        JSONArray params = data().getJSONArray("online_params");
        for (int i = 0; i < params.length(); i++) {
            if (key.equals(params.getJSONObject(i).getString("key"))) {
                return params.getJSONObject(i).getString("value");
            }
        }
        // null when no entry has the key.
        return null;
    }

    @Test
    public void silentLoginGivesTheSameGuestOnEveryRun() {
        UserInfo first = silentLogin();
        assertTrue(first.isGuest());
        assertEquals(first.openID, DataManager.userInfo.openID);
        assertEquals(first.openID, DataManager.getInstance().query()[0].openID);

        // Only the in-memory user is cleared, so the second silent login must find the same guest
        // from what was saved.
        DataManager.userInfo = null;
        assertEquals(first.openID, silentLogin().openID);
    }

    @Test
    public void aLoggedInUserReadsBackFromItsJson() {
        UserInfo user = silentLogin();
        user.nickName = "Ann";
        UserInfo back = UserInfo.Json2Object(UserInfo.Object2Json(user));
        assertEquals(user.openID, back.openID);
        assertEquals(user.openToken, back.openToken);
        assertEquals(user.timestamp, back.timestamp);
        assertEquals("Ann", back.nickName);
    }

    @Test
    public void afterLogoutTheOldTokenFailsCheckLogin() {
        UserInfo guest = silentLogin();
        // A one-element array, because the anonymous listener cannot assign a local; await polls
        // it.
        final boolean[] loggedOut = {false};
        GameAPI.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                loggedOut[0] = true;
            }

            @Override
            public void onLogoutFailure(ErrorInfo errorInfo) {
            }
        });
        await(() -> loggedOut[0]);
        assertNull(DataManager.userInfo);

        Result check = new Result();
        RequestAPI.getInstance().checkLogin(guest, check);
        await(check::done);
        // The server rejects the token it issued before the logout.
        assertNotNull(check.error);
    }

    @Test
    public void announcementsAreFetchedAndOnlyTheUnendedOnesReturned() throws Exception {
        GameAPI.getInstance().updateAnnouncement("zh");
        await(() -> !GameAPI.getInstance().getAnnouncement().isEmpty());
        List<Map<String, Object>> shown = GameAPI.getInstance().getAnnouncement();
        JSONArray all = data().getJSONArray("announcements");
        // The data holds exactly one announcement that the call must leave out, the one titled
        // Maintenance, so the list is one shorter than the file's.
        assertEquals(all.length() - 1, shown.size());
        for (Map<String, Object> announcement : shown) {
            assertNotEquals("Maintenance", announcement.get("title"));
        }
    }

    @Test
    public void aVersionOneDatabaseUpgradedWhileSavingTheAnnouncementsStillSavesTheLogin() {
        File file = activity.getDatabasePath("syverel_platform.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE user (timestamp INT,channel INT,username CHAR(64),password CHAR(64),open_id CHAR(64),"
                + "open_token CHAR(512),nick_name CHAR(64),head_url CHAR(64),sex_type CHAR(16),phone CHAR(64),email CHAR(64))");
        old.execSQL("CREATE TABLE announcement (id INT,title CHAR(64),start_time CHAR(64),end_time CHAR(64),"
                + "content CHAR(512),app_id CHAR(64))");
        // Builds a version-1 database with the older table layout before DataManager reopens it,
        // so the upgrade runs when the announcements are first saved.
        old.setVersion(1);
        old.close();
        DataManager.getInstance().onCreate(activity.getApplication());

        GameAPI.getInstance().updateAnnouncement("zh");
        await(() -> !GameAPI.getInstance().getAnnouncement().isEmpty());
        // Logging in after that upgrade must still save the user row.
        UserInfo guest = silentLogin();
        assertEquals(guest.openID, DataManager.getInstance().query()[0].openID);
    }

    @Test
    public void onlineAdsParamsComeFromTheServerAndStaySavedForTheNextRun() throws Exception {
        // The online params request sent at start answers on its own; this waits for it.
        await(() -> !GameAPI.getInstance().getAdsConfigType().isEmpty());
        assertEquals(onlineParam("AndriodAdsPlatform"), GameAPI.getInstance().getAdsConfigType());
        assertEquals(onlineParam("TapChannelAds"), GameAPI.getInstance().getTapAdsConfigType());

        server.stop();
        // With the server stopped and GameAPI forgotten, a new instance can only take the value
        // from what the earlier one saved.
        forget(GameAPI.class);
        assertEquals(onlineParam("AndriodAdsPlatform"), GameAPI.getInstance().getAdsConfigType());
    }

    @Test
    public void statisticsSendEveryEventInOrder() {
        for (int i = 1; i <= 3; i++) {
            EventInfo event = new EventInfo();
            event.eventID = i;
            event.eventLabel = "level" + i;
            event.eventCount = 1;
            GameAPI.getInstance().statistic(event);
        }
        // The server keeps events in arrival order, so event i must carry the label level followed
        // by i+1.
        await(() -> server.events().size() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("level" + (i + 1), server.events().get(i).get("event_label"));
        }
    }

    @Test
    public void theSharedAdIsFetchedSavedAndShown() {
        final List<ErrorInfo> failures = new ArrayList<>();
        AdsListener listener = new AdsListener() {
            @Override
            public void onPlayFailure(ErrorInfo errorInfo) {
                failures.add(errorInfo);
            }
        };
        GameAPI.getInstance().playAds("video", "", listener);
        // The video type fails with the ads-failed error before playAds returns.
        assertEquals(ErrorInfo.getAdsFailedError().getError(), failures.get(0).getError());

        GameAPI.getInstance().playAds("shared", "", listener);
        AdActivity ad = startedActivity(AdActivity.class);
        await(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        // The shown dialog has the downloaded image as its background, and the download is saved
        // as exactly one non-empty file.
        assertNotNull(dialog.findViewById(R.id.start_img).getBackground());
        File[] saved = ad.getFilesDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aFailedAdDownloadLeavesNoFileSoTheNextShowingDownloadsAgain() throws Exception {
        File data = Files.createTempDirectory("ucenter").toFile();
        // Only data.json is copied, not the ad image, so the restarted server cannot serve the
        // image and the first download fails.
        Files.copy(Paths.get("stubs/ucenter/data.json"), data.toPath().resolve("data.json"));
        server.stop();
        // Port 0 takes any free port, and the app's meta-data is pointed at the new base URL so
        // the SDK reaches this server.
        server = UserCenterServer.start(0, data);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("SYVEREL_SERVER_URL", server.getBaseUrl());
        GameAPI.getInstance().playAds("shared", "", null);
        AdActivity ad = startedActivity(AdActivity.class);
        String image = data().getJSONObject("ad").getString("image");
        File saved = new File(ad.getFilesDir(), ad.toFilePath(server.getBaseUrl() + "/images/" + image));
        // Waits until the ad's preferences, named after the local file, hold imagePath while the
        // file itself is absent, which is the state a failed download leaves.
        await(() -> ad.getSharedPreferences(saved.getName(), 0).contains("imagePath") && !saved.exists());

        // With the image now served, the next showing must download it again and show the dialog.
        Files.copy(Paths.get("stubs/ucenter", image), data.toPath().resolve(image));
        GameAPI.getInstance().playAds("shared", "", null);
        startedActivity(AdActivity.class);
        await(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void theTestRequestsReachTheServer() throws Exception {
        final List<Map<String, Object>> answers = new ArrayList<>();
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                answers.add(map);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        };
        // The online params request of the start shares TestRequest's listener; let it finish.
        await(() -> !GameAPI.getInstance().getAdsConfigType().isEmpty());
        // Each request is awaited before the next one is sent, so answers holds the replies in
        // call order.
        GameAPI.getInstance().Test1(listener);
        await(() -> answers.size() == 1);
        GameAPI.getInstance().Test2(listener);
        await(() -> answers.size() == 2);
        GameAPI.getInstance().Test3(listener);
        await(() -> answers.size() == 3);
        GameAPI.getInstance().Test4(listener);
        await(() -> answers.size() == 4);
        // The first three answers must equal the file's test object; the fourth is only required
        // to arrive.
        assertEquals(JsonUtils.jsonStringToMap(data().getJSONObject("test").toString()), answers.get(0));
        assertEquals(answers.get(0), answers.get(1));
        assertEquals(answers.get(0), answers.get(2));
    }
}
