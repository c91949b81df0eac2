package unnamed;

import com.android.volley.toolbox.ImageLoader;

/** A memory cache of decoded images for {@link AppRepository}. */
public interface BitmapCache extends ImageLoader.ImageCache {
}
