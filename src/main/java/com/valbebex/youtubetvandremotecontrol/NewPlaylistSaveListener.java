/*
 * Runs when the new-playlist dialog's save button is pressed and writes two rows through the
 * activity's database. The playlist row goes first, because the item row needs the id its insert
 * returns. The item row's fields are copied from the activity's selectedResult. The dialog closes
 * only after both inserts.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.Dialog;
import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.util.Date;

/**
 * Save button: creates a new playlist named from the text field, then adds the selected result to
 * it.
 */
class NewPlaylistSaveListener implements View.OnClickListener {
	NewPlaylistSaveListener( HistorySwipeListener swipeListener , EditText text , Dialog dialog ) {
		
		this.swipeListener = swipeListener;
		this.text = text;
		this.dialog = dialog;
	}

	final HistorySwipeListener swipeListener;
	final EditText text;
	final Dialog dialog;
	@Override
	public void onClick( View view ) {
		String datetime;
		// Both timestamps share this locale-formatted text.
		datetime = DateFormat.getDateTimeInstance().format(new Date());
		ContentValues content = new ContentValues();
		// Whatever the field holds, an empty string included, becomes playlist_name.
		content.put("playlist_name", this.text.getText().toString());
		content.put("created_datetime", datetime);
		content.put("modified_datetime", datetime);
		Log.i("DateTime", "Date time of device is " + datetime);
		// insert returns the new row id, or -1 on error; the item row takes that value as
		// playlist_id unchanged.
		long listId =swipeListener.activity.database.insert("create_playlist", null, content);

		// The item repeats the playlist name next to the id.
		content = new ContentValues();
		// The video fields come from selectedResult as it stands when save is pressed.
		content.put("icon_url", swipeListener.activity.selectedResult.getIcon_url());
		content.put("published_on", swipeListener.activity.selectedResult.getPublished_on());
		content.put("title", swipeListener.activity.selectedResult.getTitle());
		content.put("videoId", swipeListener.activity.selectedResult.getVideoId());
		content.put("created_datetime", datetime);
		content.put("modified_datetime", datetime);
		content.put("playlist_name", this.text.getText().toString());
		content.put("playlist_id", listId);
		Log.i("DateTime", "Date time of device is " + datetime);

		// The dialog is closed after this insert whatever the insert returns.
		swipeListener.activity.database.insert("playlist_item", null, content);
		dialog.dismiss();
	}
}
