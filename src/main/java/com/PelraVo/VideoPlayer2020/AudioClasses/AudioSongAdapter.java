/*
 * Shows a list of AudioModelClass songs in a RecyclerView, using a grid or linear row layout
 * depending on MainActivity.sharedPrefView. onCreateViewHolder inflates the chosen layout and
 * hands the current click listener to each ViewHolder. The ViewHolder looks up its widgets by the
 * ids that belong to the same layout choice. A tap reports the row's adapter position to that
 * listener, and a long press builds a context menu tagged with the row position.
 */
package com.PelraVo.VideoPlayer2020.AudioClasses;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AudioSongAdapter extends RecyclerView.Adapter<AudioSongAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AudioModelClass> arrayListSongs,arrayListSongsSearch;
    private OnItemClickListener mListener;

    public interface OnItemClickListener
    {
        void onItemClick (int position);
    }
    /**
     * Each ViewHolder captures the listener when it is constructed, so rows created before this
     * call keep a null listener and ignore taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener= listener;
    }

    public AudioSongAdapter(Context context, ArrayList<AudioModelClass>arrayListSongs,Activity activity) {
        this.context = context;
        this.arrayListSongs = arrayListSongs;
        arrayListSongsSearch=arrayListSongs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // grid or linear layout depending on the saved view preference
        if(MainActivity.sharedPrefView.loadingViewValue()==0)
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_audio,parent,false);
        else
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_audio_linear,parent,false);
        // The listener is passed at creation time rather than read on each click, which is why it
        // must be set before rows are built.
        return new ViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.songName.setText(arrayListSongs.get(position).getSongName());
        holder.songArtist.setText("Album: "+arrayListSongs.get(position).getSongArtist());

        // The same drawable is loaded for every row, so every thumbnail is identical whatever the
        // song.
        Glide.with(context)
                .load(R.drawable.audioimg)
                .into(holder.audioThumbnail);
    }

    @Override
    public int getItemCount() {
        return arrayListSongs.size();//number of songs in the list
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView songName, songArtist;
        ConstraintLayout mParentView;
        ImageView audioThumbnail;

        public ViewHolder(@NonNull View itemView,final OnItemClickListener listener) {
            super(itemView);
            // The preference is read again here, right after onCreateViewHolder inflated the
            // layout, so the ids match that layout. If they did not match, findViewById would
            // return null and the listener call on mParentView would throw.
            if(MainActivity.sharedPrefView.loadingViewValue() == 0)
            {
                songName = itemView.findViewById(R.id.songNameAudio);
                songArtist = itemView.findViewById(R.id.songAlbumAudio);
                audioThumbnail = itemView.findViewById(R.id.songThumbnailAudio);
                mParentView = itemView.findViewById(R.id.customAudio);
            }
            else
            {
                songName = itemView.findViewById(R.id.songNameAudioLinear);
                songArtist = itemView.findViewById(R.id.songAlbumAudioLinear);
                audioThumbnail = itemView.findViewById(R.id.songThumbnailAudioLinear);
                mParentView = itemView.findViewById(R.id.customAudioLinear);
            }
            mParentView.setOnCreateContextMenuListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // getAdapterPosition returns NO_POSITION while a row is being removed or
                        // laid out, and such clicks are dropped instead of passing -1 on.
                        int position = getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }


        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
             contextMenu.setHeaderTitle("Select an action");
            // The row position is used as the group id of all three items, so whoever handles the
            // selection can recover the row from getGroupId(). The item ids are 4, 5 and 6, with
            // order values 3, 4 and 5.
            contextMenu.add(this.getAdapterPosition(),4,3,"Rename Audio");
            contextMenu.add(this.getAdapterPosition(),5,4,"Delete Audio");
            contextMenu.add(this.getAdapterPosition(),6,5,"Share Audio");
        }
    }
}
