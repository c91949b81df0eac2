/*
 * Touch handler for a SwipeVideoView: each touch shows the view's media controller if it is
 * hidden, then passes the event to the view's gesture detector.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valbebex.youtubetvandremotecontrol.local.video.SwipeVideoView;

public class SwipeVideoTouchListener implements View.OnTouchListener {

    final SwipeVideoView videoView;

    public SwipeVideoTouchListener(SwipeVideoView videoView) {
        this.videoView = videoView;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.i("SwipeVideoView", "onTouch");
        if (!SwipeVideoView.getMediaController(videoView).isShowing())
            SwipeVideoView.getMediaController(videoView).show();
        SwipeVideoView.getGestureDetector(videoView).onTouchEvent(motionEvent);
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;

    }


}
