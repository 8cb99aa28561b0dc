/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which hands requests to the WeChat app
 * (package com.tencent.mm) and hears its answers; neither the app nor its servers can be had here.
 * A request is sent only when that package is installed. WeChat answers the way the app does, by
 * starting the calling app's <package>.wxapi.WXPayEntryActivity for a payment (WXEntryActivity for
 * anything else), whose handleIntent then gives the answer: errCode -2 (the user left without
 * paying), or 0 once a test has called setPaid(true).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String EXTRA_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean paid;

    /** For tests only: whether the next payments are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * appId is ignored here, though the SDK keeps it for its dealings with WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        private boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // The SDK also refuses a request whose checkArgs fails, such as a PayReq with an empty
            // field; here any non-null request is sent.
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent answer = new Intent()
                    .setClassName(pkg, pkg + (req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, paid ? 0 : -2)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            // For a payment the SDK hands the handler a PayResp, not a bare BaseResp.
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            handler.onResp(resp);
            return true;
        }
    }
}
