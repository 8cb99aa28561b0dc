// Stand-in for the ByteDance (TouTiao) ad library's helper, a plain replacement written from this
// project's calls; no ad service can be reached here. Its start always succeeds. A load makes one
// rewarded ad ready a moment later (on the main looper, as a download would), and showing it plays it
// through the listener (shown, video complete, reward verified, closed) and uses it up.
package com.example.libtoutiaoads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TouTiaoSDKUtil {
    private boolean initComplete;
    private boolean loaded;
    private String rewardName;
    private int rewardAmount;
    private TTRewardVideoAd.RewardAdInteractionListener listener;

    public void initTTConfig(Activity activity, String appId, String appName, boolean debug, TTAdSdk.Callback callback) {
        initComplete = true;
        callback.success();
    }

    public void initRewardConfig(String codeId, String rewardName, int rewardAmount, String userId, int orientation) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isInitComplete() {
        return initComplete;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadRewardVideoAd(TTRewardVideoAd.RewardAdInteractionListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public void showVideoAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
        listener.onAdClose();
    }
}
