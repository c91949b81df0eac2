/*
 * Volley JSON array request that queues itself from its constructor, so building one is enough to
 * send it.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/** A GET of a JSON array that puts itself on {@link RequestQueueManager}'s queue. */
public class ApiRequest extends JsonArrayRequest {
    public ApiRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        RequestQueueManager.getQueue().add(this);
    }
}
