/*
 * Caches the video_imgview ImageView of one local video cell so thumbnails bind without repeated
 * view lookups.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valbebex.youtubetvandremotecontrol.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;

    public VideoViewHolder(View v) {
        super(v);
        thumbnail = (ImageView) v.findViewById(R.id.video_imgview);
    }
}
