package unnamed;

class RefreshImagesRunnable implements Runnable {
    final ImageStorageFragment fragment;

    RefreshImagesRunnable(ImageStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter field is set only when the permission was already granted in onCreateView.
        fragment.adapter.changeCursor(fragment.queryImages());
    }
}
