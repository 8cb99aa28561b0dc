/*
 * Ads component that registers itself with ComponentManager once, when its class is loaded. It
 * keeps no state and every lifecycle hook is empty. playAds fails every request, whatever the
 * position or type.
 */
package com.syverel.manysdk.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syverel.manysdk.listener.AdsListener;
import com.syverel.manysdk.model.ErrorInfo;

/**
 * 广告组件. 它本身不持有任何广告类型: "shared" 由 GameAPI 交给 UIManager 显示, 其它类型都报告失败.
 */
public class AdsComponent implements IComponentAds {

    static {
        // Loaded by name from the MANYSDK_COMPONENT meta-data, like PayComponent.
        ComponentManager.getInstance().registerComponent(new AdsComponent());
    }

    /**
     * Fails at once with ErrorInfo.getAdsFailedError. adsPosition and adsType are ignored, and
     * with a null listener the call does nothing.
     */
    @Override
    public void playAds(String adsPosition, String adsType, AdsListener adsListener) {
        if (adsListener != null) {
            adsListener.onPlayFailure(ErrorInfo.getAdsFailedError());
        }
    }

    /**
     * The lifecycle hooks are empty because there is nothing to set up, pause or release.
     */
    @Override
    public void onCreate(Application app) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
