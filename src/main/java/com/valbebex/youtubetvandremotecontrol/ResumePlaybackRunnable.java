/*
 * Runnable bound to one VideoPlayerActivity, whose loadAndPlayVideo and trackEvent it calls on
 * whatever thread runs it.
 */
package com.valbebex.youtubetvandremotecontrol;

/** Loads and plays the video and tracks the resume event */
class ResumePlaybackRunnable implements Runnable {

	final VideoPlayerActivity activity;

	ResumePlaybackRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on every resume, so the resumed event is logged next to the source event from
		// loadAndPlayVideo.
		activity.loadAndPlayVideo();
		// The event is tracked after loadAndPlayVideo returns, so it follows the start attempt.
		activity.trackEvent(
				activity.getResources().getString(R.string.ga_event_cat_Storagelocal_tv_screen),
				activity.getResources().getString(R.string.ga_event_act_storage_local_tv_resumed));

	}
}
