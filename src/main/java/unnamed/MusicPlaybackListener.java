/*
 * Callbacks the audio list uses to open a file's menu and show what's playing.
 */
package unnamed;

public interface MusicPlaybackListener {
    void showContextDialog(int position, String fileName);

    void showNowPlaying(long albumId, String filePath, String title, String artistName, long duration);

}
