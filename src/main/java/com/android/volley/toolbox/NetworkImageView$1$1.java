/*
 * Runnable that hands a stored image response back to its listener with isImmediate false, so an
 * immediate delivery is replayed later.
 */
package com.android.volley.toolbox;

class NetworkImageView$1$1
  implements Runnable
{
  final NetworkImageView$1 listener;
  final ImageLoader.ImageContainer response;

  NetworkImageView$1$1(NetworkImageView$1 listener, ImageLoader.ImageContainer response) {
    this.listener = listener;
    this.response = response;
  }
  
  @Override
  public void run()
  {
    listener.onResponse(response, false);
  }
}
