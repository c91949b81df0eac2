/*
 * Returns the tapped playlist to the calling activity. It reads the row's first column as the id,
 * stores it on PlayListActivity and finishes with RESULT_OK.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PlaylistPickListener
  implements AdapterView.OnItemClickListener
{
  final PlayListActivity activity;

  PlaylistPickListener(PlayListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The row position matches the position in the adapter's cursor, which a delete from the
    // long-press dialog replaces.
    activity.cursor = activity.adapter.getCursor();
    activity.cursor.moveToPosition(position);
    // Column 0 is read as the playlist id, so the query behind the adapter must keep the id first.
    activity.selectedListId = activity.cursor.getInt(0);
    
    // Set the result back to main activity
    Intent intent = new Intent();
    intent.putExtra("listId", activity.cursor.getInt(0));
    // The chosen id travels in the "listId" extra.
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
