package unnamed;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/** The application's Volley request queue. */
public class AppComponent extends RequestQueue {
    public AppComponent(Cache cache, Network network) {
        super(cache, network);
    }
}
