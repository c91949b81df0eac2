/*
 * Each displayImage call records the key as the view's latest, then shows a cached bitmap at once
 * or a placeholder. Otherwise it hands the load to a small thread pool. A finished load goes into
 * the shared cache and is posted to the main thread, where it is set only if the view still wants
 * that key. Every decode is sampled down by powers of two toward about 256 pixels per side.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread, with a memory cache shared by all loaders.
 * A key is an http(s) URL, an audio album id (its album art), or the path of a picture or a video
 * file (a thumbnail of the video).
 */
public class ImageLoader {
    private static final int SIZE = 256;
    /**
     * Bounded at 16 MiB counted in bitmap bytes: a 256x256 ARGB_8888 bitmap takes 262144 bytes, so
     * about 64 of that size fit.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Three workers shared by all loaders, so at most three loads run at once and the rest wait in
     * the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** The key each view shows last, so a late load doesn't overwrite a recycled view. */
    private static final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Shows the picture for key in view; returns it when it is cached, else null (it loads). */
    public Bitmap displayImage(final String key, final ImageView view) {
        // Recorded before anything else, so a load still running for the view's previous key finds
        // it replaced and leaves the view alone. The map's weak keys let discarded views be
        // collected.
        viewKeys.put(view, String.valueOf(key));
        Bitmap bitmap = key == null ? null : cache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return bitmap;
        }
        view.setImageResource(R.drawable.image_placeholder);
        if (key != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap loaded = load(key);
                    // A failed load leaves the placeholder and caches nothing, so the next display
                    // of the key tries again.
                    if (loaded == null) return;
                    cache.put(key, loaded);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (key.equals(viewKeys.get(view))) view.setImageBitmap(loaded);
                        }
                    });
                }
            });
        }
        return null;
    }

    private Bitmap load(String key) {
        try {
            if (key.startsWith("http://") || key.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(key).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    return decode(readAll(connection.getInputStream()));
                } finally {
                    connection.disconnect();
                }
            }
            // A key of digits only, such as 42, is taken as an audio album id and read through the
            // album art content uri.
            if (key.matches("\\d+")) {
                Uri albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(key));
                return decode(readAll(context.getContentResolver().openInputStream(albumArt)));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(key, options);
            // Bounds decoding leaves outWidth at -1 or 0 when BitmapFactory cannot read the file
            // as a picture, and such a file is tried as a video.
            if (options.outWidth <= 0) {
                return ThumbnailUtils.createVideoThumbnail(key, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            // Sampled to stay at least 256x256, so a 4000x3000 photo decodes with inSampleSize 8
            // at 500x375.
            options.inSampleSize = ImagePagerAdapter.calculateInSampleSize(options, SIZE, SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(key, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds first, so the full-size bitmap is never allocated; the bytes are read once and
        // decoded twice.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = ImagePagerAdapter.calculateInSampleSize(options, SIZE, SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            // Closed even when reading fails; the exception then reaches load's catch, which
            // returns null.
            in.close();
        }
    }
}
