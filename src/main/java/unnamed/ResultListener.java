package unnamed;

import com.android.volley.Response;

/** Hears a request's parsed result. */
public interface ResultListener<T> extends Response.Listener<T> {
    void onResult(T result);

    @Override
    default void onResponse(T response) {
        onResult(response);
    }
}
