/*
 * Opens FullScreenActivity from the playback notification. It sets
 * MainActivity.isStartedFromNotificationCLick and copies BackgroundPlay.songPath into
 * FullScreenActivity.mVideoPath before the activity starts.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PelraVo.VideoPlayer2020.Activities.FullScreenActivity;
import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

public class NotificationClickBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        MainActivity.isStartedFromNotificationCLick = true;
        FullScreenActivity.mVideoPath = BackgroundPlay.songPath;

        Intent intent1 = new Intent(context, FullScreenActivity.class);
        // The receiver's context is not an activity, so a new task is needed to start one.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);

    }
}
