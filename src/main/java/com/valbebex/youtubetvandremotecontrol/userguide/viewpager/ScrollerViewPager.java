/*
 * Swaps ViewPager's scroller by reflection; until setupScroller is called, page changes use the
 * stock scroller.
 */
package com.valbebex.youtubetvandremotecontrol.userguide.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

import unnamed.DurationScroller;

/**
 * ViewPager whose page changes always take DurationScroller's fixed time.
 */
public class ScrollerViewPager extends ViewPager {

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts a DurationScroller in place of the private scroller ViewPager keeps in mScroller.
     */
    public void setupScroller() {
        try {
            // The private field is looked up by name, so a ViewPager without mScroller makes
            // getDeclaredField throw and leaves the stock scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new DurationScroller(getContext(), new DecelerateInterpolator()));
        } catch (Exception e) {
            // Any failure is only logged, and the pager keeps working with its own scroller.
            Log.e("ScrollerViewPager", "setupScroller: " + e);
        }
    }
}
