/*
 * Handles the notification's close button. It always stops PlayingAudioService and cancels
 * notification id 1. It also pauses the shared player when PlayingAudioActivity is hidden.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioService;

public class CloseNotificationAudio extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the player screen visible, playback is left running and only the service and
        // notification go away.
        if(!PlayingAudioActivity.isActivityVisible)
        {
            Intent stopIntent= new Intent(context, PlayingAudioService.class);
            context.stopService(stopIntent);
            NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1 matches the id the service passed to startForeground.
            notificationManager.cancel(1);
            if(MainActivity.audioSongIsPlaying)
            {
                // The runnable is removed before pausing so it no longer runs, and the playing
                // flag is cleared to match the paused player.
                PlayingAudioActivity.mHandler.removeCallbacks(PlayingAudioActivity.mRunnable);
                PlayingAudioActivity.mediaPlayer.pause();
                MainActivity.audioSongIsPlaying=false;
            }
        }
        else
        {
            Intent stopIntent= new Intent(context, PlayingAudioService.class);
            context.stopService(stopIntent);
            NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }
}
