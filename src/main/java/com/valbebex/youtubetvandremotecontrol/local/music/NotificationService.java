/*
 * A started service that shows and updates the ongoing music notification and turns its button
 * presses into calls on LocalMusicService, which it binds to when created. Each command arrives as
 * an intent action. The startforeground and play actions post a notification with pause, previous
 * and next buttons, and the pause action posts one with play and close buttons. The previous and
 * next actions skip within the current track, while removenotif and stopforeground remove the
 * notification. The artist and title text is read from the Music_details preferences at each post.
 * Playback actions do nothing until onServiceConnected sets bound, and any exception is caught and
 * printed.
 */
package com.valbebex.youtubetvandremotecontrol.local.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;

import unnamed.LocalMusicBinder;

/**
 * A service class that is responsible for the notification runs at the notification bar.
 */
public class NotificationService extends Service implements ServiceConnection {

    /**
     * Set in onServiceConnected and null until then, which is why the playback actions check
     * bound.
     */
    private LocalMusicService musicService;
    /**
     * Becomes true on connection. onServiceDisconnected leaves it unchanged.
     */
    private boolean bound;
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, LocalMusicService.class);
        // BIND_AUTO_CREATE creates the music service if needed. The connection arrives
        // asynchronously, so a command delivered right after creation can find bound still false.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to this service yields no interface; it is driven only through startService
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A restart of the sticky service delivers a null intent; it is taken as a null action.
        String action = intent == null ? null : intent.getAction();
        try {
            // This branch calls nothing on musicService, so it posts the notification even before
            // the binding completes.
            if ("com.valbebex.youtubetvandremotecontrol.startforeground".equals(action)) {
                Log.i("ForegroundService", "Received Start Foreground Intent");
                Intent notificationIntent = new Intent(this, HomeActivity.class);
                notificationIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.main");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Every PendingIntent here uses request code 0 and flags 0. They stay distinct
                // because each wraps a different target or action, and intents that differ in
                // action do not match one another.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);

                Intent previousIntent = new Intent(this, NotificationService.class);
                previousIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.prev");
                PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                        previousIntent, 0);

                Intent pauseIntent = new Intent(this, NotificationService.class);
                pauseIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.pause");
                PendingIntent ppauseIntent = PendingIntent.getService(this, 0,
                        pauseIntent, 0);

                Intent nextIntent = new Intent(this, NotificationService.class);
                nextIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.next");
                PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                        nextIntent, 0);

                // Decoded again on every post and then scaled to 128 by 128 pixels without
                // filtering for the large icon.
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_icon);
                prefs = getSharedPreferences("Music_details", MODE_PRIVATE);
                // Falls back to the literal strings "artist" and "title" when no track details
                // have been stored.
                String artist = prefs.getString("artist", "artist");
                String songTitle = prefs.getString("title", "title");

                // The action buttons appear in the order pause, previous, next; previous and next
                // have empty labels.
                Notification notification = new NotificationCompat.Builder(this)
                        .setContentText(artist)
                        .setContentTitle(songTitle)
                        .setTicker("MusicPlayer")
                        .setSmallIcon(R.drawable.app_logo)
                        .setLargeIcon(
                                Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setContentIntent(pendingIntent).setOngoing(true)
                        .addAction(android.R.drawable.ic_media_pause, "PAUSE", ppauseIntent)
                        .addAction(android.R.drawable.ic_media_rew, "", ppreviousIntent)
                        .addAction(android.R.drawable.ic_media_ff, "", pnextIntent).build();
                // Every branch posts with id 101, so each later post replaces this notification
                // instead of adding another.
                startForeground(101,
                        notification);

            } else if ("com.valbebex.youtubetvandremotecontrol.action.play".equals(action)) {
                Log.i("ForegroundService", "Clicked Play");
                // Without a connection the click is dropped and the notification stays as it was.
                if (bound) {
                    // play does nothing when there is no player or it is already playing, but the
                    // notification is rebuilt either way.
                    musicService.play();

                    Intent notificationIntent = new Intent(this, HomeActivity.class);
                    notificationIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.main");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, 0);

                    Intent previousIntent = new Intent(this, NotificationService.class);
                    previousIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.prev");
                    PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                            previousIntent, 0);

                    Intent pauseIntent = new Intent(this, NotificationService.class);
                    pauseIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.pause");
                    PendingIntent ppauseIntent = PendingIntent.getService(this, 0,
                            pauseIntent, 0);

                    Intent nextIntent = new Intent(this, NotificationService.class);
                    nextIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.next");
                    PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                            nextIntent, 0);

                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.app_icon);
                    prefs = getSharedPreferences("Music_details", MODE_PRIVATE);
                    String artist = prefs.getString("artist", "artist");
                    String songTitle = prefs.getString("title", "title");

                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentText(artist)
                            .setContentTitle(songTitle)
                            .setTicker("MusicPlayer")
                            .setSmallIcon(R.drawable.app_logo)
                            .setLargeIcon(
                                    Bitmap.createScaledBitmap(icon, 128, 128, false))
                            .setContentIntent(pendingIntent).setOngoing(true)
                            .addAction(android.R.drawable.ic_media_pause, "PAUSE", ppauseIntent)
                            .addAction(android.R.drawable.ic_media_rew, "", ppreviousIntent)
                            .addAction(android.R.drawable.ic_media_ff, "", pnextIntent).build();
                    startForeground(101,
                            notification);
                }


            } else if ("com.valbebex.youtubetvandremotecontrol.action.pause".equals(action)) {
                Log.i("ForegroundService", "Clicked Pause");
                if (bound) {
                    // pause does nothing unless a player exists and is playing. The paused form of
                    // the notification is posted either way.
                    musicService.pause();

                    Intent notificationIntent = new Intent(this, HomeActivity.class);
                    notificationIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.main");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, 0);

                    // The paused form offers only play and close, so previous and next cannot be
                    // used while paused.
                    Intent playIntent = new Intent(this, NotificationService.class);
                    playIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.play");
                    PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                            playIntent, 0);

                    Intent cancelIntent = new Intent(this, NotificationService.class);
                    cancelIntent.setAction("com.valbebex.youtubetvandremotecontrol.action.removenotif");
                    PendingIntent pCancelIntent = PendingIntent.getService(this, 0,
                            cancelIntent, 0);

                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.app_icon);
                    prefs = getSharedPreferences("Music_details", MODE_PRIVATE);
                    String artist = prefs.getString("artist", "artist");
                    String songTitle = prefs.getString("title", "title");

                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentText(artist)
                            .setContentTitle(songTitle)
                            .setTicker("MusicPlayer")
                            .setSmallIcon(R.drawable.app_logo)
                            .setLargeIcon(
                                    Bitmap.createScaledBitmap(icon, 128, 128, false))
                            .setContentIntent(pendingIntent).setOngoing(true)
                            .addAction(android.R.drawable.ic_media_play, "Play", pplayIntent)
                            .addAction(R.drawable.ic_notification_cancel, "Close       ", pCancelIntent).build();
                    startForeground(101,
                            notification);
                }


            } else if ("com.valbebex.youtubetvandremotecontrol.action.prev".equals(action)) {
                Log.i("ForegroundService", "Clicked Previous");
                // Moves back one fiftieth of the duration. If the music service has no player,
                // this throws and the catch below only prints it.
                if (bound)
                    musicService.skipBack();
            } else if ("com.valbebex.youtubetvandremotecontrol.action.removenotif".equals(action)) {
                Log.i("ForegroundService", "Clicked Cancel");
                // Removes the notification and drops foreground status, while this service keeps
                // running and stays bound.
                if (bound)
                    stopForeground(true);


            } else if ("com.valbebex.youtubetvandremotecontrol.action.next".equals(action)) {
                Log.i("ForegroundService", "Clicked Next");
                if (bound)
                    musicService.skipForward();

            } else if ("com.valbebex.youtubetvandremotecontrol.stopforeground".equals(action)) {
                Log.i("ForegroundService", "Stopped Intent");
                // Unlike removenotif, this does not require a connection.
                stopForeground(true);

            } else if (action == null) {
                // This is reached when the service is restarted after being killed, because a
                // sticky restart delivers a null intent.
                Log.i("ForegroundService", "Null intent");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-action branch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Foreground status and the notification are dropped before the connection to the music
        // service is released.
        stopForeground(true);
        unbindService(this);
        Log.i("ForegroundService", "On Destroy");
        super.onDestroy();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works because LocalMusicService returns its LocalMusicBinder, and the binder's
        // service is used directly within this process.
        LocalMusicBinder binder = (LocalMusicBinder) service;
        musicService = binder.getService();
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
