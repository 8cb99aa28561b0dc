/*
 * Reports whether initialisation succeeded; neither callback carries any data.
 */
package com.syverel.manysdk.listener;

public interface InitSdkListener {
    /**
     * 初始化成功
     */
    public void initSuccess();

    /**
     * 初始化失败
     */
    public void initFailure();
}
