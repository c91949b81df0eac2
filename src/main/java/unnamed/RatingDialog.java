/*
 * Shows the rating layout in a plain dialog and wires its two buttons. Both buttons close the
 * dialog; rate now first starts a view intent for this package's store listing.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Asks the user to rate the app: "Rate now" opens the app's store page, "Later" closes it.
 */
public class RatingDialog extends Dialog {
    private final Context context;

    public RatingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_dialog);
        findViewById(R.id.rate_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app; when no activity handles it,
                    // ActivityNotFoundException triggers the fallback to the web page for the same
                    // package id.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                // Dismissed after either intent starts, so the dialog is gone when the user comes
                // back.
                dismiss();
            }
        });
        findViewById(R.id.rate_later_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
