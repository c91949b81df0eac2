package com.valbebex.youtubetvandremotecontrol;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Confirm button: removes the entry at the last selected index, refreshes the list and stores what
 * remains as the whole history.
 */
class RemoteControlActivity$13$1 implements DialogInterface.OnClickListener {
	RemoteControlActivity$13$1( RemoteControlActivity$13 outer ) {
		
		this.outer = outer;
	}

	final RemoteControlActivity$13 outer;
	@Override
	public void onClick( DialogInterface dialogInterface , int which ) {
		Toast.makeText(outer.activity, "Video Deleted", Toast.LENGTH_LONG).show();
		outer.list.remove(outer.activity.selectedIndex[0]);
		outer.activity.resultAdapter.notifyDataSetChanged();
		RemoteControlActivity.callSaveHistoryList(outer.activity, outer.list);
	}
}
