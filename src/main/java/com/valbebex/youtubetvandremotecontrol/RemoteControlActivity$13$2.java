package com.valbebex.youtubetvandremotecontrol;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses; no list or stored data changes.
 */
class RemoteControlActivity$13$2 implements DialogInterface.OnClickListener {
	RemoteControlActivity$13$2( RemoteControlActivity$13 outer ) {
		
		this.outer = outer;
	}

	final RemoteControlActivity$13 outer;
	@Override
	public void onClick( DialogInterface dialogInterface , int which ) {

		dialogInterface.dismiss();
	}
}
