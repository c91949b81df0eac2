/*
 * Drives the app from its launcher intent inside the test runner. It first sets the optional
 * television mode, routes the app's log to standard output and installs the media player hooks. It
 * then builds each activity in the chain of started intents, up to ten, showing each screen as it
 * goes. With a positive seconds setting it then ticks the main looper in real time, keeping
 * SurfaceView surfaces in line with what is visible, and shows the last screen once more. show,
 * the text walk and the surface walk all work from the activity's decor view.
 */
package com.valbebex.youtubetvandremotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.TvRegistrar;

/**
 * The program's start (README): Robolectric is the host. Launches the activity that the manifest names
 * MAIN/LAUNCHER through that intent, follows each activity started from it, and for each screen prints its
 * class and visible texts and saves a PNG in target/start/. With -Dstart.tv=true it runs in television UI
 * mode; -Dstart.seconds=N keeps the last screen running for N seconds, its clock keeping time, printing the
 * app's log and the port the TV registered, then shows the screen again. As a device's decoder would, the
 * host's media player takes every source, a song, a video or a live stream, and gives it a length; it
 * decodes nothing. As on a device, a player that create() prepared reports it to its listener through the
 * main looper, and a SurfaceView's surface comes and goes as the view shows and hides.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Three minutes in milliseconds, reported as the length of every source.
     */
    private static final int MEDIA_LENGTH_MS = 180000;

    /**
     * The SurfaceViews that were visible at the last check; each new pass compares against this
     * set to decide which surfaces to create or destroy.
     */
    private Set<SurfaceView> surfaces = new HashSet<>();

    /**
     * Two levels above the working directory; start() creates it if it is missing.
     */
    private final File out = new File(System.getProperty("user.dir"), "../../target/start");

    @Test
    public void start() throws Exception {
        boolean tv = Boolean.getBoolean("start.tv");
        int seconds = Integer.getInteger("start.seconds", 0);
        Context context = RuntimeEnvironment.getApplication();
        if (tv) {
            // The qualifiers pick television and landscape resources, and the UiModeManager shadow
            // makes code that asks for the mode type see television. Both are set before any
            // activity is built.
            RuntimeEnvironment.setQualifiers("+land-television");
            shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        ShadowLog.stream = System.out;
        // Every source gets the same length and no start delay, so a player accepts any path or
        // URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH_MS, 0));
        // Posting defers the prepared callback until the main looper next runs, so code that sets
        // its listener right after create() still receives it. A player that is neither prepared
        // nor started at that point gets no callback here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper()).post(() -> {
            if (shadow.getState() == ShadowMediaPlayer.State.PREPARED || shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                shadow.invokePreparedListener();
            }
        }));
        out.mkdirs();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // The ten-step cap keeps two activities that start each other from looping forever; the
        // step number also prefixes each PNG's name.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the activity through create, start and resume and makes its window
            // visible, so the decor view has a size to draw.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            show(activity, step);
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is meant for some other app, so it is reported and ends
            // the chain.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("Started outside the app: " + intent);
                intent = null;
            }
        }
        if (activity != null && seconds > 0) {
            System.out.println("TV port: " + registeredPort(activity));
            // Each pass sleeps 50 ms of real time and advances the main looper by the same amount,
            // so delayed work runs in step with the clock; five seconds gives about 100 passes.
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                updateSurfaces(activity.getWindow().getDecorView());
            }
            // Step 99 gives the final screenshot a file name apart from the chain's own.
            show(activity, 99);
        }
    }

    private void show(Activity activity, int step) throws Exception {
        // Runs everything pending on the main looper first, so layout and posted work are done
        // before texts are read and the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // A view that was never laid out has zero size and createBitmap would throw, so such a
        // screen is printed but not saved.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, step + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Saved: " + png.getCanonicalPath());
        }
    }

    /** As a device's window does, a surface is created when its SurfaceView shows and destroyed when it hides. */
    private void updateSurfaces(View root) {
        Set<SurfaceView> shown = new HashSet<>();
        findSurfaces(root, shown);
        for (SurfaceView view : shown) {
            if (!surfaces.contains(view)) {
                // The callback list is copied because a callback may add or remove callbacks while
                // it is being called.
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(view.getHolder());
                }
            }
        }
        for (SurfaceView view : surfaces) {
            if (!shown.contains(view)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
        // The set is replaced rather than merged, so a view that hides and later shows again gets
        // a fresh surfaceCreated.
        surfaces = shown;
    }

    private void findSurfaces(View view, Set<SurfaceView> shown) {
        // isShown needs the view and all its ancestors to be visible and attached, so a
        // SurfaceView inside a hidden parent counts as hidden.
        if (view instanceof SurfaceView && view.isShown()) {
            shown.add((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private void printTexts(View view) {
        // A hidden view cuts off its whole subtree, since none of its children can be shown
        // either.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static int registeredPort(Activity activity) throws ReflectiveOperationException {
        // Walks up the class chain because the registrar field may be declared in a superclass;
        // the first field typed TvRegistrar is used.
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == TvRegistrar.class) {
                    field.setAccessible(true);
                    Object registrar = field.get(activity);
                    // The port is read from the registrar's serverSocket field; -1 means no
                    // TvRegistrar field, no registrar yet or no socket yet.
                    Field socketField = TvRegistrar.class.getDeclaredField("serverSocket");
                    socketField.setAccessible(true);
                    ServerSocket socket = registrar == null ? null : (ServerSocket) socketField.get(registrar);
                    return socket == null ? -1 : socket.getLocalPort();
                }
            }
        }
        return -1;
    }
}
