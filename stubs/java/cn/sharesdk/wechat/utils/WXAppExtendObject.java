// Stand-in for ShareSDK's WeChat app message content (cn.sharesdk.wechat.utils.WXAppExtendObject),
// written from this project's calls: the app's own text.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
