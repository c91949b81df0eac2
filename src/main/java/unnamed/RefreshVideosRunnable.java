/*
 * Re-queries the videos and swaps the new cursor into the fragment's adapter when run.
 */
package unnamed;

class RefreshVideosRunnable implements Runnable {
    final VideoStorageFragment fragment;

    RefreshVideosRunnable(VideoStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.changeCursor(fragment.queryVideos());
    }
}
