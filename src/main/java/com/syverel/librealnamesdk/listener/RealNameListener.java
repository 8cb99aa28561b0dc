/*
 * Receives a real-name submission outcome; RealNameAndPhoneDialog sends its codes here.
 */
package com.syverel.librealnamesdk.listener;

/**
 * 2101: verified, 2102: not verified.
 */
public interface RealNameListener {
    void onResult(int code, String msg);
}
