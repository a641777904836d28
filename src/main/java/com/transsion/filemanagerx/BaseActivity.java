/*
 * Base activity that keeps its own flag for whether it sits between onResume and the next onPause
 * or onStop, and offers a helper for a light status bar style.
 */
package com.transsion.filemanagerx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import unnamed.StatusBarColor;

public class BaseActivity extends Activity {
	protected FragmentTransaction fragmentTransaction;
	protected FragmentManager fragmentManager;
	/**
	 * Cleared in both onPause and onStop, so it is true only from onResume until the next pause.
	 */
	private boolean resumed = false;

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}

	/**
	 * Keeps a stable layout and asks for dark status bar icons, then sets the status bar colour
	 * from a resource id. The light-status-bar flag needs API 23, hence the lint suppression.
	 */
	@SuppressLint("InlinedApi")
	protected void applyImmersiveStyle() {
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		StatusBarColor.set(this, 2131099918);
	}
}
