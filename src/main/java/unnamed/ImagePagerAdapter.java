/*
 * Builds one TouchImageView page per file path, decoding each picture sampled to about the screen
 * size. Live pages are kept by position so their bitmaps can be recycled when they are dropped.
 * Every touch first passes a tap detector, which toggles the back and share buttons, then the
 * view's own zoom handling. In remote mode, the end of each touch wraps the zoom, without the fit,
 * in a MatrixState and sends it through a new StreamSender.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbebex.youtubetvandremotecontrol.imagelazy.TouchImageView;

import java.util.ArrayList;

/**
 * One zoomable page per picture file. In remote mode (sendToTv) the pager sends each picture
 * shown to the TV, and the zoom of a page (TouchImageView.setZoom's matrix) is sent after each
 * touch as a MatrixState. A tap shows or hides the back and share buttons.
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Public so the owner can switch remote mode while pages are shown; every page reads it on
     * each touch.
     */
    public boolean sendToTv;
    private final Activity activity;
    private final ArrayList<String> filePaths;
    private final Button backButton;
    private final Button shareButton;
    private final SparseArray<TouchImageView> pages = new SparseArray<TouchImageView>();

    public ImagePagerAdapter(Activity activity, ArrayList<String> filePaths, boolean remoteLocalType, Button backButton, Button shareButton) {
        this.activity = activity;
        this.filePaths = filePaths;
        this.sendToTv = remoteLocalType;
        this.backButton = backButton;
        this.shareButton = shareButton;
    }

    public String getImagePath(int position) {
        return filePaths.get(position);
    }

    @Override
    public int getCount() {
        return filePaths == null ? 0 : filePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GestureDetector tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Both buttons follow backButton's state, so they always show or hide together.
                int visibility = backButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                backButton.setVisibility(visibility);
                shareButton.setVisibility(visibility);
                return true;
            }
        });
        TouchImageView page = new TouchImageView(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // The detector sees every event, even one the zoom handling consumes, so a tap
                // still toggles the buttons.
                tapDetector.onTouchEvent(event);
                boolean handled = super.dispatchTouchEvent(event);
                if (sendToTv && event.getActionMasked() == MotionEvent.ACTION_UP && getDrawable() != null) {
                    // The image matrix is the fitted picture, then the zoom: take the fit back out.
                    Matrix fit = new Matrix();
                    fit.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                            new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                    // invert fills fit with its own inverse, and multiplying the image matrix by
                    // it leaves only the zoom. For example, a 1000x500 picture on a 500x500 page
                    // is scaled by 0.5 and moved down 125. With no zoom the image matrix equals
                    // fit, and the product is the identity.
                    fit.invert(fit);
                    Matrix zoom = new Matrix(getImageMatrix());
                    zoom.preConcat(fit);
                    new StreamSender(activity).sendTouchBundle(new MatrixState(zoom));
                }
                return handled;
            }
        };
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getImagePath(position), options);
        // Sampled against the screen, so a 4000x3000 photo on a 1080x1920 portrait screen keeps
        // inSampleSize 1, since half its height, 1500, is below 1920.
        options.inSampleSize = calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        page.setImageBitmap(BitmapFactory.decodeFile(getImagePath(position), options));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Kept so releaseBitmap can later find pages that have left the container.
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Recycles the page's bitmap as soon as the pager drops it, so that page object must not
        // be shown again.
        pages.remove(position);
        release((TouchImageView) object);
    }

    /** Frees the pictures of pages that are no longer in the pager. */
    public void releaseBitmap() {
        // Walks backwards so removeAt does not shift entries still to be visited.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.valueAt(i).getParent() == null) {
                release(pages.valueAt(i));
                pages.removeAt(i);
            }
        }
    }

    private static void release(TouchImageView page) {
        Drawable drawable = page.getDrawable();
        page.setImageDrawable(null);
        // The drawable is taken off the view first, so the view never draws a recycled bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    /** The largest power of two that keeps the decoded picture at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Doubles while both halves stay at or above the request. For 4000x3000 at 256x256 it goes
        // 1, 2, 4, 8, and stops when 1500/8 = 187 falls below 256.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
