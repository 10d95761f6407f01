/*
 * Opens PlayingAudioActivity when the notification body is tapped. It first sets a MainActivity
 * flag so that the activity can tell this launch came from the notification.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;

//class to be used when the audio notification is clicked
public class AudioNotificationClickBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.isAudioStartedFromNotificationCLick=true;
        Intent intent1= new Intent(context, PlayingAudioActivity.class);
        // A receiver's Context is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }
}
