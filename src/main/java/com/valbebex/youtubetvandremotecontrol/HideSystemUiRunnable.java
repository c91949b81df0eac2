/*
 * Runnable that makes a VideoPlayerActivity's window fullscreen and hides the navigation bar; it
 * touches views, so it must run on the UI thread.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.view.View;
import android.view.WindowManager;

/** Hides the status bar and the navigation bar */
class HideSystemUiRunnable implements Runnable {

	final VideoPlayerActivity activity;

	HideSystemUiRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Fullscreen hides the status bar; HIDE_NAVIGATION lasts until the next touch, which also
		// clears fullscreen through onUserInteraction.
		activity.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setSystemUiVisibility replaces the decor view's whole flag set with just
		// HIDE_NAVIGATION.
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	}
}
