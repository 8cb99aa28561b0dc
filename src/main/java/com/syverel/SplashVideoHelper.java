/*
 * Puts one full-screen VideoView over an activity's content and reports its end, or a tap, to an
 * ISplashVideo listener. A static helper is kept for the latest activity. openVideo always closes
 * any earlier video first, so at most one player is attached at a time. closeVideo stops and
 * detaches it without calling the listener.
 */
package com.syverel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video full screen over the activity, such as the game's intro.
 */
public class SplashVideoHelper {
    /**
     * Last helper handed out. It is replaced whenever Instance gets a different activity, so it
     * holds at most one activity.
     */
    private static SplashVideoHelper _instance;

    private final Activity _activity;
    private VideoView _videoView;

    private SplashVideoHelper(Activity activity) {
        _activity = activity;
    }

    /**
     * One helper per activity: a new activity gets a new helper.
     */
    public static SplashVideoHelper Instance(Activity activity) {
        // Compared by reference: the same activity object gets back the same helper and its
        // current video.
        if (_instance == null || _instance._activity != activity) {
            _instance = new SplashVideoHelper(activity);
        }
        return _instance;
    }

    /**
     * Shows the player in the given orientation and starts the file. The listener hears when it
     * ends, and, when tapToSkip is set, when it is tapped.
     */
    public void openVideo(String path, boolean isLandscape, final ISplashVideo listener, final boolean tapToSkip) {
        // Closing first stops a second openVideo from stacking another view over the first.
        closeVideo();
        _activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        _videoView = new VideoView(_activity);
        _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onComplete();
            }
        });
        _videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up counts, so one tap gives one onClick rather than one per
                // touch event.
                if (tapToSkip && event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onClick();
                }
                // Returning true consumes every touch, even when tapToSkip is false, so touches
                // never reach the views underneath.
                return true;
            }
        });
        // MATCH_PARENT in both directions via addContentView lays the video over the whole content
        // area, above the existing layout.
        _activity.addContentView(_videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _videoView.setVideoPath(path);
        _videoView.start();
    }

    /**
     * Does nothing when no video is open. Otherwise it stops playback, removes the view from its
     * parent and drops the reference so a later openVideo starts fresh.
     */
    public void closeVideo() {
        if (_videoView != null) {
            _videoView.stopPlayback();
            ((ViewGroup) _videoView.getParent()).removeView(_videoView);
            _videoView = null;
        }
    }
}
