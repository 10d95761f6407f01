/*
 * Lists every audio file in MediaStore in a RecyclerView and handles playing, sharing, deleting
 * and renaming them. onCreate fills arrayListSongs and builds the adapter before onCreateView
 * attaches it to the list. A tap stops any player still held by PlayingAudioActivity, stops both
 * playback services and cancels notification 10, then opens PlayingAudioActivity with the song's
 * name, artist, path and position. Context menu items 4, 5 and 6 map to rename, delete and share,
 * and each item's group ID is the row index. Delete and rename update the list after a 1000 ms
 * delay, and rename queries MediaStore again and installs a new adapter.
 */
package com.PelraVo.VideoPlayer2020.AudioClasses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.BuildConfig;
import com.PelraVo.VideoPlayer2020.Others.SharedPref;
import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedPrefView;

import java.io.File;
import java.util.ArrayList;

public class AudioFrag extends Fragment {
    /**
     * The list the adapter shows, and context menu group IDs are indexes into it.
     */
    private ArrayList<AudioModelClass> arrayListSongs;
    /**
     * A static copy of the song list, rebuilt on every getAudioSongs call.
     */
    public static ArrayList<AudioModelClass> arrayListSongsSearch;
    /**
     * Set to true after each tap that starts PlayingAudioActivity.
     */
    public static boolean songCLicked;
    /**
     * Holds the last tapped row or the row chosen for deleting.
     */
    int mPosition = 0;
    SharedPref sharedPref;
    /**
     * The file name without its extension, which the rename watcher compares against the typed
     * text.
     */
    String fileOriginalName;

    EditText editText;
    Button cancel, rename_btn;

    AudioSongAdapter mAdapter;

    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager RVlayoutManager;

    SharedPrefView sharedPrefView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.audio_fragment, container, false);

         /*-----Shared Preference----*/
        sharedPrefView = new SharedPrefView(getContext());
        sharedPref = new SharedPref(getContext());
        /*----Shared Preference Completed----*/

       //Now for Setting Views in Linear/Grid
       mRecyclerView = mView.findViewById(R.id.audioRecycler);

       RVlayoutManager = new GridLayoutManager(getContext(),3);


       // A value of 0 gives a three-column grid, and any other value gives a single-column list.
       if(sharedPrefView.loadingViewValue()==0){
            RVlayoutManager = new GridLayoutManager(getContext(),3);
       }else{
            RVlayoutManager = new LinearLayoutManager(getContext());
       }

       mRecyclerView.setLayoutManager(RVlayoutManager);
       // mAdapter already exists here, because the fragment's onCreate runs before onCreateView.
       mRecyclerView.setAdapter(mAdapter);
       mRecyclerView.setHasFixedSize(true);

       return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayListSongs = new ArrayList<>();

        // getAudioSongs replaces this adapter with a new one, so the click listener is set after
        // that call, on the adapter that is finally kept.
        mAdapter = new AudioSongAdapter(getContext(), arrayListSongs,getActivity());

        getAudioSongs();
        settingAdapterClickListener();
    }

    private void settingAdapterClickListener() {
        mAdapter.setOnItemClickListener(new AudioSongAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPosition = position;
                Intent i = new Intent(getActivity(),PlayingAudioActivity.class);
                i.putExtra("name",arrayListSongs.get(position).getSongName());
                i.putExtra("artist",arrayListSongs.get(position).getSongArtist());
                i.putExtra("path",arrayListSongs.get(position).getStr_path());
                i.putExtra("position", position);

                // The handler's callbacks are removed before the player is stopped and released,
                // so the posted runnable cannot use the player after release. The field is then
                // set to null.
                if(MainActivity.audioSongIsPlaying){
                    PlayingAudioActivity.mHandler.removeCallbacks(PlayingAudioActivity.mRunnable);
                    PlayingAudioActivity.mediaPlayer.stop();
                    PlayingAudioActivity.mediaPlayer.release();
                    PlayingAudioActivity.mediaPlayer = null;
                }

                // This runs before the new activity starts, so the previous service and its
                // notification are gone first.
                removeNotificationWhenPlaying();

                startActivity(i);
                songCLicked = true;
            }
        });
    }

    /**
     * Rows are appended to arrayListSongs in ascending display-name order, so a caller refilling
     * the list must clear it first. The method ends by creating a new mAdapter.
     */
    private void getAudioSongs() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM};

        // The Images constant names the same display-name column, so rows come out sorted by file
        // name, ascending.
        String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " ASC";

        Cursor cursor;
        cursor = getContext().getContentResolver().query(uri, projection, null, null, sortOrder);

        // getColumnIndexOrThrow throws if a projected column is missing, instead of returning -1.
        int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        int SongNameCOlumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        // The ALBUM column is what ends up in songArtist and is sent as the "artist" extra.
        int SongArtistColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);

        while (cursor.moveToNext()) {
            String absolutePathOfSong = cursor.getString(pathColumnIndex);
            AudioModelClass audioModelClass = new AudioModelClass();
            audioModelClass.setStr_path(absolutePathOfSong);
            audioModelClass.setSongName(cursor.getString(SongNameCOlumnIndex));
            audioModelClass.setSongArtist(cursor.getString(SongArtistColumnIndex));

            arrayListSongs.add(audioModelClass);
        }
        cursor.close();

        //for implementing search
        arrayListSongsSearch = new ArrayList<>(arrayListSongs);

        mAdapter = new AudioSongAdapter(getContext(), arrayListSongs,getActivity());
    }

    private void removeNotificationWhenPlaying(){
        // Both the BackgroundPlay and PlayingAudioService services are stopped, and notification
        // 10 is cancelled after each one.
        getContext().stopService(new Intent(getActivity(),BackgroundPlay.class));
        NotificationManager notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10);

        getContext().stopService(new Intent(getActivity(),PlayingAudioService.class));
        notificationManager.cancel(10);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each case reads getGroupId as the row index that the adapter's context menu put there.
        super.onContextItemSelected(item);
        switch (item.getItemId()) {
            case 6:
                shareFile(item.getGroupId());
                return true;
            case 5:
                // Storing the row here lets the delayed removal in deleteFile know which entry to
                // drop.
                mPosition = item.getGroupId();
                deleteFile(arrayListSongs.get(item.getGroupId()).getStr_path());
                return true;
            case 4:
                String path = arrayListSongs.get(item.getGroupId()).getStr_path();
                renameFile(item.getGroupId(), path);
                return true;
        }
        return false;
    }

    private void shareFile(int position) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Other apps open the file through this app's FileProvider, with read access granted.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), BuildConfig.APPLICATION_ID + ".provider", new File(arrayListSongs.get(position).getStr_path())));
        // Without this flag, the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("audio/mp3");
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

    private void deleteFile(String SongPath) {

        new AlertDialog.Builder(getContext())
                .setTitle("Delete Audio")
                .setMessage("Are you sure you want to delete this file?")
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes the MediaStore audio row of this file only.
                        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " =?", new String[]{SongPath});
                        // From KitKat on, only the deleted file is rescanned. On older versions, a
                        // media-mounted broadcast for the whole external storage root is sent
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(Uri.fromFile(new File(SongPath)));
                            getActivity().sendBroadcast(mediaScanIntent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                            getActivity().sendBroadcast(intent);
                        }
                        // The row is removed 1000 ms later, at the position chosen for deleting.
                        final int deletedPosition = mPosition;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Removing by index shifts later rows up, and notifyDataSetChanged
                                // then redraws the whole list.
                                arrayListSongs.remove(deletedPosition);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getContext(), "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void renameFile(int position, String path) {
        File file;
        Dialog renamedialog;

        //Initialise Dialog
        renamedialog = new Dialog(getContext());
        renamedialog.setContentView(R.layout.rename_layout);
        renamedialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The watcher is added before setText further down, so setting the original name fires it
        // and the rename button starts disabled.
        editText = renamedialog.findViewById(R.id.renameET);
        //textwatcher for changing alpha of button when there is no text or same text
        editText.addTextChangedListener(renameTextWatcher);
        cancel = renamedialog.findViewById(R.id.cancelBTN);
        rename_btn = renamedialog.findViewById(R.id.renameBTN);

        file = new File(path);
        fileOriginalName = file.getName();
        // The name must contain a dot, since lastIndexOf returns -1 otherwise and substring
        // throws. For example, "song.mp3" gives "song".
        fileOriginalName = fileOriginalName.substring(0, fileOriginalName.lastIndexOf("."));
        editText.setText(fileOriginalName);
        editText.requestFocus();
        // The soft keyboard is shown as soon as the dialog opens.
        renamedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //cancel btn implementation
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renamedialog.dismiss();
            }
        });

        //Implementing rename functionality
        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new path keeps the parent folder and extension: /music/song.mp3 renamed to
                // "tune" becomes /music/tune.mp3.
                String onlyPath = file.getParentFile().getAbsolutePath();
                String extension = "";
                String ext = file.getAbsolutePath();
                extension = ext.substring(ext.lastIndexOf("."));
                String newPath = onlyPath + "/" + editText.getText().toString() + extension;
                File newFile = new File(newPath);
                // renameTo returns false when the move fails, and then only the failure toast
                // runs.
                boolean rename = file.renameTo(newFile);

                if (rename) {
                    // The old path's MediaStore row is deleted and the new file is scanned, so the
                    // index points at the renamed file.
                    getActivity().getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(newFile));
                    getActivity().getApplicationContext().sendBroadcast(intent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Rename SuccessFull!", Toast.LENGTH_SHORT).show();
                        }
                    }, 1000);


                } else {
                    Toast.makeText(getContext(), "Oops! rename failed", Toast.LENGTH_SHORT).show();
                }

                // This runs whether or not the rename succeeded, rebuilding the list from
                // MediaStore after 1000 ms and then closing the dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared first, because getAudioSongs appends to it.
                        arrayListSongs.clear();
                        getAudioSongs();
                        // getAudioSongs made a new adapter: the list shows it, with the tap on it.
                        mRecyclerView.setAdapter(mAdapter);
                        settingAdapterClickListener();
                        mAdapter.notifyDataSetChanged();
                        mAdapter.notifyItemChanged(mPosition);
                        renamedialog.dismiss();
                    }
                }, 1000);
            }
        });
        mAdapter.notifyDataSetChanged();
        renamedialog.show();
    }

    //for enabling button when name is changed
    private TextWatcher renameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // empty
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The button is disabled while the text is empty or equal to the original name: "song"
            // disables it and "song2" enables it.
            if (editText.getText().toString().equals(fileOriginalName) || editText.getText().toString().equals("")) {
                rename_btn.setAlpha(0.4f);
                rename_btn.setEnabled(false);
            } else {
                rename_btn.setAlpha(1f);
                rename_btn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // empty
        }
    };
}
