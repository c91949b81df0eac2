/*
 * Posted by LocalAudioFragment.updateProgress and calls it again, giving a once-per-second seek
 * bar refresh.
 */
package unnamed;

class ProgressUpdater implements Runnable {
    final LocalAudioFragment owner;
    ProgressUpdater(LocalAudioFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateProgress();
    }
}
