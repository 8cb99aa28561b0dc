// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare), a plain replacement
// written from this project's calls. show() sends the content to the platform set with setPlatform,
// or, with none set, to every platform ShareSDK has; for each it reports onComplete on the main
// thread, or onError when ShareSDK has no platform of that name. No editor, no network.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private final HashMap<String, Object> content = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    /** Nothing here asks the user anything, so the share is always silent. */
    public void setSilent(boolean silent) {
    }

    /** Sharing here never signs in through a client app, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        content.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        content.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        content.put("text", text);
    }

    public void setImagePath(String imagePath) {
        content.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        content.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        content.put("url", url);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // With no platform set, this reports a share to every platform at once, where ShareSDK's
        // one-key share shows its grid for the user to pick one.
        final Platform[] targets = platform == null ? ShareSDK.getPlatformList()
                : new Platform[]{ShareSDK.getPlatform(platform)};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Platform target : targets) {
                    if (callback == null) {
                        continue;
                    }
                    if (target == null) {
                        callback.onError(null, ACTION_SHARE, new IllegalArgumentException("no platform " + platform));
                    } else {
                        callback.onComplete(target, ACTION_SHARE, new HashMap<>(content));
                    }
                }
            }
        });
    }
}
