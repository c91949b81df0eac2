package com.valbebex.youtubetvandremotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import unnamed.TvRegistrar;

/**
 * The program's start (README): Robolectric is the host. Launches the activity that the manifest names
 * MAIN/LAUNCHER through that intent, follows each activity started from it, and for each screen prints its
 * class and visible texts and saves a PNG in target/start/. With -Dstart.tv=true it runs in television UI
 * mode; -Dstart.seconds=N keeps the last screen running for N seconds, printing the app's log and the port
 * the TV registered, then shows the screen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File out = new File(System.getProperty("user.dir"), "../../target/start");

    @Test
    public void start() throws Exception {
        boolean tv = Boolean.getBoolean("start.tv");
        int seconds = Integer.getInteger("start.seconds", 0);
        Context context = RuntimeEnvironment.getApplication();
        if (tv) {
            RuntimeEnvironment.setQualifiers("+land-television");
            shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        ShadowLog.stream = System.out;
        out.mkdirs();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            show(activity, step);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("Started outside the app: " + intent);
                intent = null;
            }
        }
        if (activity != null && seconds > 0) {
            System.out.println("TV port: " + registeredPort(activity));
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            show(activity, 99);
        }
    }

    private void show(Activity activity, int step) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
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

    private void printTexts(View view) {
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
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == TvRegistrar.class) {
                    field.setAccessible(true);
                    Object registrar = field.get(activity);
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
