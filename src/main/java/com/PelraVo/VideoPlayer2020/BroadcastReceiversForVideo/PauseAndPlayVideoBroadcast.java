/*
 * Toggles BackgroundPlay.mediaPlayer between pause and play and keeps
 * BackgroundPlay.mediaPlayerIsPlaying in step. It then sets the pause button icon in both the
 * expanded and the collapsed notification views from the player's new state. Each change reposts
 * BackgroundPlay.notification under id 10. After a pause a "play" broadcast is sent, and after a
 * start a "pause" broadcast is sent.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

public class PauseAndPlayVideoBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The branch follows the player's actual state, not the mediaPlayerIsPlaying flag.
        if (BackgroundPlay.mediaPlayer.isPlaying())
        {
            BackgroundPlay.mediaPlayer.pause();
            BackgroundPlay.mediaPlayerIsPlaying = false;

            // On KitKat and later this block reposts and broadcasts once, and the block at the end
            // does the same again. One tap therefore sends two broadcasts with the same action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10, new Intent(context, PauseAndPlayVideoBroadcast.class), PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(10, BackgroundPlay.notification);

                context.sendBroadcast(new Intent("play"));

            }


        }else{

            BackgroundPlay.mediaPlayer.start();
            BackgroundPlay.mediaPlayerIsPlaying = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10, new Intent(context, PauseAndPlayVideoBroadcast.class), PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(10, BackgroundPlay.notification);

                context.sendBroadcast(new Intent("pause"));

            }

        }

        // The state is read again after the toggle. A playing player shows the pause icon and a
        // paused one shows the play icon. Notify with the same id 10 replaces the shown
        // notification, so the changed RemoteViews appear.
        if (BackgroundPlay.mediaPlayer.isPlaying())
        {

            BackgroundPlay.expandedViews.setImageViewResource(R.id.notificationPause,R.drawable.ic_pause);
            BackgroundPlay.collapsedViews.setImageViewResource(R.id.notificationPause,R.drawable.ic_pause);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(10, BackgroundPlay.notification);

            context.sendBroadcast(new Intent("pause"));

        }else{

            BackgroundPlay.expandedViews.setImageViewResource(R.id.notificationPause,R.drawable.ic_play);
            BackgroundPlay.collapsedViews.setImageViewResource(R.id.notificationPause,R.drawable.ic_play);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(10, BackgroundPlay.notification);

            context.sendBroadcast(new Intent("play"));

        }


    }
}
