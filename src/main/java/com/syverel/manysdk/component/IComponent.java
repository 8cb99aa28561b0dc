/*
 * Lifecycle hooks every SDK component receives: one onCreate for the application and one for each
 * activity, plus the activity callbacks including back press and activity results. Components that
 * need none of them leave the bodies empty, as AdsComponent does.
 */
package com.syverel.manysdk.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * 组件的基础接口: 组件收到的应用和Activity生命周期回调.
 */
public interface IComponent {
    void onCreate(Application app);

    void onCreate(Activity activity);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
