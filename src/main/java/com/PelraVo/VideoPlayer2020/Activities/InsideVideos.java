/*
 * Lists the videos of one media-store folder, picked by the static bucket name in FoldersFrag, in
 * a grid or a list, and lets the user open, rename, delete or share them. onCreate applies the
 * saved theme, builds the empty list and its adapter, and fills the list from a media-store query.
 * It then starts the banner and interstitial ads. Tapping an item stops any background video or
 * audio playback, passes position, path and name as intent extras and through FullScreenActivity's
 * static fields, and saves the path in default preferences. Context menu ids 1, 2 and 3 lead to
 * rename, delete and share, and each uses the menu item's group id as the list position.
 */
package com.PelraVo.VideoPlayer2020.Activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Adapter.VideoAdapter;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioService;
import com.PelraVo.VideoPlayer2020.BuildConfig;
import com.PelraVo.VideoPlayer2020.Fragments.FoldersFrag;
import com.PelraVo.VideoPlayer2020.Others.ModelClassForVideo;
import com.PelraVo.VideoPlayer2020.Others.SharedPref;
import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedPrefView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class InsideVideos extends AppCompatActivity {
    /**
     * Intent extra keys for the tapped video's name, path and list position.
     */
    private static final String VIDEO_NAME = "name";
    private static final String VIDEO_PATH = "path";
    private static final String VIDEO_POSITION = "position";
    AlertDialog alertDialog;
    ArrayList<ModelClassForVideo> arrayListVideos;
    Button cancel;
    EditText editText;
    String fileOriginalName;
    InterstitialAd interstitial;
    AdView mAdView;
    VideoAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * List index of the item chosen for deletion. onContextItemSelected sets it before deleteVideo
     * runs, and the delayed removal in deleteVideo reads it. The rename reload also passes it to
     * notifyItemChanged. It starts at 0.
     */
    int mPosition = 0;
    RecyclerView mRecyclerView;
    Button rename_btn;
    SharedPref sharedPref;
    SharedPrefView sharedPrefView;
    /**
     * Reads the editText, rename_btn and fileOriginalName fields, so renameFile must assign all
     * three before the text is first set. The watcher is added before setText, which makes the
     * prefilled original name leave the button disabled at once.
     */
    private TextWatcher renameTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Rename is only allowed when the new name is non-empty and differs from the original
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (InsideVideos.this.editText.getText().toString().equals(InsideVideos.this.fileOriginalName) || InsideVideos.this.editText.getText().toString().equals("")) {
                // Lowered alpha shows the button as disabled alongside setEnabled(false).
                InsideVideos.this.rename_btn.setAlpha(0.4f);
                InsideVideos.this.rename_btn.setEnabled(false);
                return;
            }
            InsideVideos.this.rename_btn.setAlpha(1.0f);
            InsideVideos.this.rename_btn.setEnabled(true);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sharedPref = new SharedPref(this);
        this.sharedPrefView = new SharedPrefView(this);
        // The theme must be applied before setContentView so that the layout inflates with it. A
        // stored value other than 0, 1 or 2 keeps the theme the activity already has.
        if (this.sharedPref.loading() == 0) {
            setTheme(R.style.AppTheme);
        } else if (this.sharedPref.loading() == 1) {
            setTheme(R.style.secondTheme);
        } else if (this.sharedPref.loading() == 2) {
            setTheme(R.style.redTheme);
        }
        setContentView(R.layout.activity_inside_videos);
        this.mAdView = findViewById(R.id.adView2);
        // The ads library is initialised here, before the banner and interstitial requests made
        // below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        this.interstitial = new InterstitialAd(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        settingRecyclerView();
        // Must follow settingRecyclerView, because getMusic appends into the list created there,
        // and the adapter already holds that same list instance.
        getMusic(FoldersFrag.mBucketName);
        displayBannerAdd();
        displayIntersitial();
        this.mAdapter.setOnItemCLickListener(new VideoAdapter.OnItemClickListener() {
            public void onItemClick(int mPosition) {
                Intent intent = new Intent(InsideVideos.this, FullScreenActivity.class);
                intent.putExtra(InsideVideos.VIDEO_POSITION, mPosition);
                intent.putExtra(InsideVideos.VIDEO_PATH, InsideVideos.this.arrayListVideos.get(mPosition).getSongPath());
                intent.putExtra(InsideVideos.VIDEO_NAME, InsideVideos.this.arrayListVideos.get(mPosition).getSongName());
                InsideVideos.this.startActivity(intent);
                // Stops and releases a video player left running by the background-play service,
                // and nulls the static field so later checks see that no player remains.
                if (BackgroundPlay.mediaPlayer != null) {
                    BackgroundPlay.mediaPlayer.stop();
                    BackgroundPlay.mediaPlayer.release();
                    BackgroundPlay.mediaPlayer = null;
                }
                InsideVideos.this.removeNotificationWhenPlaying();
                // These static fields are set after startActivity returns. The new activity is
                // created later on the main thread, so it can read the origin code, position and
                // bucket.
                FullScreenActivity.mWhereFrom = 2;
                FullScreenActivity.mPosition = mPosition;
                FullScreenActivity.mBucketName = FoldersFrag.mBucketName;
                // Saves the tapped path under the key videoPath in the default shared preferences.
                InsideVideos.setDefaults("videoPath", InsideVideos.this.arrayListVideos.get(mPosition).getSongPath(), InsideVideos.this.getApplicationContext());
            }
        });
    }

    /**
     * Stops both playback services and cancels notification id 10 after each one. The audio player
     * is touched only when MainActivity's flag says a song is playing. In that case the pending
     * progress callback is removed first, then the player is stopped, released and nulled, and the
     * flag is cleared.
     */
    private void removeNotificationWhenPlaying() {
        stopService(new Intent(this, BackgroundPlay.class));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10);
        stopService(new Intent(this, PlayingAudioService.class));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10);
        if (MainActivity.audioSongIsPlaying) {
            PlayingAudioActivity.mHandler.removeCallbacks(PlayingAudioActivity.mRunnable);
            PlayingAudioActivity.mediaPlayer.stop();
            PlayingAudioActivity.mediaPlayer.release();
            PlayingAudioActivity.mediaPlayer = null;
            MainActivity.audioSongIsPlaying = false;
        }
    }

    private void settingRecyclerView() {
        this.mRecyclerView = findViewById(R.id.insideVideosRecycler);
        // The grid built here is always replaced just below. A saved view value of 0 gives a
        // three-column grid, and any other value gives a single-column list.
        this.mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        if (this.sharedPrefView.loadingViewValue() == 0) {
            this.mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        } else {
            this.mLayoutManager = new LinearLayoutManager(getApplicationContext());
        }
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        // The adapter keeps this very list, so getMusic, the rename reload and the delete step
        // change it in place and then notify the adapter.
        this.arrayListVideos = new ArrayList<>();
        this.mAdapter = new VideoAdapter(this, this.arrayListVideos);
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes one string into the default shared preferences. commit() writes synchronously on the
     * calling thread.
     */
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void displayBannerAdd() {
        this.mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * After the ad loads, a non-cancelable "Displaying Add!" dialog shows for 700 ms. Then the
     * interstitial is shown and the dialog is dismissed.
     */
    private void displayIntersitial() {
        this.interstitial.setAdUnitId(getString(R.string.INTERSTITIAL_ADD));
        this.interstitial.loadAd(new AdRequest.Builder().build());
        this.interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (InsideVideos.this.interstitial.isLoaded()) {
                    InsideVideos.this.alertDialog = new AlertDialog.Builder(InsideVideos.this).create();
                    InsideVideos.this.alertDialog.setMessage("Displaying Add!");
                    InsideVideos.this.alertDialog.setCancelable(false);
                    InsideVideos.this.alertDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InsideVideos.this.interstitial.show();
                            InsideVideos.this.alertDialog.dismiss();
                        }
                    }, 700);
                }
            }
        });
    }

    /**
     * Appends one model per matching video row and never clears the list itself, so callers that
     * reload clear it first. Each model takes its path, title and bucket from the row, uses the
     * path again as its thumb, and starts unselected. For example, a bucket holding three videos
     * adds three entries, newest first.
     */
    public void getMusic(String bucketName) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "title", "bucket_display_name", "_data"};
        String[] selectionArg = new String[]{bucketName};
        // The bucket name is matched exactly. Newest videos come first.
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, "bucket_display_name =?", selectionArg, "date_added DESC");
        int columnIndexDATA = cursor.getColumnIndexOrThrow("_data");
        // The thumb index points at the same path column as columnIndexDATA.
        int columnIndexSongThumb = cursor.getColumnIndexOrThrow("_data");
        int columnIndexTitle = cursor.getColumnIndexOrThrow("title");
        int columnIndexAlbum = cursor.getColumnIndexOrThrow("bucket_display_name");
        while (cursor.moveToNext()) {
            String pathAudio = cursor.getString(columnIndexDATA);
            ModelClassForVideo musicFiles = new ModelClassForVideo();
            musicFiles.setBoolean_selected(false);
            musicFiles.setSongPath(pathAudio);
            musicFiles.setSongName(cursor.getString(columnIndexTitle));
            musicFiles.setSongAlbum(cursor.getString(columnIndexAlbum));
            musicFiles.setSongThumb(cursor.getString(columnIndexSongThumb));
            this.arrayListVideos.add(musicFiles);
        }
        cursor.close();
    }

    /**
     * Opens a rename dialog for the file at path. The edit box is prefilled with the name minus
     * its last extension, and the rename button is wired to move the file within its own folder.
     */
    private void renameFile(int position, String path) {
        final Dialog renamedialog = new Dialog(this);
        renamedialog.setContentView(R.layout.rename_layout);
        renamedialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.editText = renamedialog.findViewById(R.id.renameET);
        this.editText.addTextChangedListener(this.renameTextWatcher);
        this.cancel = renamedialog.findViewById(R.id.cancelBTN);
        this.rename_btn = renamedialog.findViewById(R.id.renameBTN);
        final File file = new File(path);
        String videoName = file.getName();
        // Drops everything from the last dot on. For example, /sdcard/Movies/clip.v1.mp4 gives
        // clip.v1, which is also stored as fileOriginalName for the watcher to compare against.
        String baseName = videoName.substring(0, videoName.lastIndexOf("."));
        this.fileOriginalName = baseName;
        this.editText.setText(baseName);
        this.editText.requestFocus();
        // Keeps the soft keyboard shown while the dialog is open, so the user can edit right away.
        renamedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                renamedialog.dismiss();
            }
        });
        this.rename_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String fileParent = file.getParentFile().getAbsolutePath();
                String sourcePath = file.getAbsolutePath();
                // Reuses the original extension from the last dot in the full path. For example,
                // renaming clip.mp4 to holiday gives holiday.mp4 in the same folder.
                String ext = sourcePath.substring(sourcePath.lastIndexOf("."));
                File destinationPath = new File(fileParent + "/" + InsideVideos.this.editText.getText().toString() + ext);
                // On success, the media-store row for the old path is deleted and a scan of the
                // new file is broadcast so it is indexed under its new name. The success toast
                // appears 1 s later.
                if (file.renameTo(destinationPath)) {
                    InsideVideos.this.getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(destinationPath));
                    InsideVideos.this.getApplicationContext().sendBroadcast(intent);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(InsideVideos.this.getApplicationContext(), "Rename SuccessFull!", Toast.LENGTH_SHORT).show();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(InsideVideos.this.getApplicationContext(), "Oops! rename failed", Toast.LENGTH_SHORT).show();
                }
                // Runs after either outcome. One second later it clears the list, reloads the
                // bucket from the media store, notifies the adapter and closes the dialog, which
                // gives the scan time to take effect.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InsideVideos.this.arrayListVideos.clear();
                        InsideVideos.this.getMusic(FoldersFrag.mBucketName);
                        InsideVideos.this.mAdapter.notifyDataSetChanged();
                        InsideVideos.this.mAdapter.notifyItemChanged(InsideVideos.this.mPosition);
                        renamedialog.dismiss();
                    }
                }, 1000);
            }
        });
        this.mAdapter.notifyDataSetChanged();
        renamedialog.show();
    }

    /**
     * Asks for confirmation first. On yes, it removes the video's media-store row through the
     * content resolver and broadcasts a scan. After 1 s it removes the list entry at mPosition,
     * not the entry matching SongPath, so mPosition must already point at the chosen item.
     */
    private void deleteVideo(final String SongPath) {
        new android.app.AlertDialog.Builder(this).setTitle("Delete entry").setMessage("Are you sure you want to delete this file?").setIcon(R.drawable.ic_delete).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rows are matched by path, so only the chosen file is removed.
                InsideVideos.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{SongPath});
                // From API 19 the scan broadcast names the deleted file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    InsideVideos.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SongPath))));
                } else {
                    // Below API 19, a media-mounted broadcast for the whole external storage root
                    // is sent instead of a per-file scan.
                    InsideVideos.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InsideVideos.this.arrayListVideos.remove(InsideVideos.this.mPosition);
                        InsideVideos.this.mAdapter.notifyDataSetChanged();
                        Toast.makeText(InsideVideos.this.getApplicationContext(), "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shares the video at the given list position through a system chooser titled "Share Using".
     */
    private void shareFile(int Position) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Other apps open the file through this app's FileProvider, with read access granted. The
        // type is always video/mp4.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", new File(this.arrayListVideos.get(Position).getSongPath())));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("video/mp4");
        startActivity(Intent.createChooser(shareIntent, "Share Using"));
    }

    /**
     * Menu item ids map to actions: 1 is rename, 2 is delete and 3 is share. The group id carries
     * the list position of the item the menu was opened for. Any other id returns false, so
     * handling continues elsewhere. For example, item id 2 with group id 4 sets mPosition to 4 and
     * deletes arrayListVideos[4].
     */
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        int itemId = item.getItemId();
        if (itemId != 1) {
            if (itemId != 2) {
                if (itemId != 3) {
                    return false;
                }
                shareFile(item.getGroupId());
                return true;
            }
            // Stored before deleteVideo, because its delayed removal reads mPosition rather than
            // taking a parameter.
            this.mPosition = item.getGroupId();
            deleteVideo(this.arrayListVideos.get(item.getGroupId()).getSongPath());
            return true;
        }
        renameFile(item.getGroupId(), this.arrayListVideos.get(item.getGroupId()).getSongPath());
        return true;
    }
}
