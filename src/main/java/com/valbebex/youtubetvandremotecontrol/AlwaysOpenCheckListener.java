/*
 * Writes the landing screen's checkbox to the "showActivity" preference through LandingActivity's
 * shared prefsEditor.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.widget.CompoundButton;

class AlwaysOpenCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final LandingActivity activity;

  AlwaysOpenCheckListener(LandingActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Persists the checkbox state at once with a blocking commit, so the next onCreate or onRestart
   * reads the new value.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Check the Checked Status
    if (isChecked)
    {
    	// Each branch stores the box's own value, so the preference always matches the checkbox
    	// after a toggle.
    	activity.prefsEditor.putBoolean("showActivity", true);
    	activity.prefsEditor.commit();
      return;
    }
    activity.prefsEditor.putBoolean("showActivity", false);
    activity.prefsEditor.commit();
  }
}
