// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), a plain replacement written
// from this project's calls. Each platform has one signed-in user, the same every time; showUser
// authorizes the app as that user (a new token) when the app's key for the platform is set, and
// removeAccount ends the authorization. No network, no client app.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    /** Set by ShareSDK.setPlatformDevInfo. */
    HashMap<String, Object> devInfo;

    protected Platform(String name) {
        this.name = name;
        db.userId = UUID.randomUUID().toString();
        db.userName = name + " user";
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return db.token != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.token = null;
        db.tokenSecret = null;
    }

    /** Signing in here never goes through a client app, so the setting changes nothing. */
    public void SSOSetting(boolean value) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Reports the signed-in user (account is ignored: each platform has one) to the listener. */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (!hasAppKey()) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no app key set for " + name));
            return;
        }
        if (db.token == null) {
            db.token = UUID.randomUUID().toString();
            db.tokenSecret = UUID.randomUUID().toString();
        }
        // The result map is always empty here, while ShareSDK's showUser hands over the user's
        // profile fields from the platform.
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
    }

    public PlatformDb getDb() {
        return db;
    }

    private boolean hasAppKey() {
        if (devInfo != null) {
            for (String key : new String[]{"AppId", "AppKey", "ConsumerKey"}) {
                Object value = devInfo.get(key);
                if (value != null && !value.toString().trim().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
