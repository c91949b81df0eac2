/*
 * Creates a Volley queue with a disk cache in the volley folder under the app cache directory and
 * a network stack based on HttpURLConnection, and starts its dispatchers before returning it, so
 * requests added afterwards run at once.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** Makes and starts the application's request queue, with a disk cache in the cache dir. */
public class RequestQueueFactory {
    public static RequestQueue create(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
