/*
 * Runs the Local Music, Local Video and Local Gallery pages of HomeActivity end to end under
 * Robolectric at SDK 35, with the scanner shadow completing scans at once. setUp empties and
 * registers the Fixtures media provider, writes two songs, two videos and three PNGs into a
 * temporary folder with matching rows, gives each song a shadow length and album art, and binds a
 * real LocalMusicService so the music page drives that instance. Tests act as a user would, with
 * taps, long presses, notification actions and swipes, and check the service, the views,
 * preferences, started intents, toasts and the files on disk. Robolectric only records service
 * start requests, so deliverStartedServices creates and runs NotificationService by hand.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.*;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.VideoPlayerActivity;
import com.valbebex.youtubetvandremotecontrol.local.gallery.ImageViewActivity;
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.valbebex.youtubetvandremotecontrol.local.music.NotificationService;
import com.valbebex.youtubetvandremotecontrol.local.video.SwipeVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Local media pages (issue 5) from HomeActivity, on media put in a MediaStore that a provider
 * registered for the authority "media" answers from files in a temp folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = Fixtures.CompletingScanner.class)
public class LocalMediaJobsTest {
    /**
     * The folder is fresh for every test and removed afterwards; the provider's file-existence
     * check looks at the files in it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private LocalMusicService music;
    private NotificationService notifier;
    private String song1, song2, video1, video2;
    private final List<String> pictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The provider is reset before any rows are added, so lists from an earlier test never
        // leak into this one.
        Media.setUp();
        // Album art as MediaStore serves it, for both albums.
        final File art = write(tmp.newFile("art.png"), png(40, 30));
        // Albums 11 and 12 match the album_id values of the two songs; both URIs serve the same 40
        // x 30 PNG and open a new stream on every read. The checked exception is wrapped because
        // the supplier cannot throw one.
        for (long album : new long[]{11, 12}) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("content://media/external/audio/albumart/" + album), () -> {
                        try {
                            return new FileInputStream(art);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
        }
        song1 = file("first.mp3");
        song2 = file("second.mp3");
        // Row layout follows Media.AUDIO; 200 000 ms is the length the music page later shows as
        // 3:20.
        Media.audio.add(new Object[]{1L, song1, "First Song", "Artist A", "Album", 11L, 200000L, "first.mp3"});
        Media.audio.add(new Object[]{2L, song2, "Second Song", "Artist B", "Album", 12L, 180000L, "second.mp3"});
        // The shadow player's lengths match the rows, so a length read from the service agrees
        // with the MediaStore data.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song1), new ShadowMediaPlayer.MediaInfo(200000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song2), new ShadowMediaPlayer.MediaInfo(180000, 0));
        video1 = file("clip1.mp4");
        video2 = file("clip2.mp4");
        // Video rows are {id, path, datetaken}; clip1 carries datetaken 2 and clip2 carries 1, and
        // the tests expect clip1 first in the grid.
        Media.video.add(new Object[]{1L, video1, 2L});
        Media.video.add(new Object[]{2L, video2, 1L});
        for (int i = 0; i < 3; i++) {
            pictures.add(write(tmp.newFile("pic" + i + ".png"), png(64, 48)).getPath());
            // Pictures get ids 1 to 3, bucket Camera and datetaken 10, 9 and 8.
            Media.images.add(new Object[]{(long) i + 1, pictures.get(i), "Camera", 10L - i});
        }
        // The service is bound last, once every row and file exists.
        music = bindMusic();
    }

    private String file(String name) throws Exception {
        // The content is 64 zero bytes; playback never reads it because the shadow player answers
        // from the MediaInfo registered for the path.
        return write(tmp.newFile(name), new byte[64]).getPath();
    }

    /** Opens a Local page as a user does: the home page's button, storage access held. */
    private HomeActivity openPage(int button) {
        HomeActivity home = home();
        home.findViewById(button).performClick();
        idle();
        return home;
    }

    /** The system starting the services the app asked for, NotificationService among them. */
    private void deliverStartedServices() {
        // Drains every recorded start request and skips services other than NotificationService;
        // the first matching request builds the service with its intent, later ones reuse that
        // instance, and each is delivered through onStartCommand.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (!i.getComponent().getClassName().equals(NotificationService.class.getName())) continue;
            if (notifier == null) {
                notifier = Robolectric.buildService(NotificationService.class, i).create().get();
                idle();
            }
            notifier.onStartCommand(i, 0, 1);
        }
    }

    private Notification shownNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 101; the result is null if none is showing.
        return shadowOf(nm).getNotification(101);
    }

    private void press(Notification n, int action) throws Exception {
        // The action's PendingIntent starts the notification service, so the request is delivered
        // by hand and the looper idled before the test checks the result.
        n.actions[action].actionIntent.send();
        deliverStartedServices();
        idle();
    }

    private static void tapRow(ListView list, int row) {
        // Goes through the list's item-click listener as a tap does; the child index equals the
        // position because every row is laid out on screen.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    private static void longPressRow(ListView list, int row) {
        // Calls the long-click listener directly, passing the row as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
    }

    private SharedPreferences musicPrefs() {
        return app.getSharedPreferences("Music_details", Context.MODE_PRIVATE);
    }

    @Test
    public void localMusic_listsPlaysAndControlsTheTracks_andItsMenuSharesAndDeletes() throws Exception {
        HomeActivity home = openPage(R.id.Lmusic);
        ListView list = (ListView) home.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Both songs' files exist, so both rows appear.
        assertEquals(2, list.getChildCount());
        assertEquals("Local Music", home.getSupportActionBar().getTitle());

        tapRow(list, 0);
        assertTrue(music.isPlaying());
        assertEquals(200000, music.getDuration());
        assertEquals("First Song", text(home, R.id.song_title_tv));
        assertEquals("Artist A", text(home, R.id.song_artist_tv));
        // 200 000 ms is 200 s, which is 3 min 20 s and shows as 3:20; the seek bar's maximum is
        // also the length in milliseconds.
        assertEquals("3:20", text(home, R.id.totaldur_tv));
        SeekBar bar = (SeekBar) home.findViewById(R.id.volume_seekbar);
        assertEquals(200000, bar.getMax());
        ImageView art = (ImageView) home.findViewById(R.id.play_img);
        // Album art loads off the main thread, so this polls up to 100 times, sleeping 20 ms and
        // idling each round; a 40 px width marks the art PNG from setUp.
        for (int i = 0; i < 100 && ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth() != 40; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(40, ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth());
        // Three seconds of looper time while playing must move the bar to at least 2000 ms,
        // showing that its periodic updates follow the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(bar.getProgress() >= 2000);

        home.findViewById(R.id.play_btn).performClick();
        assertFalse(music.isPlaying());
        // The pause is stored as Music_State 0; the default of -1 tells a missing key apart from a
        // stored one.
        assertEquals(0, musicPrefs().getInt("Music_State", -1));
        home.findViewById(R.id.play_btn).performClick();
        assertTrue(music.isPlaying());

        // Forward moves to the next row's song (180 000 ms long) and backward returns to the first
        // (200 000 ms).
        home.findViewById(R.id.forward_btn).performClick();
        assertEquals(180000, music.getDuration());
        assertEquals("Second Song", text(home, R.id.song_title_tv));
        home.findViewById(R.id.backward_btn).performClick();
        assertEquals(200000, music.getDuration());

        // A user drag to 60 000 ms must show 01:00 at once and, after idling, seek the service to
        // within 500 ms of that point.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        assertEquals("01:00", text(home, R.id.song_duration_tv));
        idle();
        assertEquals(60000, music.getCurrentPosition(), 500);

        longPressRow(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_lmusic_btn).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(song2).toPath()), sharedBytes(share));
        longPressRow(list, 1);
        // Delete must remove the file and confirm with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_lmusic_btn).performClick();
        assertFalse(new File(song2).exists());
        assertEquals("Audio Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localMusic_aTrackThePlayerCannotOpen_playsNothing_firstOrAfterAnother() throws Exception {
        // A device's player: a call in a state it can't take throws.
        ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        String broken = file("broken.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new java.io.IOException("unreadable"));
        // The broken file exists, so it gets a row, expected at position 2, but opening it throws
        // IOException.
        Media.audio.add(new Object[]{3L, broken, "Broken", "Artist C", "Album", 11L, 1000L, "broken.mp3"});
        HomeActivity home = openPage(R.id.Lmusic);
        ListView list = (ListView) home.findViewById(R.id.list_view);

        // The broken track plays nothing when it comes first, when it follows a playing track, and
        // when play is pressed on it; a later good track must still start with its own 180 000 ms
        // length.
        tapRow(list, 2);
        assertFalse(music.isPlaying());
        tapRow(list, 0);
        assertTrue(music.isPlaying());
        tapRow(list, 2);
        home.findViewById(R.id.play_btn).performClick();
        assertFalse(music.isPlaying());
        tapRow(list, 1);
        assertTrue(music.isPlaying());
        assertEquals(180000, music.getDuration());
    }

    @Test
    public void notification_whileMusicPlays_buttonsActOnTheService_andItOpensLocalMusic() throws Exception {
        HomeActivity home = openPage(R.id.Lmusic);
        tapRow((ListView) home.findViewById(R.id.list_view), 0);
        // Starting playback asks for NotificationService, which is built and started here so a
        // notification gets posted.
        deliverStartedServices();
        Notification n = shownNotification();
        assertEquals("First Song", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist A", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Action 0 toggles between PAUSE while playing and Play while paused, so the notification
        // is fetched again after each press.
        assertEquals("PAUSE", n.actions[0].title.toString());

        press(n, 0);
        assertFalse(music.isPlaying());
        n = shownNotification();
        assertEquals("Play", n.actions[0].title.toString());
        press(n, 0);
        assertTrue(music.isPlaying());
        n = shownNotification();
        // The position is set to 100 000 ms and the looper idled first, so the skips can be
        // measured: action 2 moves to 104 000 and action 1 back to 100 000, each within 500 ms.
        music.seekTo(100000);
        idle();
        press(n, 2);
        assertEquals(104000, music.getCurrentPosition(), 500);
        press(n, 1);
        assertEquals(100000, music.getCurrentPosition(), 500);

        // After pausing, action 1 of the rebuilt notification must take the service out of the
        // foreground.
        press(n, 0);
        press(shownNotification(), 1);
        assertTrue(shadowOf(notifier).isForegroundStopped());

        // The older notification's content intent must still open HomeActivity, showing the last
        // track and the full list.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        HomeActivity reopened = home(open);
        assertEquals("First Song", text(reopened, R.id.song_title_tv));
        assertEquals(2, ((ListView) reopened.findViewById(R.id.list_view)).getChildCount());
    }

    @Test
    public void notification_opensLocalMusicBeforeStorageIsGranted_theListFillsOnceGranted() {
        // This action opens Local Music directly; without storage access the list stays hidden
        // behind the progress bar.
        Intent open = new Intent(app, HomeActivity.class).setAction("com.valbebex.youtubetvandremotecontrol.action.main");
        HomeActivity home = home(open);
        ListView list = (ListView) home.findViewById(R.id.list_view);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress_bar).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is delivered by hand, as after the user answers the request; the list
        // must then fill and the progress bar hide.
        home.onRequestPermissionsResult(555, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void storageRefused_localMusicSaysSo_andStaysEmpty() {
        HomeActivity home = home(new Intent(app, HomeActivity.class).setAction("com.valbebex.youtubetvandremotecontrol.action.main"));
        // A refusal must produce the toast and leave the list hidden.
        home.onRequestPermissionsResult(555, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Access Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void localVideo_playsInThePlayer_pausingThenResumingMusic_swipesSeekAndSetVolume() {
        music.startPlayback(song1);
        // Music plays with Music_State 1 before the video opens; videoWhileMusicIsPaused keeps the
        // same state value but pauses the service first.
        musicPrefs().edit().putInt("Music_State", 1).commit();
        HomeActivity home = openPage(R.id.Lvideo);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getChildCount());
        assertEquals("Local Video", home.getSupportActionBar().getTitle());

        grid.getChildAt(0).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        // Tapping the first item must start VideoPlayerActivity with the clip path in the "video"
        // extra; the player built from that intent must play the clip and pause the music.
        assertEquals(video1, play.getStringExtra("video"));
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        idle();
        SwipeVideoView video = (SwipeVideoView) player.get().findViewById(R.id.surfaceView);
        assertEquals(video1, shadowOf(video).getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertFalse(music.isPlaying());

        // A 200 px swipe to the right must seek to 10 000 ms, and a 200 px swipe upward must raise
        // the music stream volume by exactly one step.
        swipe(video, 100, 300, 300, 300);
        assertEquals(10000, video.getCurrentPosition());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(video, 300, 300, 300, 100);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Closing the player must resume music that was playing before it opened.
        player.pause().stop().destroy();
        assertTrue(music.isPlaying());
    }

    @Test
    public void localVideo_longPressSharesOrDeletes_andTheListRefreshes() throws Exception {
        HomeActivity home = openPage(R.id.Lvideo);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        grid.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_bttn2).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(video2).toPath()), sharedBytes(share));

        grid.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn2).performClick();
        idle();
        assertFalse(new File(video2).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void videoPlayer_playsAVideoAnotherAppHandsIt() {
        // The provider answers id 2 with clip2's row, so the player must resolve this content Uri
        // to clip2's path.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/2"));
        view.setClass(app, VideoPlayerActivity.class);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
        assertEquals(video2, shadowOf((SwipeVideoView) player.findViewById(R.id.surfaceView)).getVideoPath());
    }

    @Test
    public void videoWhileMusicIsPaused_leavesTheMusicPausedAfterwards() {
        music.startPlayback(song1);
        musicPrefs().edit().putInt("Music_State", 1).commit();
        music.pause();
        HomeActivity home = openPage(R.id.Lvideo);
        ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ActivityController<VideoPlayerActivity> player =
                Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        // Music that was paused before the video opened must stay paused after the player closes.
        player.pause().stop().destroy();
        assertFalse(music.isPlaying());
    }

    @Test
    public void localGallery_opensTheViewerInLocalMode_sharesAndGoesBack_andItsMenuDeletes() throws Exception {
        HomeActivity home = openPage(R.id.Lgallery);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Local Gallery", home.getSupportActionBar().getTitle());

        grid.getChildAt(1).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        // The default passed is true, so false proves the intent really carries local mode; the
        // path list must hold the three pictures in row order.
        assertFalse(show.getBooleanExtra("remoteLocalType", true));
        assertEquals(pictures, show.getStringArrayListExtra("filePathList"));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        idle();
        // The viewer must open on the tapped picture (index 1 of 3) and not be forced to
        // landscape; share must start a chooser and back must finish the viewer.
        assertTrue(viewer.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        viewer.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        viewer.findViewById(R.id.back_btn).performClick();
        assertTrue(viewer.isFinishing());

        grid.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_image_btn).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("image/*", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(pictures.get(2)).toPath()), sharedBytes(share));
        grid.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_image_btn).performClick();
        idle();
        assertFalse(new File(pictures.get(pictures.size() - 1)).exists());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void ratingPrompt_showsWhenTheCounterReachesTheRemoteConfigMultiple() {
        HomeActivity home = openPage(R.id.Lgallery);
        // The gallery counter is preset to 3 in the preference file named by pref_name; the first
        // tap after that must show no RatingDialog and the second must show one, a step that
        // depends on the gallery rating-count default in the remote config.
        app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.local_gallery_count), 3).commit();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        grid.getChildAt(0).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertFalse(first instanceof RatingDialog);
        grid.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void localMusic_leavingThePageUnbinds_andATapBeforeTheServiceConnectsShowsTheTrack() {
        HomeActivity home = openPage(R.id.Lmusic);
        // The music page fragment is the service connection, so leaving for Local Video must
        // unbind it.
        Fragment page = home.getFragmentManager().findFragmentById(R.id.frame_layout);
        home.showLocalVideo();
        idle();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(page));

        // With the service unbindable and the static service cleared, the reopened page never
        // connects, yet tapping a row must still show the track title.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, LocalMusicService.class));
        LocalAudioFragment.localService = null;
        home.showLocalMusic();
        idle();
        tapRow((ListView) home.findViewById(R.id.list_view), 0);
        assertEquals("First Song", text(home, R.id.song_title_tv));
    }
}
