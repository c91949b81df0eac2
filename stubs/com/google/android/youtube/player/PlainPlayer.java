// Stand-in for the YouTube Android Player API's player (not served): plays nothing; it keeps the
// loaded video id, whether it is playing and its position (advancing with the clock while
// playing), and shows them in a TextView.
package com.google.android.youtube.player;

import android.os.SystemClock;
import android.widget.TextView;

final class PlainPlayer implements YouTubePlayer {
    private TextView label;
    private String videoId;
    private boolean playing;
    private boolean released;
    private int positionMillis;
    private long playingSince;
    private OnFullscreenListener fullscreenListener;

    void attach(TextView label) {
        this.label = label;
        show();
    }

    @Override
    public void loadVideo(String videoId) {
        cueVideo(videoId);
        play();
    }

    private void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
        positionMillis = 0;
        show();
    }

    @Override
    public void play() {
        if (videoId != null && !playing && !released) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            show();
        }
    }

    @Override
    public void pause() {
        positionMillis = getCurrentTimeMillis();
        playing = false;
        show();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekToMillis(int millis) {
        positionMillis = Math.max(0, millis);
        playingSince = SystemClock.uptimeMillis();
        show();
    }

    @Override
    public void seekRelativeMillis(int millis) {
        seekToMillis(getCurrentTimeMillis() + millis);
    }

    @Override
    public int getCurrentTimeMillis() {
        return playing ? positionMillis + (int) (SystemClock.uptimeMillis() - playingSince) : positionMillis;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
    }

    /**
     * Ignored here; the real player hides or shows its fullscreen button.
     */
    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void release() {
        // After release the real player throws IllegalStateException on further calls; here play
        // is ignored and the other calls still work.
        pause();
        released = true;
        show();
    }

    private void show() {
        if (label != null) {
            label.setText(videoId == null ? "No video"
                    : "Video " + videoId + (released ? " (released)" : playing ? " (playing)" : " (paused)"));
        }
    }
}
