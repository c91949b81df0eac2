/*
 * A VideoView subclass that routes its touches to a swipe touch listener and a gesture detector,
 * both built with a reference to this view. The static accessors let those listeners read the
 * context, media controller and gesture detector, and read and write the volume and seek-position
 * integers. This class never sets those two integers itself, so they stay 0 until a listener sets
 * them.
 */
package com.valbebex.youtubetvandremotecontrol.local.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.SwipeVideoGestureListener;
import unnamed.SwipeVideoTouchListener;

public class SwipeVideoView extends VideoView {

    private Context context;

    private int volume;
    private int seekPosition;
    private GestureDetector gestureDetector;

    /**
     * Holds the controller last given to setMediaController, and is null until then;
     * getMediaController returns it.
     */
    private MediaController mediaController;

    public MediaController getMediaController() {
        return mediaController;
    }

    @Override
    public void setMediaController(MediaController mediaController) {
        // The controller goes to VideoView first so that the base view attaches it, and only then
        // is the reference kept here.
        super.setMediaController(mediaController);

        this.mediaController = mediaController;
    }

    // Let the swipe listeners reach the private state of the view they serve.
    public static MediaController getMediaController(SwipeVideoView view) {
        return view.mediaController;
    }

    public static GestureDetector getGestureDetector(SwipeVideoView view) {
        return view.gestureDetector;
    }

    public static Context getViewContext(SwipeVideoView view) {
        return view.context;
    }

    public static int getVolume(SwipeVideoView view) {
        return view.volume;
    }

    public static void setVolume(SwipeVideoView view, int value) {
        view.volume = value;
    }

    public static int getSeekPosition(SwipeVideoView view) {
        return view.seekPosition;
    }

    public static void setSeekPosition(SwipeVideoView view, int value) {
        view.seekPosition = value;
    }

    public SwipeVideoView(Context context) {
        super(context);
        // The context must be stored before initView, because the gesture detector is built from
        // this field and would otherwise get null.
        this.context = context;

        initView();
    }

    public SwipeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        // Marking the view clickable lets it take part in the touch handling that the listener
        // installed below relies on.
        setClickable(true);

        gestureDetector = new GestureDetector(context, new SwipeVideoGestureListener(this));
        setOnTouchListener(new SwipeVideoTouchListener(this));
    }
}
