/*
 * Adds sharing to the component hooks. share sends to one named platform and shareOneKey to
 * several at once; both report to a single ShareListener.
 */
package com.syverel.manysdk.component;

import com.syverel.manysdk.listener.ShareListener;
import com.syverel.manysdk.model.ShareInfo;

/**
 * 分享组件.
 */
public interface IComponentShare extends IComponent {
    void share(String platformName, ShareInfo info, ShareListener shareListener);

    void shareOneKey(String[] platforms, ShareInfo info, ShareListener shareListener);
}
