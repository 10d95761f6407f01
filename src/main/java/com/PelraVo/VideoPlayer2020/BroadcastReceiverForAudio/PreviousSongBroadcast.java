/*
 * Moves playback to the previous song in PlayingAudioActivity.arrayListSongs, wrapping to the last
 * song when at the first. It does this by replacing the shared static MediaPlayer with a new one
 * prepared on that song's path. The player screen's widgets are updated only when it is visible.
 * The service is then started again so its notification is rebuilt. The code expects a non-null
 * mediaPlayer and, for the wrap, a non-empty list.
 */
package com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioService;
import com.PelraVo.VideoPlayer2020.R;

import java.io.IOException;

public class PreviousSongBroadcast extends BroadcastReceiver {

    Notification notification;
    private static final String MEDIA_CHANNEL_ID="darkSongService";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManagerCompat notificationManagerCompat= NotificationManagerCompat.from(context);

        // Example with 5 songs: at mPosition 3, playback moves to index 2. At mPosition 0, or any
        // value of 5 or more, the else branch wraps to index 4.
        if(PlayingAudioActivity.mPosition<PlayingAudioActivity.arrayListSongs.size() && PlayingAudioActivity.mPosition>0)
        {
            // The path is read at mPosition-1 before the decrement, so both refer to the same
            // song.
            PlayingAudioActivity.songPath=PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition-1).getStr_path();
            PlayingAudioActivity.mPosition--;
            // The old player is released because a released MediaPlayer cannot be prepared again,
            // so a fresh instance takes its place.
            PlayingAudioActivity.mediaPlayer.stop();
            PlayingAudioActivity.mediaPlayer.release();
            PlayingAudioActivity.mediaPlayer= null;
            PlayingAudioActivity.mediaPlayer=new MediaPlayer();
            try {
                PlayingAudioActivity.mediaPlayer.setDataSource(PlayingAudioActivity.songPath);
                // prepare() blocks until the file is ready. On an IOException the trace is
                // printed, songName is not updated, and the code continues.
                PlayingAudioActivity.mediaPlayer.prepare();
                PlayingAudioActivity.mediaPlayer.start();
                PlayingAudioActivity.songName=PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition).getSongName();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(PlayingAudioActivity.isActivityVisible)
            {
                PlayingAudioActivity.mPauseAndPlays.setImageResource(R.drawable.ic_pause);
            }
            MainActivity.audioSongIsPlaying=true;
        }
        else
        {
            // wrap around to the last song
            PlayingAudioActivity.mPosition=PlayingAudioActivity.arrayListSongs.size()-1;
            // With an empty list, mPosition becomes -1 and get() throws IndexOutOfBoundsException.
            PlayingAudioActivity.songPath=PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition).getStr_path();
            PlayingAudioActivity.mediaPlayer.stop();
            PlayingAudioActivity.mediaPlayer.release();
            PlayingAudioActivity.mediaPlayer= null;
            PlayingAudioActivity.mediaPlayer=new MediaPlayer();
            try {
                PlayingAudioActivity.mediaPlayer.setDataSource(PlayingAudioActivity.songPath);
                PlayingAudioActivity.mediaPlayer.prepare();
                PlayingAudioActivity.mediaPlayer.start();
                PlayingAudioActivity.songName=PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition).getSongName();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(PlayingAudioActivity.isActivityVisible)
            {
                PlayingAudioActivity.mPauseAndPlays.setImageResource(R.drawable.ic_pause);
            }
            MainActivity.audioSongIsPlaying=true;
        }
        // The activity's static widgets are updated only while it is visible.
        if(PlayingAudioActivity.isActivityVisible)
        {
            PlayingAudioActivity.mSongName.setText(PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition).getSongName());
            // The seek bar maximum becomes the new track's duration in milliseconds.
            PlayingAudioActivity.mSeekBar.setMax(PlayingAudioActivity.mediaPlayer.getDuration());
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
           Intent intent1= new Intent(context, PlayingAudioService.class);
            // On Android 8 and later this calls startForegroundService, and below that
            // startService. onStartCommand then builds a new notification and calls
            // startForeground.
            ContextCompat.startForegroundService(context,intent1);
        }

    }


}
