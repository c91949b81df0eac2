/*
 * Binds a cursor of image rows for the remote screen to gallery thumbnails and handles taps and
 * long presses on them. All paths are read from the cursor once in the constructor, and each bound
 * cell loads its thumbnail through ImageLoader. A tap logs the path and opens ImageViewActivity
 * with the path, its row position and the full path list. It also bumps a remote gallery counter
 * in shared preferences, may show a rating dialog and sends an analytics event. A long press opens
 * ImageFileOptionsDialog with the refresh listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.local.gallery.ImageViewActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class RemoteGalleryAdapter extends CursorRecyclerAdapter<RemoteGalleryViewHolder> {

    /**
     * Static, so every instance, and the listeners of earlier instances, use the activity from the
     * latest constructor call.
     */
    static Activity activity;
    public ImageLoader imageLoader;
    Tracker tracker;
    /**
     * Built once from the constructor's cursor in row order; the tap's position indexes into it.
     */
    ArrayList filePaths;
    private ImageView imageView;
    CursorRefreshListener listener;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public RemoteGalleryAdapter(Activity activity, Cursor cursor, ImageView imageView, Tracker tracker, CursorRefreshListener listener) {
        super(activity, cursor);
        this.imageView = imageView;
        this.activity = activity;
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        this.tracker = tracker;
        this.filePaths = loadFilePaths(cursor);
        this.listener = listener;
        this.prefs = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
    }

    @Override
    public RemoteGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new RemoteGalleryViewHolder(v);
    }

    @Override
    public void bindItem(RemoteGalleryViewHolder viewHolder, Cursor cursor) {
        // Captured at bind time, since the tap runs after the cursor has moved to other rows.
        final int position = cursor.getPosition();
        // Column 1 is read by index, while loadFilePaths reads the DATA column by name, so the
        // projection must place the path at index 1 for the two to agree.
        final String filePath = cursor.getString(1);
        imageLoader.displayImage(filePath, viewHolder.thumbnail);

        View.OnClickListener onClickGalleryItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MyRemoteGalleryListCA", "Clicked View sending to tracker  " + filePath);

                Intent i = new Intent(activity, ImageViewActivity.class);
                i.putExtra("currImage", filePath);
                i.putExtra("position", position);
                i.putStringArrayListExtra("filePathList", filePaths);
                // Increase remote gallery count in shared prefs
                prefsEditor.putInt(activity.getResources().getString(R.string.remote_gallery_count), prefs.getInt(activity.getResources().getString(R.string.remote_gallery_count), 0) + 1);
                // commit stores the count synchronously, so the next line reads it back already
                // incremented.
                prefsEditor.commit();
                long refreshInterval = YouTvApp.getInstance().getRemoteConfig().getLong("gallery_remote_rating_count");
                // Example: with gallery_remote_rating_count at 4, counts 4, 8 and 12 open the
                // rating dialog.
                if(prefs.getInt(activity.getResources().getString(R.string.remote_gallery_count), 0) != 0 && prefs.getInt(activity.getResources().getString(R.string.remote_gallery_count), 0) % refreshInterval == 0) {
                    showRatingDialog();
                }
                // Goes through the static field, the same activity every other call here uses.
                RemoteGalleryAdapter.activity.startActivity(i);
                // Send info to Tracker
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(activity.getResources().getString(R.string.ga_event_cat_galleryremotescreen))
                        .setAction(activity.getResources().getString(R.string.ga_event_act_gallery_image_clicked)).build());

            }
        };
        viewHolder.itemView.setOnClickListener(onClickGalleryItemListener);

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageFileOptionsDialog optionsDialog = new ImageFileOptionsDialog(activity, filePath, listener);
                optionsDialog.show();
                // Returning true consumes the long press, so no tap fires.
                return true;
            }
        };
        viewHolder.itemView.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Creates a fresh RatingDialog on each call.
     */
    final void showRatingDialog(){
        RatingDialog ratingDialog=new RatingDialog(activity);
        ratingDialog.show();
    }

    // Returns the file paths of all rows in the cursor
    private ArrayList loadFilePaths(Cursor c) {
        ArrayList<String> filePaths = new ArrayList<String>();
        // Throws IllegalArgumentException if the cursor lacks the DATA column.
        int dataColumnIndex = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        if (c != null) {
            // An empty cursor gives an empty list; after the loop the cursor sits past its last
            // row.
            if (c.moveToFirst()) {
                do {
                    String imageUri = c.getString(dataColumnIndex);

                    try {
                        // Add the image file path to the list
                        filePaths.add(imageUri);
                    } catch (Exception e) {
                    }

                } while (c.moveToNext());
            }
        }
        return filePaths;
    }
}
