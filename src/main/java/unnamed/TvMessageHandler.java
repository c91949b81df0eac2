/*
 * Runs on the main looper and turns each message from the connection into an action on
 * YouTubeTvActivity's screen. handleMessage reads the bundle and drops anything without an object
 * or a MimeType key. It then dispatches: received files with art go to playFile by MIME prefix,
 * zoom matrices go to the image view, buffer sizes go to the activity, streamed video goes
 * straight to the video view, and everything else goes to runCommand as text. runCommand handles
 * volume, live stream and transport words, and treats any other text except close as a YouTube
 * video id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayer;
import com.valbebex.youtubetvandremotecontrol.YouTubeTvActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Plays on the TV screen what SocketReceiver forwards. "MyObject" holds a command, a YouTube video
 * id or a file path; "MimeType" is absent for "sp" (a phone connected), "" or null for commands and
 * ids, "buffer", "video" (a streamed file), "kk" (a zoom in "imageBundle"), or a received file's
 * type, whose art path is in "ImageIcon".
 */
public class TvMessageHandler extends Handler {

    // The three remotes' words: YouTube pages, media pages, the older remote screen.
    private static final List<String> PLAY_PAUSE = Arrays.asList("playpause", "pp", "space");
    private static final List<String> FORWARD = Arrays.asList("forward", "fw", "Right");
    private static final List<String> BACKWARD = Arrays.asList("backward", "bw", "Left");
    /**
     * Seek distance in ms for forward and backward: 10 seconds either way.
     */
    private static final int SEEK_STEP = 10000;

    private final YouTubeTvActivity activity;
    private final Context context;

    public TvMessageHandler(YouTubeTvActivity activity, Context context) {
        // Bound to the main looper, so every message is handled on the UI thread whatever thread
        // posts it.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String object = data.getString("MyObject");
        String mimeType = data.getString("MimeType");
        // A MimeType key holding null still passes; only an absent key is dropped, which per the
        // class note is the phone-connected case.
        if (object == null || !data.containsKey("MimeType")) {
            return;
        }
        // ImageIcon is checked before the MimeType words, so a file with art never reaches
        // runCommand; null art and a null type become empty strings.
        if (data.containsKey("ImageIcon")) {
            String artPath = data.getString("ImageIcon");
            YouTubeTvActivity.setMedia(activity, object, artPath == null ? "" : artPath);
            playFile(mimeType == null ? "" : mimeType);
        } else if ("kk".equals(mimeType)) {
            // The serialized MatrixState writes its values into a new Matrix, which becomes the
            // image view's zoom.
            Matrix matrix = new Matrix();
            ((MatrixState) data.getSerializable("imageBundle")).readValues(matrix);
            YouTubeTvActivity.getImageView(activity).setZoom(matrix);
        } else if ("buffer".equals(mimeType)) {
            // object must be a decimal integer here; any other text throws NumberFormatException
            // out of handleMessage.
            YouTubeTvActivity.setBufferDuration(Integer.parseInt(object));
        } else if ("video".equals(mimeType)) {
            // Streamed video has no art, so an empty art path is passed.
            YouTubeTvActivity.setMedia(activity, object, "");
            YouTubeTvActivity.callPlayVideo(activity);
        } else {
            runCommand(object);
        }
    }

    private void playFile(String mimeType) {
        // Matched by prefix, so audio/mpeg and audio/x-wav both play as audio; types matching none
        // of the three prefixes do nothing.
        if (mimeType.startsWith("audio")) {
            try {
                YouTubeTvActivity.callPlayAudio(activity);
            } catch (IOException e) {
                // A failed audio start is logged, and nothing else happens.
                Log.e("TvMessageHandler", "cannot play audio", e);
            }
        } else if (mimeType.startsWith("image")) {
            YouTubeTvActivity.callShowImage(activity);
        } else if (mimeType.startsWith("video")) {
            YouTubeTvActivity.callPlayVideo(activity);
        }
    }

    /** Volume is a percentage of the music stream: "valume:40", or a bare "40" from the older screen. */
    private void runCommand(String command) {
        // An all-digit string counts as a volume, so "40" sets the volume instead of being taken
        // as a video id.
        if (command.startsWith("valume:") || command.matches("\\d+")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // indexOf returns -1 for a bare number, so substring starts at 0 and the whole string
            // is parsed. Example: "valume:40" with a maximum of 15 gives 40*15/100 = 6, with
            // integer division rounding down.
            int percent = Integer.parseInt(command.substring(command.indexOf(':') + 1));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    percent * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
        } else if (command.startsWith("openlivestream:")) {
            // The phone serves its camera over RTSP on port 1234.
            YouTubeTvActivity.callStartLiveStream(activity, "rtsp://" + command.substring(15) + ":1234");
        } else if (command.equals("closelivestream")) {
            YouTubeTvActivity.callStopLiveStream(activity);
        } else if (PLAY_PAUSE.contains(command)) {
            // Step 0 means toggle instead of seek.
            control(0);
        } else if (FORWARD.contains(command)) {
            control(SEEK_STEP);
        } else if (BACKWARD.contains(command)) {
            control(-SEEK_STEP);
        } else if (!command.equals("close")) {
            // Unmatched text ends here; only close is ignored, so any other word goes to the
            // player as a video id.
            playYouTube(command);
        }
    }

    /** Toggles play/pause (step 0) or seeks by step ms on what is playing: YouTube, audio or video. */
    private void control(int step) {
        YouTubePlayer youTubePlayer = YouTubeTvActivity.getYouTubePlayer(activity);
        MediaType type = YouTubeTvActivity.getPlaybackType(activity);
        // A YouTube player, when present, takes precedence over the playback type, so audio or
        // video under it is left alone.
        if (youTubePlayer != null) {
            if (step != 0) {
                youTubePlayer.seekRelativeMillis(step);
            } else if (youTubePlayer.isPlaying()) {
                youTubePlayer.pause();
            } else {
                youTubePlayer.play();
            }
        } else if (type == MediaType.AUDIO) {
            MediaPlayer audioPlayer = YouTubeTvActivity.getAudioPlayer(activity);
            if (step != 0) {
                // Back seeks stop at 0: at 4000 ms, a back step goes to 0 instead of -6000.
                audioPlayer.seekTo(Math.max(0, audioPlayer.getCurrentPosition() + step));
            } else if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            } else {
                audioPlayer.start();
            }
        } else if (type == MediaType.VIDEO) {
            // Images, live streams and a null type fall through both branches, so transport
            // commands then do nothing.
            VideoView videoView = YouTubeTvActivity.getVideoView(activity);
            if (step != 0) {
                videoView.seekTo(Math.max(0, videoView.getCurrentPosition() + step));
            } else if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
    }

    /** A loaded player takes the new id at once; otherwise other playback stops and the player starts. */
    private void playYouTube(String videoId) {
        // The id is stored on the activity in both branches, before any player exists.
        YouTubeTvActivity.setVideoId(activity, videoId);
        YouTubePlayer youTubePlayer = YouTubeTvActivity.getYouTubePlayer(activity);
        if (youTubePlayer != null) {
            // With a player already loaded, only the video changes; stopping and re-initializing
            // are skipped.
            youTubePlayer.loadVideo(videoId);
            return;
        }
        // Local file playback and any live stream stop before the player view is shown, so only
        // one thing plays at a time.
        YouTubeTvActivity.callStopPlayback(activity);
        YouTubeTvActivity.callStopLiveStream(activity);
        ((View) activity.getPlayerProvider()).setVisibility(View.VISIBLE);
        // The activity is the initialization listener, so the new player arrives there
        // asynchronously and not in this handler.
        activity.getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", activity);
    }
}
