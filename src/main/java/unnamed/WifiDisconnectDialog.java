/*
 * Title-less dialog that cannot be cancelled. The Wi-Fi Direct button calls the owner's
 * connectWifiDirect, and the settings button switches Wi-Fi on itself through WifiManager. After a
 * click on either button it dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valbebex.youtubetvandremotecontrol.R;

/**
 * Offers two buttons: switch Wi-Fi on, or start Wi-Fi Direct through owner.
 */
public class WifiDisconnectDialog extends Dialog implements View.OnClickListener {

    private Button wifiSettingsButton;
    private Button wifiDirectButton;
    private WifiDirectConnector owner;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wifi_disconn);
        setCancelable(false);
        wifiSettingsButton = (Button) findViewById(R.id.wifisettings_btn);
        wifiDirectButton = (Button) findViewById(R.id.wifidirect_btn);
        wifiSettingsButton.setOnClickListener(this);
        wifiDirectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // connectWifiDirect also turns Wi-Fi on when it is off, so either button can end with
        // Wi-Fi enabled.
        switch (v.getId()) {
            case R.id.wifidirect_btn:
                owner.connectWifiDirect();
                break;
            case R.id.wifisettings_btn:
                WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
                break;
            default:
        }
        // Runs after any click, including an unmatched id, so the dialog always closes once a
        // listener fires.
        dismiss();
    }

    /**
     * The owner is used only at click time and must be non-null by then.
     */
    public WifiDisconnectDialog(Context context, WifiDirectConnector owner) {
        super(context);
        this.context = context;
        this.owner = owner;
    }
}
