package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that ignores every caller-supplied duration. Scrolls always take this.duration, 500 ms
 * unless setDuration changes it.
 */
public class DurationScroller extends Scroller {
    private int duration = 500;
    boolean active = false;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Set the duration to scroll.
     * @param duration the desired duration
     */
    public void setDuration(int duration) {
        // Affects only scrolls started after this call.
        this.duration = duration;
    }
}
