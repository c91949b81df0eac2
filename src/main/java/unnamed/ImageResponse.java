package unnamed;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/** An image the loader delivers: its bitmap, or null while it is still loading. */
public class ImageResponse {
    private final ImageLoader.ImageContainer container;

    public ImageResponse(ImageLoader.ImageContainer container) {
        this.container = container;
    }

    public Bitmap getBitmap() {
        return container.getBitmap();
    }
}
