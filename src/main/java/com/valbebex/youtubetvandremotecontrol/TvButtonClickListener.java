/*
 * Landing screen TV button: it sends an analytics event through LandingActivity's tracker, then
 * opens YouTubeTvActivity.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class TvButtonClickListener
  implements View.OnClickListener
{
  /**
   * The landing activity supplies the tracker, the string resources and the Context for the
   * Intent.
   */
  final LandingActivity activity;

  TvButtonClickListener(LandingActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Also fired by callOnClick from onCreate on large screens, so those automatic launches are
   * tracked as clicks too.
   */
  @Override
  public void onClick(View view)
  {
	  // Track Event On TV Button Click
	  activity.tracker.send(new HitBuilders.EventBuilder().setCategory(activity.getResources().getString(R.string.ga_event_cat_landingscreen)).setAction(activity.getResources().getString(R.string.ga_event_act_landingscreen_tv_clicked)).build());
    
	  // On tv button click
	  activity.startActivity(new Intent(activity, YouTubeTvActivity.class));
  }
}
