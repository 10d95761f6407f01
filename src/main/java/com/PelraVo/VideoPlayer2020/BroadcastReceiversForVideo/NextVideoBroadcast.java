/*
 * Moves playback to the next video in FullScreenActivity.arrayListVideos and wraps to the first
 * video after the last one. It updates the static position and path in FullScreenActivity and
 * copies the path into BackgroundPlay.songPath. It then stops, releases and nulls
 * BackgroundPlay.mediaPlayer and starts the BackgroundPlay service again. The song name and the
 * seek bar change only while FullScreenActivity is visible, and MainActivity.nextWasPressedInVideo
 * is set last.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.PelraVo.VideoPlayer2020.Activities.FullScreenActivity;
import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

public class NextVideoBroadcast extends BroadcastReceiver {

    Notification notification;
    private static final String MEDIA_CHANNEL_ID = "darkVideoSongService";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // With 3 videos, position 0 moves to 1 and position 1 moves to 2. At position 2 (size - 1)
        // the else branch wraps to 0. The path is read at mPosition + 1 before the position is
        // incremented.
        if (FullScreenActivity.mPosition < FullScreenActivity.arrayListVideos.size() -1)
        {

            FullScreenActivity.mVideoPath = FullScreenActivity.arrayListVideos.get(FullScreenActivity.mPosition + 1).getSongPath();
            FullScreenActivity.mPosition = FullScreenActivity.mPosition + 1;
            BackgroundPlay.songPath = FullScreenActivity.mVideoPath;
            // The old player is released and its reference nulled, so nothing is left playing the
            // old path when the service starts again.
            BackgroundPlay.mediaPlayer.stop();
            BackgroundPlay.mediaPlayer.release();
            BackgroundPlay.mediaPlayer = null;

        }else
        {
            FullScreenActivity.mPosition = 0;
            FullScreenActivity.mVideoPath = FullScreenActivity.arrayListVideos.get(FullScreenActivity.mPosition).getSongPath();
            BackgroundPlay.songPath = FullScreenActivity.mVideoPath;
            BackgroundPlay.mediaPlayer.stop();
            BackgroundPlay.mediaPlayer.release();
            BackgroundPlay.mediaPlayer = null;

        }
        // BackgroundPlay starts the sound where the video view is; the new video starts at 0:00.
        FullScreenActivity.mVideoView.seekTo(0);


        // mSongName and mSeekBar are FullScreenActivity views, so they are updated only while that
        // activity is on screen.
        if (FullScreenActivity.isFullScreenActivityVisible)
        {
            FullScreenActivity.mSongName.setText(FullScreenActivity.arrayListVideos.get(FullScreenActivity.mPosition).getSongName());
            // BackgroundPlay has no player until it starts again, so the length is the video view's.
            FullScreenActivity.mSeekBar.setMax(FullScreenActivity.mVideoView.getDuration());
        }

        // The service is restarted only on KitKat and later. On older versions the player stays
        // null after this receiver runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Intent intent1 = new Intent(context, BackgroundPlay.class);
            ContextCompat.startForegroundService(context,intent1);
        }

        MainActivity.nextWasPressedInVideo = true;

    }


}
