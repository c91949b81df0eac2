/*
 * Opens a PlaylistContextDialog for the long-pressed playlist row, passing the row position along
 * with PlayListActivity's adapter and cursor.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.view.View;
import android.widget.AdapterView;

import unnamed.PlaylistContextDialog;

class PlaylistLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final PlayListActivity activity;

  PlaylistLongClickListener(PlayListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The cursor passed is the activity field as it stands, which PlaylistPickListener reloads
    // from the adapter on each tap.
    new PlaylistContextDialog(activity, position, activity.adapter, activity.cursor).show();
    // Returning true consumes the long press, so no item click follows.
    return true;
  }
}
