/*
 * Shares its state with ResultClickListener through RemoteControlActivity's selectedIndex,
 * selectedResult and selectedVideoId, which VideoOptionsDialog then receives. No analytics event
 * is logged on this path.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.view.View;
import android.widget.AdapterView;

import unnamed.VideoOptionsDialog;
import unnamed.ImageLoader;

/**
 * Long press: the same update and command as a tap, without saving history; then the options
 * dialog gets the id and result.
 */
class ResultLongClickListener implements AdapterView.OnItemLongClickListener {
	ResultLongClickListener( RemoteControlActivity activity ) {
		
		this.activity = activity;
	}

	final RemoteControlActivity activity;
	@Override
	public boolean onItemLongClick( AdapterView<?> adapterView , View view , int position , long id ) {
		// As on a tap, this is set before the null check, so an empty slot still moves the
		// selected index.
		activity.selectedIndex[0] = position;
		if ((activity.resultAdapter.getResults().get(position) != null)) {

			activity.selectedResult = activity.resultAdapter.getResults().get(position);
			activity.imageLoader = new ImageLoader(activity.getApplicationContext());
			activity.imageLoader.displayImage(activity.resultAdapter.getResults().get(position).getIcon_url(),
			                                  activity.playImage);
			activity.titleMarquee.setText(activity.resultAdapter.getResults().get(position).getTitle());
			activity.sendRemoteCommand(activity.resultAdapter.getResults().get(position).getVideoId());
			activity.selectedVideoId = activity.resultAdapter.getResults().get(position).getVideoId();

			// selectedVideoId and selectedResult were just set from this position, so the dialog
			// acts on the pressed row.
			VideoOptionsDialog dialog =new VideoOptionsDialog(activity,activity.selectedVideoId,activity.selectedResult);
			dialog.show();

		}
		// Returning true consumes the long press, so no tap follows it.
		return true;
	}

}
