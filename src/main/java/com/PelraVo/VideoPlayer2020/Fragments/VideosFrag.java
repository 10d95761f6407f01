/*
 * Lists the device's videos from the MediaStore and handles playing, renaming, deleting and
 * sharing them. onCreate fills the static videosArrayList through getMusic and wraps it in a
 * VideoAdapter. onCreateView then attaches that adapter with a grid or list layout chosen from a
 * stored view value. A tap stops any audio playback and its services, hands the video to
 * FullScreenActivity through intent extras and static fields, and saves its path in the default
 * preferences. Context menu items carry the list position as their group id and open rename,
 * delete or share; rename and delete reload the whole list from the MediaStore one second later
 * and refresh the adapter.
 */
package com.PelraVo.VideoPlayer2020.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.FullScreenActivity;
import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Adapter.VideoAdapter;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioService;
import com.PelraVo.VideoPlayer2020.BuildConfig;
import com.PelraVo.VideoPlayer2020.Others.ModelClassForVideo;
import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedPrefView;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedSortBy;

import java.io.File;
import java.util.ArrayList;

public class VideosFrag extends Fragment {


    /**
     * Static, so these are shared by every instance and reachable from other classes. Each
     * onCreate replaces videosArrayList with a fresh list, and every getMusic call replaces
     * arrayListVideosSearch with a copy of the list as it stands then.
     */
    public static ArrayList<ModelClassForVideo> videosArrayList, arrayListVideosSearch;
    /**
     * Also static and rebuilt in each onCreate, so onCreateView attaches whichever adapter the
     * most recent onCreate built.
     */
    public static VideoAdapter mAdapter;
    public static RecyclerView mVideoRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;

    View view;

    /**
     * These point into the rename dialog's views and are set each time renameFile opens a dialog.
     * The text watcher reads them, so they must be set before any text change reaches it.
     */
    Button rename_btn, cancel;
    EditText editText;
    /**
     * Holds the file name without its extension. It is set before the dialog's text is filled in,
     * so the watcher can compare the edited text against it.
     */
    String fileOriginalName;

    /**
     * Extra keys under which a tapped video's path, title and position go into the
     * FullScreenActivity intent.
     */
    private static final String VIDEO_PATH = "path";
    private static final String VIDEO_NAME = "name";
    private static final String VIDEO_POSITION = "position";

    SharedPrefView sharedPrefView;

    /**
     * Position of the last tapped video; the rename refresh passes it to notifyItemChanged.
     */
    int mPosition = 0;

    private TextWatcher renameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rename stays disabled and dimmed while the text is empty or equal to the original
            // name. renameFile sets fileOriginalName before calling setText, so that first change
            // compares "holiday" against "holiday" and the button starts disabled; typing
            // "holiday2" enables it at full opacity.
            if (editText.getText().toString().equals(fileOriginalName) || editText.getText().toString().equals("")) {
                rename_btn.setAlpha(0.4f);
                rename_btn.setEnabled(false);
            } else {
                rename_btn.setAlpha(1.0f);
                rename_btn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.videos_fragment, container, false);
        sharedPrefView = new SharedPrefView(getContext());

        mVideoRecyclerView = view.findViewById(R.id.videosRecycler);
        mLayoutManager = new GridLayoutManager(getContext(), 3);

        // A stored view value of 0 selects a three-column grid, and any other value selects a
        // single-column list.
        if (sharedPrefView.loadingViewValue() == 0) {
            mLayoutManager = new GridLayoutManager(getContext(), 3);
        } else {
            mLayoutManager = new LinearLayoutManager(getContext());
        }

        mVideoRecyclerView.setLayoutManager(mLayoutManager);
        mVideoRecyclerView.setAdapter(mAdapter);
        mVideoRecyclerView.setHasFixedSize(true);

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new list is made each time because getMusic only appends, so a recreated fragment
        // doesn't add to the videos of an earlier one.
        videosArrayList = new ArrayList<>();
        getMusic();
        // Created in onCreate, which runs before onCreateView, so mAdapter is already set when the
        // RecyclerView is given it; made after getMusic, so its search copy holds the videos.
        mAdapter = new VideoAdapter(getContext(), videosArrayList);

        mAdapter.setOnItemCLickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                // Kept for the rename refresh. The position indexes videosArrayList as getMusic
                // loaded it.
                mPosition = position;

                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                intent.putExtra(VideosFrag.VIDEO_POSITION, position);
                intent.putExtra(VideosFrag.VIDEO_PATH, videosArrayList.get(position).getSongPath());
                intent.putExtra(VideosFrag.VIDEO_NAME, videosArrayList.get(position).getSongName());
                startActivity(intent);

                // A player left over from background play is stopped, released and set to null.
                // This keeps the released player from being used again, and later null checks like
                // this one then skip it.
                if (BackgroundPlay.mediaPlayer != null) {
                    PlayingAudioActivity.mHandler.removeCallbacks(PlayingAudioActivity.mRunnable);
                    BackgroundPlay.mediaPlayer.stop();        //to stop media player
                    BackgroundPlay.mediaPlayer.release();     //to clear memory
                    BackgroundPlay.mediaPlayer = null;
                }

                // Also ends audio played by PlayingAudioActivity and both playback services, so
                // only the video plays.
                removeNotificationWhenPlaying();

                // startActivity only queues the launch, so the new activity's code runs after this
                // handler returns, with these static fields already set.
                FullScreenActivity.mWhereFrom = 1;
                FullScreenActivity.mPosition = position;

                // Saves the path under "videoPath" in the default shared preferences through
                // setDefaults.
                setDefaults("videoPath", videosArrayList.get(position).getSongPath(), getContext());

            }
        });


    }

    /**
     * Stops the BackgroundPlay and PlayingAudioService services and cancels notification id 10
     * after each one. If MainActivity's audioSongIsPlaying flag is set, it also stops, releases
     * and nulls PlayingAudioActivity's player. It then clears the flag, so the next call skips
     * this block.
     */
    private void removeNotificationWhenPlaying() {
        getContext().stopService(new Intent(getActivity(), BackgroundPlay.class));
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(10);

        getContext().stopService(new Intent(getActivity(), PlayingAudioService.class));
        manager.cancel(10);

        if (MainActivity.audioSongIsPlaying) {
            PlayingAudioActivity.mHandler.removeCallbacks(PlayingAudioActivity.mRunnable);
            PlayingAudioActivity.mediaPlayer.stop();        //to stop media player
            PlayingAudioActivity.mediaPlayer.release();     //to clear memory
            PlayingAudioActivity.mediaPlayer = null;
            MainActivity.audioSongIsPlaying = false;
        }
    }

    /**
     * Static so it can be called with any Context. commit writes the value synchronously before
     * returning, unlike apply.
     */
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Appends one ModelClassForVideo per MediaStore video row to videosArrayList without clearing
     * it first. Callers that reload must therefore clear the list beforehand, as the rename and
     * delete refreshes do. Each entry starts unselected and uses the file path both as its path
     * and as its thumbnail source.
     */
    public void getMusic() {

        SharedSortBy sharedSortBy = new SharedSortBy(getActivity());

        Uri mediaStoreUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] column = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};

        String sortby = null;
        // Maps the stored sort value: 0 is name ascending, 1 is name descending, 2 is date added,
        // 3 is album, and anything else is name. For example, value 1 gives DISPLAY_NAME + " DESC"
        // as the query's ORDER BY. Cases 2 and 3 give no direction, so they sort ascending.
        if (sharedSortBy.loadingSortBy() == 0) {
            sortby = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        } else if (sharedSortBy.loadingSortBy() == 1) {
            sortby = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
        } else if (sharedSortBy.loadingSortBy() == 2) {
            sortby = MediaStore.Video.Media.DATE_ADDED;
        } else if (sharedSortBy.loadingSortBy() == 3) {
            sortby = MediaStore.Video.Media.ALBUM;
        } else {
            sortby = MediaStore.Video.Media.DISPLAY_NAME;
        }

        Cursor cursor = getContext().getContentResolver().query(mediaStoreUri, column, null, null, sortby);
        int pos = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int imagepos = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int titlepos = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        int bucketpos = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            String filepath = cursor.getString(pos);
            ModelClassForVideo modelClassForVideo = new ModelClassForVideo();
            modelClassForVideo.setBoolean_selected(false);
            modelClassForVideo.setSongPath(filepath);
            modelClassForVideo.setSongName(cursor.getString(titlepos));
            modelClassForVideo.setSongAlbum(cursor.getString(bucketpos));
            modelClassForVideo.setSongThumb(cursor.getString(imagepos));
            videosArrayList.add(modelClassForVideo);
        }
        cursor.close();

        // Rebuilt at the end of every load, so it matches the list after each refresh. It is a
        // separate list holding the same entries.
        arrayListVideosSearch = new ArrayList<>(videosArrayList);
    }

    /**
     * Opens a full-width dialog to rename the video at filepath. The file name must contain a dot,
     * because the text shown is the part before the last dot; for example, "holiday.mp4" shows
     * "holiday".
     */
    private void renameFile(final int position, final String filepath) {
        final Dialog renamedialog = new Dialog(getContext());
        renamedialog.setContentView(R.layout.rename_layout);
        renamedialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        editText = renamedialog.findViewById(R.id.renameET);
        editText.addTextChangedListener(renameTextWatcher);
        cancel = renamedialog.findViewById(R.id.cancelBTN);
        rename_btn = renamedialog.findViewById(R.id.renameBTN);

        final File file = new File(filepath);
        String name = file.getName();
        name = fileOriginalName = name.substring(0, name.lastIndexOf("."));
        editText.setText(name);
        editText.requestFocus();
        // Asks for the soft keyboard to be shown with the dialog, since the field already has
        // focus.
        renamedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renamedialog.dismiss();
            }
        });

        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the new path from the parent folder, the typed name and the old
                // extension. For example, /sdcard/Movies/holiday.mp4 with "trip" typed becomes
                // /sdcard/Movies/trip.mp4.
                String path = file.getParentFile().getAbsolutePath();
                String newName = editText.getText().toString();

                String extention = filepath.substring(filepath.lastIndexOf("."));   //takes the extension of file name (.mp4)

                String newFile = path + "/" + newName + extention;

                File oldPath = new File(filepath);
                File newPath = new File(newFile);
                boolean rename = oldPath.renameTo(newPath);

                // renameTo reports failure by returning false. Only on success is the old path's
                // row removed from the MediaStore files table and a scan of the new path
                // requested.
                if (rename) {
                    String where = MediaStore.Files.FileColumns.DATA + "=?";
                    String[] selectionArgs = new String[]{oldPath.getAbsolutePath()};

                    ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
                    Uri filesuri = MediaStore.Files.getContentUri("external");
                    contentResolver.delete(filesuri, where, selectionArgs);

                    Intent rescanVideoFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    rescanVideoFileIntent.setData(Uri.fromFile(newPath));
                    getActivity().getApplicationContext().sendBroadcast(rescanVideoFileIntent);

                    // The success toast shows one second later, at the same time as the reload
                    // below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Rename SuccessFull!", Toast.LENGTH_SHORT).show();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(getContext(), "Oops! rename failed", Toast.LENGTH_SHORT).show();
                }

                // Runs a second later whether or not the rename worked. It clears and reloads the
                // list, notifies the adapter, and only then dismisses the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videosArrayList.clear();
                        getMusic();
                        mAdapter.notifyDataSetChanged();
                        mAdapter.notifyItemChanged(mPosition);
                        renamedialog.dismiss();
                    }
                }, 1000);
            }
        });
        // Notifies the adapter before the dialog is shown. The list itself is not reloaded until
        // rename is pressed.
        mAdapter.notifyDataSetChanged();
        renamedialog.show();
    }

    /**
     * Asks for confirmation, then removes the video's MediaStore row and requests a media scan. A
     * negative answer only dismisses the dialog.
     */
    private void deleteFile(final String SongPath) {
        new AlertDialog.Builder(getContext())
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this file?")
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Matches on DATA, so only the chosen file's row is removed.
                        getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + " =?", new String[]{SongPath});
                        // From KitKat on, a scan of the one file is requested. Older versions
                        // broadcast ACTION_MEDIA_MOUNTED for the whole external storage root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(SongPath)));
                            getActivity().sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                            getActivity().sendBroadcast(intent);
                        }

                        // One second later the list is cleared, reloaded from the MediaStore and
                        // given to the adapter, and the toast is shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videosArrayList.clear();
                                getMusic();
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getContext(), "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                })
                .show();
    }

    /**
     * The position indexes videosArrayList. The chooser lets the user pick the receiving app each
     * time.
     */
    private void shareFile(int position) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Other apps open the file through this app's FileProvider, with read access granted. The
        // type is fixed to video/mp4 whatever the file's real format.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), BuildConfig.APPLICATION_ID + ".provider", new File(videosArrayList.get(position).getSongPath())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/mp4");
        startActivity(Intent.createChooser(intent, "Share Using"));

    }

    /**
     * Menu item ids pick the action: 1 is rename, 2 is delete and 3 is share. The group id carries
     * the video's position in videosArrayList. Handled items return true, and any other id returns
     * false so the menu event can go to other handlers.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        switch (item.getItemId()) {
            case 1:
                String filepath = videosArrayList.get(item.getGroupId()).getSongPath();
                renameFile(item.getGroupId(), filepath);
                return true;

            case 2:

                String path = videosArrayList.get(item.getGroupId()).getSongPath();
                deleteFile(path);

                return true;

            case 3:

                shareFile(item.getGroupId());
                return true;

            default:
                return false;

        }
    }


}
