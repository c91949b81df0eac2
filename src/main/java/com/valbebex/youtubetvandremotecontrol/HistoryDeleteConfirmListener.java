/*
 * Positive button for the delete prompt that HistorySwipeListener.onSwipeLeft shows. It acts on
 * the list and activity that the swipe listener holds.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Confirm button: removes the entry at the last selected index, refreshes the list and stores what
 * remains as the whole history.
 */
class HistoryDeleteConfirmListener implements DialogInterface.OnClickListener {
	HistoryDeleteConfirmListener( HistorySwipeListener swipeListener ) {
		
		this.swipeListener = swipeListener;
	}

	final HistorySwipeListener swipeListener;
	@Override
	public void onClick( DialogInterface dialogInterface , int which ) {
		Toast.makeText(swipeListener.activity, "Video Deleted", Toast.LENGTH_LONG).show();
		// selectedIndex[0] was set by the last ACTION_DOWN on the list and checked against
		// list.size() before the prompt opened.
		swipeListener.list.remove(swipeListener.activity.selectedIndex[0]);
		swipeListener.activity.resultAdapter.notifyDataSetChanged();
		RemoteControlActivity.callSaveHistoryList(swipeListener.activity, swipeListener.list);
	}
}
