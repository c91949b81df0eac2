package com.valbebex.youtubetvandremotecontrol;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import unnamed.AnalyticsTrackerId;

/**
 * Entry screen: shows the intro while a stored count is below 2, offers TV and remote modes, and
 * forwards to HomeActivity when "always open" is stored.
 */
@SuppressWarnings("deprecation")
public class LandingActivity extends Activity {

	private static final int REQUEST_CODE_ASK_PERMISSIONS = 555;
	private Button tvButton;
	/** SharedPreferences to keep a app track */
	SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	/** Dialog to guide the user for first time */
	Dialog guideDialog;
	/** Steps of the Guide */
	int guideStep;
	/** UserGuide count */
	private int userGuideCount;
	/** Manual guide Count */
	int manualGuideCount;
	/** Checks Always Open when that checkbox is enabled */
	private CheckBox alwaysOpenCheckBox;
	// The Analytics Tracker
	Tracker tracker;

	/**
	 * To start the app
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_landing);

		// Get the preferences object
		prefs = getSharedPreferences(getResources().getString(R.string.pref_name), MODE_PRIVATE);
		// This editor is shared with the checkbox and guide listeners, which write through it.
		prefsEditor = prefs.edit();

		/**
		 * Check the App for First time User or not.
		 */

		userGuideCount = prefs.getInt(getResources().getString(R.string.landing_user_guide), 0);

		// For first time
		if (userGuideCount < 2) {
			// Start the UserIntroActivity class for swiper help
			Intent introactivity = new Intent(LandingActivity.this, UserIntroActivity.class);
			// Nothing in this class raises the intro count, so the intro opens on every start
			// until something else stores 2 or more.
			startActivity(introactivity);

		}

		// Obtain the shared Tracker instance.
		YouTvApp application = (YouTvApp) getApplication();
		// The tracker must be set before onResume, which sends a screen view with it.
		tracker = application.getTracker(AnalyticsTrackerId.APP_TRACKER);

		// Initialise Component
		alwaysOpenCheckBox = (CheckBox) findViewById(R.id.alwaysopencheckbox);
		tvButton = (Button) findViewById(R.id.tv_btn);

		// The listener is set before clickTvButtonIfTvLayout so the simulated click on large
		// screens reaches it.
		tvButton.setOnClickListener(new TvButtonClickListener(this));

		// On large screens this opens the TV activity at once, and the "showActivity" check below
		// can then also start HomeActivity.
		clickTvButtonIfTvLayout();
		// Check the first time, app is already Running or not

		if (prefs.getBoolean("showActivity", false)) {
			// If running then instantly launch the HomeActivity
			Intent homeIntent = new Intent(LandingActivity.this, HomeActivity.class);
			// "showActivity" is written by the always-open checkbox; when true, HomeActivity opens
			// over this screen and onRestart later finishes this one.
			startActivity(homeIntent);
		}
		// Check for checkbox for always open option
		alwaysOpenCheckBox
				.setOnCheckedChangeListener(new AlwaysOpenCheckListener(this));

		/**
		 * Manual guide checking
		 */

		// Get the Manual guide count
		manualGuideCount = prefs.getInt(getResources().getString(R.string.landing_user_manual), 0);

		if (manualGuideCount < 0) {
			// For first time

			// Initialise the dialog
			guideDialog = new Dialog(LandingActivity.this);

			// Requesting the window feature
			guideDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			// Get the layout inflater
			LayoutInflater inflater = getLayoutInflater();

			// Inflate the layout into view
			View guideview = inflater.inflate(R.layout.guidimage_layout, null);

			// Final so the click listener can hold it; the listener swaps its image on the first
			// tap.
			final ImageView guideImage = (ImageView) guideview.findViewById(R.id.guide_img);

			// Set the view to the dialog
			guideDialog.setContentView(guideview);

			guideview.setOnClickListener(new GuideImageClickListener(this, guideImage));

			guideDialog.setCanceledOnTouchOutside(true);
			// Mkae the background transparent
			guideDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			// Show the dailog
			guideDialog.show();

		}

		// Initialise Fabric or Crashlytics
		Fabric.with(new Fabric.Builder(LandingActivity.this).kits(new Kit[] {new Crashlytics()}).debuggable(true).build());

	}

	/**
	 * Only SCREENLAYOUT_SIZE_LARGE triggers the click; XLARGE, normal and small sizes fall to
	 * default and do nothing.
	 */
	private void clickTvButtonIfTvLayout() {
		switch (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			// Perform on click event on the button
			tvButton.callOnClick();
			break;

		default:
			break;
		}
	}

	// When the LandingActivity is restarted
	@Override
	protected void onRestart() {
		// Coming back to this screen with always-open set closes it instead of showing it again.
		super.onRestart();
		// Check the first time, app is already Running or not

		if (prefs.getBoolean("showActivity", false)) {
			// If running then minimise this Activity
			finish();
		}
	}

	// When the LandingACtivity is resumed
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(getLocalClassName(), "Setting screen name: " + getLocalClassName());
		// Measure the Activity
		tracker.setScreenName(getLocalClassName());
		// A screen view is sent on every resume, including returns from other activities.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.landing, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * requestPermissions is an API 23 Activity method. Both storage write and phone call
	 * permissions must be granted; otherwise both are requested together.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void remoteControl(View view) {

		// check for write external storage and call phone permissions
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED) {
			remoteControl();
		} else
			requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		remoteControl();
	}

	/**
	 * Logs the remote-click event before opening HomeActivity.
	 */
	private void remoteControl() {
		tracker.send(new HitBuilders.EventBuilder()

				.setCategory(getResources().getString(R.string.ga_event_cat_landingscreen))
				.setAction(
						getResources().getString(
								R.string.ga_event_act_landingscreen_remote_clicked))
				.build());
		// open dynamic control
		Intent remote = new Intent(this, HomeActivity.class);
		startActivity(remote);
	}

	/**
	 * Opens the intro regardless of the stored intro count.
	 */
	public void howToUse(View v) {
		Intent introactivity = new Intent(LandingActivity.this, UserIntroActivity.class);
		startActivity(introactivity);
	}

}
