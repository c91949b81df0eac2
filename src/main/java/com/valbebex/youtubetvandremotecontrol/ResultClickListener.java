/*
 * Works entirely through fields of RemoteControlActivity. selectedIndex, selectedResult and
 * selectedVideoId are set here and read later by the context menu, the swipe handlers and sharing.
 * playImage and titleMarquee show the tapped item. Every value is read again from
 * resultAdapter.getResults() at the same position.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.view.View;
import android.widget.AdapterView;

import unnamed.ImageLoader;

/**
 * Tap on a result row: shows its art and title, sends its video id as a command, remembers it for
 * sharing, and adds it to history unless dont_save_history is set.
 */
class ResultClickListener implements AdapterView.OnItemClickListener {
	ResultClickListener( RemoteControlActivity activity ) {
		
		this.activity = activity;
	}
	final RemoteControlActivity activity;
	@Override
	public void onItemClick( AdapterView<?> adapterView , View view , int position , long id ) {
		// Stored before the null check, so the context menu and delete use this position.
		activity.selectedIndex[0] = position;
		// A null entry at this position leaves everything except selectedIndex unchanged, so
		// nothing is shown, sent or saved.
		if ((activity.resultAdapter.getResults().get(position) != null)) {

			activity.selectedResult = activity.resultAdapter.getResults().get(position);
			activity.imageLoader = new ImageLoader(activity.getApplicationContext());
			activity.imageLoader.displayImage(activity.resultAdapter.getResults().get(position).getIcon_url(),
			                                  activity.playImage);
			activity.titleMarquee.setText(activity.resultAdapter.getResults().get(position).getTitle());
			activity.sendRemoteCommand(activity.resultAdapter.getResults().get(position).getVideoId());
			activity.selectedVideoId = activity.resultAdapter.getResults().get(position).getVideoId();
			activity.logEvent(activity.getResources().getString(R.string.ga_event_cat_youremotescreen),
			                  activity.getResources().getString(R.string.ga_event_act_video_clicked));
			// The preference defaults to false, so history is saved unless that setting is turned
			// on. The second analytics event is logged only when a save happens.
			if (!activity.preferences.getBoolean(activity.getResources().getString(R.string.dont_save_history), false)) {

				RemoteControlActivity.callSaveHistory(activity, activity.resultAdapter.getResults().get(position));
				activity.logEvent(activity.getResources().getString(R.string.ga_event_cat_youremotescreen), activity.getResources().getString(R.string.ga_event_act_video_saved_history));
			}
		}
	}

}
