/*
 * Shows a list of video model entries as folder rows in a RecyclerView, each with a folder icon,
 * the entry's album value as the folder name and a count of matching videos. The layout is chosen
 * from MainActivity.sharedPrefView.loadingViewValue(): 0 selects custom_folder and any other value
 * selects custom_folder_linear. Both onCreateViewHolder and the ViewHolder constructor read that
 * value, so the two must agree. The count comes from a MediaStore query run on every bind. A
 * tapped row is passed by adapter position to the listener set through setOnItemClickListener.
 */
package com.PelraVo.VideoPlayer2020.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Others.ModelClassForVideo;
import com.PelraVo.VideoPlayer2020.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ModelClassForVideo> arrayListFolders;
    /**
     * Each ViewHolder receives this value when it is created, so a listener set after rows exist
     * does not reach those rows.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Call this before the RecyclerView creates its rows, because each holder captures the
     * listener in its constructor.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public FolderAdapter(Context context, ArrayList<ModelClassForVideo> arrayListFolders) {
        this.context = context;
        this.arrayListFolders = arrayListFolders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // The ViewHolder constructor repeats this check to pick view IDs, so the value must not
        // change between inflating and binding.
        if(MainActivity.sharedPrefView.loadingViewValue()==0){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_folder, parent, false);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_folder_linear, parent, false);
        }

        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.folderic.setImageResource(R.drawable.ic_folder);
        holder.folderName.setText(arrayListFolders.get(position).getSongAlbum());

        // The count is queried again on each bind, so scrolling a row back into view repeats the
        // MediaStore query.
        int countVideosInFolder = getVideosAmmount(arrayListFolders.get(position).getSongAlbum());
        // For example, a count of 3 is shown as "3 videos".
        holder.videosAmmount.setText(countVideosInFolder + " videos");
    }

    @Override
    public int getItemCount() {
        return arrayListFolders.size();
    }

    /**
     * Counts videos whose bucket display name equals folderName. Returns 0 when the query gives no
     * cursor.
     */
    private int getVideosAmmount(String folderName) {
        // Stays 0 when the query returns no cursor or returns a cursor with no rows.
        int videos = 0;

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};

        // The folder name is passed as a bound argument and must match exactly, so folders in
        // different parents that share a display name are counted together.
        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgs = {folderName};
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

        Cursor cursor;
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            // Only the number of rows is used, found by stepping the cursor: for example, three
            // matching rows give 3.
            while (cursor.moveToNext()) {
                videos = videos + 1;
            }
            cursor.close();
        }

        return videos;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView folderic;
        TextView folderName;
        TextView videosAmmount;

        public ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            // This must follow the same branch as onCreateViewHolder, or the IDs are looked up in
            // the wrong layout.
            if(MainActivity.sharedPrefView.loadingViewValue()==0){
                folderic = itemView.findViewById(R.id.folderic);
                folderName = itemView.findViewById(R.id.albumic);
                videosAmmount = itemView.findViewById(R.id.albumic2);
            }else {
                folderic = itemView.findViewById(R.id.foldericlinear);
                folderName = itemView.findViewById(R.id.albumiclinear);
                videosAmmount = itemView.findViewById(R.id.albumic2linear);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // While the data is changing, the holder's position can be NO_POSITION,
                        // and the tap is then ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
