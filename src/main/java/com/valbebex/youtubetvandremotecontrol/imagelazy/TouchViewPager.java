/*
 * A ViewPager that reacts each time scrolling reports a different page position. For that page it
 * logs the image path, and when the adapter's sendToTv flag is set it sends that image file to the
 * TV through a new StreamSender. lastPage stops one position from sending its file again during
 * the same swipe.
 */
package com.valbebex.youtubetvandremotecontrol.imagelazy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

import unnamed.ImagePagerAdapter;
import unnamed.StreamSender;

/**
 * An extended Picture viewer View that uses {@link ViewPager} for scrolling.
 */
public class TouchViewPager extends ViewPager {

    /**
     * Starts at -1 so the first position reported, including 0, counts as a change.
     */
    private int lastPage = -1;
    private Context context;
    ImagePagerAdapter adapter;

    public TouchViewPager(Context context) {
        super(context);
        this.context = context;
        // No adapter has been set during construction, so this is null here; onPageScrolled reads
        // it again on every call.
        adapter = (ImagePagerAdapter) getAdapter();
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adapter = (ImagePagerAdapter) getAdapter();
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Read again here because the adapter is attached only after the view is built.
        adapter = (ImagePagerAdapter) getAdapter();
        // onPageScrolled fires many times per swipe with changing offsets. Comparing against
        // lastPage means at most one file is sent for each new position.
        if (position != lastPage) {
            lastPage = position;
            Log.i("TouchViewPager", "onPageScrolled Page Scrolled to " + position + adapter.getImagePath(position));
            if (adapter.sendToTv) {
                String filePath = adapter.getImagePath(position);
                StreamSender streamSender = new StreamSender(context);
                streamSender.sendFile(filePath);
            }
        }
    }
}
