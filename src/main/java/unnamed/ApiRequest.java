package unnamed;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/** A GET of a JSON array that puts itself on {@link RequestQueueManager}'s queue. */
public class ApiRequest extends JsonArrayRequest {
    public ApiRequest(String url, ResultListener<JSONArray> listener, FailureListener failureListener) {
        super(url, listener, failureListener);
        RequestQueueManager.getQueue().add(this);
    }
}
