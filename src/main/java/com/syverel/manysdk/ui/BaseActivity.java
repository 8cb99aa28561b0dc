/*
 * Base activity that keeps the navigation hidden on creation and on every focus change, sends the
 * back key to an overridable hook, and consumes touches that start outside the window.
 */
package com.syverel.manysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syverel.manysdk.utils.Utils;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Utils.hideNavigation(this);
	}
	
	/**
	 *
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A subclass returns true from onBackClick to consume the back key; otherwise the
			// default key handling runs, such as finishing the activity.
			if(onBackClick()) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// Only ACTION_DOWN is checked, so a gesture is swallowed only when it starts outside
			// the window.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	    	// Hiding is applied again on every focus change, both gained and lost, so the
	    	// navigation stays hidden when focus returns.
	    	Utils.hideNavigation(this);
	    }
	/**
	 * 判断触摸点是否超出窗口范围（含触摸容差）
	 */
	protected boolean isOutOfBounds(Activity act, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
		final View decorView = act.getWindow().getDecorView();
		// With a decor width of 1080 and a slop of 16, x = 1090 counts as inside and x = 1100 as
		// outside, because the bounds are widened by the slop on every side.
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
	/**
	 * 返回键处理，返回 true 表示已处理
	 */
	protected boolean onBackClick() {
		// By default the back key is not consumed and falls through to the default handling.
		return false;
	}

}
