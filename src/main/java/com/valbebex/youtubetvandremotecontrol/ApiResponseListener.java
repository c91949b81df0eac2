/*
 * Volley success callback for a JSON array response, built with a RemoteControlActivity.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.util.Log;

import org.json.JSONArray;

import com.android.volley.Response;

/**
 * Logs the title of each returned object; an entry that fails is logged and the loop goes on.
 */
class ApiResponseListener implements Response.Listener<JSONArray> {
    ApiResponseListener(RemoteControlActivity activity) {

        this.activity = activity;
    }
	final RemoteControlActivity activity;
    @Override
    public void onResponse(JSONArray response) {

        int i = 0;
        // An empty array logs nothing. getJSONObject or getString throws JSONException for an
        // entry that is not an object or that has no title.
        while (i < response.length()) {
            try {
                Log.i("VolleyTest", response.getJSONObject(i).getString("title"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }
}
