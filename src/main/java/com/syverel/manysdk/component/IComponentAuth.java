/*
 * Adds a list of platform names and an authorize call reporting to an AuthListener.
 */
package com.syverel.manysdk.component;

import com.syverel.manysdk.listener.AuthListener;

/**
 * 授权组件: 第三方平台授权.
 */
public interface IComponentAuth extends IComponent {
    String[] getPlatforms();

    void authorize(String channelName, AuthListener listener);
}
