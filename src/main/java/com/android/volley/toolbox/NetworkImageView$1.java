/*
 * Image listener that updates a view: on failure it shows the error image, and on success it shows
 * the bitmap or else the default image. A resource id of 0 means no image is set.
 */
package com.android.volley.toolbox;

import com.android.volley.VolleyError;

class NetworkImageView$1
  implements ImageLoader.ImageListener
{
  final NetworkImageView view;
  final boolean animate;

	NetworkImageView$1(NetworkImageView view, boolean animate) {
	  this.view = view;
	  this.animate = animate;
	}
  
  @Override
  public void onErrorResponse(VolleyError error)
  {
    if (view.mErrorImageId != 0) {
    	view.setImageResource(view.mErrorImageId);
    }
  }
  
  @Override
  public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
  {
    // With animate set, an immediate response is re-posted through view.post and replayed with
    // isImmediate false, so the second call reaches the bitmap checks below instead of looping.
    if ((isImmediate) && (animate))
    {
    	// Deliver the response again later, as a non-immediate one
    	view.post(new NetworkImageView$1$1(this, response));
      return;
    }
    if (response.getBitmap() != null)
    {
    	view.setImageBitmap(response.getBitmap());
      return;
    }
    if (view.mDefaultImageId != 0)
    {
    	view.setImageResource(view.mDefaultImageId);
    }
  }
}
