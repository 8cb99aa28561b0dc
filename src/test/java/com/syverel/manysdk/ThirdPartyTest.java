/*
 * Drives third-party sign-in, binding and sharing from start to finish against the user-centre
 * server that UserCenterTestBase starts before each test. Each test calls GameAPI or ThirdAPI with
 * a recording listener: the base class's Result for login and bind, or Shared for sharing. It
 * clicks the SDK's own dialogs and activities, then spins the main looper with await until a
 * callback arrives. The installed packages the tests check for are added with install before the
 * call that builds the dialog or starts the login.
 */
package com.syverel.manysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.ShareInfo;
import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.share.ShareKey;
import com.syverel.manysdk.third.ThirdAPI;
import com.syverel.manysdk.ui.AccountTransferActivity;
import com.syverel.manysdk.ui.BindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

/** Third-party sign-in and sharing: ThirdAPI, the share component and ShareSDK (its stand-in). */
public class ThirdPartyTest extends UserCenterTestBase {

    @Test
    public void logInWithQQFromTheLoginDialogAndWithTwitterFromAccountTransfer() {
        // Installed before login, so the dialog that login builds can be checked for a visible QQ
        // button.
        install("com.tencent.mobileqq");
        Result result = new Result();
        GameAPI.getInstance().login(result);
        View dialog = latestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_main_qq).getVisibility());
        click(dialog, R.id.btn_main_qq);
        await(result::done);
        assertNull(result.error);
        assertEquals(result.user.openID, DataManager.userInfo.openID);
        assertEquals("QQ", DataManager.getInstance().getLoginType());

        Result transfer = new Result();
        GameAPI.getInstance().accountTransfer(transfer);
        // accountTransfer only asks Android to start AccountTransferActivity; startedActivity
        // builds the screen from that intent so that its Twitter button can be clicked.
        AccountTransferActivity screen = startedActivity(AccountTransferActivity.class);
        click(screen.getWindow().getDecorView(), R.id.btn_bind_twitter);
        await(transfer::done);
        assertNull(transfer.error);
        // The transfer must answer with an account other than the one the QQ login gave.
        assertNotEquals(result.user.openID, transfer.user.openID);
    }

    @Test
    public void aGuestBoundToWeChatLogsInWithWeChatAsItself() {
        install("com.tencent.mm");
        // The guest's openID is kept so the bind and the later WeChat login can both be checked to
        // keep that same account instead of making a new one.
        UserInfo guest = silentLogin();
        Result bind = new Result();
        GameAPI.getInstance().Bind(bind);
        BindActivity screen = startedActivity(BindActivity.class);
        click(screen.getWindow().getDecorView(), R.id.btn_bind_weixin);
        await(bind::done);
        assertEquals(guest.openID, bind.user.openID);
        assertFalse(GameAPI.getInstance().isGuestLogin());

        Result login = new Result();
        // loginWX is called on ThirdAPI directly, with no dialog, and must still resolve to the
        // bound guest's account.
        ThirdAPI.getInstance().loginWX(login);
        await(login::done);
        assertEquals(guest.openID, login.user.openID);
    }

    @Test
    public void aFailedAuthorizationFailsTheLoginAndTheBind() {
        silentLogin();
        // Facebook refuses the app once its key is gone.
        ShareSDK.setPlatformDevInfo(ShareKey._Facebook, new HashMap<>());
        Result login = new Result();
        ThirdAPI.getInstance().loginFB(login);
        await(login::done);
        // Only the code strings are compared, not the ErrorInfo objects; loginFB and bindFB must
        // both report the code that getLoginFailedError gives.
        assertEquals(ErrorInfo.getLoginFailedError().getError(), login.error.getError());

        Result bind = new Result();
        ThirdAPI.getInstance().bindFB(bind);
        await(bind::done);
        assertEquals(ErrorInfo.getLoginFailedError().getError(), bind.error.getError());
    }

    @Test
    public void sharingReportsSuccessWithAToastAndAnUnknownPlatformFails() {
        ShareInfo info = new ShareInfo();
        info.text = "Come and play";
        Shared shared = new Shared();
        GameAPI.getInstance().share(ShareKey._WechatMoments, info, shared);
        // Shared counts successes, so this waits for the first one; the toast is read right after,
        // while it is still the latest.
        await(() -> shared.successes == 1);
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // The same listener is reused: its failure field is still null at this point, so the await
        // below waits for this call only.
        GameAPI.getInstance().share("NoSuchPlatform", info, shared);
        await(() -> shared.failure != null);
        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());

        // successes already stands at 1 from the first share, so the await waits for at least one
        // more success, not for one per platform.
        ThirdAPI.getInstance().oneKeyShare(new String[]{ShareKey._QQ, ShareKey._Wechat}, info, shared);
        await(() -> shared.successes > 1);
    }

    @Test
    public void shareInfoReadsBackFromItsJson() {
        ShareInfo info = new ShareInfo();
        info.title = "BIT";
        info.text = "Come and play";
        info.url = "https://example.com/bit";
        ShareInfo back = ShareInfo.Json2Object(ShareInfo.Object2Json(info));
        assertEquals(Arrays.asList("BIT", "Come and play", "https://example.com/bit"),
                Arrays.asList(back.title, back.text, back.url));
    }

    @Test
    public void thePlatformsAreShareSDKs() {
        // containsAll lets getPlatforms list more platforms than these five.
        assertTrue(ThirdAPI.getInstance().getPlatforms().containsAll(Arrays.asList(ShareKey._QQ,
                ShareKey._Wechat, ShareKey._WechatMoments, ShareKey._Facebook, ShareKey._Twitter)));
    }

    /**
     * Records share callbacks. successes adds up across calls and failure keeps only the latest
     * error, so one instance can serve several shares in a test.
     */
    private static class Shared implements ShareListener {
        int successes;
        ErrorInfo failure;

        @Override
        public void onShareSuccess() {
            successes++;
        }

        @Override
        public void onShareFailure(ErrorInfo errorInfo) {
            failure = errorInfo;
        }
    }
}
