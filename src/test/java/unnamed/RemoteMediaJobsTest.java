/*
 * Drives the phone's remote pages end to end under Robolectric and checks what the TV fixture's
 * server socket receives: commands, media items, zoom matrices and streamed chunks. setUp fills
 * the Media fixture with two audio files and three PNG pictures in a temporary folder, then starts
 * a fresh Tv per test, and tearDown closes its server. settle() and idle() let background sends
 * finish before anything is asserted. openRemote, volume, pinch and backForwardVolumeReachTv stand
 * in for user input. Tests that need the TV to be absent close its server first, so every
 * connection attempt fails.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.*;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.livestream.LiveStreamActivity;
import com.valbebex.youtubetvandremotecontrol.local.gallery.ImageViewActivity;

import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.rtsp.RtspServer;

import org.junit.After;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone's Remote pages (issue 4) from HomeActivity, sending to a TV that a ServerSocket on
 * loopback plays: it reads the Java-serialized objects of each connection. The phone's media come
 * from a provider registered for the authority "media".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = Fixtures.CompletingScanner.class)
public class RemoteMediaJobsTest {
    /**
     * Holds the fake songs, the pictures and the folders where TV-side copies are saved. JUnit
     * deletes it after each test, so files removed by the app's delete menus never carry over to
     * the next test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Created anew in setUp, so each test starts with an empty receive queue and its own port.
     */
    private Tv tv;
    /**
     * Paths of the phone's two songs, kept so a received or shared copy can be compared byte for
     * byte.
     */
    private String song1, song2;
    /**
     * Filled in index order, and the gallery test relies on grid child i showing pictures.get(i).
     */
    private final List<String> pictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A static field, so it is reset here to keep a value set by one test out of the next.
        StreamSender.sendMode = 0;
        Media.setUp();
        // 3000 and 2000 bytes long, with the byte pattern from file().
        song1 = file("first.mp3", 3000);
        song2 = file("second.mp3", 2000);
        // The title and artist columns are what the music page must show after the first row is
        // tapped.
        Media.audio.add(new Object[]{1L, song1, "First Song", "Artist A", "Album", 11L, 200000L, "first.mp3"});
        Media.audio.add(new Object[]{2L, song2, "Second Song", "Artist B", "Album", 12L, 180000L, "second.mp3"});
        for (int i = 0; i < 3; i++) {
            // Each picture is 80 pixels wide, the width the viewer test waits for in its preview
            // bitmap.
            pictures.add(write(tmp.newFile("pic" + i + ".png"), png(80, 60)).getPath());
            Media.images.add(new Object[]{(long) i + 1, pictures.get(i), "Camera", 10L - i});
        }
        // Built after the media rows are in place.
        tv = new Tv();
    }

    @After
    public void tearDown() throws Exception {
        // Closing an already closed ServerSocket does nothing, so this still succeeds in tests
        // that closed the server early.
        tv.server.close();
    }

    private android.content.SharedPreferences connectionDetails() {
        // The find-TV flow stores the TV's "address" and "port" here, and senders in later tests
        // read the port from here.
        return app.getSharedPreferences("Connection_details", Context.MODE_PRIVATE);
    }

    private String file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Byte i is (i * 7) cast to byte, so values wrap every 256 (i = 37 gives 259, stored as
        // 3). The content is not constant, so a shifted or truncated copy fails the byte
        // comparisons. i * 7 stays within int even for the 12 MiB clip.
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 7);
        return write(tmp.newFile(name), data).getPath();
    }

    /** Lets the senders' background work end and its results reach the main thread. */
    private static void settle() throws InterruptedException {
        // Five rounds of a 20 ms sleep followed by idle() take about 100 ms. Each idle() runs the
        // main-looper work that background tasks posted during the sleep before it.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Home's remote button opens FindTvFragment, whose button opens the page. */
    private HomeActivity openRemote(int button) {
        HomeActivity home = home();
        home.findViewById(R.id.rc_btn).performClick();
        // Lets the fragment change from the first click finish before the page button is looked
        // up.
        idle();
        home.findViewById(button).performClick();
        idle();
        return home;
    }

    private static void volume(View root, int value) {
        SeekBar bar = (SeekBar) root.findViewById(R.id.volume_seekbar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Sends the full touch sequence (start, a user-driven change, stop), so the listener sees
        // the change whichever callback it acts on.
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, value, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void findTv_resolvesTheTvService_savesWhereItIs_andItsButtonsOpenTheRemotePages() throws Exception {
        // Cleared first, so the address and port checked below can only have been stored by this
        // run.
        connectionDetails().edit().clear().commit();
        HomeActivity home = home();
        home.findViewById(R.id.rc_btn).performClick();
        idle();
        Dialog finding = ShadowDialog.getLatestDialog();
        assertTrue(finding.isShowing());

        NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("youtv (2)");
        found.setServiceType("_http._tcp.");
        // Listeners are looked up by the type "_http._tcp", without the trailing dot that the
        // found service's own type carries.
        for (NsdManager.DiscoveryListener l : shadowOf(nsd).getDiscoveryListeners("_http._tcp")) l.onServiceFound(found);
        // The toast appears as soon as a service is found, before it is resolved.
        assertEquals("TV is connected", ShadowToast.getTextOfLatestToast());
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("youtv (2)");
        resolved.setServiceType("_http._tcp");
        // Loopback and the Tv port, so the commands sent later reach the fixture.
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(tv.server.getLocalPort());
        // Only listeners registered for this found service receive the result.
        for (NsdManager.ResolveListener l : shadowOf(nsd).getResolveListeners(found)) l.onServiceResolved(resolved);
        assertEquals("127.0.0.1", connectionDetails().getString("address", ""));
        assertEquals(tv.server.getLocalPort(), connectionDetails().getInt("port", 0));
        assertFalse(finding.isShowing());
        // The gallery button stays disabled even after the TV is resolved.
        assertFalse(home.findViewById(R.id.Rgallery).isEnabled());

        home.findViewById(R.id.Rmusic).performClick();
        idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame_layout) instanceof AudioAlbumFragment);
        home.findViewById(R.id.play_btn).performClick();
        assertEquals("pp", tv.nextCommand());
    }

    @Test
    public void remoteMusic_sendsTheTappedFile_andTheControls_andItsMenuSharesAndDeletes() throws Exception {
        HomeActivity home = openRemote(R.id.Rmusic);
        assertEquals("Remote Music", home.getSupportActionBar().getTitle());
        ListView list = (ListView) home.findViewById(R.id.list_view);
        assertEquals(2, list.getChildCount());

        // Tapping the first row sends song1. The progress bar shows while the send runs.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress_bar1).getVisibility());
        // Blocks until the fixture has read a whole item. saveToDir writes the item's bytes into a
        // fresh folder and returns the path, so the byte comparison covers the entire transfer.
        MediaItem2 sent = tv.nextItem();
        assertEquals("file", sent.getSourceType());
        assertEquals("first.mp3", sent.getFileName());
        File onTv = new File(sent.saveToDir(tmp.newFolder("tv").getPath()));
        assertArrayEquals(Files.readAllBytes(new File(song1).toPath()), Files.readAllBytes(onTv.toPath()));
        assertEquals("First Song", text(home, R.id.song_title_tv));
        assertEquals("Artist A", text(home, R.id.song_artist_tv));
        // After the send completes, the progress bar hides and the play image appears.
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.play_img).getVisibility());

        home.findViewById(R.id.play_btn).performClick();
        assertEquals("pp", tv.nextCommand());
        settle();
        backForwardVolumeReachTv(home, 40);

        // Calls the long-click listener directly with position 1, the second song, to open its
        // menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_rmusic_btn).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // The shared stream must hold song2's bytes, which shows the menu acts on the long-pressed
        // row.
        assertArrayEquals(Files.readAllBytes(new File(song2).toPath()), sharedBytes(share));
        // A second long press opens a fresh menu for the delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_rmusic_btn).performClick();
        // The file is only checked after settle(), because the delete and its toast finish after
        // background work.
        settle();
        assertFalse(new File(song2).exists());
        assertEquals("Audio Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteVideo_streamsTheTappedVideo_aCommandDuringTheStreamGoesOnceInIt_andItsMenuDeletes() throws Exception {
        // 12 * 1024 * 1024 + 100 = 12,583,012 bytes, the total the stream loop must count.
        String clip = file("clip.mp4", 12 * 1024 * 1024 + 100); // the last chunk is short
        String other = file("other.mp4", 100);
        // Grid child 0 shows clip and child 1 shows other, as the clicks below assume.
        Media.video.add(new Object[]{1L, clip, 2L});
        Media.video.add(new Object[]{2L, other, 1L});
        // This duration value is what the TV receives after "bufferDuration".
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        HomeActivity home = openRemote(R.id.Rvideo);
        assertEquals("Remote Video", home.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getChildCount());

        // The test waits on firstChunk, then clicks play, and only then counts down hold. That way
        // the play command is sent while the stream is still under way.
        tv.firstChunk = new CountDownLatch(1);
        tv.hold = new CountDownLatch(1);
        grid.getChildAt(0).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Each CONNECTION marks a new connection. The first carries "bufferDuration" and the
        // duration, and the second carries the stream.
        assertSame(CONNECTION, tv.next());
        assertEquals("bufferDuration", tv.next());
        assertEquals("5000", tv.next());
        assertSame(CONNECTION, tv.next());
        assertTrue(tv.firstChunk.await(20, TimeUnit.SECONDS));
        home.findViewById(R.id.play_btn).performClick();
        tv.hold.countDown();
        long bytes = 0;
        int commands = 0;
        // Reads until the queue stays empty for 3 s. It sums chunk lengths and counts "pp"
        // commands, and any other object fails the test.
        for (Object o; (o = tv.received.poll(3, TimeUnit.SECONDS)) != null; ) {
            if (o instanceof byte[]) bytes += ((byte[]) o).length;
            else if ("pp".equals(o)) commands++;
            else throw new AssertionError("unexpected " + o);
        }
        // Exactly one command means the play press reached the TV once, inside the stream, and was
        // not resent.
        assertEquals(1, commands);
        assertEquals(12 * 1024 * 1024 + 100, bytes);
        settle();
        // The loading dialog closes only after the whole stream has gone.
        assertFalse(loading.isShowing());

        backForwardVolumeReachTv(home, 70);

        // Long-pressing the second cell opens the menu for other.mp4.
        grid.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_bttn2).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(other).toPath()), sharedBytes(share));
        grid.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn2).performClick();
        idle();
        assertFalse(new File(other).exists());
        // The adapter drops from 2 items to 1, so the grid refreshes after the delete.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void remoteGallery_fromAPushPage_showsEachPictureAndItsZoomOnTheTv_sharesAndGoesBack() throws Exception {
        // Storage is granted before the gallery opens. The last-but-two test covers the reverse
        // order.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The "page" extra opens the gallery straight away, without going through find-TV.
        HomeActivity home = home(new Intent(app, HomeActivity.class).putExtra("page", "remotegallery"));
        assertEquals("Remote Gallery", home.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getChildCount());

        // Tapping grid child 1 starts the viewer. The viewer is built from that same intent,
        // requests landscape and sends pic1 to the TV.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        assertEquals("pic1.png", tv.nextItem().getFileName());
        ImageView preview = (ImageView) viewer.findViewById(R.id.imageView5);
        // Waits up to 100 rounds of 20 ms (2 s) for the preview bitmap to load at the PNG's width
        // of 80.
        for (int i = 0; i < 100 && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() != 80; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(80, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(PixelFormat.OPAQUE, pager.getBackground().getOpacity()); // the pages cover the first picture
        int w = pager.getWidth();
        // A swipe from 90 % to 10 % of the width moves to the next page, and the viewer then sends
        // pic2.
        swipe(pager, w * 0.9f, 100, w * 0.1f, 100);
        for (int i = 0; i < 20; i++, idle()) pager.computeScroll(); // as drawing the frames does
        assertEquals("pic2.png", tv.nextItem().getFileName());
        swipe(pager, w / 2f, 100, w / 2f - 30, 100); // on the last page, towards a next one
        assertSame(CONNECTION, tv.next());
        // A drag past the last page at normal zoom sends a matrix whose X translation stays within
        // 1 pixel of 0.
        assertEquals(0f, ((MatrixState) tv.next()).getValues()[Matrix.MTRANS_X], 1f); // at normal zoom the picture stays
        // Finger spacing grows from 150 to 300, a doubling, so the zoom scale sent must exceed
        // 1.5.
        pinch(pager, w / 2f, pager.getHeight() / 2f, 150);
        assertSame(CONNECTION, tv.next());
        float[] zoomed = ((MatrixState) tv.next()).getValues();
        assertTrue(zoomed[Matrix.MSCALE_X] > 1.5f);
        // A 50-pixel downward drag (100 to 150) while zoomed must shift the sent Y translation by
        // 50, within 1 pixel.
        swipe(pager, w / 2f, 100, w / 2f, 150);
        assertSame(CONNECTION, tv.next());
        assertEquals(zoomed[Matrix.MTRANS_Y] + 50, ((MatrixState) tv.next()).getValues()[Matrix.MTRANS_Y], 1f);

        viewer.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The viewer shares through a chooser that wraps the real share intent. The shared bytes
        // are those of pictures.get(2), the page now shown.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(pictures.get(2)).toPath()), sharedBytes(share));
        viewer.findViewById(R.id.back_btn).performClick();
        assertTrue(viewer.isFinishing());

        // Back on the home grid, child 0 is shared and then deleted, and the item count falls from
        // 3 to 2.
        grid.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_image_btn).performClick();
        share = shadowOf(home).getNextStartedActivity();
        assertEquals("image/*", share.getType());
        assertArrayEquals(Files.readAllBytes(new File(pictures.get(0)).toPath()), sharedBytes(share));
        grid.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_image_btn).performClick();
        idle();
        assertFalse(new File(pictures.get(0)).exists());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void liveStream_startsTheRtspServerOn1234_tellsTheTvWhereItIs_andBackClosesIt() throws Exception {
        // Camera and audio are granted before the live page opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openRemote(R.id.Rlivestream);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<LiveStreamActivity> live = Robolectric.buildActivity(LiveStreamActivity.class, start).setup();

        Intent service;
        // Skips other started services until the RtspServer one. If it was never started, the
        // queue runs out and the loop ends with an exception.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(RtspServer.class.getName()));
        // The RTSP port is stored as the string "1234" in the default preferences.
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(app).getString("rtsp_port", null));
        assertEquals(5, SessionBuilder.getInstance().getAudioEncoder());
        assertEquals(1, SessionBuilder.getInstance().getVideoEncoder());
        // The TV is told "openlivestream:" followed by the phone's address.
        String open = tv.nextCommand();
        assertTrue(open, open.startsWith("openlivestream:"));
        String address = open.substring("openlivestream:".length());
        // The address is either empty or a dotted IPv4 address outside loopback.
        assertTrue(address, address.isEmpty() || address.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !address.startsWith("127."));
        settle();

        // Back sends "closelivestream" to the TV and finishes the activity.
        live.get().onBackPressed();
        assertEquals("closelivestream", tv.nextCommand());
        assertTrue(live.get().isFinishing());
    }

    @Test
    public void ratingPrompt_showsWhenThePagesCounterReachesAMultipleOfItsRemoteConfigValue() throws Exception {
        String counter = app.getString(R.string.remote_audio_count);
        // Presets the counter to 3 under the remote_audio_count key, in the file named by
        // pref_name.
        app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE).edit().putInt(counter, 3).commit();
        HomeActivity home = openRemote(R.id.Rmusic);
        ListView list = (ListView) home.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Waits for the item to reach the TV, so the dialog check follows a finished send.
        tv.nextItem();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        settle();
        // With the counter preset, the first tap shows no prompt but this second one does.
        list.performItemClick(list.getChildAt(1), 1, 1);
        tv.nextItem();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        // "Rate now" opens the store page for this package and dismisses the prompt.
        rating.findViewById(R.id.rate_now_btn).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(rating.isShowing());
    }

    @Test
    public void remoteGallery_openedBeforeStorageIsGranted_fillsOnceGranted_andStillRefreshesAfterADelete() {
        HomeActivity home = home(new Intent(app, HomeActivity.class));
        home.openRemoteGalleryFragment();
        idle();
        // 555 is the request code the activity passes, and the result below is replayed with that
        // same code. The grid has no adapter until access is granted.
        assertEquals(555, shadowOf(home).getLastRequestedPermission().requestCode);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertNull(grid.getAdapter());

        // Granted before the callback, so any permission check inside it passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(555, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, grid.getChildCount());
        // Deleting the third picture must still refresh the grid from 3 items to 2.
        grid.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_image_btn).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void aZoomSentWithNoTvListening_givesUpInsteadOfRetryingForever() throws Exception {
        int port = tv.server.getLocalPort();
        // With the server closed, connections to the stored port are refused.
        tv.server.close();
        connectionDetails().edit().putInt("port", port).commit();
        // Starts a touch send with an identity matrix, which runs TouchTask.
        new StreamSender(app).sendTouchBundle(new MatrixState(new Matrix()));
        Thread.sleep(1000);
        // After a 1 s pause, twenty checks over about 400 ms must find no thread with a TouchTask
        // frame.
        for (int i = 0; i < 20; i++, Thread.sleep(20)) assertFalse(touchTaskRunning());
    }

    @Test
    public void findTv_twoTvsFoundAtOnce_eachIsResolved() {
        home().findViewById(R.id.rc_btn).performClick();
        idle();
        NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
        // Two names are reported one after the other. Each must get exactly one resolve listener
        // of its own, so the second is not dropped while the first is being resolved.
        for (String name : new String[]{"youtv", "youtv (2)"}) {
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName(name);
            found.setServiceType("_http._tcp.");
            for (NsdManager.DiscoveryListener l : shadowOf(nsd).getDiscoveryListeners("_http._tcp")) l.onServiceFound(found);
            assertEquals(1, shadowOf(nsd).getResolveListeners(found).size());
        }
    }

    /** One sender sends a file given as a file URI, then another file; loading a file keeps no file open. */
    @Test
    public void oneSender_sendsAFileGivenAsAFileUri_thenASecondFile() throws Exception {
        // Counts this process's open descriptors through /proc/self/fd, which only works on Linux.
        // After 20 loads, the count must have grown by fewer than 20.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) new MediaItem2().loadFile(Uri.parse(song1));
        assertTrue(new File("/proc/self/fd").list().length < open + 20);

        // One sender is used for both files: first a file URI string, then a plain path, with
        // settle() between them.
        StreamSender sender = new StreamSender(app);
        String tvDir = tmp.newFolder("tv").getPath();
        sender.sendFile(Uri.fromFile(new File(song1)).toString());
        assertArrayEquals(Files.readAllBytes(new File(song1).toPath()), Files.readAllBytes(new File(tv.nextItem().saveToDir(tvDir)).toPath()));
        settle();
        sender.sendFile(song2);
        assertArrayEquals(Files.readAllBytes(new File(song2).toPath()), Files.readAllBytes(new File(tv.nextItem().saveToDir(tvDir)).toPath()));
    }

    /** With no TV listening, a command from the YouTube or the history remote ends while its page is shown; so does a close action. */
    @Test
    public void sendersWithNoTvListening_endWhileTheirPageIsShown() throws Exception {
        // Closed before the pages open, so every send from them fails to connect.
        tv.server.close();
        // Each openRemote call builds a new HomeActivity through home().
        RemoteControlFragment youtube = (RemoteControlFragment) openRemote(R.id.Ryoutube).getFragmentManager().findFragmentById(R.id.frame_layout);
        youtube.sendCommand("playpause");
        HistoryRemoteFragment history = (HistoryRemoteFragment) openRemote(R.id.Rhistory).getFragmentManager().findFragmentById(R.id.frame_layout);
        history.sendCommand("playpause");
        CountDownLatch after = new CountDownLatch(1);
        // The latch runs only after every task queued earlier on SERIAL_EXECUTOR, so ended is true
        // only if those finished within 5 s.
        AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
        boolean ended = after.await(5, TimeUnit.SECONDS);
        // These fields change only after the wait, so the sends above ran while both pages counted
        // as shown. The assertion comes after, so the fields are reset even when the wait timed
        // out.
        youtube.resumed = false;
        history.stopped = true;
        assertTrue(ended);
        // A "close" action must return "close" within 5 s, even though no TV is listening.
        assertEquals("close", new ActionTask(new StreamSender(app)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "close").get(5, TimeUnit.SECONDS));
    }

    private static boolean touchTaskRunning() {
        // Looks through every live thread's stack for any frame in TouchTask.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) if (frame.getClassName().equals(TouchTask.class.getName())) return true;
        }
        return false;
    }

    /** Two fingers about (x, y), one above the other, from d apart to 2d apart. */
    private static void pinch(View v, float x, float y, float d) {
        // Worked example for d = 150: finger 0 goes down at y - 75. At s = 0 the fingers sit at y
        // ∓ 75, and by s = 4 at y ∓ 150, where s = 5 keeps them. Events are 10 ms apart, and the
        // final up comes at t + 60.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - d / 2, 0));
        for (int s = 0; s <= 5; s++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = b.x = x;
            a.y = y - d * (1 + Math.min(s, 4) / 4f) / 2;
            // Finger 1 mirrors finger 0 about y.
            b.y = 2 * y - a.y;
            int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN : s == 5 ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
            // When s is 0 or 5, the pointer-index bits name pointer 1 as the one going down or up.
            // The remaining arguments are meta state 0, precision 1 by 1, and zero for device,
            // edge flags, source and flags.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * s, action | (s % 5 == 0 ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0),
                    2, new int[]{0, 1}, new MotionEvent.PointerCoords[]{a, b}, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lifts finger 0 at y - d, where the last move left it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - d, 0));
    }

    /** The page's back and forward buttons and its volume bar reach the TV as bw, fw and valume:N. */
    private void backForwardVolumeReachTv(HomeActivity home, int level) throws Exception {
        home.findViewById(R.id.backward_btn).performClick();
        assertEquals("bw", tv.nextCommand());
        // settle() between presses lets each send end before the next one starts.
        settle();
        home.findViewById(R.id.forward_btn).performClick();
        assertEquals("fw", tv.nextCommand());
        settle();
        // Moves the volume bar found under the window's decor view. The TV must receive "valume:"
        // followed by the level.
        volume(home.getWindow().getDecorView(), level);
        assertEquals("valume:" + level, tv.nextCommand());
    }
}
