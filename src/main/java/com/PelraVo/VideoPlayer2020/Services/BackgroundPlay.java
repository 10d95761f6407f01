/*
 * Plays the current video's sound in a foreground service, starting from where the full-screen
 * video view stands, and shows a custom notification with pause, next, previous and close buttons.
 * Each start command rebuilds both notification layouts, replaces the player held in the static
 * mediaPlayer field, wires the buttons to broadcasts and posts the notification under id 10
 * through startForeground. State is shared through static fields: callers must set songPath before
 * starting the service, and the player, flags and notification are left for other classes to read.
 * Destroying the service stops and releases the player and removes the notification.
 */
package com.PelraVo.VideoPlayer2020.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.PelraVo.VideoPlayer2020.Activities.FullScreenActivity;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.CloseNotificationBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.NextVideoBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.NotificationClickBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.PauseAndPlayVideoBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.PreviousVideoBroadcast;
import com.PelraVo.VideoPlayer2020.R;

import java.io.IOException;
import java.util.Random;

public class BackgroundPlay extends Service {

    /**
     * Static so other classes reach the single player; null until the first start and again after
     * onDestroy.
     */
    public static MediaPlayer mediaPlayer = null;
    private final BroadcastReceiver mPauseAndPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (mediaPlayer.isPlaying()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    PendingIntent pausePendingIntent =
                            PendingIntent
                                    .getBroadcast(context, 10,
                                            new Intent(context, PauseAndPlayVideoBroadcast.class),
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.actions[1] = new Notification.Action(R.drawable.ic_play,
                            "Play", pausePendingIntent);
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(10, notification);
                    stopForeground(false);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    PendingIntent pausePendingIntent =
                            PendingIntent
                                    .getBroadcast(context, 10,
                                            new Intent(context, PauseAndPlayVideoBroadcast.class),
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.actions[1] = new Notification.Action(R.drawable.ic_pause,
                            "Pause", pausePendingIntent);
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(10, notification);
                    startForeground(10, notification);
                }
            }
        }
    };
    /**
     * Both are set true only after a successful prepare and start; a failed load leaves their
     * earlier values.
     */
    public static boolean mediaWasPlayed = false;
    public static boolean mediaPlayerIsPlaying = false;
    /**
     * Path of the audio to play; it must be set before the service starts, since
     * settingMediaPlayer reads it on every start.
     */
    public static String songPath;

    public static RemoteViews collapsedViews;
    public static RemoteViews expandedViews;
    public static Notification notification;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Random random = new Random();

        // A random code from 0 to 999 usually gives the one-shot content intent a fresh identity
        // on each start, so an intent already used up does not stand in for the new one.
        int requestCode = random.nextInt(1000);

        //Making and setting collapsed and expanded notification view
        collapsedViews = new RemoteViews(getPackageName(), R.layout.notification_collapsed_view);
        expandedViews = new RemoteViews(getPackageName(), R.layout.notification_expanded_view);

        //Setting up the mediaPlayer
        settingMediaPlayer();

        //Setting On Click Pending Intents
        PendingIntent pausePendingIntent =
                PendingIntent
                        .getBroadcast(this, 10,
                                new Intent(this, PauseAndPlayVideoBroadcast.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);

        // All buttons share request code 10, but their intents target different receiver classes,
        // so they are separate pending intents; FLAG_UPDATE_CURRENT only refreshes an existing one
        // with the same target.
        PendingIntent nextPendingIntent =
                PendingIntent
                        .getBroadcast(this, 10,
                                new Intent(this, NextVideoBroadcast.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent prevPendingIntent =
                PendingIntent
                        .getBroadcast(this, 10,
                                new Intent(this, PreviousVideoBroadcast.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent closePendingIntent =
                PendingIntent
                        .getBroadcast(this, 10,
                                new Intent(this, CloseNotificationBroadcast.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent notificationClick =
                PendingIntent
                        .getBroadcast(this, requestCode,
                                new Intent(this, NotificationClickBroadcast.class),
                                PendingIntent.FLAG_ONE_SHOT);

        // Both layouts get the same four handlers so the buttons work whether the notification is
        // collapsed or expanded.
        expandedViews.setOnClickPendingIntent(R.id.notificationPause, pausePendingIntent);
        expandedViews.setOnClickPendingIntent(R.id.notitificationNext, nextPendingIntent);
        expandedViews.setOnClickPendingIntent(R.id.notificationPrev, prevPendingIntent);
        expandedViews.setOnClickPendingIntent(R.id.notificationClose, closePendingIntent);

        collapsedViews.setOnClickPendingIntent(R.id.notificationPause, pausePendingIntent);
        collapsedViews.setOnClickPendingIntent(R.id.notitificationNext, nextPendingIntent);
        collapsedViews.setOnClickPendingIntent(R.id.notificationPrev, prevPendingIntent);
        collapsedViews.setOnClickPendingIntent(R.id.notificationClose, closePendingIntent);

        //Setting ImageResource
        if (mediaPlayerIsPlaying){
            // A successful settingMediaPlayer has just set mediaPlayerIsPlaying to true, so a
            // normal start shows the pause icon; only the expanded layout's icon is set here.
            expandedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_pause);
        } else {
            expandedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_play);
        }

        //Building notification
        notification = new NotificationCompat.Builder(this,
               "audioSongService")
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setCustomContentView(collapsedViews)
                .setOngoing(true)
                .setTicker("Playing")
                .setCustomBigContentView(expandedViews)
                .setOnlyAlertOnce(true)
                .setContentIntent(notificationClick)
                .build();


        // Uses id 10, the same id the later notify calls update, and keeps the service in the
        // foreground with the notification shown while it plays.
        startForeground(10, notification);


        // If the system kills the service it is not recreated, so playback only resumes on a new
        // start command.
        return START_NOT_STICKY;
    }

    /**
     * Releases any earlier player, then loads songPath synchronously, seeks to the full-screen
     * video's current position and starts; an IOException is printed and leaves the new player
     * unstarted.
     */
    private void settingMediaPlayer() {
        // A start while the service runs replaces the sound that plays, so only one plays.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepare();
            // Seeking after prepare keeps the sound in step with the video, e.g. a video at 42000
            // ms resumes audio at 42 s; FullScreenActivity.mVideoView must already be set.
            mediaPlayer.seekTo(FullScreenActivity.mVideoView.getCurrentPosition());
            mediaPlayer.start();
            mediaWasPlayed = true;
            mediaPlayerIsPlaying = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void updateNotification() {
        //Setting the pause button image resource
        expandedViews.setImageViewResource(R.id.notificationPause, R.mipmap.ic_launcher_foreground);

        NotificationManager musicNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        musicNotificationManager.notify(10, notification);
        Intent broadcastIntent = new Intent("play");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A paused or unprepared player is released too.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Clearing the field lets the next settingMediaPlayer skip releasing a player that is
            // already released.
            mediaPlayer = null;
        }
        // Passing true also removes the notification posted with id 10.
        stopForeground(true);
    }
}
