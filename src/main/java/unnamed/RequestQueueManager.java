/*
 * Keeps one process-wide queue: initialize creates it once from the application context, and
 * getQueue returns null until initialize has run.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Holds the queue that {@link ApiRequest}s go on. */
public class RequestQueueManager {
    private static RequestQueue queue;

    public static synchronized void initialize(Context context) {
        if (queue == null) queue = RequestQueueFactory.create(context.getApplicationContext());
    }

    static synchronized RequestQueue getQueue() {
        return queue;
    }
}
