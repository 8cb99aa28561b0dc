// Stand-in for ShareSDK's WeChat entry base (cn.sharesdk.wechat.utils.WechatHandlerActivity),
// written from this project's calls: the two requests WeChat hands to the app's entry activity.
// No WeChat app runs here to send them, so nothing calls these.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
