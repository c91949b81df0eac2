package com.valbebex.youtubetvandremotecontrol;

import android.view.View;
import android.widget.AdapterView;

import unnamed.PlaylistContextDialog;

class PlayListActivity$2
  implements AdapterView.OnItemLongClickListener
{
  final PlayListActivity activity;

  PlayListActivity$2(PlayListActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    new PlaylistContextDialog(activity, position, activity.adapter, activity.cursor).show();
    // Returning true consumes the long press, so no item click follows.
    return true;
  }
}
