/*
 * Builds the about dialog from dialog_about_us with no title bar. One button closes the dialog and
 * then hands off to the activity's startCall; the other only closes it.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The drawer's and the menu's "About Us": what the app is, a button that calls us (HomeActivity's
 * startCall, which asks for CALL_PHONE first) and one that closes the dialog.
 */
public class AboutUsDialog extends Dialog {
    private final HomeActivity activity;

    public AboutUsDialog(HomeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about_us);
        findViewById(R.id.about_call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before startCall, so it is gone whatever the activity
                // shows next.
                dismiss();
                activity.startCall();
            }
        });
        findViewById(R.id.about_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
