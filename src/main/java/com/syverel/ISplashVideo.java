/*
 * Callbacks a splash video player raises when playback finishes or is tapped.
 */
package com.syverel;

public interface ISplashVideo {
    void onComplete();
    void onClick();
}
