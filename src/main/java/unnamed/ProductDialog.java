/*
 * Promotion dialog offering to install an app from the store. The install button opens the store
 * app through a market: link and, if no activity handles it, opens the web store page instead; the
 * later button closes the dialog. Shared preferences and their editor are opened in the
 * constructor, before the view is built.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valbebex.youtubetvandremotecontrol.R;

public class ProductDialog extends Dialog  {

    final Context context;


    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Button installButton;
    private Button laterButton;

    public ProductDialog(Context context) {
        super(context);
        this.context = context;
        preferences = this.context.getSharedPreferences(this.context.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_dialog);

        installButton = (Button) findViewById(R.id.install_btn);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme is handled only when a store app is installed; otherwise
                // startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse("market://details?id=com.example.productapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack; NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // The web fallback has none of the flags above, and an exception thrown here
                    // is not caught.
                    context.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.example.productapp")));
                }

            }
        });

        laterButton = (Button) findViewById(R.id.later_btn);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Back presses and outside taps do not close the dialog; in this code only the later
        // button dismisses it.
        setCancelable(false);

    }
}
