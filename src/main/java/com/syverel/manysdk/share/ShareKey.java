/*
 * Republishes the NAME constant of each ShareSDK platform class used here, so callers can name QQ,
 * Wechat, WechatMoments, Facebook and Twitter when calling authorize or share.
 */
package com.syverel.manysdk.share;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareKey
{
    // 第三方
    public static final String _QQ = QQ.NAME;
    public static final String _Wechat = Wechat.NAME;
    public static final String _WechatMoments = WechatMoments.NAME;
    public static final String _Facebook = Facebook.NAME;
    public static final String _Twitter = Twitter.NAME;
}
