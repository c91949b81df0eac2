/*
 * Shows one kind of media at a time on a full-screen, keep-awake screen: a YouTube video, a local
 * video in SwipeVideoView, audio with album art and a seek bar, a zoomable image, or a live stream
 * drawn on a SurfaceView. The switch methods hide the views of the other kinds, release the
 * YouTube player and stop what was playing, then record the new kind in playbackType. Paths, the
 * video id and switch commands come in through the static methods, and messenger, which wraps a
 * TvMessageHandler, is handed to TvRegistrar in onStart. Local video that errors or ends before
 * bufferDuration is reopened and resumed at the last known position.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.imagelazy.TouchImageView;
import com.valbebex.youtubetvandremotecontrol.local.video.SwipeVideoView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.AnalyticsTrackerId;
import unnamed.BasePlayerActivity;
import unnamed.ImagePagerAdapter;
import unnamed.LiveStreamer;
import unnamed.MatrixState;
import unnamed.MediaType;
import unnamed.TvMessageHandler;
import unnamed.TvRegistrar;

public class YouTubeTvActivity extends BasePlayerActivity
{

	private YouTubePlayerView playerView;
	private SwipeVideoView videoView;
	private TouchImageView imageView;
	private ImageView songIcon;
	private MediaPlayer audioPlayer;
	private TextView statusText;
	private ProgressDialog progressDialog;
	private YouTubePlayer youTubePlayer;
	private boolean youTubePlayerReady;

	private SurfaceView liveStreamSurface;
	private LiveStreamer liveStreamer;

	private String videoId;

	private String currentMediaPath;
	private String artPath;
	private MediaType playbackType;
	private SeekBar seekBar;
	private TextView seekDuration;
	private MatrixState streamInfo;

	/**
	 * Shared by all instances and set through setBufferDuration; the restart code reads it in
	 * milliseconds, both as the cutoff that decides whether an early completion is resumed and,
	 * divided by 5000, as the restart delay. Example: 60000 gives 12 ms times waitQuotient, and
	 * any value of 4999 or less gives no delay at all.
	 */
	static int bufferDuration;

	public static int setBufferDuration(int duration)
	{
		bufferDuration = duration;
		return bufferDuration;
	}

	private TvRegistrar tvRegistrar;

	String mediaPath = "";
	private Tracker tracker;


	ProgressDialog loadingDialog;
	private MediaController mediaController;

	/**
	 * Multiplier on that restart delay, shared across instances; the error and completion
	 * listeners set it back to 1 whenever playback has moved at least 1000 ms since the previous
	 * stop.
	 */
	static int waitQuotient = 1;
	/**
	 * Positions in milliseconds: lastPosition is where the last completion happened, errorPosition
	 * where the last error happened, and seekTarget where the next restart resumes.
	 */
	int lastPosition, seekTarget, errorPosition;
	Handler uiHandler;

	/**
	 * Built with the instance so it exists before onStart hands it to TvRegistrar; messages sent
	 * to it are handled by a TvMessageHandler given this activity.
	 */
	final Messenger messenger = new Messenger(new TvMessageHandler(this,
			this));

	// Lets TvMessageHandler reach the private playback members.
	public static void setMedia(YouTubeTvActivity activity, String mediaPath, String artPath)
	{
		activity.mediaPath = mediaPath;
		activity.artPath = artPath;
	}

	public static void setVideoId(YouTubeTvActivity activity, String videoId)
	{
		activity.videoId = videoId;
	}

	public static MediaType getPlaybackType(YouTubeTvActivity activity)
	{
		return activity.playbackType;
	}

	public static MediaPlayer getAudioPlayer(YouTubeTvActivity activity)
	{
		return activity.audioPlayer;
	}

	public static SwipeVideoView getVideoView(YouTubeTvActivity activity)
	{
		return activity.videoView;
	}

	public static TouchImageView getImageView(YouTubeTvActivity activity)
	{
		return activity.imageView;
	}

	/** Null until the YouTube player is initialized, and again once it is released. */
	public static YouTubePlayer getYouTubePlayer(YouTubeTvActivity activity)
	{
		return activity.youTubePlayerReady ? activity.youTubePlayer : null;
	}

	/**
	 * Passes on the IOException that playAudio throws when MediaPlayer cannot open the path.
	 */
	public static void callPlayAudio(YouTubeTvActivity activity) throws IOException
	{
		activity.playAudio();
	}

	public static void callPlayVideo(YouTubeTvActivity activity)
	{
		activity.playVideo();
	}

	public static void callShowImage(YouTubeTvActivity activity)
	{
		activity.showImage();
	}

	public static void callStartLiveStream(YouTubeTvActivity activity, String path)
	{
		activity.startLiveStream(path);
	}

	public static void callStopLiveStream(YouTubeTvActivity activity)
	{
		activity.stopLiveStream();
	}

	public static void callStopPlayback(YouTubeTvActivity activity)
	{
		activity.stopPlayback();
	}

	private String title = "";
	private String subtitle = "";
	private Handler progressHandler = new Handler();

	private void setPlaybackType(MediaType type)
	{
		playbackType = type;
	}

	/**
	 * Used before a live stream starts: stops audio or local video according to playbackType, then
	 * hides every other view, including the seek bar and its label.
	 */
	private void stopPlayback()
	{
		releaseYouTubePlayer();

		if (playbackType == MediaType.AUDIO)
		{
			audioPlayer.stop();
		}

		if (playbackType == MediaType.VIDEO)
		{
			videoView.pause();
			videoView.setVisibility(View.GONE);
		}

		// With the type set to LIVESTREAM, a later playVideo or showImage no longer calls stop on
		// the stopped audio player, and playAudio closes the stream first.
		setPlaybackType(MediaType.LIVESTREAM);
		releaseYouTubePlayer();

		statusText.setVisibility(View.GONE);

		seekBar.setVisibility(View.GONE);
		seekDuration.setVisibility(View.GONE);

		imageView.setVisibility(View.GONE);
		songIcon.setVisibility(View.GONE);
	}

	private void startLiveStream(String path)
	{
		// Clears other playback and any earlier stream before the new LiveStreamer is made, so
		// only one stream draws on the surface.
		stopPlayback();
		stopLiveStream();

		liveStreamSurface.setVisibility(View.VISIBLE);

		liveStreamer = new LiveStreamer(this, path, liveStreamSurface);

		logEvent("Live Stream Client", "Started");
	}

	/**
	 * The liveStreamer reference is kept after close, so the lifecycle callbacks also check that
	 * the surface is visible; hiding it here is what marks the stream as closed.
	 */
	private void stopLiveStream()
	{
		if (liveStreamer != null)
		{
			liveStreamSurface.setVisibility(View.GONE);

			liveStreamer.close();

			logEvent("Live Stream Client", "Closed");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main);

		tracker = ((YouTvApp) getApplication())
				.getTracker(AnalyticsTrackerId.APP_TRACKER);

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);

		progressDialog = new ProgressDialog(this);
		uiHandler = new Handler();
		progressDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		statusText = (TextView) findViewById(R.id.slctvmsg_tv);
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		videoView = (SwipeVideoView) findViewById(R.id.surfaceView);
		songIcon = (ImageView) findViewById(R.id.song_icon);

		imageView = (TouchImageView) findViewById(R.id.surfaceImageView);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		liveStreamSurface = (SurfaceView) findViewById(R.id.livestreamsurface);

		seekDuration = (TextView) findViewById(R.id.seek_duration);
		// Showing and at once dismissing leaves one dialog instance that the buffering, error and
		// completion listeners later show and dismiss.
		loadingDialog = ProgressDialog.show(YouTubeTvActivity.this,
				"Loading...", "Please wait", true, true);
		loadingDialog.dismiss();

		mediaController = new MediaController(this);

		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new OnPreparedListener()
		{

			@Override
			public void onPrepared(final MediaPlayer player)
			{

				// Attached each time a player is prepared, so players opened again by the restart
				// code get it too.
				player.setOnInfoListener(new MediaPlayer.OnInfoListener()
				{
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int status)
					{
						// Buffering pauses playback behind the loading dialog and the end of
						// buffering resumes it; any info other than a buffering start also closes
						// the dialog.
						if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what)
						{
							Log.i("YoutubeActivity", " BUFFERING START....");
							loadingDialog.show();
							mp.pause();
						}
						if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what)
						{
							Log.i("YoutubeActivity", " BUFFERING END....");
							loadingDialog.dismiss();
							mp.start();
						}
						if (MediaPlayer.MEDIA_INFO_BUFFERING_START != what)
						{
							loadingDialog.dismiss();
						}
						// Returning false leaves the info to VideoView's own handling.
						return false;
					}
				});

			}
		});
		videoView.setOnErrorListener(new OnErrorListener()
		{
			@Override
			public boolean onError(final MediaPlayer player, int what, int extra)
			{
				Log.i("YoutubeTvActivity",
						"ERROR, either video not playable or streaming not complete...");

				// If playback has moved at least a second since the last error, the delay
				// multiplier starts again from 1.
				if (lastPosition - errorPosition >= 1000)
				{
					waitQuotient = 1;
				}
				errorPosition = player.getCurrentPosition();

				Log.i("YoutubeTvActivity",
						"ERROR, either video not playable or streaming not complete... at"
								+ errorPosition + " Duration"
								+ bufferDuration + " WaitQuotient"
								+ waitQuotient);

				// Resumes at the later of the last completion point and the error point. Example:
				// lastPosition 30000 and errorPosition 31000 give seekTarget 31000.
				seekTarget = lastPosition
						> errorPosition ? lastPosition
						: errorPosition;

				loadingDialog.show();
				// A player in the error state cannot simply start again, so after the delay the
				// path is reopened from scratch and playback seeks to seekTarget.
				uiHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						videoView.setVideoPath(mediaPath);
						videoView.seekTo(seekTarget);
						videoView.start();
						videoView.requestFocus();
					}

				}, (bufferDuration / 5000) * waitQuotient);

				// Returning true marks the error handled, so VideoView shows no error dialog of
				// its own and does not report completion.
				return true;
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(final MediaPlayer player)
			{
				Log.i("YoutubeTvActivity", "COMPLETION STATE");

				// A completion before bufferDuration is treated as the end of the data read so far
				// rather than the end of the media.
				seekTarget = player.getCurrentPosition();

				if (seekTarget - lastPosition >= 1000)
				{
					waitQuotient = 1;
				}

				lastPosition = seekTarget;

				Log.i("YoutubeTvActivity", "COMPLETION STATE AT (sec):"
						+ (seekTarget / 1000)
						+ " Buffer Duration(sec):" + (bufferDuration / 1000)
						+ " WaitQuotient" + waitQuotient);

				loadingDialog.show();
				// Compares whole seconds. Example: bufferDuration 120000 and a completion at 45000
				// ms give 45 < 120, so the player is reopened and resumed at 45000; a completion
				// at 120500 gives 120, which is not less, so playback stops.
				if ((seekTarget / 1000) < (bufferDuration / 1000))
				{
					try
					{
						// Reset and a synchronous prepare reopen the same path on this player;
						// failures below are only printed, and the delayed seek and start still
						// run.
						player.reset();
						player.setDataSource(mediaPath);
						player.prepare();
					}
					catch (IllegalArgumentException e1)
					{
						e1.printStackTrace();
					}
					catch (IllegalStateException e1)
					{

						e1.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					Log.i("YoutubeTvActivity", "DELAYED WAIT FOR"
							+ (bufferDuration / 5000) + "quotient" + waitQuotient);
					// Seeks and starts after the same scaled delay the error path uses.
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							Log.i("YoutubeTvActivity", "Duration : " + bufferDuration
									+ " SeekTo : " + seekTarget);
							player.seekTo(seekTarget);
							player.start();

						}
					}, (bufferDuration / 5000) * waitQuotient);
				}
				else
				{
					Log.i("YoutubeTvActivity", "Video Stopped");
					loadingDialog.dismiss();
					player.stop();
				}
			}
		});

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// A new registrar is made on every start and its service unregistered in onStop; an
		// IOException from the listener or socket is only printed and the activity runs on.
		tvRegistrar = new TvRegistrar(this, messenger);
		try
		{
			tvRegistrar.initRegistrationListener();
			tvRegistrar.openServerSocket();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Only a stream still showing is resumed; a closed one keeps its reference but has a
		// hidden surface.
		if (liveStreamSurface.getVisibility() == View.VISIBLE
				&& liveStreamer != null)
		{
			liveStreamer.resume();

			logEvent("Live Stream Client", "Resumed");
		}

		Log.i("YoutubeTvActivity", "onResume");
		// Each resume sends one screen view hit named after the activity class.
		this.tracker.setScreenName(getLocalClassName());
		this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (liveStreamSurface.getVisibility() == View.VISIBLE
				&& liveStreamer != null)
		{
			liveStreamer.pause();

			logEvent("Live Stream Client", "Paused");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (liveStreamSurface.getVisibility() == View.VISIBLE
				&& liveStreamer != null)
		{
			liveStreamer.close();

			logEvent("Live Stream Client", "Closed");
		}

		// Ends the once-a-second seek bar chain, which would otherwise keep reposting and reading
		// the released audio player.
		progressHandler.removeCallbacks(seekUpdater);
		// audioPlayer stays null only if audio was never played.
		if (audioPlayer != null)
		{
			audioPlayer.release();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (liveStreamSurface.getVisibility() == View.VISIBLE
				&& liveStreamer != null)
		{
			liveStreamer.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i("YoutubeTvActivity", "onStop");
		tvRegistrar.unregisterService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
	                                    YouTubePlayer player, boolean wasRestored)
	{
		Log.i("YoutubeTvActivity", "onInitializationSuccess");

		// Storing the player and setting the flag makes getYouTubePlayer return it and lets
		// releaseYouTubePlayer release it once.
		youTubePlayer = player;
		youTubePlayerReady = true;

		statusText.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		songIcon.setVisibility(View.GONE);

		seekBar.setVisibility(View.GONE);
		seekDuration.setVisibility(View.GONE);

		// A restored player keeps its own state, so the video is loaded and the fullscreen button
		// hidden only on a fresh start; an empty videoId leaves the player idle.
		if (!wasRestored)
		{
			if (!TextUtils.isEmpty(videoId))
			{
				player.loadVideo(videoId);
			}

			player.setShowFullscreenButton(false);
		}
	}

	@Override
	public YouTubePlayer.Provider getPlayerProvider()
	{
		return playerView;
	}

	private void playAudio() throws IOException
	{
		// playbackType still holds the previous kind here, so a running live stream is closed
		// before the type is overwritten with AUDIO.
		if (playbackType == MediaType.LIVESTREAM)
		{
			stopLiveStream();
		}
		setPlaybackType(MediaType.AUDIO);

		stopLiveStream();

		releaseYouTubePlayer();

		statusText.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		songIcon.setVisibility(View.VISIBLE);

		seekBar.setVisibility(View.VISIBLE);
		seekDuration.setVisibility(View.VISIBLE);

		// Needs artPath set, as loadAlbumArt calls isEmpty on it.
		loadAlbumArt(songIcon);

		// A player kept from earlier audio is reset and prepared synchronously on the new path;
		// create already returns a prepared player, so both branches can start at once.
		if (audioPlayer != null)
		{
			audioPlayer.reset();
			audioPlayer.setDataSource(this, Uri.parse(mediaPath));
			audioPlayer.prepare();
		}
		else
		{
			audioPlayer = MediaPlayer.create(this, Uri.parse(mediaPath));
			// create returns null for a path it cannot open. An idle player is kept, as a failed
			// reuse leaves one, so the AUDIO type always has a player.
			if (audioPlayer == null)
			{
				audioPlayer = new MediaPlayer();
				throw new IOException("Cannot open " + mediaPath);
			}
		}

		audioPlayer.start();

		audioPlayer.setOnPreparedListener(new OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				setupSeekBar();
			}
		});
	}

	/**
	 * Needs a prepared audioPlayer, whose duration in milliseconds becomes the bar's maximum so
	 * progress and player positions share units.
	 */
	public void setupSeekBar()
	{
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}

		int totalLength = audioPlayer.getDuration();
		seekBar.setMax(totalLength);

		// Progress goes to the Date as milliseconds since the epoch, so 125000 shows as 02:05 in a
		// zone with a whole-hour offset, and times of an hour or more wrap, 3660000 showing as
		// 01:00.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seek, int progress,
			                              boolean fromUser)
			{
				// Only drags by the user seek the player; the updater's own setProgress calls
				// arrive with fromUser false and only refresh the label.
				if (fromUser)
				{
					audioPlayer.seekTo(progress);
				}

				Date date = new Date(progress);

				format.setTimeZone(TimeZone.getTimeZone("India/Chennai"));

				format.setTimeZone(TimeZone.getDefault());
				String time = format.format(date);
				TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
				seekDuration.setText(" " + time);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seek)
			{
			}
		});

		progressHandler.removeCallbacks(seekUpdater);
		updateSeekBar();
	}

	/**
	 * Reposts itself every 1000 ms until the activity is destroyed. setupSeekBar replaces a running
	 * chain with a new one.
	 */
	public void updateSeekBar()
	{
		// Reads audioPlayer directly, so the chain must be stopped before that player is released,
		// as onDestroy does.
		seekBar.setProgress(audioPlayer.getCurrentPosition());

		progressHandler.postDelayed(seekUpdater, 1000);
	}

	Runnable seekUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			updateSeekBar();
		}
	};

	/**
	 * Leaves the icon unchanged when artPath is empty or names no file; a file that fails to
	 * decode gives a null bitmap, which clears the icon.
	 */
	private void loadAlbumArt(ImageView imageView)
	{
		if (!artPath.isEmpty())
		{
			File artFile = new File(artPath);

			if (artFile.exists())
			{
				Bitmap albumArt = BitmapFactory
						.decodeFile(artFile.getAbsolutePath());
				imageView.setImageBitmap(albumArt);
			}
		}
	}

	private void playVideo()
	{
		if (playbackType == MediaType.AUDIO)
		{
			audioPlayer.stop();
		}
		setPlaybackType(MediaType.VIDEO);
		releaseYouTubePlayer();
		stopLiveStream();

		videoView.setVisibility(View.VISIBLE);

		statusText.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		songIcon.setVisibility(View.GONE);

		progressDialog.dismiss();

		seekBar.setVisibility(View.GONE);
		seekDuration.setVisibility(View.GONE);

		try
		{
			Log.v("YoutubeTvActivity", "path: " + mediaPath);

			// An empty path leaves the video view shown but idle, with the type already set to
			// VIDEO.
			if (mediaPath == null || mediaPath.length() == 0)
			{
				Log.v("YoutubeTvActivity", "path: " + mediaPath);
				return;
			}

			// Current Video path and Video is running

			if (mediaPath.equals(currentMediaPath) && videoView != null && videoView.isPlaying())
			{
				Log.i("YoutubeTvActivity",
						"Current Video Path, Video is playing - Not Restarted");
			}
			else
			{ // Playing Video or if Current classed video not playing-
				Log.i("YoutubeTvActivity",
						"Playing Video OR Current Video not playing restarting video...");
				// currentMediaPath is shared with showImage, so it holds the last path opened by
				// either.
				currentMediaPath = mediaPath;
				videoView.setVideoPath(mediaPath);
				videoView.seekTo(0);
				videoView.start();
				videoView.requestFocus();
			}
		}
		catch (Exception e)
		{
			Log.e("YoutubeTvActivity", "error: " + e.getMessage(), e);

			if (videoView != null)
			{
			}
		}
	}

	private void releaseYouTubePlayer()
	{
		// The flag keeps a player from being released twice; the YouTube view is hidden even when
		// no player was initialized.
		if (youTubePlayerReady)
		{
			youTubePlayer.release();
			youTubePlayerReady = false;
		}

		playerView.setVisibility(View.GONE);
	}

	private void showImage()
	{
		if (playbackType == MediaType.AUDIO)
		{
			audioPlayer.stop();
		}
		setPlaybackType(MediaType.IMAGE);

		releaseYouTubePlayer();

		statusText.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		songIcon.setVisibility(View.GONE);

		seekBar.setVisibility(View.GONE);
		seekDuration.setVisibility(View.GONE);

		imageView.setVisibility(View.VISIBLE);

		stopLiveStream();

		// Zoom is reset even when the same image is shown again.
		imageView.resetZoom();

		try
		{
			Log.v("YoutubeTvActivity", "path: " + mediaPath);

			if (mediaPath == null || mediaPath.length() == 0)
			{
				Log.v("YoutubeTvActivity", "path: " + mediaPath);
				return;
			}

			// Current Video
			if (mediaPath.equals(currentMediaPath) && imageView != null)
			{
				imageView.requestFocus();
			}
			else
			{
				// Updated before the existence check, so a missing file still counts as the
				// current image and the old bitmap stays on screen.
				currentMediaPath = mediaPath;
				File imgFile = new File(mediaPath);
				if (imgFile.exists())
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first decode reads only the dimensions that calculateInSampleSize
					// needs, without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(mediaPath, options);
					// Sampled down only as far as the 512-wide picture drawn below needs.
					options.inSampleSize = ImagePagerAdapter
							.calculateInSampleSize(options, 512, 512);
					options.inJustDecodeBounds = false;
					// RGB_565 uses two bytes a pixel instead of four and drops alpha.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;

					Bitmap decodedImage = BitmapFactory
							.decodeFile(mediaPath, options);

					int dstWidth = 512;

					// Keeps the aspect ratio at a width of 512. Example: a 1000 x 750 decoded
					// bitmap gives 750 * 512 / 1000 = 384.
					int dstHeight = (int) (decodedImage.getHeight() * (512.0 / decodedImage
							.getWidth()));

					Bitmap outputImage = Bitmap.createScaledBitmap(decodedImage,
							dstWidth, dstHeight, true);

					imageView.setImageBitmap(outputImage);
				}

				imageView.requestFocus();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null bitmap from an undecodable file, is only logged.
			Log.e("YoutubeTvActivity", "error: " + e.getMessage(), e);
		}
	}

	private void logEvent(String category, String action)
	{
	}
}
