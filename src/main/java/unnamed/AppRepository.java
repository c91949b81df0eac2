package unnamed;

import com.android.volley.toolbox.ImageLoader;

/** The application's image loader: requests on the app's queue, bitmaps kept in memory. */
public class AppRepository extends ImageLoader {
    public AppRepository(AppComponent queue, BitmapCache cache) {
        super(queue, cache);
    }
}
