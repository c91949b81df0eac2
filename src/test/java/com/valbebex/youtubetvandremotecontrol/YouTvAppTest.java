package com.valbebex.youtubetvandremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AnalyticsTrackerId;
import unnamed.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YouTvAppTest {

    /** The application the manifest names starts and makes its queue, image repository, config and trackers. */
    @Test
    public void applicationStartsWithItsPieces() {
        YouTvApp app = (YouTvApp) RuntimeEnvironment.getApplication();
        assertSame(app, YouTvApp.getInstance());
        assertSame(YouTvApp.appComponent, app.getComponent());
        assertNotNull(app.getAppRepository());

        RemoteConfig config = app.getRemoteConfig();
        for (String area : new String[] {"audio_local", "audio_remote", "video_local", "video_remote",
                "gallery_local", "gallery_remote", "youtube_remote"}) {
            assertTrue(area, config.getLong(area + "_rating_count") > 0);
        }
        assertTrue(config.getRemoteValue("upgrade_title").length() > 0);
        assertTrue(config.getRemoteValue("upgrade_message").length() > 0);

        Tracker appTracker = app.getTracker(AnalyticsTrackerId.APP_TRACKER);
        Tracker global = app.getTracker(AnalyticsTrackerId.GLOBAL_TRACKER);
        Tracker ecommerce = app.getTracker(AnalyticsTrackerId.ECOMMERCE_TRACKER);
        assertNotSame(appTracker, global);
        assertNotSame(global, ecommerce);
        assertSame(global, app.getTracker(AnalyticsTrackerId.GLOBAL_TRACKER));
    }

    /** A NetworkImageView shows the picture that the app's image repository fetches (from loopback). */
    @Test
    public void networkImageViewShowsImageFromRepository() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            try (Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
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
        view.setLayoutParams(new FrameLayout.LayoutParams(40, 40));
        view.setImageUrl("http://127.0.0.1:" + server.getLocalPort() + "/thumb.png", app.getAppRepository());
        view.measure(40, 40);
        view.layout(0, 0, 40, 40);
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.close();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    /** A key the config lacks reads as 0 / "" rather than failing. */
    @Test
    public void remoteConfigUnknownKey() {
        RemoteConfig config = ((YouTvApp) RuntimeEnvironment.getApplication()).getRemoteConfig();
        assertEquals(0L, config.getLong("no_such_key"));
        assertEquals(0L, config.getLong("upgrade_title"));
        assertEquals("", config.getRemoteValue("no_such_key"));
    }
}
