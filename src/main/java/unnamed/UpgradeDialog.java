/*
 * Non-cancelable dialog that asks the user to update the app. The title and message come from the
 * remote config values "upgrade_title" and "upgrade_message" when they are non-empty, otherwise
 * the layout's own text stays. Update opens this package's store listing and then dismisses, while
 * Later only dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;

public class UpgradeDialog extends Dialog {

    private final Context context;
    private TextView titleView;
    private TextView messageView;
    private Button updateButton;
    private Button laterButton;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public UpgradeDialog(Context context) {
        super(context);
        this.context = context;

        prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog);

        titleView = (TextView) findViewById(R.id.title_tv);
        messageView = (TextView) findViewById(R.id.message_tv);

        String remoteTitle = YouTvApp.getInstance().getRemoteConfig().getString("upgrade_title");
        String remoteMessage = YouTvApp.getInstance().getRemoteConfig().getString("upgrade_message");

        //set values
        if(!TextUtils.isEmpty(remoteTitle)){
            titleView.setText(remoteTitle);
        }

        if(!TextUtils.isEmpty(remoteMessage)){
            messageView.setText(remoteMessage);
        }

        updateButton = (Button) findViewById(R.id.update_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
                dismiss();
            }
        });

        laterButton = (Button) findViewById(R.id.later_btn);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Back and outside touches do not close the dialog, leaving the two buttons as the only
        // way out.
        setCancelable(false);
    }

    final void openMarket() {
        // The URI is built from the running package name, so it opens this app's own listing.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToPlayStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToPlayStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // If no app handles the market scheme, the code falls back to the web store URL with a
        // plain view intent that has none of the flags above.
        try {
            context.startActivity(goToPlayStoreIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + context.getPackageName())));
        }
    }
}
