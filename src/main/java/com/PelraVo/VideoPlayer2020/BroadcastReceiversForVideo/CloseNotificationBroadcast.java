/*
 * Stops the BackgroundPlay service and then removes the notification with id 10, which ends
 * background playback from the notification.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

public class CloseNotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent1 = new Intent(context, BackgroundPlay.class);
        context.stopService(intent1);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10 is the id that the other receivers here pass to notify with
        // BackgroundPlay.notification.
        notificationManager.cancel(10);
    }
}
