/*
 * Volley image cache built on Android's LruCache that weighs each entry by its bitmap's byte size,
 * so the capacity given to the constructor is a byte budget. getCacheSize derives that budget from
 * the screen size, enough for three full screens of pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
    @Override
    protected int sizeOf(Object key, Object value) {
        // The LruCache is raw, so keys must be Strings and values Bitmaps or these casts throw
        // ClassCastException.
        return bitmapSize((String) key, (Bitmap) value);
    }

    /**
     * Constructor
     * @param maxSize in bytes
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        // Row bytes already include any per-row padding, so this is the bitmap's real pixel
        // memory.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return (Bitmap) get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    /**
     * Returns the cache size on the base of the screen size
     * @return maxSize in bytes
     */
    public static int getCacheSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // 4 bytes per pixel
        int screenBytes = screenWidth * screenHeight * 4;
        // Example: a 1080x1920 screen gives 1080*1920*4 = 8,294,400 bytes, times 3 = 24,883,200
        // bytes.
        return screenBytes * 3;
    }
}
