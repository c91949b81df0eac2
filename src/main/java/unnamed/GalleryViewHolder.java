/*
 * Caches the gallery_imgview ImageView of one gallery cell so thumbnails can be bound without
 * repeated view lookups.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valbebex.youtubetvandremotecontrol.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;

    public GalleryViewHolder(View v) {
        super(v);
        thumbnail = (ImageView) v.findViewById(R.id.gallery_imgview);
    }
}
