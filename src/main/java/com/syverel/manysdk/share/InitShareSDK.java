/*
 * Keeps one shared table of per-platform ShareSDK settings and hands it to ShareSDK at startup.
 * The private constructor fills each platform's map with defaults. Init then reads an "id;secret"
 * string per platform from the application's manifest meta-data, and setDevInfo overwrites the
 * matching default keys in place. All maps are passed to ShareSDK.setPlatformDevInfo only after
 * every platform has been tried, so a platform whose meta-data is missing or malformed is still
 * registered, with its defaults. The constructor is private and getInstance caches one instance,
 * so the edits Init makes through getInstance land in the same table that Init registers.
 */
package com.syverel.manysdk.share;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InitShareSDK
{
    private final String Tag;


    /**
     * Maps a platform name to that platform's settings map. Values are typed Object, but each is a
     * HashMap<String, String>, which setDevInfo and the registration loop cast back.
     */
    private HashMap<String, Object> DevInfoHashMap;

    private static InitShareSDK initShareSDK = null;


    private InitShareSDK()
    {
        Tag = "InitShareSDK";
        DevInfoHashMap = new HashMap<String, Object>();


        //新浪微博模块
        HashMap<String, String> SinaWeiboMap = new HashMap<String, String>();
        SinaWeiboMap.put("Id", "1");
        SinaWeiboMap.put("SortId", "1");
        SinaWeiboMap.put("AppKey", " ");
        SinaWeiboMap.put("AppSecret", " ");
        SinaWeiboMap.put("RedirectUrl", "http://www.sharesdk.cn");
        SinaWeiboMap.put("ShareByAppClient", "true");
        SinaWeiboMap.put("Enable", "true");

        DevInfoHashMap.put("SinaWeibo", SinaWeiboMap);


        //微信模块
        HashMap<String, String> WechatMap = new HashMap<String, String>();
        WechatMap.put("Id", "4");
        WechatMap.put("SortId", "4");
        WechatMap.put("AppId", " ");
        WechatMap.put("AppSecret", " ");
        WechatMap.put("BypassApproval", "false");
        WechatMap.put("Enable", "true");

        DevInfoHashMap.put("Wechat", WechatMap);


        //微信朋友圈模块
        HashMap<String, String> WechatMomentsMap = new HashMap<String, String>();
        WechatMomentsMap.put("Id", "5");
        WechatMomentsMap.put("SortId", "5");
        WechatMomentsMap.put("AppId", " ");
        WechatMomentsMap.put("AppSecret", " ");
        WechatMomentsMap.put("BypassApproval", "false");
        WechatMomentsMap.put("Enable", "true");

        DevInfoHashMap.put("WechatMoments", WechatMomentsMap);


        //QQ模块
        HashMap<String, String> QQMap = new HashMap<String, String>();
        QQMap.put("Id", "7");
        QQMap.put("SortId", "7");
        QQMap.put("AppId", " ");
        QQMap.put("AppSecret", " ");
        QQMap.put("BypassApproval", "false");
        QQMap.put("ShareByAppClient", "true");

        DevInfoHashMap.put("QQ", QQMap);


        //Facebook模块
        HashMap<String, String> FacebookMap = new HashMap<String, String>();
        FacebookMap.put("Id", "8");
        FacebookMap.put("SortId", "8");
        FacebookMap.put("ConsumerKey", " ");
        FacebookMap.put("ConsumerSecret", " ");
        FacebookMap.put("RedirectUrl", "https://mob.com");
        FacebookMap.put("ShareByAppClient", "true");
        FacebookMap.put("Enable", "true");

        DevInfoHashMap.put("Facebook", FacebookMap);


        //Twitter模块
        HashMap<String, String> TwitterMap = new HashMap<String, String>();
        TwitterMap.put("Id", "9");
        TwitterMap.put("SortId", "9");
        TwitterMap.put("ConsumerKey", " ");
        TwitterMap.put("ConsumerSecret", " ");
        TwitterMap.put("CallbackUrl", "http://mob.com");
        TwitterMap.put("Enable", "true");

        DevInfoHashMap.put("Twitter", TwitterMap);


    }


    /**
     * Creates the instance on the first call and returns that same instance afterwards, so the
     * settings edited by Init stay in one table.
     */
    public static InitShareSDK getInstance()
    {
        if (initShareSDK == null)
            initShareSDK = new InitShareSDK();
        return initShareSDK;
    }


    /**
     * Merges SHashMap into the stored map for platform str, but only for keys that map already
     * has; an unknown platform name or an extra key is ignored. Example: for "SinaWeibo",
     * {AppKey=k1, AppSecret=s1} replaces both defaults, while {AppId=k1} changes nothing because
     * the Sina Weibo map has no AppId key.
     */
    private void setDevInfo(String str, HashMap<String, String> SHashMap)
    {
        if (DevInfoHashMap.containsKey(str))
        {
            HashMap<String, String> Hashmap = (HashMap<String, String>) DevInfoHashMap.get(str);

            Set entries = SHashMap.entrySet();

            for (Iterator iterator = entries.iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (Hashmap.containsKey(entry.getKey()))
                {
                    Hashmap.remove(entry.getKey());
                    Hashmap.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
    }


    /**
     * 从meta-data读取各平台配置并注册到ShareSDK
     */
    public void Init(Application application)
    {
        // Each name is both the meta-data key and the key into DevInfoHashMap.
        String[] NameArray = {
                "QQ",
                "SinaWeibo",
                "WechatMoments",
                "Wechat",
                "Facebook",
                "Twitter"
        };

        int k = 0;

        try {
            PackageManager pm = application.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);

            for (int i = 0, count = NameArray.length; i < count; ++i)
            {
                k = i;
                // A missing key makes getString return null, so split throws; a value with fewer
                // than two parts throws on result[1]. Either way only this platform is skipped,
                // and it keeps its defaults.
                try {
                    String metaName = NameArray[i];
                    String metaInfo = appInfo.metaData.getString(NameArray[i]);
                    // Example: meta-data QQ = "123;abc" gives result {"123", "abc"}, so AppId=123
                    // and AppSecret=abc below. Parts after the second are ignored, and "123;"
                    // yields a single part because split drops trailing empty strings.
                    String[] result = metaInfo.split(";");
                    // Sina Weibo names its pair AppKey/AppSecret, Facebook and Twitter use
                    // ConsumerKey/ConsumerSecret, and the rest use AppId/AppSecret. These match
                    // the default keys, so setDevInfo accepts them.
                    if (metaName.equals("SinaWeibo"))
                    {

                        HashMap<String, String> HashMap = new HashMap<String, String>();
                        HashMap.put("AppKey", result[0]);
                        HashMap.put("AppSecret", result[1]);

                        InitShareSDK.getInstance().setDevInfo(metaName, HashMap);

                    } else if (metaName.equals("Facebook") || metaName.equals("Twitter"))
                    {
                        HashMap<String, String> HashMap = new HashMap<String, String>();
                        HashMap.put("ConsumerKey", result[0]);
                        HashMap.put("ConsumerSecret", result[1]);
                        InitShareSDK.getInstance().setDevInfo(metaName, HashMap);

                    } else
                    {
                        HashMap<String, String> HashMap = new HashMap<String, String>();
                        HashMap.put("AppId", result[0]);
                        HashMap.put("AppSecret", result[1]);

                        InitShareSDK.getInstance().setDevInfo(metaName, HashMap);

                    }
                } catch (Exception e) {
                    Log.e("InitShareSDK", "Don't exist this meta");
                }
            }

            //设备信息
            for (Map.Entry<String, Object> entry : DevInfoHashMap.entrySet())
            {
                // Registers every platform map, edited or not; this loop is where ShareSDK
                // receives the settings.
                ShareSDK.setPlatformDevInfo(entry.getKey(), (HashMap) entry.getValue());
            }

        } catch (Exception e)
        {
            // Reached if reading the package's ApplicationInfo or registering a platform throws;
            // any platform not yet registered is left unset.
            Log.e("InitShareSDK", "Init_ShareSDK_ERROR");
        }
    }


}
