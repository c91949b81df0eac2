package unnamed;

class RefreshImagesRunnable implements Runnable {
    final ImageStorageFragment fragment;

    RefreshImagesRunnable(ImageStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter field is set once storage access is held: in onCreateView or on its grant.
        fragment.adapter.changeCursor(fragment.queryImages());
    }
}
