/*
 * Builds and posts notifications for incoming push messages, optionally downloading a picture for
 * the expanded view. showNotification uses the page title both as the pending intent's request
 * code and as the notification tag, so each page keeps one notification and its intent is
 * refreshed. The timestamp string is parsed for the notification time, falling back to the current
 * time. isAppInBackground lets callers check whether a foreground process of this package is
 * running.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.valbebex.youtubetvandremotecontrol.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Shows a push message as a notification that starts the given intent, with the message's
 * picture when it names one. One notification per page: a newer one for the same page replaces it.
 */
public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();
    /**
     * Shared by every notification; the pageTitle tag is what tells them apart.
     */
    private static final int NOTIFICATION_ID = 100;

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String message, String timeStamp, Intent intent, String pageTitle) {
        showNotification(title, message, timeStamp, intent, null, pageTitle);
    }

    public void showNotification(String title, String message, String timeStamp, Intent intent,
                                 String imageUrl, String pageTitle) {
        // A null or empty message posts nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // pageTitle must not be null. Its hashCode as the request code, together with
        // FLAG_UPDATE_CURRENT, makes a second message for the same page update that page's pending
        // intent extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pageTitle.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // The picture is downloaded on the calling thread, with 10 second connect and read
        // timeouts; any failure gives null, and the text-only style stays.
        Bitmap picture = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromUrl(imageUrl);
        if (picture != null) {
            // A picture replaces the big text style with a big picture style and also becomes the
            // large icon.
            builder.setLargeIcon(picture).setStyle(new NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(title).setSummaryText(message).bigPicture(picture));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag is combined with the fixed id, so a notification with the same pageTitle
        // replaces the earlier one, while other titles add new notifications.
        manager.notify(pageTitle, NOTIFICATION_ID, builder.build());
    }

    public void playNotificationSound() {
        try {
            // Plays the default notification sound once, separately from any notification;
            // failures are only logged.
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play();
        } catch (Exception e) {
            Log.e(TAG, "playNotificationSound: " + e);
        }
    }

    /**
     * True unless a foreground process of this app is running.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, and that case counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name must equal the package name exactly, so a process named with a
                // suffix such as package:service does not count.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, which the caller treats
                // the same as no picture.
                return BitmapFactory.decodeStream(input);
            } finally {
                // The finally block closes the stream and disconnects even when decoding throws.
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "getBitmapFromUrl: " + e);
            return null;
        }
    }

    /**
     * The push message's "timestamp" is "yyyy-MM-dd HH:mm:ss"; anything else shows as now.
     */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            // Parsed in the device's default time zone; null, empty or differently shaped text
            // throws and is caught.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
