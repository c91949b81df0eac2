package com.valbebex.youtubetvandremotecontrol;

import com.android.volley.VolleyError;

import unnamed.FailureListener;

/**
 * Request failures are dropped without any feedback.
 */
class RemoteControlActivity$11 implements FailureListener {
	RemoteControlActivity$11( RemoteControlActivity activity ) {
		
		this.activity = activity;
	}
	final RemoteControlActivity activity;
	@Override
	public void onFailure( VolleyError volleyError ) {

	}
}
