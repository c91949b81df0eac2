/*
 * Row actions that LocalAudioFragment handles: opening a file's context menu and starting a track.
 */
package unnamed;

public interface AudioPlaybackCallback {
    void showItemMenu(int position, String filePath);

    void playTrack(long albumId, String data, String title, String artist, long duration);
}
