package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Subclass this and override onSwipeLeft/onSwipeRight, then set it as a view's touch listener.
 */
public class SwipeGestureListener implements View.OnTouchListener {

    //gesture detector object

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {

        //Initializing the gesturedetector with custom swipe detector

        gestureDetector = new GestureDetector(context, new SwipeGestureDetectorListener(this));

    }

    //onTouch calls the default onTouchEvent function on the gesture detector

    @Override

    public boolean onTouch(View v, MotionEvent event) {

        // The detector's result is returned so the view consumes the gesture once onDown has
        // claimed it.
        return gestureDetector.onTouchEvent(event);

    }


    //Empty swipe hooks, meant to be overridden

    public void onSwipeLeft() {

    }


    public void onSwipeRight() {

    }

}
