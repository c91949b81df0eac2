/*
 * Shows a Wi-Fi Direct group's name and password in a title-less dialog that cannot be cancelled,
 * so its OK button is the only exit. OK notifies the DialogDismissListener and then dismisses.
 * setGroupName and setPassword must be called before the dialog is first shown, because onCreate
 * builds the text once from those fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;

public class WifiDirectInfoDialog extends Dialog implements View.OnClickListener {

    private Button okButton;
    private Context context;
    private String groupName;
    private String password;
    private DialogDismissListener listener;

    public WifiDirectInfoDialog(Context context, DialogDismissListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wifi_direct_info);
        // Back presses and outside taps cannot close it, so the listener is always notified on
        // exit.
        setCancelable(false);
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        TextView info = (TextView) findViewById(R.id.info_tv);
        // The parts are joined with no separators of their own, so any spacing must come from the
        // string resources; a null name or password appears as "null".
        info.setText(context.getString(R.string.wifi_direct_info) + context.getString(R.string.group_name)
                + groupName + context.getString(R.string.password) + password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // The listener runs before dismiss, so the connector clears groupPending even if
                // dismissal fails.
                listener.onDismissed();
                dismiss();
                break;
            default:
        }
    }
}
