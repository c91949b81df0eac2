/*
 * Starts the TV activity, with a toast, when the device's UI mode is television, and starts the
 * landing activity otherwise; it then finishes itself.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activty_splash);

		// Check for tv running or minimal
		int uiType;
		uiType = ((UiModeManager) (getSystemService(Context.UI_MODE_SERVICE)))
				.getCurrentModeType();
		// Only an exact match on UI_MODE_TYPE_TELEVISION counts here; every other mode type, such
		// as normal or car, goes to LandingActivity.
		if (uiType == Configuration.UI_MODE_TYPE_TELEVISION) {
			// If it is running in TV then start the YouTubeTvActivity
			Intent intent = new Intent(this, YouTubeTvActivity.class);
			startActivity(intent);
			Toast.makeText(this, "You are running in TV", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(this, LandingActivity.class);
			startActivity(intent);
		}
		// Finishing removes the splash from the back stack, so pressing back from the started
		// activity does not return to this screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
