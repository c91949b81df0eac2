/*
 * Shows a remote image and asks the ImageLoader for it only once the view has a measured size, or
 * once both sides wrap content. setImageUrl and every layout pass go through loadImageIfNecessary.
 * That method compares the wanted URL with the one the held mImageContainer requested. The same
 * URL does nothing; a different one cancels the old request and shows the default image first.
 * mImageContainer is the only link to the pending or finished request.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView that shows the image at a URL, loaded through an ImageLoader once the view has a
 * size; the loader's answers come to a NetworkImageView$1.
 */
public class NetworkImageView extends ImageView {
    private String mUrl;
    /** Shown while loading; 0 = none. */
    int mDefaultImageId;
    /** Shown when loading fails; 0 = none. */
    int mErrorImageId;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        loadImageIfNecessary(false);
    }

    /** Loads the URL unless it is already loaded or the view has no size yet. */
    void loadImageIfNecessary(boolean isInLayoutPass) {
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean wrapWidth = params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean wrapHeight = params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // A view with no size yet is skipped unless both sides wrap content. onLayout calls back
        // here once a size exists, so the load is only put off, not lost.
        if (getWidth() == 0 && getHeight() == 0 && !(wrapWidth && wrapHeight)) return;
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            showDefaultImage();
            return;
        }
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) return;
            mImageContainer.cancelRequest();
            showDefaultImage();
        }
        // A wrapping side is passed as 0, which Volley's ImageLoader treats as no limit on that
        // side. isInLayoutPass goes on to the callback.
        mImageContainer = mImageLoader.get(mUrl, new NetworkImageView$1(this, isInLayoutPass),
                wrapWidth ? 0 : getWidth(), wrapHeight ? 0 : getHeight(), getScaleType());
    }

    private void showDefaultImage() {
        if (mDefaultImageId != 0) setImageResource(mDefaultImageId);
        else setImageBitmap(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            // With the container cleared, a reattached view finds no request on its next layout
            // pass and loads the URL again.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }
}
