/*
 * Package-private lifecycle hooks a channel receives, with one onCreate for the application and
 * one for each activity. Only classes in this package can implement it.
 */
package com.syverel.manysdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Activity and application lifecycle calls that a channel receives.
 */
interface IActivity {

	void onCreate(Application application);

	void onCreate(Activity activity);

	void onDestroy();

	void onPause();

	void onRestart();

	void onResume();

	void onStart();

	void onStop();

	void onWindowFocusChanged(boolean hasFocus);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
