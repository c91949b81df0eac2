// Stand-in for libstreaming's SessionBuilder (not served), under the name the app gives it: the
// shared settings of the camera stream; RtspServer reads the chosen tracks from it.
package unnamed;

import android.content.Context;

import net.majorkernelpanic.streaming.gl.SurfaceView;

public class StreamConfigurer {
    private static final StreamConfigurer INSTANCE = new StreamConfigurer();

    private int audioMode;
    private int videoMode;

    public static StreamConfigurer getInstance() {
        return INSTANCE;
    }

    public StreamConfigurer setContext(Context context) {
        return this;
    }

    public StreamConfigurer setSurfaceView(SurfaceView surfaceView) {
        return this;
    }

    public StreamConfigurer setVideoQuality(int videoQuality) {
        return this;
    }

    /** The audio encoder: 0 none, 5 AAC. */
    public StreamConfigurer setAudioMode(int audioMode) {
        this.audioMode = audioMode;
        return this;
    }

    /** The video encoder: 0 none, 1 H.264. */
    public StreamConfigurer setVideoMode(int videoMode) {
        this.videoMode = videoMode;
        return this;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public int getVideoMode() {
        return videoMode;
    }
}
