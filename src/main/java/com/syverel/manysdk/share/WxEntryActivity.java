/*
 * Handles requests that WeChat forwards to the app through ShareSDK's WechatHandlerActivity.
 */
package com.syverel.manysdk.share;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WxEntryActivity extends WechatHandlerActivity
{

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage req)
    {
        // Any non-null request brings the app to the front through its launcher intent.
        if (req != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg)
    {
        // Only app-extension payloads are handled, and their extInfo string is shown briefly in a
        // toast. Other message types are ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
