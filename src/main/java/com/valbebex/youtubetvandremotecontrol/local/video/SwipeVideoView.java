package com.valbebex.youtubetvandremotecontrol.local.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.SwipeGestureListener2;
import unnamed.SwipeVideoTouchListener;

/**
 * VideoView that installs its own gesture detector and touch listener in every constructor path,
 * so swipe handling works whether the view is built in code or inflated.
 */
public class SwipeVideoView extends VideoView {

    private Context context;

    private int lastTouchX;
    private int lastTouchY;
    private GestureDetector gestureDetector;

    private MediaController mediaController;

    public MediaController getMediaController() {
        return mediaController;
    }

    @Override
    public void setMediaController(MediaController mediaController) {
        super.setMediaController(mediaController);

        this.mediaController = mediaController;
    }

    public SwipeVideoView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public SwipeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    /**
     * Both constructors end here. The view is made clickable so it keeps receiving touch events.
     */
    private void initView() {
        setClickable(true);

        gestureDetector = new GestureDetector(context, new SwipeGestureListener2(this));
        setOnTouchListener(new SwipeVideoTouchListener(this));
    }
}
