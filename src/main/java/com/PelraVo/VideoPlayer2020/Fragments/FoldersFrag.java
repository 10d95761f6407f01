/*
 * Lists one entry for each media store video bucket name and offers rename, delete and share from
 * the context menu. onCreate builds the list and the adapter and runs fetchFolders before any view
 * exists. onCreateView attaches that adapter with a three-column grid or a linear list, chosen
 * from SharedPrefView. Tapping a folder stores its bucket name in the static mBucketName, sets
 * MainActivity.mCurrentlyWhere to 2 and opens InsideVideos. Delete and rename change the file or
 * its media store row, and one second later FolderArrayList is cleared and refetched.
 */
package com.PelraVo.VideoPlayer2020.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.InsideVideos;
import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Adapter.FolderAdapter;
import com.PelraVo.VideoPlayer2020.BuildConfig;
import com.PelraVo.VideoPlayer2020.Others.ModelClassForVideo;
import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedPrefView;

import java.io.File;
import java.util.ArrayList;

public class FoldersFrag extends Fragment {

    public RecyclerView.LayoutManager mLayoutManager;
    SharedPrefView sharedPrefView;
    public RecyclerView mVideoRecyclerView;
    /**
     * These hold the open rename dialog's views and the original name. renameFile sets them again
     * on each call, and renameTextWatcher reads them.
     */
    EditText editText; Button cancel; Button rename_btn; String fileOriginalName;

    /**
     * mAdapter is built on this list and is refreshed with notifyDataSetChanged after each clear
     * and refetch.
     */
    ArrayList<ModelClassForVideo>FolderArrayList;
    /**
     * Set on each folder tap, just before InsideVideos starts.
     */
    public static String mBucketName;
    int mPosition = 0;
    FolderAdapter mAdapter;
    ContentResolver contentResolver;
    View view;

    /**
     * Holds the bucket names that fetchFolders has already added. It is cleared at the start of
     * each fetch.
     */
    ArrayList<String>names = new ArrayList<>();

    /**
     * Dims and disables the rename button while the text is empty or equals the name without its
     * extension, so the button can be tapped only for a changed, non-empty name. For clip.mp4,
     * typing "clip" disables the button and "clip2" enables it.
     */
    private TextWatcher renameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (editText.getText().toString().equals(fileOriginalName) || editText.getText().toString().equals("")) {

                rename_btn.setAlpha(0.4f);
                rename_btn.setEnabled(false);

            } else{

                rename_btn.setAlpha(1.0f);
                rename_btn.setEnabled(true);

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.folders_fragment,container,false);

        sharedPrefView = new SharedPrefView(getContext());

        //Set up the folder list as a grid or a linear list
        mVideoRecyclerView = view.findViewById(R.id.folderRecycler);
        mLayoutManager = new GridLayoutManager(getContext(),3);

        // A stored value of 0 selects the three-column grid, and any other value selects a
        // vertical list. The grid made above is always replaced by one of these two.
        if (sharedPrefView.loadingViewValue() == 0)
        {
            mLayoutManager = new GridLayoutManager(getContext(),3);
        }
        else{
            mLayoutManager = new LinearLayoutManager(getContext());

        }

        mVideoRecyclerView.setLayoutManager(mLayoutManager);
        mVideoRecyclerView.setHasFixedSize(true);
        // mAdapter was created and filled in onCreate, which runs before onCreateView, so the
        // folders show at once.
        mVideoRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FolderArrayList = new ArrayList<>();
        mAdapter = new FolderAdapter(getContext(),FolderArrayList);
        // fetchFolders queries through this resolver, so it must be set first.
        contentResolver = getContext().getContentResolver();

        fetchFolders();

        mAdapter.setOnItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // position indexes FolderArrayList, and the bucket display name is stored in
                // getSongAlbum.
                mBucketName = FolderArrayList.get(position).getSongAlbum();
                Intent intent = new Intent(getActivity(), InsideVideos.class);
                MainActivity.mCurrentlyWhere = 2;
                startActivity(intent);

            }
        });

    }

    /**
     * Queries every external video and keeps only the first row seen for each bucket display name.
     * That row's file path becomes the folder's path, and share, delete and rename act on it. For
     * example, the rows Camera/a.mp4, Camera/b.mp4 and Movies/c.mp4 give two entries: Camera with
     * a.mp4 and Movies with c.mp4. Entries are appended without clearing FolderArrayList, so
     * refresh callers clear it first.
     */
    private void fetchFolders() {

        names.clear();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String projection[]= {MediaStore.Video.Media.BUCKET_ID,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,MediaStore.Video.Media.DATA};
        Cursor cursor = contentResolver.query(uri,projection,null,null,null);
        // An empty result adds nothing, and the cursor is closed in both cases.
        if (cursor.moveToFirst())
        {
            int songAlbum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int songData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);


            do {

                String songAlbumString = cursor.getString(songAlbum);
                String songDataString = cursor.getString(songData);

                if (!names.contains(songAlbumString)){

                    ModelClassForVideo fetchVideos = new ModelClassForVideo();

                    fetchVideos.setBoolean_selected(false);
                    fetchVideos.setSongPath(songDataString);
                    fetchVideos.setSongAlbum(songAlbumString);

                    FolderArrayList.add(fetchVideos);
                    names.add(songAlbumString);

                }


            }while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * The menu item's group id is the index into FolderArrayList, and its item id picks the
     * action: 1 renames, 2 deletes, 3 shares. Other ids return false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        super.onContextItemSelected(item);

        switch (item.getItemId()) {
            case 1:
                // Rename and delete act on the entry's representative video file, not on the
                // folder.
                String uri = FolderArrayList.get(item.getGroupId()).getSongPath();
                renameFile(item.getGroupId(), uri);
                return true;

            case 2:
                deleteFile(FolderArrayList.get(item.getGroupId()).getSongPath());
                break;

            case 3:
                shareFile(item.getGroupId());
                return true;

            default:
                return false;

        }
        return true;
    }

    /**
     * Removes the media store video row of the given file, then reloads the folder list after a
     * delay.
     */
    private void deleteFile(String SongPath) {

        new AlertDialog.Builder(getContext())
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this file?")
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Runs only when Yes is tapped. The match is on the DATA column equal to
                        // the stored path.
                        getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + " = ?", new String[]{String.valueOf(SongPath)});

                        // KitKat and later scan the single path. Older versions broadcast
                        // ACTION_MEDIA_MOUNTED for the whole external storage directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(SongPath)));
                            getActivity().sendBroadcast(intent);
                        }
                        else{
                            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                            getActivity().sendBroadcast(intent);
                        }

                        // One second later the list is rebuilt from a fresh query. The success
                        // toast shows whatever delete returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                FolderArrayList.clear();
                                fetchFolders();
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getContext(), "File Deleted Successfully", Toast.LENGTH_SHORT).show();

                            }
                        },1000);

                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Sends the representative video of the folder at position through a chooser. The type is
     * always video/mp4, whatever the file's extension.
     */
    private void shareFile(int position) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Other apps open the file through this app's FileProvider, with read access granted.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), BuildConfig.APPLICATION_ID + ".provider", new File(FolderArrayList.get(position).getSongPath())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/mp4");
        startActivity(Intent.createChooser(intent,"Share Using"));
    }

    /**
     * Shows a dialog filled with the file name without its extension and renames the file inside
     * its own directory, keeping the extension. For /sdcard/Movies/clip.mp4 the dialog shows
     * "clip", and entering "trip" gives /sdcard/Movies/trip.mp4. The name must contain a dot,
     * because lastIndexOf returns -1 otherwise and substring throws.
     */
    private void renameFile(int position, String uri) {

        final Dialog renamedialog = new Dialog(getContext());
        renamedialog.setContentView(R.layout.rename_layout);
        renamedialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText = renamedialog.findViewById(R.id.renameET);
        // The watcher is attached before setText below, and rename_btn is found before that call.
        // The watcher therefore runs with text equal to fileOriginalName and starts the button
        // dimmed and disabled.
        editText.addTextChangedListener(renameTextWatcher);
        cancel = renamedialog.findViewById(R.id.cancelBTN);
        rename_btn = renamedialog.findViewById(R.id.renameBTN);
        final File file = new File(uri);
        String name = file.getName();
        fileOriginalName = name.substring(0,name.lastIndexOf("."));
        editText.setText(fileOriginalName);
        editText.requestFocus();
        renamedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renamedialog.dismiss();

            }
        });
        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String onlyPath = file.getParentFile().getAbsolutePath();
                String ext = file.getAbsolutePath();
                // ext keeps the leading dot, for example ".mp4".
                ext = ext.substring(ext.lastIndexOf("."));
                String newPath = onlyPath + "/" + editText.getText().toString()+ext;
                File newFile = new File(newPath);
                // renameTo returns false, rather than throwing, when the rename fails.
                boolean rename = file.renameTo(newFile);

                if (rename){

                    // On success the media store row for the old path is deleted and the new file
                    // is scanned, so the next query can find the new path.
                    getActivity().getApplicationContext().getContentResolver().delete(
                            MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{file.getAbsolutePath()});

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(newFile));
                    getActivity().getApplicationContext().sendBroadcast(intent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getContext(), "Rename SuccessFull!", Toast.LENGTH_SHORT).show();

                        }
                    }, 1000);


                }
                else{
                    Toast.makeText(getContext(), "Oops! rename failed", Toast.LENGTH_SHORT).show();
                }

                // Runs whether or not the rename worked. One second later the list is rebuilt and
                // the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        FolderArrayList.clear();
                        fetchFolders();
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
}
