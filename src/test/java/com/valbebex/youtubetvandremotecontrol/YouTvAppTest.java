/*
 * Checks what the application object builds at start and how the TV screen, YouTubeTvActivity,
 * reacts to the messages it is sent. The first three tests read the application's request queue,
 * image loader, remote config defaults and analytics trackers, and fetch a real PNG through the
 * image loader from a one-connection HTTP server on loopback. The TV tests call tv(), which
 * installs shadow media-player hooks so every player reports an 83 s length and is recorded in
 * players. They then feed the screen Bundles through its messenger with receive(), which idles the
 * main looper so the handler has run before any assertion. Each TV test ends by pausing, stopping
 * and destroying the controller.
 */
package com.valbebex.youtubetvandremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import unnamed.AnalyticsTrackerId;

/**
 * Native graphics gives Bitmap real pixel storage, so the red bitmap compresses to a genuine PNG
 * and getPixel in the image test reads back an actual colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YouTvAppTest {

    /** The application the manifest names starts and makes its queue, image loader, config and trackers. */
    @Test
    public void applicationStartsWithItsPieces() {
        YouTvApp app = (YouTvApp) RuntimeEnvironment.getApplication();
        // Passes only if the static instance was set to the object the runner created from the
        // manifest.
        assertSame(app, YouTvApp.getInstance());
        // The static field and the getter must hold the same queue, so a getter that built a new
        // queue on each call would fail here.
        assertSame(YouTvApp.requestQueue, app.getRequestQueue());
        assertNotNull(app.getImageLoader());

        FirebaseRemoteConfig config = app.getRemoteConfig();
        for (String area : new String[] {"audio_local", "audio_remote", "video_local", "video_remote",
                "gallery_local", "gallery_remote", "youtube_remote"}) {
            // A key with no default reads as 0 (see remoteConfigUnknownKey), so a positive value
            // proves each area has a rating-count default; the area name is the failure message,
            // so a failure names the missing area.
            assertTrue(area, config.getLong(area + "_rating_count") > 0);
        }
        assertTrue(config.getString("upgrade_title").length() > 0);
        assertTrue(config.getString("upgrade_message").length() > 0);

        Tracker appTracker = app.getTracker(AnalyticsTrackerId.APP_TRACKER);
        Tracker global = app.getTracker(AnalyticsTrackerId.GLOBAL_TRACKER);
        Tracker ecommerce = app.getTracker(AnalyticsTrackerId.ECOMMERCE_TRACKER);
        // Each tracker id gets its own Tracker, but a repeated request for the same id must return
        // the cached instance, as the last assertion checks.
        assertNotSame(appTracker, global);
        assertNotSame(global, ecommerce);
        assertSame(global, app.getTracker(AnalyticsTrackerId.GLOBAL_TRACKER));
    }

    /** A NetworkImageView shows the picture that the app's image loader fetches (from loopback). */
    @Test
    public void networkImageViewShowsImageFromImageLoader() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            try (Socket socket = server.accept()) {
                // Serves exactly one connection: the request is read once, up to 4096 bytes, and
                // ignored, because any path gets the same PNG.
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
                // Content-Length equals the PNG size and Connection: close tells the client the
                // body ends when the socket closes; the header is ASCII as HTTP/1.1 requires.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        serving.start();

        YouTvApp app = (YouTvApp) RuntimeEnvironment.getApplication();
        NetworkImageView view = new NetworkImageView(Robolectric.buildActivity(android.app.Activity.class)
                .setup().get(), null);
        // NetworkImageView starts its request only from layout, and only with a known size, so the
        // view is given 40 x 40 and laid out; setImageUrl alone does not fetch.
        view.setLayoutParams(new FrameLayout.LayoutParams(40, 40));
        view.setImageUrl("http://127.0.0.1:" + server.getLocalPort() + "/thumb.png", app.getImageLoader());
        view.measure(40, 40);
        view.layout(0, 0, 40, 40);
        // Polls at most 200 times: each round sleeps 25 ms of real time so the network thread can
        // work, then advances the main looper by 100 ms so the response posted back is delivered;
        // the loop stops once a BitmapDrawable with a bitmap is shown, capping the wait near 5 s.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.close();
        // If the loop ran out without an image, this cast fails and the test fails with it.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The whole source bitmap was erased to red, so any scaling still leaves pixel (0, 0) red.
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    /** A key the config lacks reads as 0 / "" rather than failing. */
    @Test
    public void remoteConfigUnknownKey() {
        FirebaseRemoteConfig config = ((YouTvApp) RuntimeEnvironment.getApplication()).getRemoteConfig();
        assertEquals(0L, config.getLong("no_such_key"));
        // upgrade_title holds text, which does not parse as a number, so reading it as a long also
        // yields 0 instead of throwing.
        assertEquals(0L, config.getLong("upgrade_title"));
        assertEquals("", config.getString("no_such_key"));
    }

    /**
     * tv() appends every MediaPlayer created afterwards in creation order, so the last element is
     * always the newest player; JUnit builds a fresh test instance per test, so the list starts
     * empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The TV's screen; every source plays for 83 s. */
    private ActivityController<YouTubeTvActivity> tv() {
        // MediaInfo(83000, 0) gives every data source an 83 000 ms length and no preparation
        // delay, so the screen's players prepare without per-file setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(83000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return Robolectric.buildActivity(YouTubeTvActivity.class).setup();
    }

    /** What SocketReceiver hands on for one message: a command (no art) or a received file with its art. */
    private static void receive(YouTubeTvActivity tv, String object, String mimeType, String art) throws Exception {
        // A command carries its text under MyObject with no MIME type and no art, while a file
        // carries its path, MIME type and the ImageIcon art string.
        Bundle data = new Bundle();
        data.putString("MyObject", object);
        data.putString("MimeType", mimeType);
        if (art != null) data.putString("ImageIcon", art);
        Message message = Message.obtain();
        message.setData(data);
        // The message goes to the screen's handler on the main looper; idling 50 ms afterwards
        // makes sure it has been handled before the caller asserts.
        tv.messenger.send(message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A song the player cannot open is passed over, and the screen still takes what comes next. */
    @Test
    public void songThePlayerCannotOpen() throws Exception {
        // Makes setDataSource throw for this path only, so the screen must survive a failed open,
        // handle a command, and then still play the next good song.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/broken.mp3"), new IOException("unreadable"));
        ActivityController<YouTubeTvActivity> controller = tv();
        YouTubeTvActivity tv = controller.get();
        receive(tv, "/sdcard/broken.mp3", "audio/mpeg", "");
        receive(tv, "M7lc1UVf-VE", null, null);
        receive(tv, "/sdcard/song.mp3", "audio/mpeg", "");
        // Only the third message has to end up playing; the broken file and the command in between
        // must not leave the audio player unusable.
        assertTrue(YouTubeTvActivity.getAudioPlayer(tv).isPlaying());
        controller.pause().stop().destroy();
    }

    /** What plays stops when a picture, a video or another live stream takes the screen. */
    @Test
    public void earlierPlaybackStopsForTheNext() throws Exception {
        ActivityController<YouTubeTvActivity> controller = tv();
        YouTubeTvActivity tv = controller.get();
        receive(tv, "/sdcard/song.mp3", "audio/mpeg", "");
        MediaPlayer song = YouTubeTvActivity.getAudioPlayer(tv);
        // A picture taking the screen must stop the song, and a video must too, after the song has
        // been started again.
        receive(tv, "/sdcard/photo.png", "image/png", "");
        assertFalse(song.isPlaying());
        receive(tv, "/sdcard/song.mp3", "audio/mpeg", "");
        receive(tv, "/sdcard/clip.mp4", "video", null);
        assertFalse(song.isPlaying());

        // Each openlivestream command creates a new player, so the newest entry in players belongs
        // to it; END means the earlier player was released when the next stream or the video
        // arrived.
        receive(tv, "openlivestream:127.0.0.1", null, null);
        MediaPlayer first = players.get(players.size() - 1);
        receive(tv, "openlivestream:127.0.0.1", null, null);
        MediaPlayer second = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        receive(tv, "/sdcard/clip.mp4", "video", null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        controller.pause().stop().destroy();
    }

    /** A streamed video plays on when buffering ends, and after an error reloads where it was. */
    @Test
    public void streamedVideoGoesOnAfterBufferingAndErrors() throws Exception {
        ActivityController<YouTubeTvActivity> controller = tv();
        YouTubeTvActivity tv = controller.get();
        receive(tv, "/sdcard/clip.mp4", "video", null);
        ShadowVideoView video = shadowOf(YouTubeTvActivity.getVideoView(tv));
        // The shadow VideoView creates no player, so the test builds one itself, prepares and
        // starts it, and hands it to the view's prepared listener so the screen attaches its
        // listeners to this player.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("/sdcard/clip.mp4");
        player.prepare();
        player.start();
        video.getOnPreparedListener().onPrepared(player);
        // BUFFERING_START must pause the player and BUFFERING_END must start it again.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(player.isPlaying());
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(player.isPlaying());

        player.pause();
        // The position is set to 30 s just before the error; idling two seconds lets any delayed
        // reload run, and the video view must then report 30 000 ms, the point where the error
        // happened.
        shadowOf(player).setCurrentPosition(30000);
        video.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30000, YouTubeTvActivity.getVideoView(tv).getCurrentPosition());
        controller.pause().stop().destroy();
    }

    /** Leaving the screen ends the song and its seek bar updates. */
    @Test
    public void leavingTheScreenEndsTheSong() throws Exception {
        // The default time zone is saved and set back after the screen is destroyed, so later
        // tests start with the zone this one found.
        TimeZone zone = TimeZone.getDefault();
        ActivityController<YouTubeTvActivity> controller = tv();
        YouTubeTvActivity tv = controller.get();
        receive(tv, "/sdcard/song.mp3", "audio/mpeg", "");
        MediaPlayer song = YouTubeTvActivity.getAudioPlayer(tv);
        // Firing the prepared listener starts the song's seek bar updates; two seconds of looper
        // time let some of them run.
        shadowOf(song).invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SeekBar seekBar = tv.findViewById(R.id.seek_bar);
        controller.pause().stop().destroy();
        // Progress is read just after destroy; three more seconds of looper time must leave it
        // unchanged, which shows the updates stopped with the screen.
        int progress = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TimeZone.setDefault(zone);
        assertEquals(progress, seekBar.getProgress());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
    }
}
