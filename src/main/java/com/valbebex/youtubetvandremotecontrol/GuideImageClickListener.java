/*
 * Steps through the landing screen's two-image guide dialog, using the guideStep kept on
 * LandingActivity. It counts finished viewings in the preference keyed by landing_user_manual.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.view.View;
import android.widget.ImageView;

class GuideImageClickListener
  implements View.OnClickListener
{
  final LandingActivity activity;
  final ImageView guideImage;

  GuideImageClickListener(LandingActivity activity, ImageView guideImage) {
    this.activity = activity;
    this.guideImage = guideImage;
  }
  
  @Override
  public void onClick(View view)
  {
	  // The first tap swaps to the TV guide image; the second dismisses the dialog and stores the
	  // raised count.
	  if (activity.guideStep == 0)
    {
		  guideImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.tvguide));
	  // guideStep is not reset here, so any later tap on the same activity goes straight to the
	  // dismiss branch.
	  activity.guideStep += 1;
      return;
    }
	  activity.guideDialog.dismiss();
	  activity.manualGuideCount += 1;
	  activity.prefsEditor.putInt(activity.getResources().getString(R.string.landing_user_manual), activity.manualGuideCount);
	  // apply writes in the background, unlike the blocking commit used for showActivity.
	  activity.prefsEditor.apply();
  }
}
