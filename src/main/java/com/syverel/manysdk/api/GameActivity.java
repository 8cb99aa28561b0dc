/*
 * Base activity that forwards its lifecycle callbacks, activity results, new intents and back
 * presses to the GameAPI singleton. For onCreate, onStart, onRestart, onResume, onPause and the
 * other forwarded calls, the platform step runs first and GameAPI second. onDestroy, onStop and
 * onBackPressed call GameAPI before the platform step.
 */
package com.syverel.manysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes this activity to the Activity overload of GameAPI.onCreate.
		GameAPI.getInstance().onCreate(this);
	}

	@Override
	protected void onDestroy() {
		GameAPI.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameAPI.getInstance().onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		GameAPI.getInstance().onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameAPI.getInstance().onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameAPI.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		GameAPI.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		GameAPI.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("dbg","GameActivity");
		GameAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameAPI.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		GameAPI.getInstance().onBackPressed();
		// GameAPI handles the press first; the platform's default handling, which normally
		// finishes the activity, follows.
		super.onBackPressed();
	}
}
