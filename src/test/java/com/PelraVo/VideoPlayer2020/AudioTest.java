/*
 * Drives the Audio page and the song player under Robolectric on top of AppHost's indexed sample
 * media, checking playback through PlayingAudioActivity's statics. The songs appear sorted by
 * title, Evening Tune, Morning Song and Night Drive, and the player's next and previous wrap
 * around both ends of that list. The tests cover playing with the seek bar, time labels, pause,
 * repeat and shuffle; the equalizer panel and the Back path to the Audio page; the notification's
 * buttons, tap and close; and rename, delete and share from a row's context menu.
 */
package com.PelraVo.VideoPlayer2020;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioService;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.CloseNotificationAudio;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.NextSongBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.PauseAndPlayBroadcast;
import com.PelraVo.VideoPlayer2020.BroadcastReceiverForAudio.PreviousSongBroadcast;
import com.bullhead.equalizer.EqualizerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import host.MediaDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioTest extends AppHost {

    /**
     * The pager moves to index 2, the Audio page, and the looper is idled so its fragment and rows
     * exist before the recycler is read.
     */
    private RecyclerView audioPage() {
        ViewPager pager = startMain().findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        idle();
        return main.get().findViewById(R.id.audioRecycler);
    }

    /**
     * Tapping a row makes the app start the player; startedActivity then builds and shows it from
     * that intent.
     */
    private PlayingAudioActivity play(int row) {
        audioPage().getChildAt(row).performClick();
        // The player refreshes its seek bar every millisecond, and Robolectric moves the clock on
        // for each frame that a refresh asks for, so the two would never idle: frames wait for
        // the clock from here on.
        ShadowChoreographer.setPaused(true);
        return startedActivity(PlayingAudioActivity.class);
    }

    /**
     * Besides playback, checks that songPath matches the list entry at mPosition, so title, index
     * and file agree; returns the shown title.
     */
    private static String playing() {
        assertTrue(PlayingAudioActivity.mediaPlayer.isPlaying());
        assertEquals(PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition).getStr_path(), PlayingAudioActivity.songPath);
        return PlayingAudioActivity.mSongName.getText().toString();
    }

    /**
     * The drawable resource an icon was made from tells which state it shows, such as ic_play
     * after a pause.
     */
    private static int shownImage(PlayingAudioActivity player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapPlaysTheSongWithItsControls() {
        // Row 1 is Morning Song, second in title order.
        PlayingAudioActivity player = play(1);
        assertEquals("Morning Song", playing());
        assertEquals(new File(media, "Music/Morning Song.mp3").getAbsolutePath(), PlayingAudioActivity.songPath);
        assertEquals(MediaDevice.DURATION_MS, ((SeekBar) player.findViewById(R.id.audioSeekBar)).getMax());
        // After 3000 ms the elapsed label reads 0:03 and the remaining label - 0:57; the two add
        // up to the song's length.
        idleFor(3000);
        assertEquals("0:03", ((TextView) player.findViewById(R.id.firstText)).getText().toString());
        assertEquals("- 0:57", ((TextView) player.findViewById(R.id.secondText)).getText().toString());

        tap(player, R.id.audioPlayingPause);
        assertFalse(PlayingAudioActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, shownImage(player, R.id.audioPlayingPause));
        tap(player, R.id.audioPlayingPause);
        assertTrue(PlayingAudioActivity.mediaPlayer.isPlaying());

        tap(player, R.id.audioPlayingNext);
        assertEquals("Night Drive", playing());
        // From Night Drive, the last song, next wraps to Evening Tune, and previous steps back to
        // Night Drive.
        tap(player, R.id.audioPlayingNext);
        assertEquals("Evening Tune", playing());
        tap(player, R.id.audioPlayingPrev);
        assertEquals("Night Drive", playing());

        // Completion: repeat plays the song again; without it the next song follows.
        tap(player, R.id.audioRepeat);
        assertEquals(R.drawable.ic_repeatone, shownImage(player, R.id.audioRepeat));
        // Seeking 10 ms before the end and idling 100 ms lets the song finish, so its completion
        // handling runs.
        PlayingAudioActivity.mediaPlayer.seekTo(MediaDevice.DURATION_MS - 10);
        idleFor(100);
        assertEquals("Night Drive", playing());
        tap(player, R.id.audioRepeat);
        PlayingAudioActivity.mediaPlayer.seekTo(MediaDevice.DURATION_MS - 10);
        idleFor(100);
        assertEquals("Evening Tune", playing());

        tap(player, R.id.audioShuffle);
        assertEquals(R.drawable.ic_shuffle_selected, shownImage(player, R.id.audioShuffle));
        tap(player, R.id.audioPlayingNext);
        // Shuffle's choice is not fixed, so only agreement between the shown title and the list
        // entry at mPosition is checked.
        assertEquals(PlayingAudioActivity.arrayListSongs.get(PlayingAudioActivity.mPosition).getSongName(), playing());
    }

    @Test
    public void theEqualizerPanelClosesOnBackThenBackReturnsToTheAudioPageWhileTheSongPlays() throws Exception {
        // Row 0 is Evening Tune.
        PlayingAudioActivity player = play(0);
        tap(player, R.id.equalizerAudio);
        View panel = player.findViewById(R.id.eqFrameAudio);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EqualizerFragment equalizer = (EqualizerFragment) player.getSupportFragmentManager().findFragmentById(R.id.eqFrameAudio);
        ViewGroup sliders = (ViewGroup) equalizer.getView();
        // The equalizer fragment has built its views, with a slider at child 1.
        assertTrue(sliders.getChildCount() > 0);
        assertTrue(sliders.getChildAt(1) instanceof SeekBar);

        // The first Back only hides the panel; the second leaves the player, and the started main
        // screen opens on the Audio page while the song keeps playing.
        player.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        player.onBackPressed();
        MainActivity main = startedActivity(MainActivity.class);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Evening Tune", playing());

        // Paused from the notification, the song's player is let go when another song is picked.
        MediaPlayer first = PlayingAudioActivity.mediaPlayer;
        // Robolectric records service starts without running them, so the service is built here to
        // post the notification whose button broadcasts press looks up.
        Robolectric.buildService(PlayingAudioService.class).create().startCommand(0, 1);
        press(PauseAndPlayBroadcast.class, 0);
        ((RecyclerView) main.findViewById(R.id.audioRecycler)).getChildAt(1).performClick();
        startedActivity(PlayingAudioActivity.class);
        assertEquals("Morning Song", playing());
        // END is the state a released MediaPlayer reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void theNotificationsButtonsAndTap() throws Exception {
        play(0);
        // Playing a song asks for PlayingAudioService; this check consumes that recorded start.
        assertEquals(PlayingAudioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(PlayingAudioService.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 1.
        assertTrue(shadowOf(notifications).getNotification(1) != null);

        press(PauseAndPlayBroadcast.class, 0);
        assertFalse(PlayingAudioActivity.mediaPlayer.isPlaying());
        press(PauseAndPlayBroadcast.class, 0);
        assertTrue(PlayingAudioActivity.mediaPlayer.isPlaying());
        // From Evening Tune, next gives Morning Song, previous returns to Evening Tune, and a
        // second previous wraps to Night Drive, the last song.
        press(NextSongBroadcast.class, 0);
        assertEquals("Morning Song", playing());
        press(PreviousSongBroadcast.class, 0);
        assertEquals("Evening Tune", playing());
        press(PreviousSongBroadcast.class, 0);
        assertEquals("Night Drive", playing());

        // Tapping the notification body reopens the player, which shows the song already playing
        // and sets the seek bar from its duration.
        shadowOf(notifications).getNotification(1).contentIntent.send();
        idle();
        PlayingAudioActivity reopened = startedActivity(PlayingAudioActivity.class);
        assertEquals("Night Drive", playing());
        assertEquals(MediaDevice.DURATION_MS, ((SeekBar) reopened.findViewById(R.id.audioSeekBar)).getMax());
        // With repeat on, the song that ends plays again. The clock moves in small steps, so the
        // seek and then the song's end come in turn.
        tap(reopened, R.id.audioRepeat);
        PlayingAudioActivity.mediaPlayer.seekTo(MediaDevice.DURATION_MS - 10);
        for (int step = 0; step < 10; step++) {
            idleFor(10);
        }
        assertEquals("Night Drive", playing());

        // Closed while the player is hidden, the song stops with the notification, also after
        // Next has started it again from pause.
        started.pause();
        press(PauseAndPlayBroadcast.class, 0);
        // Next from Night Drive wraps to Evening Tune and plays it, although the song had been
        // paused.
        press(NextSongBroadcast.class, 0);
        assertEquals("Evening Tune", PlayingAudioActivity.songName);
        assertTrue(PlayingAudioActivity.mediaPlayer.isPlaying());
        // Close stops the service, removes notification 1 and leaves the player not playing.
        press(CloseNotificationAudio.class, 0);
        assertEquals(PlayingAudioService.class.getName(), lastStoppedService());
        assertTrue(shadowOf(notifications).getNotification(1) == null);
        assertFalse(PlayingAudioActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void renameDeleteAndShareOnTheAudioPage() throws Exception {
        // A second song of the same title, which stays when the first is deleted.
        File otherNightDrive = addMedia("Music/Night Drive.wav");
        // Rows are sorted by title, so row 1 is Morning Song.
        RecyclerView songs = audioPage();
        longPressAction(songs.getChildAt(1), "Rename Audio");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renameET)).setText("Sunrise");
        ShadowDialog.getLatestDialog().findViewById(R.id.renameBTN).performClick();
        // A second of clock time lets the rename and the list refresh finish.
        idleFor(1000);
        // The new title keeps the file's .mp3 extension.
        assertTrue(new File(media, "Music/Sunrise.mp3").exists());
        assertEquals(Arrays.asList("Evening Tune", "Night Drive", "Night Drive", "Sunrise"), rowNames(songs));

        // Row 1 is now the first Night Drive, the .mp3 file; only that file is deleted.
        longPressAction(songs.getChildAt(1), "Delete Audio");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertFalse(new File(media, "Music/Night Drive.mp3").exists());
        assertTrue(otherNightDrive.exists());
        assertEquals(Arrays.asList("Evening Tune", "Night Drive", "Sunrise"), rowNames(songs));

        // Row 0 is Evening Tune, the .wav file.
        longPressAction(songs.getChildAt(0), "Share Audio");
        assertShared(new File(media, "Music/Evening Tune.wav"));
    }
}
