/*
 * Receives gestures from a GestureDetector over a SwipeVideoView and acts only on flings. onFling
 * filters by distance and speed, picks an axis and a direction, and passes a mode number to
 * handleSwipe. handleSwipe then changes the music stream volume through AudioManager or seeks the
 * view. The view's stored volume and seek position are written through SwipeVideoView's static
 * accessors just before each use.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valbebex.youtubetvandremotecontrol.local.video.SwipeVideoView;

/**
 * Turns flings on the video into volume steps (vertical) or 10 second seeks (horizontal).
 */
public class SwipeVideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Distances are raw pixels from the events; minVelocity is in pixels per second.
     */
    private int minDistance = 50; //the distance difference to trigger the "fling"
    private int maxDistance = 350; // the max distance between 2 points
    private int minVelocity = 100;
    final SwipeVideoView videoView;
    private int volumeStep = 2;
    private AudioManager audioManager;
    private boolean enabled = true;
    private boolean scrolling = false;

    public SwipeVideoGestureListener(SwipeVideoView videoView) {
        super();
        this.videoView = videoView;
        // The context comes from the view, and AUDIO_SERVICE is looked up once, here.
        Context context = SwipeVideoView.getViewContext(videoView);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean onDoubleTap(MotionEvent e) {
        Log.i("SwipeVideoView", "Double Tap...");
        // Only logs; the superclass returns false, so the double tap is not consumed here.
        return super.onDoubleTap(e);
    }

    /**
     * Returning false leaves scrolls unhandled, so only flings act.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i("SwipeVideoView", "Scrolling...");
        return false;

    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        Log.i("SwipeVideoView", "flinging....");
        // Distances are absolute values, so direction is decided later by comparing the raw
        // coordinates.
        float xDistance = Math.abs(e1.getX() - e2.getX());
        float yDistance = Math.abs(e1.getY() - e2.getY());

        // A fling that travels more than 350 px on either axis is ignored, so only short flicks
        // count; a 400 px sideways drag does nothing.
        if (xDistance > this.maxDistance || yDistance > this.maxDistance)
            return false;

        // Signs are dropped; only the magnitudes are compared with minVelocity.
        velocityX = Math.abs(velocityX);
        velocityY = Math.abs(velocityY);
        boolean result = false;

        // Horizontal is tested first, so a fling that passes both thresholds seeks rather than
        // changing volume.
        if (velocityX > this.minVelocity && xDistance > this.minDistance) {
            // Example: a 200 px leftward fling at 800 px/s clears 50 px and 100 px/s, stays under
            // 350 px, and becomes mode 3, a back seek.
            if (e1.getX() > e2.getX()) // right to left
            {
                Log.i("SwipeVideoView", "right to left");
                handleSwipe(3);
            } else// left to right
            {
                Log.i("SwipeVideoView", "left to right");
                handleSwipe(4);
            }

            result = true;
        } else if (velocityY > this.minVelocity
                && yDistance > this.minDistance) {
            // Screen y grows downward, so a start below the end is an upward fling: mode 1, which
            // raises the volume.
            if (e1.getY() > e2.getY()) // bottom to up
            {
                Log.i("SwipeVideoView", "bottom to up");
                handleSwipe(1);
            } else// up to bottom
            {
                Log.i("SwipeVideoView", "up to bottom");
                handleSwipe(2);
            }

            result = true;

        }

        // False when no threshold was met, which leaves the event unconsumed.
        return result;
    }


    /**
     * 1 raises and 2 lowers the music stream by one step, 3 seeks back and 4 forward by 10000 ms.
     * Any other value does nothing.
     */
    public void handleSwipe(int mode) {
        switch (mode) {
            // The live level is read back first, so each fling moves one step from the current
            // volume even if it was changed elsewhere. Example: at level 7, an upward fling asks
            // for 8.
            case 1:
                // increase volume
                SwipeVideoView.setVolume(videoView, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                // Flag 0 changes the level without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SwipeVideoView.getVolume(videoView) + 1, 0);
                break;

            // Same as raising, but one step down: at level 5 it asks for 4.
            case 2:
                // decrease volume
                SwipeVideoView.setVolume(videoView, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SwipeVideoView.getVolume(videoView) - 1, 0);

                break;


            // Both seek cases read getCurrentPosition in ms and store the target on the view
            // before calling seekTo.
            case 3:
                // seek back 10 seconds

                SwipeVideoView.setSeekPosition(videoView, videoView.getCurrentPosition());
                SwipeVideoView.setSeekPosition(videoView, videoView.getCurrentPosition() - 10000);
                // The target is not clamped: at 4000 ms a back swipe asks seekTo for -6000.
                videoView.seekTo(SwipeVideoView.getSeekPosition(videoView));
                break;

            case 4:
                // seek forward 10 seconds

                SwipeVideoView.setSeekPosition(videoView, videoView.getCurrentPosition());
                SwipeVideoView.setSeekPosition(videoView, videoView.getCurrentPosition() + 10000);
                // seekTo takes milliseconds, so 10000 is 10 seconds past the current position.
                videoView.seekTo(SwipeVideoView.getSeekPosition(videoView));
                break;

        }

    }

}
