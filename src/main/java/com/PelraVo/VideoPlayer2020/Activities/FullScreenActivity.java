/*
 * Plays a chosen video full screen from a list that is either the Videos page's list or a folder's
 * videos read from the media store by bucket name. onCreate finds the views, fills arrayListVideos
 * and wires the controls. Unless the app was opened from the notification, it then starts the
 * video named by the intent's position and path extras. playingVideo is the only place that loads
 * mVideoPath, shows the title at mPosition and restarts the seek bar updater. onPause hands a
 * playing video to BackgroundPlay unless Back was pressed, and onResume after a notification tap
 * takes it back at the service player's position.
 */
package com.PelraVo.VideoPlayer2020.Activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.PelraVo.VideoPlayer2020.Fragments.VideosFrag;
import com.PelraVo.VideoPlayer2020.Others.ModelClassForVideo;
import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

import java.util.ArrayList;

/**
 * Plays one video of a list: the Videos page's list, or one folder's. Its statics are shared with
 * BackgroundPlay and the video notification's receivers, which step through the same list.
 */
public class FullScreenActivity extends AppCompatActivity {

    /**
     * 1 when the video was picked on the Videos page, 2 when it was picked in a folder.
     */
    public static int mWhereFrom = 1;
    /**
     * Index into arrayListVideos of the current video; playingVideo reads the title there, so it
     * must lie within the list whenever playingVideo runs.
     */
    public static int mPosition = 0;
    /**
     * Folder name used as the query's selection argument when mWhereFrom is 2; onCreate reads it,
     * so it has to be set before the activity starts.
     */
    public static String mBucketName;
    /**
     * Path handed to the VideoView, set next to mPosition from the intent or from the list entry,
     * and given to BackgroundPlay on handoff.
     */
    public static String mVideoPath;
    /**
     * In the Videos case this is the same list object as VideosFrag's, assigned without a copy, so
     * changes made there show here.
     */
    public static ArrayList<ModelClassForVideo> arrayListVideos = new ArrayList<>();
    public static boolean isFullScreenActivityVisible = false;
    /**
     * These view statics point at the views of the most recently created instance, set in
     * onCreate.
     */
    public static TextView mSongName;
    public static SeekBar mSeekBar;
    public static VideoView mVideoView;

    ImageView mPauseAndPlay, mNext, mPrevious;
    /**
     * Set by onBackPressed so that the onPause which follows starts no background playback.
     */
    boolean mBackPressed = false;
    Handler mHandler = new Handler();

    /**
     * Keeps the seek bar at the playback position in milliseconds by setting progress and
     * reposting itself 500 ms later, so it runs until removeCallbacks in onPause or playingVideo.
     */
    private Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            mSeekBar.setProgress(mVideoView.getCurrentPosition());
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        mVideoView = findViewById(R.id.videoView);
        mSongName = findViewById(R.id.videoName);
        mSeekBar = findViewById(R.id.videoSeekBar);
        mPauseAndPlay = findViewById(R.id.videoPause);
        mNext = findViewById(R.id.videoNext);
        mPrevious = findViewById(R.id.videoPrev);

        // Folder videos are queried afresh; any other mWhereFrom value uses the Videos page's
        // list.
        if (mWhereFrom == 2) {
            gettingFolderVideos();
        } else {
            arrayListVideos = VideosFrag.videosArrayList;
        }
        settingControls();

        // From the notification, onResume takes the video back from BackgroundPlay.
        if (!MainActivity.isStartedFromNotificationCLick) {
            // Without extras the position is 0 and the path is null.
            mPosition = getIntent().getIntExtra("position", 0);
            mVideoPath = getIntent().getStringExtra("path");
            playingVideo(0);
        }
    }

    /**
     * The folder's videos, newest first, as InsideVideos lists them.
     */
    private void gettingFolderVideos() {
        arrayListVideos = new ArrayList<>();
        // Asks for path, title and bucket name in that order, which the getString indices 0 to 2
        // rely on; rows are limited to mBucketName's folder and sorted by date added, newest
        // first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "title", "bucket_display_name"}, "bucket_display_name =?",
                new String[]{mBucketName}, "date_added DESC");
        while (cursor.moveToNext()) {
            ModelClassForVideo video = new ModelClassForVideo();
            video.setSongPath(cursor.getString(0));
            video.setSongName(cursor.getString(1));
            video.setSongAlbum(cursor.getString(2));
            arrayListVideos.add(video);
        }
        cursor.close();
    }

    private void settingControls() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Max is the duration in milliseconds, the same unit as getCurrentPosition, so
                // progress maps straight onto the playback position.
                mSeekBar.setMax(mVideoView.getDuration());
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek; progress set by mSeekBarUpdater arrives with fromUser false, so
                // the updater never triggers a seek.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mPauseAndPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPauseAndPlay.setImageResource(R.drawable.ic_play);
                } else {
                    mVideoView.start();
                    mPauseAndPlay.setImageResource(R.drawable.ic_pause);
                }
            }
        });
        // Next and previous step as NextVideoBroadcast and PreviousVideoBroadcast do: next wraps
        // from the last video to the first, previous stays on the first.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 videos, positions 0 and 1 step up by one and position 2 wraps to 0.
                if (mPosition < arrayListVideos.size() - 1) {
                    mPosition = mPosition + 1;
                } else {
                    mPosition = 0;
                }
                mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                playingVideo(0);
            }
        });
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 stays 0, and a position not below the list size also resets to 0;
                // with 3 videos, 2 becomes 1.
                if (mPosition < arrayListVideos.size() && mPosition > 0) {
                    mPosition = mPosition - 1;
                } else {
                    mPosition = 0;
                }
                mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                playingVideo(0);
            }
        });
    }

    /**
     * Loads mVideoPath, seeks to startAt in milliseconds and starts; the title comes from the list
     * entry at mPosition, not from the path.
     */
    private void playingVideo(int startAt) {
        mSongName.setText(arrayListVideos.get(mPosition).getSongName());
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.seekTo(startAt);
        mVideoView.start();
        mPauseAndPlay.setImageResource(R.drawable.ic_pause);
        // Removing before posting keeps a single updater chain; posting without removing would add
        // a second chain and update twice every 500 ms.
        mHandler.removeCallbacks(mSeekBarUpdater);
        mHandler.post(mSeekBarUpdater);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFullScreenActivityVisible = true;
        if (MainActivity.isStartedFromNotificationCLick) {
            // NotificationClickBroadcast set mVideoPath to BackgroundPlay's video; the
            // notification's next and previous had moved mPosition along with it.
            MainActivity.isStartedFromNotificationCLick = false;
            // The position is read before the service is stopped, and 0 is used when the service
            // has no player.
            int startAt = BackgroundPlay.mediaPlayer != null ? BackgroundPlay.mediaPlayer.getCurrentPosition() : 0;
            stopService(new Intent(this, BackgroundPlay.class));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(10);
            playingVideo(startAt);
        }
    }

    /**
     * Leaving the player other than by Back while a video plays hands its sound to BackgroundPlay,
     * which starts where the video is now.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFullScreenActivityVisible = false;
        mHandler.removeCallbacks(mSeekBarUpdater);
        // Only a video that is still playing is handed over; a paused video, or leaving by Back,
        // starts no service.
        if (!mBackPressed && mVideoView.isPlaying()) {
            mVideoView.pause();
            // The path is set on BackgroundPlay before the service starts, and the video is paused
            // first so the two do not play together.
            BackgroundPlay.songPath = mVideoPath;
            ContextCompat.startForegroundService(this, new Intent(this, BackgroundPlay.class));
        }
    }

    @Override
    public void onBackPressed() {
        mBackPressed = true;
        // stopPlayback before super means the onPause that follows finds nothing playing as well
        // as mBackPressed set.
        mVideoView.stopPlayback();
        super.onBackPressed();
    }
}
