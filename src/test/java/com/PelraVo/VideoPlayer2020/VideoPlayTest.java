/*
 * Checks the full-screen player and the background sound it hands over to. A tap on a row starts
 * FullScreenActivity, whose static video view, path and title the helpers read; Next and Previous
 * step through the list the video came from. Leaving with Home starts BackgroundPlay with a
 * notification whose buttons arrive as broadcasts. Robolectric only records a started service, so
 * the tests build it and call startCommand themselves, with a rising start id after each step that
 * would start it.
 */
package com.PelraVo.VideoPlayer2020;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.FullScreenActivity;
import com.PelraVo.VideoPlayer2020.Activities.InsideVideos;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.CloseNotificationBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.NextVideoBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.PauseAndPlayVideoBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiversForVideo.PreviousVideoBroadcast;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import host.MediaDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayTest extends AppHost {

    /**
     * Taps the given row of the Videos list on a new main screen and returns the player it
     * started.
     */
    private FullScreenActivity playVideosRow(int row) {
        ((RecyclerView) startMain().findViewById(R.id.videosRecycler)).getChildAt(row).performClick();
        return startedActivity(FullScreenActivity.class);
    }

    /**
     * Fails unless the video view plays and holds the same path as mVideoPath, then returns the
     * title shown.
     */
    private static String playing() {
        assertTrue(FullScreenActivity.mVideoView.isPlaying());
        assertEquals(FullScreenActivity.mVideoPath, shadowOf(FullScreenActivity.mVideoView).getVideoPath());
        return FullScreenActivity.mSongName.getText().toString();
    }

    @Test
    public void aTapPlaysTheVideoAndNextAndPreviousStepLikeTheNotification() {
        FullScreenActivity player = playVideosRow(3);
        assertEquals("Mountain Trip", playing());
        assertEquals(new File(media, "Movies/Mountain Trip.mkv").getAbsolutePath(), FullScreenActivity.mVideoPath);
        // Fires the prepared callback with the one-minute duration, which the player takes as the
        // seek bar's maximum.
        MediaDevice.prepare(FullScreenActivity.mVideoView);
        SeekBar seekBar = player.findViewById(R.id.videoSeekBar);
        assertEquals(MediaDevice.DURATION_MS, seekBar.getMax());
        FullScreenActivity.mVideoView.seekTo(5000);
        // The seek bar only follows the video as idle time passes, so 600 ms run before the 5000
        // ms position is read back.
        idleFor(600);
        assertEquals(5000, seekBar.getProgress());
        // A change with fromUser true stands for the user dragging, and it seeks the video to 7000
        // ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 7000, true);
        assertEquals(7000, FullScreenActivity.mVideoView.getCurrentPosition());

        tap(player, R.id.videoPause);
        assertFalse(FullScreenActivity.mVideoView.isPlaying());
        tap(player, R.id.videoPause);

        // Next from Mountain Trip, the last video by name, wraps round to Beach Day; Previous from
        // the first video stays on it rather than wrapping.
        tap(player, R.id.videoNext);
        assertEquals("Beach Day", playing());
        tap(player, R.id.videoNext);
        assertEquals("Birthday", playing());
        tap(player, R.id.videoPrev);
        assertEquals("Beach Day", playing());
        tap(player, R.id.videoPrev);
        assertEquals("Beach Day", playing());

        // Back stops the video and returns to the list, with nothing playing on.
        player.onBackPressed();
        // onBackPressed alone does not move the lifecycle here, so the test pauses and stops the
        // activity as leaving would; unlike Home, no service starts.
        started.pause().stop();
        assertTrue(player.isFinishing());
        assertFalse(FullScreenActivity.mVideoView.isPlaying());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aVideoPlayedFromAFolderStepsWithinThatFolder() {
        RecyclerView folders = startMain().findViewById(R.id.folderRecycler);
        int camera = rowNames(folders).indexOf("Camera");
        folders.getChildAt(camera).performClick();
        InsideVideos inside = startedActivity(InsideVideos.class);
        ((RecyclerView) inside.findViewById(R.id.insideVideosRecycler)).getChildAt(0).performClick();
        FullScreenActivity player = startedActivity(FullScreenActivity.class);
        // Concert is Camera's first row; Next goes to Birthday and then wraps back to Concert,
        // never reaching the Movies videos.
        assertEquals("Concert", playing());
        tap(player, R.id.videoNext);
        assertEquals("Birthday", playing());
        tap(player, R.id.videoNext);
        assertEquals("Concert", playing());
    }

    @Test
    public void leavingPlaysTheSoundOnWithANotificationWhoseTapReturnsToThatPlace() throws Exception {
        // Row 1 is Birthday; its path is kept to compare with what the service plays.
        playVideosRow(1);
        String birthday = FullScreenActivity.mVideoPath;
        FullScreenActivity.mVideoView.seekTo(5000);
        // The user leaves the player with Home.
        started.pause().stop();
        // Pausing and stopping without finishing stands for Home, which starts BackgroundPlay with
        // the video's path in the static songPath and the sound resuming at 5000 ms.
        assertEquals(BackgroundPlay.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(birthday, BackgroundPlay.songPath);
        ServiceController<BackgroundPlay> service = Robolectric.buildService(BackgroundPlay.class).create().startCommand(0, 1);
        assertTrue(BackgroundPlay.mediaPlayer.isPlaying());
        assertEquals(5000, BackgroundPlay.mediaPlayer.getCurrentPosition());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(10));

        press(PauseAndPlayVideoBroadcast.class, 10);
        assertFalse(BackgroundPlay.mediaPlayer.isPlaying());
        press(PauseAndPlayVideoBroadcast.class, 10);
        assertTrue(BackgroundPlay.mediaPlayer.isPlaying());
        press(NextVideoBroadcast.class, 10);
        // Next moves songPath to Concert, the row after Birthday, and once the next start command
        // runs the sound plays it from 0.
        service.startCommand(0, 2);
        assertEquals(new File(media, "Camera/Concert.mp4").getAbsolutePath(), BackgroundPlay.songPath);
        assertEquals(0, BackgroundPlay.mediaPlayer.getCurrentPosition());
        press(PreviousVideoBroadcast.class, 10);
        service.startCommand(0, 3);
        assertEquals(birthday, BackgroundPlay.songPath);
        assertEquals(0, BackgroundPlay.mediaPlayer.getCurrentPosition());

        // Two seconds of playback move the sound on; place records where it got to, so the player
        // can be checked to resume there.
        idleFor(2000);
        int place = BackgroundPlay.mediaPlayer.getCurrentPosition();
        lastStoppedService();
        // Tapping the notification body reopens the player on the same video at the sound's
        // position, stops the service and removes the notification.
        shadowOf(notifications).getNotification(10).contentIntent.send();
        idle();
        startedActivity(FullScreenActivity.class);
        assertEquals("Birthday", playing());
        assertEquals(place, FullScreenActivity.mVideoView.getCurrentPosition());
        assertEquals(BackgroundPlay.class.getName(), lastStoppedService());
        assertNull(shadowOf(notifications).getNotification(10));

        // Left again, the notification's close stops the sound and removes it.
        started.pause().stop();
        // A fresh service is built for the second leave; its close button stops it and cancels
        // notification 10.
        Robolectric.buildService(BackgroundPlay.class).create().startCommand(0, 4);
        press(CloseNotificationBroadcast.class, 10);
        assertEquals(BackgroundPlay.class.getName(), lastStoppedService());
        assertNull(shadowOf(notifications).getNotification(10));
    }

    @Test
    public void backInThePlayerWhileTheSoundPlaysOnTheNotificationStillStepsAndLeavingAgainPlaysOneSound() throws Exception {
        FullScreenActivity player = playVideosRow(1);
        started.pause().stop();
        ServiceController<BackgroundPlay> service = Robolectric.buildService(BackgroundPlay.class).create().startCommand(0, 1);
        // The user comes back to the player from the recent screens, not through the notification.
        started.restart().resume();
        press(NextVideoBroadcast.class, 10);
        service.startCommand(0, 2);
        // Notification steps still reach the open player's title, because mSongName is static and
        // the service's steps update it.
        assertEquals("Concert", FullScreenActivity.mSongName.getText().toString());
        press(PreviousVideoBroadcast.class, 10);
        service.startCommand(0, 3);
        assertEquals("Birthday", FullScreenActivity.mSongName.getText().toString());

        MediaPlayer sound = BackgroundPlay.mediaPlayer;
        tap(player, R.id.videoPause);
        started.pause().stop();
        service.startCommand(0, 4);
        // Leaving again releases the earlier MediaPlayer (END in its shadow) while a new one
        // plays, so only one sound runs.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertTrue(BackgroundPlay.mediaPlayer.isPlaying());
    }
}
