/*
 * Binds a cursor of image rows to gallery thumbnails in a RecyclerView and handles taps and long
 * presses on them. The constructor reads every path from the cursor into filePaths once, and each
 * bound cell loads its thumbnail through ImageLoader. A tap opens ImageViewActivity with the
 * tapped path, its row position and the whole path list. It also bumps a tap counter in shared
 * preferences, may show a rating dialog and sends an analytics event. A long press opens
 * ImageFileOptionsDialog and hands it the refresh listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.local.gallery.ImageViewActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class LocalGalleryAdapter extends CursorRecyclerAdapter<GalleryViewHolder> {

    Activity activity;
    public ImageLoader imageLoader;
    Tracker tracker;
    /**
     * Filled from the constructor's cursor in row order, so a tapped position indexes into it.
     */
    ArrayList filePaths;
    CursorRefreshListener listener;
    SharedPreferences prefs;
    /**
     * One editor is kept for the adapter's life and reused by every tap to write the counter.
     */
    SharedPreferences.Editor prefsEditor;

    public LocalGalleryAdapter(Activity activity, Cursor cursor, Tracker tracker, CursorRefreshListener listener) {
        super(activity, cursor);
        this.activity = activity;
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        this.tracker = tracker;
        this.filePaths = loadFilePaths(cursor);
        this.listener = listener;
        this.prefs = this.activity.getSharedPreferences(this.activity.getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(v);
    }

    @Override
    public void bindItem(GalleryViewHolder viewHolder, Cursor cursor) {
        // Column 1 is read by index, while loadFilePaths finds the DATA column by name, so the
        // cursor's projection must put the path at index 1 for the two to agree.
        final String filePath = cursor.getString(1);
        // Captured at bind time because the tap runs later, after the cursor has moved on to other
        // rows.
        final int position = cursor.getPosition();
        imageLoader.displayImage(filePath, viewHolder.thumbnail);

        View.OnClickListener onClickGalleryItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ImageViewActivity.class);
                i.putExtra("currImage", filePath);
                i.putExtra("position", position);
                // The host must be a HomeActivity, or this cast throws when the item is tapped.
                i.putExtra("remoteLocalType", ((HomeActivity)activity).getActive());
                i.putStringArrayListExtra("filePathList", filePaths);
                // Increase local gallery count in shared prefs
                prefsEditor.putInt(activity.getResources().getString(R.string.local_gallery_count), prefs.getInt(activity.getResources().getString(R.string.local_gallery_count), 0) + 1);
                // commit writes synchronously, so the reads below already see the incremented
                // count.
                prefsEditor.commit();
                long refreshInterval = YouTvApp.getInstance().getRemoteConfig().getLong("gallery_local_rating_count");
                // Example: with gallery_local_rating_count at 5, counts 5, 10 and 15 show the
                // dialog, and the non-zero check keeps a count of 0 from matching.
                if(prefs.getInt(activity.getResources().getString(R.string.local_gallery_count), 0) != 0 && prefs.getInt(activity.getResources().getString(R.string.local_gallery_count), 0) % refreshInterval == 0) {
                    showRatingDialog();
                }
                activity.startActivity(i);
                // Send info to Tracker
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(activity.getResources().getString(R.string.ga_event_cat_gallerylocalscreen))
                        .setAction(activity.getResources().getString(R.string.ga_event_act_gallery_image_clicked)).build());
            }
        };
        viewHolder.itemView.setOnClickListener(onClickGalleryItemListener);

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageFileOptionsDialog optionsDialog = new ImageFileOptionsDialog(activity, filePath, listener);
                optionsDialog.show();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        };
        viewHolder.itemView.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Creates and shows a new RatingDialog on the adapter's activity each time it is called.
     */
    final void showRatingDialog(){
        RatingDialog ratingDialog=new RatingDialog(activity);
        ratingDialog.show();
    }

    // Returns the file paths of all rows in the cursor
    private ArrayList loadFilePaths(Cursor c) {
        ArrayList<String> filePaths = new ArrayList<String>();
        // Looked up by name, so a cursor without the DATA column throws IllegalArgumentException
        // here.
        int dataColumnIndex = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        if (c != null) {
            // An empty cursor fails moveToFirst and gives an empty list; otherwise the loop leaves
            // the cursor past its last row.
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
