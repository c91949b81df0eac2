/*
 * A bound service that owns one MediaPlayer for local music and gives clients control of it
 * through a LocalMusicBinder. The constructor sets the static instance field, so code without a
 * binding can reach the most recently created service. startPlayback must run first. It creates or
 * resets the player and creates the Music_details preferences editor that play, pause and
 * togglePlayback use to store Music_State, 1 for playing and 0 for paused. getDuration,
 * getCurrentPosition and isPlaying return 0 or false when there is no player, while seekTo,
 * skipForward and skipBack call the player directly.
 */
package com.valbebex.youtubetvandremotecontrol.local.music;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.LocalMusicBinder;

public class LocalMusicService extends Service{

    /**
     * Created when the field is initialised, wrapping this service; onBind hands the same binder
     * to every client.
     */
    private IBinder binder = new LocalMusicBinder(this);
    private MediaPlayer mediaPlayer;
    public static LocalMusicService instance;
    private ArrayList<MediaPlayer> players = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Created in startPlayback right after playback starts. play, pause and togglePlayback reach
     * it only when a player exists.
     */
    private SharedPreferences.Editor prefsEditor;

    public LocalMusicService() {
        instance = this;
    }

    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            prefsEditor.putInt("Music_State", 1);
            prefsEditor.commit();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            prefsEditor.putInt("Music_State", 0);
            prefsEditor.commit();
        }
    }

    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                prefsEditor.putInt("Music_State", 0);
                prefsEditor.commit();
            } else {
                mediaPlayer.start();
                prefsEditor.putInt("Music_State", 1);
                prefsEditor.commit();
            }
        }
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    /**
     * Splits milliseconds into h:m:ss. For example, 3725000 gives 1 hour, leaving 125000, then 2
     * minutes, leaving 5000, then 5 seconds, which yields "1:2:05". Under an hour the hours are
     * left out, so 65000 yields "1:05".
     */
    public String formatTime(long millis) {
        int hours, minutes, seconds;
        hours = (int) (millis / 3600000);
        millis = millis % 3600000;
        // The cast applies before the division, but millis is already below 3600000 here, so it
        // fits in an int.
        minutes = (int) millis / 60000;
        millis = millis % 60000;
        seconds = (int) (millis / 1000);
        String str = hours > 0 ? (hours + ":") : "";
        str += minutes + ":";
        // Only seconds are padded to two digits; minutes are not.
        str += (seconds < 10) ? "0" + seconds : "" + seconds;
        return str;
    }

    public int getDuration() {
        if (mediaPlayer == null)
            return 0;
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null)
            return 0;
        return mediaPlayer.getCurrentPosition();
    }

    public void skipForward() {
        // Jumps forward by one fiftieth of the duration. For a 200000 ms track this is a jump of
        // 4000 ms. With no player it throws NullPointerException.
        int duration = mediaPlayer.getDuration();
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + duration / 50);
    }

    public void skipBack() {
        int duration = mediaPlayer.getDuration();
        int skipPoint = mediaPlayer.getCurrentPosition() - duration / 50;
        // Clamped at the start of the track. For example, at position 1000 of a 200000 ms track,
        // 1000 - 4000 = -3000, which becomes 0.
        if (skipPoint < 0)
            skipPoint = 0;
        mediaPlayer.seekTo(skipPoint);
    }

    public boolean isPlaying() {
        if (mediaPlayer == null)
            return false;
        return mediaPlayer.isPlaying();
    }

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startPlayback(String file) {

        try {
            // The first call creates and prepares the player from a URI. Later calls reuse it, and
            // reset is needed before a new data source can be set. A file that cannot be opened
            // leaves no player, so nothing plays and the next track creates one again.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, Uri.parse(file));
                if (mediaPlayer == null)
                    return;
            } else {
                mediaPlayer.reset();
                // This path passes the string straight to setDataSource, while the first path
                // parses it as a Uri.
                mediaPlayer.setDataSource(file);
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            // The editor is created only after start succeeds, which ties its existence to a
            // playing player.
            prefs = getSharedPreferences("Music_details", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        } catch (IOException e) {
            e.printStackTrace();
            // MediaPlayer.create does not throw IOException, so this catch is reached only from
            // the reset branch, where the player is not null and can be released.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("onUnbind", "Unbind");
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }
}
