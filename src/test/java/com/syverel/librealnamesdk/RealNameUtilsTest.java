/*
 * Drives RealNameUtils and the dialogs it raises under Robolectric. Each test logs a user in,
 * fills and submits the real-name form through AntiSDKUtil, and checks what the listeners report
 * and which toasts or alerts appear. Every listener result lands in the one ordered list heard,
 * through lambdas or the shared Recorder, so one assertEquals checks both values and order. Kit
 * pushes are simulated by calling the callback the kit keeps in a static field. setUp must run
 * before each test because it clears the verification state and opens the activity every helper
 * needs.
 */
package com.syverel.librealnamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.syverel.AntiSDKUtil;
import com.syverel.bit.R;
import com.syverel.librealnamesdk.listener.AntiPayLimitListener;
import com.syverel.librealnamesdk.listener.AntiPayListener;
import com.syverel.librealnamesdk.listener.FetchIdentityInfoListener;
import com.syverel.librealnamesdk.utils.PopViewType;
import com.tapsdk.antiaddiction.AntiAddictionCallback;
import com.tapsdk.antiaddiction.AntiAddictionKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealNameUtilsTest {
    /**
     * A well-formed ID card value of 18 characters; the wrong-form test uses it with its last two
     * characters dropped.
     */
    private static final String ID_CARD = "11010119900307123X";
    private static final String PHONE = "13800138000";
    private Activity activity;
    /** What the listeners heard, in order. */
    private final List<Object> heard = new ArrayList<>();
    /**
     * One listener object shared by every test; each of its callbacks appends to heard.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // RealNameUtils keeps its state in statics, which outlive a test.
        staticField(RealNameUtils.class, "_isRealName").set(null, false);
        staticField(RealNameUtils.class, "_popViewType").set(null, PopViewType.NONE);
        // A fresh activity for each test; AntiSDKUtil is initialised with it because submit opens
        // the form through AntiSDKUtil.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiSDKUtil.init(activity);
    }

    @Test
    public void loginAndLogoutReachTheListener() {
        RealNameUtils.init(activity, "game", new ConfigParameter(true, true, "http://127.0.0.1/a",
                "http://127.0.0.1/i", "ws://127.0.0.1/d", "key"), (code, msg) -> heard.add(code));
        RealNameUtils.login("u1");
        RealNameUtils.logout();
        // The listener given to init gets 1001 on login and then 1002 on logout; another order or
        // an extra call fails this comparison.
        assertEquals(Arrays.asList(1001, 1002), heard);
    }

    @Test
    public void aValidSubmitVerifiesTheUser() {
        RealNameUtils.login("u2");
        Dialog dialog = submit("张三", ID_CARD, PHONE);
        assertFalse(dialog.isShowing());
        assertTrue(RealNameUtils.isRealName());
        // The info comes back as ID card, name, phone, which is not the order in which the form
        // was filled.
        RealNameUtils.fetchUserIdentifyInfo("u2", recorder);
        assertEquals(Arrays.asList(ID_CARD, "张三", PHONE), heard);
        // The tests expect 2101 for a verified user and 2102 for a user whose form was refused.
        assertEquals(2101, chatLimit("u2"));
    }

    @Test
    public void anotherUserIsNotVerifiedByTheFormerOnesForm() {
        RealNameUtils.login("u6");
        submit("张三", ID_CARD, PHONE);
        assertTrue(RealNameUtils.isRealName());
        // Verification belongs to the user who submitted the form; logging in another user drops
        // it.
        RealNameUtils.login("u7");
        assertFalse(RealNameUtils.isRealName());
    }

    @Test
    public void anEmptyFieldIsShownAndNothingIsSent() {
        RealNameUtils.login("u3");
        Dialog dialog = submit("", ID_CARD, PHONE);
        // A refused form stays open and shows a toast instead of closing.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.realname_name_null_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(2102, chatLimit("u3"));
    }

    @Test
    public void anIdCardInTheWrongFormIsShownAndNothingIsSent() {
        RealNameUtils.login("u4");
        submit("张三", "1101011990030712", PHONE);
        assertEquals(activity.getString(R.string.realname_idcard_format_wrong_tips),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2102, chatLimit("u4"));
    }

    @Test
    public void payLimitRefusesAnUnverifiedUserAndAllowsAVerifiedOne() {
        RealNameUtils.login("u5");
        RealNameUtils.checkPayLimit(6, recorder);
        // An unverified user gets false from the listener and also sees an alert.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        submit("张三", ID_CARD, PHONE);
        RealNameUtils.checkPayLimit(6, recorder);
        RealNameUtils.paySuccess(6, recorder);
        // The list holds false from the first check, true once the user is verified, then the code
        // that paySuccess reports.
        assertEquals(Arrays.asList(false, true, "10001"), heard);
    }

    @Test
    public void aPushedLimitShowsItsDialogLeadingToTheRealNameForm() throws Exception {
        push(1030, "title", "游戏时间已用完", "description", "请明天再来");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏时间已用完", shadowOf(alert).getTitle());
        assertEquals("请明天再来", shadowOf(alert).getMessage());
        // Clicking the positive button posts work to the main looper; idling the looper lets the
        // real-name form open before the test looks for it.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_realname_name));
    }

    @Test
    public void theSoftCountdownShowsTheRemainingTime() throws Exception {
        push(1095, "limit_tip_type", "STATE_COUNT_DOWN_POPUP", "title", "剩余${remaining}",
                "description", "请合理安排时间", "remaining_time_str", "10分钟");
        // The ${remaining} placeholder in the pushed title is replaced by remaining_time_str, so
        // 剩余${remaining} with 10分钟 becomes 剩余10分钟.
        assertEquals("剩余10分钟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** Opens the real-name form the way the game does, fills it in and submits it. */
    private Dialog submit(String name, String idCard, String phone) {
        AntiSDKUtil.openRealView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_realname_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_realname_idcard)).setText(idCard);
        ((EditText) dialog.findViewById(R.id.edt_realname_phone)).setText(phone);
        dialog.findViewById(R.id.btn_realname_submit).performClick();
        // Submit's work is posted, so the main looper is idled before the caller inspects the
        // dialog or the toasts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private int chatLimit(String userId) {
        // A one-element array, because the lambda cannot assign a local; if the listener is not
        // called before checkChatLimit returns, the result stays 0.
        int[] result = new int[1];
        RealNameUtils.checkChatLimit(userId, (code, msg) -> result[0] = code);
        return result[0];
    }

    /** A limit the kit pushes through the callback it was given at init. */
    private void push(int code, String... keysAndValues) throws Exception {
        // Arguments pair up as key and value, so push(1030, "title", "A", "description", "B")
        // builds {title=A, description=B}, and an odd count throws ArrayIndexOutOfBoundsException.
        // The kit's private static callback is read by reflection; if nothing has set it yet, the
        // call throws NullPointerException.
        Map<String, Object> msg = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            msg.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        ((AntiAddictionCallback) staticField(AntiAddictionKit.class, "callback").get(null)).onCallback(code, msg);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on the class itself, not inherited ones, and
        // setAccessible opens private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * One object serves all three listener types, so tests pass the same recorder to
     * checkPayLimit, paySuccess and fetchUserIdentifyInfo; every overload appends to heard in call
     * order.
     */
    private class Recorder implements FetchIdentityInfoListener, AntiPayLimitListener, AntiPayListener {
        @Override
        public void onSuccess(String idCard, String name, String phone) {
            heard.addAll(Arrays.asList(idCard, name, phone));
        }

        @Override
        public void onSuccess(boolean status, String msg) {
            heard.add(status);
        }

        @Override
        public void onSuccess(String code, String msg) {
            heard.add(code);
        }

        @Override
        public void onError(Throwable throwable) {
            // An error is recorded as the Throwable itself, so it shows up as an unexpected
            // element in the asserted list.
            heard.add(throwable);
        }
    }
}
