package com.valbebex.youtubetvandremotecontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.valbebex.youtubetvandremotecontrol.local.music.NotificationService;
import com.valbebex.youtubetvandremotecontrol.local.video.SwipeVideoView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import unnamed.LocalMusicBinder;
import unnamed.AnalyticsTrackerId;

/**
 * Plays a local video from an intent URI or a "video" extra, pausing the bound music service while
 * shown and resuming it on exit.
 */
public class VideoPlayerActivity extends AppCompatActivity implements
		ServiceConnection {

	private SwipeVideoView videoView;
	private String videoPath;
	private MediaController mediaController;
	private MediaPlayer mediaPlayer;
	/** Variable to hold service instance */
	private LocalMusicService musicService;
	/** Boolean to know the service is bound or not */
	private boolean serviceBound;
	/** SharedPreferences. */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/** Handler variable to handle ui hiding */
	private Handler handler;

	private Runnable hideUiRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		// Hide ActionBar
		getSupportActionBar().hide();

		/** Assign the SharedPreferences */
		prefs = getSharedPreferences("Music_details", Context.MODE_PRIVATE);
		// "Music_State" rule here: 1 or missing means pause on connect, anything else is rewritten
		// to 2; on destroy only 0 resumes the music.
		prefsEditor = prefs.edit();

		// Obtain the shared Tracker instance.
		YouTvApp application = (YouTvApp) getApplication();
		// The tracker field is declared further down but assigned here; onResume and trackEvent
		// depend on it.
		tracker = application.getTracker(AnalyticsTrackerId.APP_TRACKER);

		// Initialise the components
		videoView = (SwipeVideoView) findViewById(R.id.surfaceView);
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);

		// Initialise the mediaPlayer
		mediaPlayer = new MediaPlayer();

		/** Handler variable to handle ui hiding */
		handler = new Handler();

		// One shared instance, so that removeCallbacks in cancelHideUi can find the pending post.
		hideUiRunnable = new HideSystemUiRunnable(this);

		// Intent to connect to LocalMusicService
		Intent playIntent = new Intent(this, LocalMusicService.class);
		// Bind to Service
		if (serviceBound) {
			if (musicService.isPlaying()) {
				musicService.pause();
			}

		} else {
			// BIND_AUTO_CREATE starts the service if needed; onServiceConnected arrives later, so
			// musicService stays null until then.
			bindService(playIntent, this, Context.BIND_AUTO_CREATE);
		}

	}

	/**
	 * Post a runnable to the UI thread for loading and play the video
	 */
	@Override
	protected void onResume() {

		// onResume runs on the UI thread, so runOnUiThread executes the load right here, before
		// super.onResume().
		runOnUiThread(new ResumePlaybackRunnable(this));
		super.onResume();

		// The first hide comes 5 s after resume; onUserInteraction restarts the countdown.
		scheduleHideUi();
		/*
		 * Measure the Activity
		 */
		tracker.setScreenName(getLocalClassName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Mentod to get path from uri
	 * 
	 * @param context
	 *            and uri, selection arfgumnets
	 */
	public static String getPathFromUri(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns null when the query gives no cursor or no rows; the cursor is closed on every
		// path, including exceptions.
		String filePath = null;
		String[] projection = { MediaStore.Video.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			// Throws IllegalArgumentException if the provider returns no DATA column.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			filePath = cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filePath;
	}

	/**
	 * Method to play video from storage through YouTubeRemote
	 */

	final void loadAndPlayVideo() {
		// Any failure is logged and playback stopped rather than letting the exception leave
		// onResume.
		try {
			Intent intent = this.getIntent();
			Uri uri = intent.getData();
			String path;

			// A data URI from another app takes precedence over the "video" extra.
			if (uri != null) {
				path = getPathFromUri(this, uri, null, null);
				trackEvent(
						getResources().getString(
								R.string.ga_event_cat_Storagelocal_tv_screen),
						getResources().getString(
								R.string.ga_event_act_fromthirdparty));
			} else {
				// getting path from storage through remote
				path = intent.getStringExtra("video");
				trackEvent(
						getResources().getString(
								R.string.ga_event_cat_Storagelocal_tv_screen),
						getResources().getString(
								R.string.ga_event_act_from_ytr));

			}

			Log.v("VideoPlayerActivity", "path: " + path);
			// A null or empty path only shows a toast and leaves the current video untouched.
			if (path == null || path.length() == 0) {
				Toast.makeText(this, "No Proper Video", Toast.LENGTH_LONG)
						.show();
			} else if (path.equals(this.videoPath) && videoView != null) {
				// Same video as before, just resume it
				videoView.start();
				videoView.requestFocus();
			} else {
				// A new path is remembered so a later resume with the same path only restarts
				// playback.
				videoPath = path;
				videoView.setVideoPath(path);
				videoView.start();
				videoView.requestFocus();
			}
		} catch (Exception ex) {
			Log.e("VideoPlayerActivity", "error: " + ex.getMessage(), ex);
			if (videoView != null) {
				videoView.stopPlayback();
			}
		}
	}

	// The Analytics Tracker
	private Tracker tracker;

	/**
	 * Tracking Events for Google analytics
	 */

	final void trackEvent(String cat, String act) {

		tracker.send(new HitBuilders.EventBuilder().setCategory(cat)
				.setAction(act).build());

	}

	@Override
	protected void onDestroy() {
		// If the music is playinig when this service comes in forground then
		// start NotificationService
		if (prefs.getInt("Music_State", 2) != 2) {
			if (serviceBound) {
				if (prefs.getInt("Music_State", 2) == 0) {
					// Resume the music & start the NotificatioService
					musicService.play();

					// Initialising the intent with NotificatioService
					Intent notificationIntent = new Intent(this,
							NotificationService.class);
					// Pairs with the stopforeground action sent when the music was paused on
					// connect.
					notificationIntent
							.setAction("com.valbebex.youtubetvandremotecontrol.startforeground");
					startService(notificationIntent);
				}
			}
		}
		// The music checks run before super.onDestroy().
		unbindService(this);
		mediaPlayer.release();
		super.onDestroy();
	}

	/** Connect to LocalMusicService through LocalMusicService */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LocalMusicBinder binder = (LocalMusicBinder) service;
		// get service
		/** Assign the instance of musicService */
		musicService = binder.getService();
		serviceBound = true;

		if (serviceBound) {
			// Pause the Music & start the NotificationService
			if (prefs.getInt("Music_State", 1) == 1) {
				musicService.pause();

				// Initialising the intent with NotificatioService
				Intent notificationIntent = new Intent(this,
						NotificationService.class);
				notificationIntent
						.setAction("com.valbebex.youtubetvandremotecontrol.stopforeground");
				startService(notificationIntent);
			} else {
				prefsEditor.putInt("Music_State", 2);
				prefsEditor.commit();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	/**
	 * Method to perform UI hiding
	 */
	private void scheduleHideUi() {

		// 5000 ms delay; each call adds another pending post unless cancelHideUi runs first.
		handler.postDelayed(hideUiRunnable, 5000);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Display the UI setup
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Cancelling before rescheduling keeps a single pending hide, which fires 5 s after the
		// latest interaction.
		cancelHideUi();
		scheduleHideUi();
	}

	/**
	 * Method to remove the pending runnable
	 */
	private void cancelHideUi() {

		handler.removeCallbacks(hideUiRunnable);
	}

}
