/*
 * Runs audio playback as a foreground service and builds its notification from collapsed and
 * expanded custom layouts. The buttons fire broadcasts to the pause/play, next, previous and close
 * receivers, and tapping the body fires AudioNotificationClickBroadcast. The views and the built
 * Notification are kept in public static fields, so those receivers can change button icons and
 * re-post under notification id 1. onCreate writes 1 and onDestroy writes 0 to a shared-preference
 * flag that marks whether the service is running. Every onStartCommand rebuilds the views and the
 * notification from scratch.
 */
package com.PelraVo.VideoPlayer2020.AudioClasses;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.AudioNotificationClickBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.CloseNotificationAudio;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.NextSongBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.PauseAndPlayBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.PreviousSongBroadcast;
import com.PelraVo.VideoPlayer2020.R;

import java.util.Random;

public class PlayingAudioService extends Service {

    /**
     * These are static so the broadcast receivers can reach them. They stay null until
     * onStartCommand has run at least once.
     */
    public static RemoteViews collapsedViews, expandedViews;
    public static Notification notification;
    /**
     * The path of the song that PlayingAudioActivity plays.
     */
    public static String songPath;

    SharedPreferences.Editor editor;
    /**
     * Preference file name and key of the integer flag: 1 while the service exists, 0 after
     * onDestroy.
     */
    final String SHARED_PREF_NAME = "darkSharedPrefName";
    final String DATA_NAME = "dataInsides";

    public PlayingAudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(DATA_NAME, 1);
        editor.apply();
    }

    //method below used to set up the notifications
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The views are recreated on every start, so icon changes made earlier by
        // PauseAndPlayBroadcast on the old objects are lost.
        collapsedViews = new RemoteViews(getPackageName(), R.layout.notification_collapsed_view);
        expandedViews = new RemoteViews(getPackageName(), R.layout.notification_expanded_view);


        //used in opening playingAudioActivity when notification clicked
        Intent intentPlayingAudioActivity = new Intent(this, AudioNotificationClickBroadcast.class);
        // The request code is a random value from 0 to 999.
        PendingIntent pendingIntentPlayingAudioActivity = PendingIntent.getBroadcast(this, new Random().nextInt(1000), intentPlayingAudioActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        //intent to toggle pause and play
        Intent intentPlay = new Intent(this, PauseAndPlayBroadcast.class);
        // Request code 0 is shared with the next, previous and close intents. They still stay
        // separate PendingIntents because each targets a different receiver class.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);

        //intent to get next song
        Intent intentNext = new Intent(this, NextSongBroadcast.class);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(this, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);

        //intent to get previous song
        Intent intentPrev = new Intent(this, PreviousSongBroadcast.class);
        PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(this, 0, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);

        //intent to close notification
        Intent intentClose = new Intent(this, CloseNotificationAudio.class);
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 0, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);

        expandedViews.setOnClickPendingIntent(R.id.notificationPause, pendingIntentPlay);
        expandedViews.setOnClickPendingIntent(R.id.notitificationNext, pendingIntentNext);
        expandedViews.setOnClickPendingIntent(R.id.notificationPrev, pendingIntentPrev);
        expandedViews.setOnClickPendingIntent(R.id.notificationClose, pendingIntentClose);

        collapsedViews.setOnClickPendingIntent(R.id.notificationPause, pendingIntentPlay);
        collapsedViews.setOnClickPendingIntent(R.id.notitificationNext, pendingIntentNext);
        collapsedViews.setOnClickPendingIntent(R.id.notificationPrev, pendingIntentPrev);
        collapsedViews.setOnClickPendingIntent(R.id.notificationClose, pendingIntentClose);

        // On Android 8 and later this channel id must already exist, or the notification is not
        // shown.
        notification = new NotificationCompat.Builder(this, "darkSongService")
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setCustomContentView(collapsedViews)
                .setOngoing(true)
                .setTicker("Playing")
                .addAction(R.drawable.ic_pause, "Pause", pendingIntentPlay)
                .setCustomBigContentView(expandedViews)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntentPlayingAudioActivity)
                .build();
        // Id 1 is the same id the receivers use with notify() and cancel(), so they update or
        // remove this exact notification.
        startForeground(1, notification);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        // Playback then needs a new start from the receivers or the activity.
        return START_NOT_STICKY;
    }

    //method to update the notification
    public void updateNotification() {
        // Only the collapsed view's button is set to the play icon. The expanded view keeps its
        // current image, and startForeground re-posts the notification under id 1.
        collapsedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_play);
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the service stops while the player screen is hidden and a song is marked as
        // playing, the activity's posted runnable is removed and its player reference is set to
        // null.
        if ((!PlayingAudioActivity.isActivityVisible) && MainActivity.audioSongIsPlaying) {
            PlayingAudioActivity.mHandler.removeCallbacks(PlayingAudioActivity.mRunnable);
            PlayingAudioActivity.mediaPlayer = null;
        }
        // Clearing the flag tells readers of this preference that the service has ended.
        editor.putInt(DATA_NAME, 0);
        editor.apply();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }
}
