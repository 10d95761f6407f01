/*
 * Toggles the shared MediaPlayer from the notification's pause/play button, but only while
 * MainActivity.isActivityAvailable is false; otherwise the broadcast does nothing. The first block
 * flips the play state, updates the activity's button and MainActivity.audioSongIsPlaying,
 * re-posts notification id 1, and sends an implicit broadcast. The second block reads the new
 * state, sets the matching icon on both RemoteViews, re-posts again and sends another broadcast.
 * Each broadcast action names the icon just set: "play" after pausing, "pause" after starting.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioService;
import com.PelraVo.VideoPlayer2020.R;

public class PauseAndPlayBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // Nothing is toggled while MainActivity.isActivityAvailable is true.
        if(!MainActivity.isActivityAvailable)
        {
             if (PlayingAudioActivity.mediaPlayer.isPlaying()) {
                PlayingAudioActivity.mediaPlayer.pause();
                // Below KitKat only the pause itself happens here. The flag and activity icon are
                // not changed, although the notification icons below still are.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                {
                    PendingIntent pendingIntentPlay= PendingIntent.getBroadcast(context,
                            0,
                            new Intent(context, PauseAndPlayBroadcast.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    if(PlayingAudioActivity.isActivityVisible)
                        PlayingAudioActivity.mPauseAndPlays.setImageResource(R.drawable.ic_play);
                    MainActivity.audioSongIsPlaying=false;
                    NotificationManager notificationManager= (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
                    // This re-posts the notification with its views unchanged; the button icon is
                    // switched only in the block below.
                    notificationManager.notify(1,PlayingAudioService.notification);
                    Intent intent1=new Intent("play");
                    context.sendBroadcast(intent1);
                }
            }else {
                PlayingAudioActivity.mediaPlayer.start();

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                {
                    PendingIntent pendingIntentPlay= PendingIntent.getBroadcast(context,
                            0,
                            new Intent(context, PauseAndPlayBroadcast.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    if(PlayingAudioActivity.isActivityVisible)
                        PlayingAudioActivity.mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                    MainActivity.audioSongIsPlaying=true;
                    NotificationManager notificationManager= (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
                    notificationManager.notify(1,PlayingAudioService.notification);
                    Intent intent1=new Intent("pause");
                    context.sendBroadcast(intent1);
                }

            }
            // The state is read after the toggle. For example, a player that was playing is now
            // paused, so isPlaying() is false and both views get ic_play followed by a "play"
            // broadcast.
            if (PlayingAudioActivity.mediaPlayer.isPlaying()) {
                PlayingAudioService.expandedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_pause);
                PlayingAudioService.collapsedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_pause);

                NotificationManager notificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
                notificationManager.notify(1, PlayingAudioService.notification);
                Intent intent1=new Intent("pause");
                // This is an implicit broadcast with only an action string, so on Android 8 and
                // later only receivers registered at runtime for it receive it.
                context.sendBroadcast(intent1);

            } else {
                PlayingAudioService.expandedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_play);
                PlayingAudioService.collapsedViews.setImageViewResource(R.id.notificationPause, R.drawable.ic_play);

                NotificationManager notificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
                notificationManager.notify(1, PlayingAudioService.notification);
                Intent intent1=new Intent("play");
                context.sendBroadcast(intent1);
            }


        }
    }


}
