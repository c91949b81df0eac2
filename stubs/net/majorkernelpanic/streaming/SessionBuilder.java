// Stand-in for libstreaming's SessionBuilder (not served): the shared settings of the camera
// stream; RtspServer reads the chosen tracks from it.
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.gl.SurfaceView;

public class SessionBuilder {
    private static final SessionBuilder INSTANCE = new SessionBuilder();

    private int audioEncoder;
    private int videoEncoder;

    public static SessionBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * These three setters ignore their argument here, while libstreaming's SessionBuilder keeps
     * the value for the sessions it builds.
     */
    public SessionBuilder setContext(Context context) {
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
        return this;
    }

    public SessionBuilder setVideoQuality(int videoQuality) {
        return this;
    }

    /** The audio encoder: 0 none, 5 AAC. */
    public SessionBuilder setAudioEncoder(int audioEncoder) {
        this.audioEncoder = audioEncoder;
        return this;
    }

    /** The video encoder: 0 none, 1 H.264. */
    public SessionBuilder setVideoEncoder(int videoEncoder) {
        this.videoEncoder = videoEncoder;
        return this;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }

    public int getVideoEncoder() {
        return videoEncoder;
    }
}
