package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

    //listener notified of swipes

    final SwipeGestureListener owner;


    SwipeGestureDetectorListener(SwipeGestureListener owner) {

        super();

        this.owner = owner;

    }


    @Override

    public boolean onDown(MotionEvent e) {
        // This must return true, or the detector drops the rest of the gesture and onFling never
        // fires.
        return true;

    }


    @Override

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        //capturing the difference in x and y axis


        float deltaX = e2.getX() - e1.getX();

        // A swipe must be mostly horizontal and exceed 100 px and 100 px/s. For example, deltaX
        // -150 with deltaY 40 counts as a left swipe.
        float deltaY = e2.getY() - e1.getY();


        //checking if its a valid swipe by comparing the x and y distances



        if (Math.abs(deltaX) > Math.abs(deltaY) && Math
                .abs(deltaX) > 100 && Math.abs(velocityX) > 100) {

            if (deltaX > 0)

                this.owner.onSwipeRight();

            else

                this.owner.onSwipeLeft();

            return true;

        }

        // Short or mostly vertical flings return false and are left to other handlers.
        return false;

    }

}
