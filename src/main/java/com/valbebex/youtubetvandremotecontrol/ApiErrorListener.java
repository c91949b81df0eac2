/*
 * Volley ErrorListener built with a RemoteControlActivity reference; the empty onErrorResponse
 * body means a VolleyError ends here with nothing logged.
 */
package com.valbebex.youtubetvandremotecontrol;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Request failures are dropped without any feedback.
 */
class ApiErrorListener implements Response.ErrorListener {
	ApiErrorListener( RemoteControlActivity activity ) {
		
		this.activity = activity;
	}
	final RemoteControlActivity activity;
	@Override
	public void onErrorResponse( VolleyError volleyError ) {

	}
}
