/*
 * Adds one call, playAds, to the lifecycle hooks every component has.
 */
package com.syverel.manysdk.component;

import com.syverel.manysdk.listener.AdsListener;

/**
 * 广告组件.
 */
public interface IComponentAds extends IComponent {
    void playAds(String adsPosition, String adsType, AdsListener adsListener);
}
