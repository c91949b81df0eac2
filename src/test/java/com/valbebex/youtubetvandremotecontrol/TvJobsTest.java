/*
 * Drives a Robolectric-built YouTubeTvActivity over a real loopback socket. Each test writes
 * serialized objects to the port read from the shadow NsdManager: MediaItem2 commands, files, a
 * MatrixState, strings or byte chunks. It then polls the UI or player state until the effect
 * shows. Between checks, waitFor idles the main looper so work posted by the TV's receiving thread
 * actually runs. Each test shares the controller and activity built before it, the list of every
 * created MediaPlayer, and the default time zone saved beforehand and restored after.
 */
package com.valbebex.youtubetvandremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.png;
import static unnamed.Fixtures.swipe;
import static unnamed.Fixtures.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.imagelazy.TouchImageView;
import com.valbebex.youtubetvandremotecontrol.local.video.SwipeVideoView;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import unnamed.MatrixState;
import unnamed.MediaItem2;

/**
 * The TV end's jobs, each from YouTubeTvActivity's start, with the test as the phone: it connects
 * on loopback to the port that TvRegistrar registered over NSD and writes what the phone sends.
 */
@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {

    private ActivityController<YouTubeTvActivity> controller;
    private YouTubeTvActivity tv;
    /**
     * Every MediaPlayer the shadow create listener saw, in creation order; the live-stream tests
     * take the last one as the stream's player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any test body runs, so stopTv can put the
     * original zone back.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void startTv() {
        // Every data source reports an 83000 ms duration and no preparation delay, which is why
        // the audio test expects a seek bar maximum of 83000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(83000, 0));
        // Set before the activity is built so players created during its startup are captured as
        // well.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() takes the activity through create, start and resume, so the server and its NSD
        // registration exist before a test begins.
        controller = Robolectric.buildActivity(YouTubeTvActivity.class).setup();
        tv = controller.get();
    }

    /** Stopping closes the server socket, so no receiver is left waiting in the background. */
    @After
    public void stopTv() {
        controller.pause().stop().destroy();
        // The audio seek bar sets the process's default zone.
        TimeZone.setDefault(timeZone);
    }

    /** The port of the "youtv" service that the TV registered. */
    private int port() {
        // The name and type must match the registration for the shadow to find its listener; the
        // port is read fresh on each call, so it follows a new registration after restart.
        NsdServiceInfo query = new NsdServiceInfo();
        query.setServiceName("youtv");
        query.setServiceType("_http._tcp");
        NsdManager nsd = (NsdManager) tv.getSystemService(Context.NSD_SERVICE);
        return shadowOf(nsd).getRegisteredServiceInfo(shadowOf(nsd).getRegistrationListener(query)).getPort();
    }

    /** One connection, as the phone's senders make it: the objects, then close. */
    private void send(Object... objects) throws Exception {
        // Every call opens a new connection, and closing it after the flush marks the end of this
        // message for the receiver.
        try (Socket socket = new Socket("127.0.0.1", port())) {
            // The stream header is written on construction, so even an empty objects array still
            // sends a header.
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            for (Object object : objects) {
                out.writeObject(object);
            }
            out.flush();
        }
    }

    /**
     * A remote's word or a video id travels as the file name of an otherwise empty MediaItem2.
     */
    private void command(String text) throws Exception {
        MediaItem2 item = new MediaItem2();
        item.setFileName(text);
        send(item);
    }

    /**
     * Polls every 5 ms for up to 10 seconds; fail throws an AssertionError, which ends the loop.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String youTubeLabel() {
        // Reads the first child of the player container as a TextView, whose text the tests expect
        // as "Video <id> (playing)", "(paused)" or "(released)".
        return ((TextView) ((ViewGroup) tv.findViewById(R.id.player)).getChildAt(0)).getText().toString();
    }

    private void playYouTube(String videoId) throws Exception {
        command(videoId);
        waitFor("video " + videoId, () -> youTubeLabel().equals("Video " + videoId + " (playing)"));
    }

    private File file(String name, byte[] data) throws Exception {
        // Written under the activity's files dir; the audio test expects the TV to play its own
        // copy from the cache dir.
        return write(new File(tv.getFilesDir(), name), data);
    }

    /** A whole file as FileTask sends it: MediaItem2.loadFile, the art as its thumbnail. */
    private void sendFile(File file, String extension, String mimeType, byte[] thumbnail) throws Exception {
        // Registers the extension-to-type mapping on the shadow MimeTypeMap before the item is
        // loaded from the file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(extension, mimeType);
        MediaItem2 item = new MediaItem2();
        item.loadFile(Uri.parse(file.getAbsolutePath()));
        item.setThumbnail(thumbnail);
        send(item);
    }

    private int musicVolume() {
        return ((AudioManager) tv.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int percentOfMax(int percent) {
        // Multiplies before dividing in integers: with a maximum of 15, 40 percent is 600 / 100 =
        // 6 rather than 0.
        return percent * ((AudioManager) tv.getSystemService(Context.AUDIO_SERVICE))
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
    }

    @Test
    public void videoIdIsPlayedOnYouTube() throws Exception {
        playYouTube("M7lc1UVf-VE");

        assertEquals(View.VISIBLE, tv.findViewById(R.id.player).getVisibility());
        assertEquals(View.GONE, tv.findViewById(R.id.slctvmsg_tv).getVisibility());
    }

    @Test
    public void commandsOfAllThreeRemotesActOnThePlayer() throws Exception {
        playYouTube("M7lc1UVf-VE");
        // Each row is one remote's play/pause, forward, backward and volume prefix; the third has
        // an empty prefix, so its volume command is the bare number.
        String[][] vocabularies = {{"playpause", "forward", "backward", "valume:"}, {"pp", "fw", "bw", "valume:"},
                {"space", "Right", "Left", ""}};
        for (String[] words : vocabularies) {
            command(words[0]);
            // Play/pause sent twice must toggle to paused and then back to playing.
            waitFor(words[0] + " pauses", () -> youTubeLabel().endsWith("(paused)"));
            command(words[0]);
            waitFor(words[0] + " plays", () -> youTubeLabel().endsWith("(playing)"));
            // Forward is expected to add exactly 10000 ms to this position, and backward to return
            // to it.
            int at = YouTubeTvActivity.getYouTubePlayer(tv).getCurrentTimeMillis();
            command(words[1]);
            waitFor(words[1], () -> YouTubeTvActivity.getYouTubePlayer(tv).getCurrentTimeMillis() == at + 10000);
            command(words[2]);
            waitFor(words[2], () -> YouTubeTvActivity.getYouTubePlayer(tv).getCurrentTimeMillis() == at);
            command(words[3] + "100");
            waitFor(words[3] + "100", () -> musicVolume() == percentOfMax(100));
            command(words[3] + "40");
            waitFor(words[3] + "40", () -> musicVolume() == percentOfMax(40));
        }
    }

    @Test
    public void audioFilePlaysWithItsArtAndTime() throws Exception {
        // 2048 zero bytes as the audio, with a 40x30 PNG as art, whose height of 30 is checked
        // below.
        sendFile(file("song.mp3", new byte[2048]), "mp3", "audio/mpeg", png(40, 30));
        waitFor("audio", () -> YouTubeTvActivity.getAudioPlayer(tv) != null);

        MediaPlayer player = YouTubeTvActivity.getAudioPlayer(tv);
        assertTrue(player.isPlaying());
        // The source is the copy in the cache dir, not the file sent from the files dir.
        assertEquals(DataSource.toDataSource(new File(tv.getCacheDir(), "song.mp3").getAbsolutePath()),
                shadowOf(player).getDataSource());
        ImageView art = tv.findViewById(R.id.song_icon);
        assertEquals(View.VISIBLE, art.getVisibility());
        assertEquals(30, ((BitmapDrawable) art.getDrawable()).getBitmap().getHeight());

        // A device reports the prepared player to the listener after create(); Robolectric's
        // create() prepares before the activity sets it, so the event is delivered here.
        shadowOf(player).invokePreparedListener();
        // Advancing the looper by 3000 ms lets the seek bar updates run: progress at least 2000
        // and a shown time of " 00:02" or " 00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        SeekBar seekBar = tv.findViewById(R.id.seek_bar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(83000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 2000);
        assertTrue(((TextView) tv.findViewById(R.id.seek_duration)).getText().toString().matches(" 00:0[2-3]"));
    }

    @Test
    public void pictureIsShownAndTakesTheZoom() throws Exception {
        // The 1024x768 picture is expected to be shown halved, at 512x384; no thumbnail is sent.
        sendFile(file("photo.png", png(1024, 768)), "png", "image/png", null);
        TouchImageView picture = tv.findViewById(R.id.surfaceImageView);
        waitFor("picture", () -> picture.getDrawable() != null && picture.getWidth() > 0);
        assertEquals(View.VISIBLE, picture.getVisibility());
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(512, shown.getWidth());
        assertEquals(384, shown.getHeight());
        // The scale the view applied to fit the picture, the base for the zoom check.
        float fitted = scaleOf(picture.getImageMatrix());

        Matrix zoom = new Matrix();
        zoom.setScale(2f, 2f, 50f, 50f);
        // Scaling by 2 about (50, 50) should double the fitted X scale, within 0.001.
        send(new MatrixState(zoom));
        waitFor("zoom", () -> Math.abs(scaleOf(picture.getImageMatrix()) - 2 * fitted) < 0.001f);
    }

    private static float scaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the X scale entry is read; the zoom is uniform, so it stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void bufferedVideoStreamPlaysAndSwipesSeekAndChangeVolume() throws Exception {
        // Key and value go as two strings on one connection.
        send("bufferDuration", "8000");
        waitFor("buffer", () -> YouTubeTvActivity.bufferDuration == 8000);

        byte[] chunk = new byte[16384];
        // A remote's command amid the chunks is passed on, not written into the video; the last
        // chunk is short.
        send(chunk, "pp", chunk, new byte[100]);
        SwipeVideoView video = tv.findViewById(R.id.surfaceView);
        ShadowVideoView shadowVideo = shadowOf(video);
        waitFor("video", () -> video.getVisibility() == View.VISIBLE);
        assertEquals(tv.mediaPath, shadowVideo.getVideoPath());
        assertEquals(2 * 16384 + 100, new File(tv.mediaPath).length());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        // A 150 px swipe right is expected to seek to 10000 ms, the same swipe left back to 0, and
        // a 150 px swipe up to raise the music volume by one step.
        swipe(video, 100, 200, 250, 200);
        assertEquals(10000, video.getCurrentPosition());
        swipe(video, 250, 200, 100, 200);
        assertEquals(0, video.getCurrentPosition());
        int volume = musicVolume();
        swipe(video, 200, 300, 200, 150);
        assertEquals(volume + 1, musicVolume());
    }

    @Test
    public void liveStreamOpensAndCloses() throws Exception {
        command("openlivestream:127.0.0.1");
        View surface = tv.findViewById(R.id.livestreamsurface);
        waitFor("live stream", () -> surface.getVisibility() == View.VISIBLE);
        MediaPlayer stream = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("rtsp://127.0.0.1:1234"), shadowOf(stream).getDataSource());

        // The surface comes up as the window shows it.
        SurfaceHolder holder = ((SurfaceView) surface).getHolder();
        // Calls surfaceCreated on every callback registered on the fake holder; the stream is
        // expected to play only once the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        waitFor("stream playing", stream::isPlaying);

        command("closelivestream");
        waitFor("stream closed", () -> surface.getVisibility() == View.GONE);
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());
    }

    @Test
    public void afterStopAndStartTheTvServesOnTheNewPort() throws Exception {
        int oldPort = port();
        // Pausing and stopping closes the server; restarting and resuming must register again, on
        // a different port.
        controller.pause().stop();
        controller.restart().resume();
        assertNotEquals(oldPort, port());

        playYouTube("M7lc1UVf-VE");
        try {
            // A refused connection is the passing path; reaching fail means the old server still
            // listens.
            new Socket("127.0.0.1", oldPort).close();
            fail("old port still open");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void brokenConnectionDoesNotEndServing() throws Exception {
        // The first connection closes without a byte, and the second sends five bytes that are no
        // object stream header; serving must go on after both.
        new Socket("127.0.0.1", port()).close();
        try (Socket socket = new Socket("127.0.0.1", port())) {
            socket.getOutputStream().write(new byte[] {1, 2, 3, 4, 5});
        }

        playYouTube("M7lc1UVf-VE");
    }

    /** A second id goes to the player already loaded, which keeps playing without a new start. */
    @Test
    public void nextVideoIdLoadsIntoTheRunningPlayer() throws Exception {
        playYouTube("M7lc1UVf-VE");
        // Held as Object because only the instance is compared.
        Object player = YouTubeTvActivity.getYouTubePlayer(tv);

        playYouTube("9bZkp7q19f0");
        assertEquals(player, YouTubeTvActivity.getYouTubePlayer(tv));
    }

    /** With audio on screen the remote's words drive the audio, not the released YouTube player. */
    @Test
    public void commandsActOnTheAudioAfterYouTube() throws Exception {
        playYouTube("M7lc1UVf-VE");
        sendFile(file("song.mp3", new byte[2048]), "mp3", "audio/mpeg", null);
        waitFor("audio", () -> YouTubeTvActivity.getAudioPlayer(tv) != null);
        // Opening the audio must have released the YouTube player.
        assertTrue(youTubeLabel().endsWith("(released)"));
        MediaPlayer player = YouTubeTvActivity.getAudioPlayer(tv);

        command("pp");
        waitFor("audio paused", () -> !player.isPlaying());
        // Taken while paused, so forward is expected to add exactly 10000 ms.
        int at = player.getCurrentPosition();
        command("fw");
        waitFor("audio forward", () -> player.getCurrentPosition() == at + 10000);
        command("pp");
        waitFor("audio playing", player::isPlaying);
    }

    /** A video id during the live stream stops the stream. */
    @Test
    public void videoIdEndsTheLiveStream() throws Exception {
        command("openlivestream:127.0.0.1");
        View surface = tv.findViewById(R.id.livestreamsurface);
        waitFor("live stream", () -> surface.getVisibility() == View.VISIBLE);
        MediaPlayer stream = players.get(players.size() - 1);

        playYouTube("M7lc1UVf-VE");
        // playYouTube returns once the video plays, so the stream must already be hidden and
        // released by then.
        assertEquals(View.GONE, surface.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());
    }
}
