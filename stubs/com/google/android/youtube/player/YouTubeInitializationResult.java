// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served): the
// reason an initialization can fail; the stand-in players never fail, so none is ever given.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * requestCode is ignored; the real dialog uses it to start recovery.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Player unavailable: " + name()).create();
    }
}
