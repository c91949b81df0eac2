/*
 * Negative button for the delete prompt that HistorySwipeListener.onSwipeLeft shows; choosing it
 * keeps the selected entry in the history.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses; no list or stored data changes.
 */
class HistoryDeleteCancelListener implements DialogInterface.OnClickListener {
	HistoryDeleteCancelListener( HistorySwipeListener swipeListener ) {
		
		this.swipeListener = swipeListener;
	}

	final HistorySwipeListener swipeListener;
	@Override
	public void onClick( DialogInterface dialogInterface , int which ) {

		dialogInterface.dismiss();
	}
}
