package unnamed;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** Hears how an image load ends; handed to the loader as its image listener. */
public interface ResponseListener extends ImageLoader.ImageListener {
    void onError(VolleyError error);

    void onResponse(ImageResponse response, boolean isImmediate);

    @Override
    default void onErrorResponse(VolleyError error) {
        onError(error);
    }

    @Override
    default void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        onResponse(new ImageResponse(container), isImmediate);
    }
}
