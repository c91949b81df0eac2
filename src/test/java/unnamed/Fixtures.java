/*
 * Shared helpers for the Robolectric tests. CompletingScanner shadows MediaScannerConnection so
 * scans complete at once, and Media is a ContentProvider registered under the authority "media"
 * that answers audio, video and image queries from static row lists, keeping only rows whose file
 * still exists. Tv is a loopback server that writes its address and port into the
 * "Connection_details" preferences when built, so it must be constructed before the app reads
 * them. Its thread puts a CONNECTION marker and then each deserialized object on one queue, which
 * next(), nextItem() and nextCommand() consume in order. The static helpers write files and PNGs,
 * read a share's stream, idle the main looper, start HomeActivity, bind LocalMusicService and
 * synthesize swipes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** What the tests share: the device's scanner and MediaStore, files and PNGs, a TV on loopback, the home page. */
public final class Fixtures {
    /**
     * Tests compare the marker with assertSame, so only this exact object matches; a received
     * String with the same text is a different object and never does.
     */
    static final Object CONNECTION = "<new connection>";

    /** The device's scanner: reports each scanned path as done, as MediaScannerConnection does. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // The callback runs synchronously for every path, with a null Uri, before scanFile
            // returns; a null callback is skipped.
            for (String path : paths) if (callback != null) callback.onScanCompleted(path, null);
        }
    }

    /** MediaStore stand-in for the authority "media": rows of the files that still exist. */
    public static class Media extends ContentProvider {
        /**
         * Each column list gives the order of the Object[] rows tests add, with _data always at
         * index 1 because query reads row[1] as the file path; an audio row is {id, path, title,
         * artist, album, album_id, duration in ms, display name}.
         */
        static final String[] AUDIO = {"_id", "_data", "title", "artist", "album", "album_id", "duration", "_display_name"};
        static final String[] VIDEO = {"_id", "_data", "datetaken"};
        static final String[] IMAGES = {"_id", "_data", "bucket_display_name", "datetaken"};
        /**
         * The lists are static, so every provider instance sees the rows tests add; setUp clears
         * them so rows never carry over from another test.
         */
        static final List<Object[]> audio = new ArrayList<>(), video = new ArrayList<>(), images = new ArrayList<>();

        /** An empty store, registered. */
        static void setUp() {
            audio.clear();
            video.clear();
            images.clear();
            Robolectric.setupContentProvider(Media.class, "media");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> seg = uri.getPathSegments();
            String[] all = seg.get(1).equals("audio") ? AUDIO : seg.get(1).equals("video") ? VIDEO : IMAGES;
            // The choice compares array identity, which works because all only ever holds one of
            // the three constants.
            List<Object[]> rows = all == AUDIO ? audio : all == VIDEO ? video : images;
            String[] cols = projection == null ? all : projection;
            MatrixCursor cursor = new MatrixCursor(cols);
            for (Object[] row : rows) {
                // Rows whose file has been deleted disappear from every later query, which is how
                // the delete tests see their lists shrink.
                if (!new File((String) row[1]).exists()) continue;
                if (seg.size() > 3 && !seg.get(3).equals(String.valueOf(row[0]))) continue;
                Object[] out = new Object[cols.length];
                // Each requested column is mapped by name to its position in the full table; a
                // column the table lacks gives index -1, and the row lookup throws.
                for (int i = 0; i < cols.length; i++) out[i] = row[Arrays.asList(all).indexOf(cols[i])];
                cursor.addRow(out);
            }
            return cursor;
        }

        /**
         * Only query answers; every other provider method does nothing and reports nothing
         * changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The TV end on loopback, where the phone's Connection_details point: each connection's
     * Java-serialized objects in order, each connection announced by CONNECTION.
     */
    static class Tv implements Runnable {
        /**
         * The socket is created unbound so its receive buffer can be set to 16 KB before bind;
         * accepted sockets take that size, so a large sender fills the buffer quickly while the
         * reader is held.
         */
        final ServerSocket server = new ServerSocket();
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        /**
         * Tests set these latches: when hold is set, the first byte[] counts firstChunk down and
         * the thread waits on hold for up to 30 s, then clears hold, so only one chunk per arming
         * is held back. They are volatile because the tv thread reads values that test threads
         * write.
         */
        volatile CountDownLatch firstChunk, hold;

        Tv() throws Exception {
            server.setReceiveBufferSize(16 * 1024);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
            Thread t = new Thread(this, "tv");
            // A daemon thread cannot keep the JVM alive if a test leaves the server open.
            t.setDaemon(true);
            t.start();
            // commit writes synchronously, so the address and port are in place before the
            // constructor returns.
            RuntimeEnvironment.getApplication().getSharedPreferences("Connection_details", Context.MODE_PRIVATE).edit()
                    .putString("address", "127.0.0.1").putInt("port", server.getLocalPort()).commit();
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                // Connections are accepted one at a time and each socket is closed when its stream
                // ends, so the queue never mixes objects from two connections.
                try (Socket s = server.accept()) {
                    // A 30 s read timeout turns a sender that stalls into an exception on the
                    // queue instead of a thread blocked forever.
                    s.setSoTimeout(30000);
                    // Building the ObjectInputStream reads the stream header, so the marker is
                    // queued only once the sender has actually started writing.
                    ObjectInputStream in = new ObjectInputStream(s.getInputStream());
                    received.add(CONNECTION);
                    for (; ; ) {
                        Object o;
                        try {
                            o = in.readObject();
                        } catch (EOFException end) {
                            break;
                        }
                        received.add(o);
                        if (o instanceof byte[] && hold != null) {
                            firstChunk.countDown();
                            hold.await(30, TimeUnit.SECONDS);
                            hold = null;
                        }
                    }
                } catch (Exception e) {
                    // Failures are queued as objects so the next next() returns them and the
                    // test's cast or assertion fails; once the server is closed, the exception
                    // from accept is dropped.
                    if (!server.isClosed()) received.add(e);
                }
            }
        }

        Object next() throws InterruptedException {
            // Waits up to 20 s for the next object; a timeout gives null and fails with the
            // message below.
            Object o = received.poll(20, TimeUnit.SECONDS);
            assertNotNull("the TV got nothing", o);
            return o;
        }

        /** One connection carrying one MediaItem2. */
        MediaItem2 nextItem() throws InterruptedException {
            // Every item arrives on its own connection, so the marker must come first, followed by
            // exactly one object.
            assertSame(CONNECTION, next());
            return (MediaItem2) next();
        }

        String nextCommand() throws InterruptedException {
            MediaItem2 item = nextItem();
            // Commands travel as items whose source type is "string", with the command text in the
            // file name.
            assertEquals("string", item.getSourceType());
            return item.getFileName();
        }
    }

    public static File write(File file, byte[] data) throws IOException {
        Files.write(file.toPath(), data);
        return file;
    }

    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded by ImageIO gives valid PNG bytes at the requested size, e.g.
        // 40 x 30 for album art.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The bytes that an app the share reaches reads from its EXTRA_STREAM. */
    public static byte[] sharedBytes(Intent share) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The EXTRA_STREAM Uri is opened through the content resolver, as a receiving app would
        // open it, and read in 8 KB blocks until read returns no more bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void idle() {
        // Fifty milliseconds of looper time lets work the app has posted run before a test
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static HomeActivity home(Intent intent) {
        // After setup the looper is idled so work posted during start-up has already run when the
        // activity is returned.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /** HomeActivity as the launcher starts it, storage access held. */
    public static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant must come before the activity is built, so the page's permission check at
        // start-up already sees storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return home(new Intent(app, HomeActivity.class));
    }

    /** The system's side of binding: LocalMusicService, running, hands out its binder. */
    public static LocalMusicService bindMusic() {
        Application app = RuntimeEnvironment.getApplication();
        LocalMusicService music = Robolectric.buildService(LocalMusicService.class).create().get();
        // Registering the service's binder for this intent makes a bindService call with it
        // connect to this very instance, so tests can assert on the same service the page
        // controls.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalMusicService.class),
                new ComponentName(app, LocalMusicService.class), music.onBind(null));
        return music;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger from (x1, y1) to (x2, y2) in four moves. */
    public static void swipe(View v, float x1, float y1, float x2, float y2) {
        // Events are spaced 10 ms apart: DOWN at t, four MOVEs at t+10 to t+40, UP at t+40; for x
        // from 100 to 300 the moves land at 150, 200, 250 and 300.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int s = 1; s <= 4; s++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * s, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * s / 4, y1 + (y2 - y1) * s / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
