/*
 * Wraps one MediaPlayer bound to a SurfaceView. The constructor sets the data source and listens
 * for surface events. The first available surface triggers a single asynchronous prepare, and
 * onPrepared starts playback. Video size and configuration changes resize the view to keep the
 * stream's aspect ratio. close must be called to remove the callback and release the player.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Plays the phone's live camera stream (an RTSP address such as rtsp://192.168.1.5:1234) on a
 * SurfaceView. Playback is prepared once the surface exists and starts when the stream is ready.
 */
public class LiveStreamer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private final Context context;
    private final SurfaceView surfaceView;
    private final MediaPlayer player = new MediaPlayer();
    /**
     * preparing stops a second prepareAsync when the surface is created again, which MediaPlayer
     * refuses once it has left its preparable states. prepared gates start and pause.
     */
    private boolean preparing;
    private boolean prepared;

    public LiveStreamer(Context context, String path, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(context, Uri.parse(path));
        } catch (IOException e) {
            Log.e("LiveStreamer", "cannot open " + path, e);
        }
        surfaceView.getHolder().addCallback(this);
        // If the surface already exists, no surfaceCreated callback will come for it, so it is run
        // here by hand.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            surfaceCreated(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
        if (!preparing) {
            preparing = true;
            player.prepareAsync();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display but keeps the prepared player; a new surface reattaches it through
        // surfaceCreated.
        player.setDisplay(null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        fitSurface();
    }

    /** Resume and pause act only once the stream is prepared; before that they are no-ops. */
    public void resume() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public void close() {
        surfaceView.getHolder().removeCallback(this);
        player.release();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fitSurface();
    }

    /**
     * Sizes the surface to the largest rectangle with the stream's aspect ratio that fits the
     * screen, e.g. a 640x480 stream on a 1920x1080 screen gets 1440x1080.
     */
    private void fitSurface() {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // The size stays 0 until the stream reports it, and dividing by it would give an infinite
        // scale.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // The smaller scale wins so both sides fit, e.g. 640x480 on a 1080x1920 portrait screen
        // gives min(1.6875, 4) and 1080x810.
        float scale = Math.min((float) screen.widthPixels / videoWidth, (float) screen.heightPixels / videoHeight);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        surfaceView.setLayoutParams(params);
    }
}
