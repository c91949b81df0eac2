package com.valbebex.youtubetvandremotecontrol;

import com.android.volley.Response;
import com.android.volley.VolleyError;


/**
 * Request failures are dropped without any feedback.
 */
class RemoteControlActivity$11 implements Response.ErrorListener {
	RemoteControlActivity$11( RemoteControlActivity activity ) {
		
		this.activity = activity;
	}
	final RemoteControlActivity activity;
	@Override
	public void onErrorResponse( VolleyError volleyError ) {

	}
}
