package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Hears that a request failed. */
public interface FailureListener extends Response.ErrorListener {
    void onFailure(VolleyError error);

    @Override
    default void onErrorResponse(VolleyError error) {
        onFailure(error);
    }
}
