// Stand-in for ShareSDK's platform data (cn.sharesdk.framework.PlatformDb), a plain replacement
// written from this project's calls: the platform's signed-in user and the app's current token.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;
    String token;
    String tokenSecret;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
