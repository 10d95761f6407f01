/*
 * Runs a full-screen audio player over one MediaPlayer and a song list that it keeps in static
 * fields, where PlayingAudioService and other screens can read them. onCreate binds the views,
 * starts the song named in the launching intent when AudioFrag.songCLicked is set, loads every
 * device song from MediaStore and then attaches the listeners. Next, previous and completion all
 * move mPosition through arrayListSongs, swap in a fresh player, re-run settingControls so the
 * completion listener follows that player, and restart the service through callNotification.
 * playCycle keeps the seek bar and time labels current while MainActivity.audioSongIsPlaying is
 * true. onPause, onResume and onDestroy stop and restart that loop and the service.
 */
package com.PelraVo.VideoPlayer2020.AudioClasses;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Others.SharedPref;
import com.PelraVo.VideoPlayer2020.R;
import com.bullhead.equalizer.EqualizerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PlayingAudioActivity extends AppCompatActivity
{
    /**
     * Drives the progress-update loop; mRunnable always holds the latest update posted, so
     * removeCallbacks(mRunnable) cancels the pending tick.
     */
    public static Handler mHandler = new Handler();
    public static Runnable mRunnable;
    /**
     * Only read when choosing the next song in the next, previous and completion handlers; repeat
     * wins over shuffle on completion only.
     */
    boolean isRepeatEnable=false,isShuffleEnable=false;
    /**
     * Shared player; every song change releases it and assigns a new instance, so anything bound
     * to the old one (completion listener, equalizer session) must be rebound.
     */
    public static MediaPlayer mediaPlayer;
    boolean videoIsPaused=false;
    public static ArrayList<AudioModelClass>arrayListSongs;
    public static String songPath,songName;
    String songArtist;
    /**
     * This is the index of the current song in arrayListSongs.
     */
    public static int mPosition;
    public static ImageView mPauseAndPlays;
    public static TextView mSongName;
    ImageView mNext,mPrevious,mShuffle,mRepeat,mEqualizer,mDisk;
    public static SeekBar mSeekBar;
    TextView mFirstText,mSecondText;
    FrameLayout mAudioEqualizerLayout;
    final String DATA_NAME = "dataInsides";
    final String SHARED_PREF_NAME = "darkSharedPrefName";
    Intent startingAudioPlayIntent;
    private NotificationManagerCompat notificationManagerCompat;
    private static final String MEDIA_CHANNEL_ID = "darkSongService";
    /**
     * Cleared in onPause and set again at the end of onResume.
     */
    public static boolean isActivityVisible=true;
    int wasPlaying=0;
    SharedPref sharedPref;
    boolean isEqualizerShowed = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_audio);
        // Keeps the display on while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mSongName=findViewById(R.id.audioPlayingName);
        mNext=findViewById(R.id.audioPlayingNext);
        mPrevious=findViewById(R.id.audioPlayingPrev);
        mFirstText=findViewById(R.id.firstText);
        mSecondText=findViewById(R.id.secondText);
        mSeekBar=findViewById(R.id.audioSeekBar);
        mPauseAndPlays=findViewById(R.id.audioPlayingPause);
        mRepeat=findViewById(R.id.audioRepeat);
        mShuffle=findViewById(R.id.audioShuffle);
        mEqualizer=findViewById(R.id.equalizerAudio);
        mAudioEqualizerLayout = findViewById(R.id.eqFrameAudio);
        
        notificationManagerCompat = NotificationManagerCompat.from(this);
        
         wasPlaying = getSharedPreferences(
                SHARED_PREF_NAME,Context.MODE_PRIVATE).getInt(DATA_NAME,0);
        
        // Clearing the flag right after starting stops onResume, which runs next, from starting
        // the same song a second time.
        if (AudioFrag.songCLicked)
        {
            startingAudio();
            AudioFrag.songCLicked=false;
        }
        
        // The list is loaded after startingAudio, so the intent's position is used as an index
        // into this freshly sorted list by the controls.
        getAudioSongs();
        // Listeners are attached last because they read arrayListSongs and set the completion
        // listener on the current mediaPlayer.
        settingControls();
    }
    
    /**
     * Creates a new player for the song passed in the intent and starts playback and the service.
     * A player left from an earlier song is released first.
     */
    private void startingAudio()
    {
        if (mediaPlayer!=null)
        {
            mediaPlayer.release();
        }
        mediaPlayer=new MediaPlayer();
        //getting values from intents and settings its according to data we are getting!!!!
        songName=getIntent().getStringExtra("name");
        songArtist=getIntent().getStringExtra("artist");
        songPath=getIntent().getStringExtra("path");
        // With no "position" extra the song counts as index 0.
        mPosition=getIntent().getIntExtra("position",0);
        if (songName!=null)
        {
            mSongName.setText(songName);
        }
        if (songPath!=null)
        {
            // The path is also handed to PlayingAudioService through its static field.
            PlayingAudioService.songPath=songPath;
        }
        try
        {
            // When the screen was opened from the notification, the new player is not loaded or
            // started here.
            if (!MainActivity.isAudioStartedFromNotificationCLick)
            {
                mediaPlayer.setDataSource(songPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Called after prepare() so getDuration() gives the real length for the seek bar
                // maximum.
                settingSeekBar();
                MainActivity.audioSongIsPlaying=true;
                playCycle();
            }
        }
        catch (IOException e)
        {
            // On a failed load the error is only logged; the playing flag and update loop are then
            // not set.
            e.printStackTrace();
        }
        if (songPath!=null)
        {
            // Both branches end in ContextCompat.startForegroundService, since
            // sendMediaNotification makes the same call.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
            {
                ContextCompat.startForegroundService(this,new Intent(this, PlayingAudioService.class));
            }
            else
            {
                sendMediaNotification();
            }
        }
    }

    private void settingControls()
    {
        // Next: with shuffle on, any index in [0, size) may come up, including the current one;
        // otherwise it steps forward and wraps, e.g. with 5 songs index 4 goes to 0.
        mNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //checking positions and skipping the songs according to it
                if (isShuffleEnable)
                {
                    // Each branch stops and releases the old player before creating the new one,
                    // so only one player exists at a time.
                    mPosition=new Random().nextInt(arrayListSongs.size());
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer=new MediaPlayer();
                    songPath=arrayListSongs.get(mPosition).getStr_path();
                    try
                    {
                        if (songPath!=null)
                        {
                            mediaPlayer.setDataSource(songPath);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                    MainActivity.audioSongIsPlaying = true;
                }
                else
                {
                    // Index size-1 is the last song; only below it can the position step forward.
                    if (mPosition<arrayListSongs.size()-1)
                    {
                        songPath=arrayListSongs.get(mPosition+1).getStr_path();
                        mPosition=mPosition+1;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer=new MediaPlayer();
                        try
                        {
                            if (songPath!=null)
                            {
                                mediaPlayer.setDataSource(songPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                        MainActivity.audioSongIsPlaying = true;
                    }
                    else//when it clicks at last particular song!
                    {
                        mPosition=0;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer=new MediaPlayer();
                        songPath=arrayListSongs.get(mPosition).getStr_path();
                        try
                        {
                            if (songPath!=null)
                            {
                                mediaPlayer.setDataSource(songPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                        MainActivity.audioSongIsPlaying=true;
                    }
                }
                // Name and seek bar maximum are taken from the song just chosen, after the branch
                // has set mPosition.
                mSongName.setText(arrayListSongs.get(mPosition).getSongName());
                mSeekBar.setMax(mediaPlayer.getDuration());
                // Re-running settingControls re-attaches the completion listener to the new
                // player, so auto-advance keeps working after a manual skip.
                settingControls();
                // Restarts the service and updates songName for the new position.
                callNotification();
            }
        });
        
        // Previous mirrors next: shuffle picks a random index; otherwise it steps back and wraps
        // from the first song to the last, e.g. with 5 songs index 0 goes to 4.
        mPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isShuffleEnable)
                {
                    mPosition=new Random().nextInt(arrayListSongs.size());
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer=new MediaPlayer();
                    songPath=arrayListSongs.get(mPosition).getStr_path();
                    try
                    {
                        if (songPath!=null)
                        {
                            mediaPlayer.setDataSource(songPath);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                    MainActivity.audioSongIsPlaying = true;
                }
                else
                {
                    // Any position that is 0 or not below size falls to the else branch and goes
                    // to the last index.
                    if (mPosition<arrayListSongs.size() && mPosition>0)
                    {
                        songPath=arrayListSongs.get(mPosition-1 ).getStr_path();
                        mPosition=mPosition-1;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer=new MediaPlayer();
                        try
                        {
                            if (songPath!=null)
                            {
                                mediaPlayer.setDataSource(songPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                        MainActivity.audioSongIsPlaying = true;
                    }
                    else
                    {
                        mPosition=arrayListSongs.size()-1;
                        songPath=arrayListSongs.get(mPosition).getStr_path();
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer=new MediaPlayer();
                        try
                        {
                            if (songPath!=null)
                            {
                                mediaPlayer.setDataSource(songPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                        MainActivity.audioSongIsPlaying = true;
                    }
                }
                mSongName.setText(arrayListSongs.get(mPosition).getSongName());
                mSeekBar.setMax(mediaPlayer.getDuration());
                settingControls();
                callNotification();
            }
        });
        
        // The shared playing flag decides the action; playCycle runs after the flag changes, so
        // pausing posts no further updates and resuming restarts them.
        mPauseAndPlays.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (MainActivity.audioSongIsPlaying)
                {
                    mediaPlayer.pause();
                    mPauseAndPlays.setImageResource(R.drawable.ic_play);
                    MainActivity.audioSongIsPlaying = false;
                    playCycle();
                }
                else
                {
                    mediaPlayer.start();
                    mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                    MainActivity.audioSongIsPlaying = true;
                    playCycle();
                }
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT )
                {
                    // The "pause" action is broadcast after either toggle.
                    sendBroadcast(new Intent("pause"));
                }
            }
        });
    
        //that is the position when song completes playing
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Repeat reloads the song at the same mPosition from its path, replaying it from
                // the start.
                if (isRepeatEnable)
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer=new MediaPlayer();
                    songPath=arrayListSongs.get(mPosition).getStr_path();
                    try
                    {
                        if (songPath!=null)
                        {
                            mediaPlayer.setDataSource(songPath);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                    MainActivity.audioSongIsPlaying = true;
                }
                else if (isShuffleEnable)
                {
                    mPosition=new Random().nextInt(arrayListSongs.size());
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer=new MediaPlayer();
                    songPath=arrayListSongs.get(mPosition).getStr_path();
                    try
                    {
                        if (songPath!=null)
                        {
                            mediaPlayer.setDataSource(songPath);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                    MainActivity.audioSongIsPlaying = true;
                }
                else
                {
                    // Normal advance: next index, or back to 0 after the last song.
                    if (mPosition<arrayListSongs.size()-1)
                    {
                        songPath=arrayListSongs.get(mPosition+1).getStr_path();
                        mPosition=mPosition+1;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        // Only this branch cancels the pending update and restarts the loop with
                        // playCycle before and after swapping the player.
                        mHandler.removeCallbacks(mRunnable);
                        mediaPlayer=new MediaPlayer();
                        try
                        {
                            if (songPath!=null)
                            {
                                mediaPlayer.setDataSource(songPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                            playCycle();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                        MainActivity.audioSongIsPlaying = true;
                    }
                    else//when the last song finishes
                    {
                        mPosition=0;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer=new MediaPlayer();
                        songPath=arrayListSongs.get(mPosition).getStr_path();
                        try
                        {
                            if (songPath!=null)
                            {
                                mediaPlayer.setDataSource(songPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                        MainActivity.audioSongIsPlaying = true;
                    }
                }
                // These last steps run for every branch, using the mPosition that branch chose.
                mSongName.setText(arrayListSongs.get(mPosition).getSongName());
                mSeekBar.setMax(mediaPlayer.getDuration());
                settingControls();
                callNotification();
            }
        });
        
        // Toggles repeat-one and swaps its icon; the flag only takes effect at the next
        // completion.
        mRepeat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isRepeatEnable)
                {
                    mRepeat.setImageResource(R.drawable.ic_repeat);
                    isRepeatEnable=false;
                }
                else
                {
                    mRepeat.setImageResource(R.drawable.ic_repeatone);
                    isRepeatEnable=true;
                    Toast.makeText(PlayingAudioActivity.this, "Repeat This Song", Toast.LENGTH_SHORT).show();
                }
            }
        });
    
        // Toggles shuffle and swaps its icon; next, previous and completion read the flag on their
        // next call.
        mShuffle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isShuffleEnable)
                {
                    isShuffleEnable=false;
                    mShuffle.setImageResource(R.drawable.ic_shuffle);
                }
                else
                {
                    isShuffleEnable=true;
                    mShuffle.setImageResource(R.drawable.ic_shuffle_selected);
                    Toast.makeText(PlayingAudioActivity.this, "Shuffle Enabled", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // Only opens the equalizer; hiding it is left to onBackPressed, which clears
        // isEqualizerShowed.
        mEqualizer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isEqualizerShowed)
                {
                    mAudioEqualizerLayout.setVisibility(View.VISIBLE);
                    showEqualizer();
                    isEqualizerShowed=true;
                }
            }
        });
    }
    
    /**
     * Binds the seek bar to the player in milliseconds: the maximum is the duration and progress
     * is the playback position.
     */
    private void settingSeekBar()
    {
        mSeekBar.setMax(mediaPlayer.getDuration());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only drags by the user seek; progress set by playCycle also fires this callback
                // and must not seek.
                if (mediaPlayer!=null && fromUser)
                {
                    mediaPlayer.seekTo(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Playback pauses while the thumb is held and resumes on release, which also marks
                // the song as playing and shows the pause icon.
                mediaPlayer.pause();
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mediaPlayer.start();
                mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                MainActivity.audioSongIsPlaying=true;
            }
        });
    }
    
    /**
     * Posts one update 1 ms later only while the playing flag is true; each update first calls
     * playCycle again, so the loop re-posts itself until the flag goes false or the callback is
     * removed.
     */
    private void playCycle()
    {
        if (MainActivity.audioSongIsPlaying)//checking the song status
        {
            // A new Runnable is made on every call and stored in the static field, replacing the
            // previous one.
            mRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    playCycle();
                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    String currentPosition = createTimeLabel(mediaPlayer.getCurrentPosition());
                    mFirstText.setText(currentPosition);
                    // Remaining time is duration minus position, e.g. 200000 ms total at 65000 ms
                    // shows "1:05" on the left and "- 2:15" on the right.
                    String songLength = createTimeLabel(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition());
                    mSecondText.setText("- " + songLength);
                }
            };
            mHandler.postDelayed(mRunnable,1);
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first closes an open equalizer; only a second press leaves the screen.
        if (isEqualizerShowed)
        {
            mAudioEqualizerLayout.setVisibility(View.GONE);
            isEqualizerShowed=false;
        }
        else
        {
            // Opens MainActivity and sends the task to the background without finishing this
            // activity, so playback keeps running.
            MainActivity.cameFromAudio = true;
            startActivity(new Intent(PlayingAudioActivity.this,MainActivity.class));
            moveTaskToBack(true);
        }
    }
    /**
     * Does nothing below Lollipop; otherwise binds a new equalizer to the current player's audio
     * session, so after a song change it still targets the earlier player until shown again.
     */
    private void showEqualizer()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //Getting the audio session id as follows
            int audioSessionId = mediaPlayer.getAudioSessionId();
            EqualizerFragment equalizerFragment = EqualizerFragment.newBuilder()
                    .setAccentColor(Color.parseColor("#1088ff"))
                    .setAudioSessionId(audioSessionId)
                    .build();
            // Replacing the fragment in eqFrameAudio keeps at most one equalizer there.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.eqFrameAudio,equalizerFragment)
                    .commit();
            
            isEqualizerShowed = true;
        }
    }
    
    @Override
    protected void onPause()
    {
        // Stops the progress loop while the screen is hidden; onResume restarts it.
        mHandler.removeCallbacks(mRunnable);
        isActivityVisible=false;
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // A song picked while this activity already existed starts here, then the controls are
        // rebound to the new player.
        if (AudioFrag.songCLicked)
        {
            startingAudio();
            AudioFrag.songCLicked = false;
            // The completion listener belongs to the player that startingAudio() made.
            settingControls();
        }
        // After a notification click the flag is cleared and the playing song's name and seek bar
        // are shown without starting a new player.
        if (MainActivity.isAudioStartedFromNotificationCLick)
        {
            MainActivity.isAudioStartedFromNotificationCLick = false;
            // A player opened from the notification shows the playing song without restarting it.
            mSongName.setText(songName);
            settingSeekBar();
        }
        else
        {
            if (MainActivity.audioSongIsPlaying)
            {
                mPauseAndPlays.setImageResource(R.drawable.ic_pause);
                // mPosition indexes arrayListSongs, which onCreate has loaded by now.
                mSongName.setText(arrayListSongs.get(mPosition).getSongName());
            }
            else
                {
                mPauseAndPlays.setImageResource(R.drawable.ic_play);
            }
        }
        // Two clicks leave the play state as it was but restart the loop: if playing, the first
        // click pauses and the second resumes and calls playCycle; if paused, it starts then
        // pauses again, ending paused.
        mPauseAndPlays.performClick();
        mPauseAndPlays.performClick();
        // Set only after the double click, so the screen counts as visible only once that has run.
        isActivityVisible=true;
    }
    
    @Override
    protected void onDestroy()
    {
        // Tearing down stops the service and removes notification 1, then pauses a playing song
        // and stops updates; the player object is kept in the static field.
        super.onDestroy();
        MainActivity.isActivityAvailable = false;
        stopService(new Intent(PlayingAudioActivity.this, PlayingAudioService.class));
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        if (MainActivity.audioSongIsPlaying)
        {
            mHandler.removeCallbacks(mRunnable);
            mediaPlayer.pause();
            MainActivity.audioSongIsPlaying = false;
        }
    }
    
    /**
     * Turns milliseconds into m:ss; minutes are not split into hours, e.g. 3725000 ms gives 62:05
     * and 5000 ms gives 0:05.
     */
    private String createTimeLabel(int duration)
    {
        String timeLabel = "";
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;
        timeLabel = min + ":";
        // Seconds below 10 get a leading zero so the label stays two digits.
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;
        return timeLabel;
    }
    /**
     * Rebuilds arrayListSongs from every external audio entry, sorted by display name ascending,
     * storing path, title and artist.
     */
    private void getAudioSongs()
    {
        arrayListSongs=new ArrayList<>();
        Uri allSongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
        };
        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";
        Cursor cursor = getApplicationContext().getContentResolver().query(allSongsuri, projection, null, null, sortOrder);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        int column_index_name = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        int column_index_artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
        while (cursor.moveToNext())
        {
            String pathOfFile = cursor.getString(column_index_data);
            AudioModelClass audioModelClass=new AudioModelClass();
            audioModelClass.setStr_path(pathOfFile);
            // Apostrophes are removed from titles before they are stored.
            audioModelClass.setSongName(cursor.getString(column_index_name).replaceAll("'",""));
            audioModelClass.setSongArtist(cursor.getString(column_index_artist));
            arrayListSongs.add(audioModelClass);
        }
        // The cursor is closed once all rows are read.
        cursor.close();
    }
    /**
     * ContextCompat.startForegroundService starts the service in the foreground on Android O and
     * later and as a plain service before that.
     */
    public void sendMediaNotification()
    {
        Intent intent = new Intent(this, PlayingAudioService.class);
        ContextCompat.startForegroundService(getApplicationContext(), intent);
    }
    /**
     * Restarts the service when a path is set, then updates the shared songName from the current
     * list position.
     */
    private void callNotification()
    {
        if (songPath!=null)
        {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                Intent intent = new Intent(getApplicationContext(),PlayingAudioService.class);
                ContextCompat.startForegroundService(getApplicationContext(),intent);
            }
            else
            {
                sendMediaNotification();
            }
        }
        songName = arrayListSongs.get(mPosition).getSongName();
    }
}
