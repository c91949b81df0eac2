/*
 * Keeps the user's zoom in one Matrix, zoom, and rebuilds the image matrix from it in applyZoom
 * whenever the bitmap, the view size or the zoom changes. Pinches go through a
 * ScaleGestureDetector whose factor is clamped so the zoom scale stays between 1 and MAX_ZOOM.
 * Single-finger moves pan only while zoomed past 1x. lastTouch holds the previous event's
 * position, so each move pans by the finger's change in position.
 */
package com.valbebex.youtubetvandremotecontrol.imagelazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view and can be pinched to zoom (1x to 4x) and, zoomed
 * in, dragged.
 * The zoom is a matrix applied on top of the fitted picture, so a zoom received from elsewhere
 * (setZoom) shows the same way.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix zoom = new Matrix();
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getZoomScale();
                // For example, at scale 3 a pinch factor of 2 is cut to 4/3, landing exactly on
                // 4x. At scale 1 a factor of 0.5 is raised to 1, so the picture never shrinks
                // below the fit.
                float factor = Math.max(1f / current, Math.min(detector.getScaleFactor(), MAX_ZOOM / current));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    /** Back to the whole picture fitted in the view. */
    public void resetZoom() {
        zoom.reset();
        applyZoom();
    }

    public void setZoom(Matrix matrix) {
        zoom.set(matrix);
        applyZoom();
    }

    private float getZoomScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        // MSCALE_X equals the zoom scale only while the matrix has no rotation or skew. That holds
        // because only postScale and postTranslate change it here, apart from setZoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && event.getPointerCount() == 1 && getZoomScale() > 1f) {
            zoom.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
            applyZoom();
        }
        // This is updated on every event, touch-down included, so the first move of a drag starts
        // from where the finger landed.
        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    /** Image matrix = the picture fitted and centred in the view, then the zoom. */
    private void applyZoom() {
        // Nothing is computed until there is a drawable and a laid-out width; onSizeChanged and
        // setImageBitmap call back here once those exist.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
