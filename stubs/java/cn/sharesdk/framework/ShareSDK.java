// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the sign-in and share service, which no
// registry here serves: a plain replacement written from this project's calls. It holds one platform
// per name and keeps the settings (app key and secret) the app gives each of them.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    static {
        for (Platform platform : new Platform[]{new QQ(), new Wechat(), new WechatMoments(),
                new Platform("SinaWeibo"), new Facebook(), new Twitter()}) {
            platforms.put(platform.getName(), platform);
        }
    }

    /** The platform of that name, or null for a name the service does not have. */
    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static Platform[] getPlatformList() {
        return platforms.values().toArray(new Platform[0]);
    }

    /** Replaces the platform's settings; a name the service does not have is ignored. */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        Platform platform = platforms.get(name);
        if (platform != null) {
            platform.devInfo = new HashMap<>(devInfo);
        }
    }
}
